/*
 * Feeds a grid of maintenance-record pictures, loading each thumbnail through the Universal Image
 * Loader singleton from a URL built from the cached APPSVRMAIPIC prefix and the picture's route.
 * Routes longer than 30 characters get a "_small" marker spliced in; shorter routes are appended
 * as they are. Tapping a picture starts MenuMaiRecordPicActivity with the whole picture list and
 * the tapped index.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import raldatec.esmply.activity.MenuMaiRecordPicActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.MaiRecordPicJson;
import raldatec.esmply.util.ComMon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:   自定义ListViewAdapter
 */
@SuppressLint("InflateParams")
public class ListViewAdapterForMenuMaiRecordPic extends BaseAdapter {

	private LayoutInflater inflater;
	private ViewHolder holder;
	private Activity activity;
	public List<MaiRecordPicJson> dataList = new ArrayList<MaiRecordPicJson>();

    /**
     * The loader is the library's shared singleton; the constructor initializes it with the
     * default configuration for this activity.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

	public ListViewAdapterForMenuMaiRecordPic(Activity activity, List<MaiRecordPicJson> listViewList) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.dataList = listViewList;

        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_menumairecordpic, null);
			holder.mairecordpicRow = (RelativeLayout) convertView.findViewById(R.id.mairecordpicRow);
			holder.mairecordpic = (ImageView) convertView.findViewById(R.id.mairecordpic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // Long routes get a "_small" thumbnail suffix inserted at index 29
        String URL = "";
        // A 40-character route becomes its first 29 characters, "_small", then its remaining 11
        // characters, all appended to the cached server prefix.
        if (dataList.get(position).getRoute() != null && dataList.get(position).getRoute().length() > 30) {
            URL = ComMon.cache.getCacheByKey(activity, "APPSVRMAIPIC", "") + dataList.get(position).getRoute().substring(0, 29) + "_small" + dataList.get(position).getRoute().substring(29);
        } else {
            URL = ComMon.cache.getCacheByKey(activity, "APPSVRMAIPIC", "") + dataList.get(position).getRoute();
        }
        imageLoader.displayImage(URL, holder.mairecordpic);

		// The row position is kept as the view id so the click listener can recover which picture
		// was tapped.
		holder.mairecordpicRow.setId(position);
		holder.mairecordpicRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageBrower(v.getId(), dataList);
			}
		});

		return convertView;
	}

    /**
     * The cast requires the list to implement Serializable so it can travel as an Intent extra
     * alongside the start index.
     */
    private void imageBrower(int position, List<MaiRecordPicJson> picList) {
        Intent intent = new Intent(activity, MenuMaiRecordPicActivity.class);
        intent.putExtra("image_list", (Serializable) picList);
        intent.putExtra("image_index", position);
        activity.startActivity(intent);
    }

	/**
	 * Static, since it only holds the row container and its image view and needs no reference to
	 * the adapter.
	 */
	private static class ViewHolder {
		private RelativeLayout mairecordpicRow;
		private ImageView mairecordpic;
	}

}
