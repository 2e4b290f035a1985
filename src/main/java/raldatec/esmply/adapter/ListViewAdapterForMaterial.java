/*
 * Lists AdMonitMaterialJson entries from listview_material with a type icon, name, and a line of
 * duration plus start and end time. The play button calls btnJianBoFun on the parent activity with
 * this adapter's fixed mediaType and the row index.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import raldatec.esmply.activity.MenuAdMonitActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.AdMonitMaterialJson;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForMaterial extends BaseAdapter {

	/**
	 * 创建Adapter数据集合
	 * 指定作为ListView使用的数据源。
	 */
	public List<AdMonitMaterialJson> dataList = new ArrayList<AdMonitMaterialJson>();

	private MenuAdMonitActivity parentActivity;
	/**
	 * Fixed per adapter and passed back unchanged on every play click.
	 */
	private int mediaType;
	
	private ViewHolder holder;
	private LayoutInflater inflater;

	public ListViewAdapterForMaterial(Activity activity,
			List<AdMonitMaterialJson> listViewList,
			MenuAdMonitActivity parentActivity, int mediaType) {
		// 获取布局服务
		inflater = activity.getLayoutInflater();
		dataList = listViewList;
		this.parentActivity = parentActivity;
		this.mediaType = mediaType;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getCount()
	 * 指定此处理程序的子项目将有多少项目。
	 * 在ListView调用getcount()方法以确定如何多项显示(pre屏幕)。
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * getView(int, View, ViewGroup)
	 *  为每个item指定一个布局，到一个应用程序的小部件容器中。在ListView通过打电话这个方法
	 *  来得到一个ListView中每个项目的一个视图。
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			holder = new ViewHolder();
			// 为每项加载所需的布局（UI）
			convertView = inflater.inflate(R.layout.listview_material, null);
			
			holder.materialType = (ImageView) convertView.findViewById(R.id.materialType);
			holder.materialName = (TextView) convertView.findViewById(R.id.materialName);
			holder.materialDuration = (TextView) convertView.findViewById(R.id.materialDuration);
			holder.materialPlay = (Button) convertView.findViewById(R.id.materialPlay);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示数据集合中每个项目的一个项目
		// 将列表中的每一项跟列表项绑定。
		switch(dataList.get(position).getMaterialType()){
			// Type 0 shows the video icon and 1 the image icon; any other value leaves a recycled
			// row's previous icon in place.
			case 0:
				holder.materialType.setImageResource(R.drawable.videofile);
				break;
			case 1:
				holder.materialType.setImageResource(R.drawable.imagefile);
				break;
		}
		
		holder.materialName.setText(dataList.get(position).getMaterialName());
		// Builds the line as duration, "秒，", start time, " 至 ", end time, e.g. 30, "08:00",
		// "18:00" gives "30秒，08:00 至 18:00".
		holder.materialDuration.setText(dataList.get(position).getMaterialDuration() + "秒，"
				+dataList.get(position).getMaterialBtime() + " 至 " + dataList.get(position).getMaterialEtime());
		
		// 注册每项的监听器
		holder.materialPlay.setId(position);
		// The button id holds the row position, so v.getId() in the listener is the index into
		// dataList.
		holder.materialPlay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Passes only the index, so the activity must read the entry from its own copy of
				// the list.
				parentActivity.btnJianBoFun(mediaType, v.getId());
			}
			
		});
		
		return convertView;
	}

	/**
	 * 每项中包含的所有活动都显示在列表中。
	 * 为自定义布局创建一个要设置的视图布局。
	 */
	private class ViewHolder {

		private ImageView materialType;
		private TextView materialName;
		private TextView materialDuration;
		private Button materialPlay;
	}

}
