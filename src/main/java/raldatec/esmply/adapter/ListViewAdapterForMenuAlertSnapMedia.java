/*
 * Lists the media file names of RecordSnapMediaJson records, one per row, and opens
 * MenuAlertRealSgSnapActivity when a row is tapped, passing the whole list and the tapped position
 * so the viewer can start at that entry. Rows cache their two views in a ViewHolder kept as the
 * row's tag, and imageBrower skips records whose resv is "no".
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldatec.jpushdemo.ExampleUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import raldatec.esmply.activity.MenuAlertRealSgSnapActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.RecordSnapMediaJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForMenuAlertSnapMedia extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public List<RecordSnapMediaJson> dataList = new ArrayList<RecordSnapMediaJson>();

	private LayoutInflater inflater;
	private ViewHolder holder;
	
	private Activity activity;

	public ListViewAdapterForMenuAlertSnapMedia(Activity activity, List<RecordSnapMediaJson> listViewList) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		dataList = listViewList;
		
		// Initialises the ImageLoader singleton with default settings built from the activity,
		// each time an adapter is constructed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}

	/**
	 * Unlike getItemId, this returns the record itself.
	 */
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listview_menualertsnapmedia, null);

			holder.alertsnapmediaRow = (RelativeLayout) convertView
					.findViewById(R.id.alertsnapmediaRow);
			holder.alertsnapmedia = (TextView) convertView
					.findViewById(R.id.alertsnapmedia);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.alertsnapmedia.setText(dataList.get(position).getMediafile());
		
		// The row's id is set to its position so the click handler can read it back from the
		// clicked view.
		holder.alertsnapmediaRow.setId(position);
		holder.alertsnapmediaRow.setOnClickListener(new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
				imageBrower(v.getId(), dataList);
		    }
	    });

		return convertView;
	}

	/**
	 * position must be a valid index into snapmedia; getView passes the row id, which it set from
	 * the row's position.
	 */
	private void imageBrower(int position, List<RecordSnapMediaJson> snapmedia) {
		// entries marked "no" are not opened in the viewer
		if (!ExampleUtil.isEmpty(snapmedia.get(position).getResv()) && snapmedia.get(position).getResv().equals("no")) {
			return;
		}
		
		Intent intent = new Intent(activity, MenuAlertRealSgSnapActivity.class);
		// The cast needs the list given to the constructor to implement Serializable, as ArrayList
		// does; otherwise it throws ClassCastException before the activity starts.
		intent.putExtra("image_list", (Serializable) snapmedia);
		intent.putExtra("image_index", position);
		activity.startActivity(intent);
	}

	private static class ViewHolder {
		private RelativeLayout alertsnapmediaRow;
		private TextView alertsnapmedia;

	}

}
