/*
 * Shows a record's pictures in a grid. Each cell loads an image whose address is the prefix cached
 * under "APPSVRMAIPIC" (empty by default) followed by the picture's route, with "_small" inserted
 * into long routes. Tapping a cell opens MenuMaiWeiXiuPicActivity with the whole picture list and
 * the tapped index. The constructor initialises the shared ImageLoader before the grid asks for
 * any view.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import raldatec.esmply.activity.MenuMaiWeiXiuPicActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.MaiWeiXiuPicJson;
import raldatec.esmply.util.ComMon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams") 
public class ListViewAdapterForMenuMaiWeiXiuPic extends BaseAdapter {
	// 上下文
	private Activity activity;
	// 界面加载
	private LayoutInflater inflater;
	// 列表缓存
	private ViewHolder holder;
	// 数据列表
	public List<MaiWeiXiuPicJson> dataList = new ArrayList<MaiWeiXiuPicJson>();
	// 缓存加载器
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            上下文
	 * @param listViewList
	 *            数据列表
	 */
	public ListViewAdapterForMenuMaiWeiXiuPic(Activity activity,
			List<MaiWeiXiuPicJson> listViewList) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		dataList = listViewList;
		// ImageLoader.getInstance() is a process-wide singleton, so this setup runs on every
		// construction (once per parent row bind) and the configuration is shared by every
		// instance.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}

	@Override
	public Object getItem(int position) {
		// Unlike the parent list adapter, this returns the picture record itself.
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
		// 初始化列表组件
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_menumaiweixiupic,
					null);
			holder.maiweixiupicRow = (RelativeLayout) convertView
					.findViewById(R.id.maiweixiupicRow);
			holder.maiweixiupic = (ImageView) convertView
					.findViewById(R.id.maiweixiupic);
			// 为view设置标签
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 较长路径时加载缩略图
		if (dataList.get(position).getRoute() != null
				&& dataList.get(position).getRoute().length() > 30) {
			// A route longer than 30 characters gets "_small" inserted after its 29th character.
			// For example, a 35-character route becomes the first 29 characters, then "_small",
			// then the last 6. Routes of 30 characters or fewer load unchanged.
			imageLoader.displayImage(
					ComMon.cache.getCacheByKey(activity, "APPSVRMAIPIC", "")
							+ dataList.get(position).getRoute()
									.substring(0, 29)
							+ "_small"
							+ dataList.get(position).getRoute().substring(29),
					holder.maiweixiupic);
		} else
			imageLoader.displayImage(ComMon.cache.getCacheByKey(activity,
					"APPSVRMAIPIC", "")
					+ dataList.get(position).getRoute(), holder.maiweixiupic);

		// 图片点击
		holder.maiweixiupicRow.setId(position);
		// The position is stored as the row's id, and the listener passes it as the start index
		// for the viewer.
		holder.maiweixiupicRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBrower(v.getId(), dataList);
			}
		});

		return convertView;
	}

	/**
	 * The cast requires the list's runtime class to implement Serializable, otherwise it throws
	 * ClassCastException; the whole list is sent so the viewer can move between pictures starting
	 * at pos.
	 */
	private void imageBrower(int pos, List<MaiWeiXiuPicJson> picList) {
		Intent intent = new Intent(activity, MenuMaiWeiXiuPicActivity.class);
		intent.putExtra("image_list", (Serializable) picList);
		intent.putExtra("image_index", pos);
		activity.startActivity(intent);
	}

	private static class ViewHolder {
		private RelativeLayout maiweixiupicRow;
		private ImageView maiweixiupic;
	}
}
