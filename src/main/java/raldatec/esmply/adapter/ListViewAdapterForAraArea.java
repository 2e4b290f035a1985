/*
 * Shows area entries as buttons from listview_araarea. A click copies the entry's id and name into
 * the public areaId and areaName fields, then calls selArea on the activity, which can read them
 * back from this adapter. areaId starts as the activity's ara_addr, and the button whose id equals
 * it, ignoring case, gets the pressed background. A click does not redraw the list, so the
 * highlight moves only when getView runs again.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import raldatec.esmply.activity.MenuDeviceDetailAddSelAreaActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.AreaInfoJson;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForAraArea extends BaseAdapter {

	/**
	 * 创建Adapter数据集合
	 * 指定作为ListView使用的数据源。
	 */
	public List<AreaInfoJson> dataList = new ArrayList<AreaInfoJson>();
	/**
	 * Starts as the activity's whole ara_addr; must not be null because getView calls length() on
	 * it.
	 */
	public String areaId;
	public String areaName;

	private MenuDeviceDetailAddSelAreaActivity selAreaActivity;
	
	/**
	 * Shared by all getView calls; each call overwrites it before use, so it only holds the
	 * current row's views.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;

	public ListViewAdapterForAraArea(Activity activity,
			List<AreaInfoJson> listViewList,
			MenuDeviceDetailAddSelAreaActivity selAreaActivity) {
		// 获取布局服务
		inflater = activity.getLayoutInflater();
		dataList = listViewList;
		this.selAreaActivity = selAreaActivity;
		areaId = selAreaActivity.ara_addr;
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
			convertView = inflater.inflate(R.layout.listview_araarea, null);
			holder.area_btn = (Button) convertView.findViewById(R.id.area_btn);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示数据集合中每个项目的一个项目
		// 将列表中的每一项跟列表项绑定。
		holder.area_btn.setId(position);
		// The button id was just set to the row position; the click listener reads it back with
		// v.getId() to find the entry, so it stays correct when the view is recycled.
		holder.area_btn.setText(dataList.get(position).getCname());

		// 注册每项的监听器
		holder.area_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Fields are set before selArea is called so the activity sees the new selection.
				areaId = dataList.get(v.getId()).getId();
				areaName = dataList.get(v.getId()).getCname();
				
				selAreaActivity.selArea();
			}
			
		});
		
		// When areaId is empty no styling is applied, so a recycled button keeps whatever
		// background and colour it had.
		if (areaId.length() > 0) {
			if (dataList.get(position).getId().equalsIgnoreCase(areaId)) {
				holder.area_btn.setBackgroundResource(R.drawable.room_sel_press);
				holder.area_btn.setTextColor(convertView.getResources().getColor(R.color.white));
			}else {
				holder.area_btn.setBackgroundResource(R.drawable.room_sel_nor);
				holder.area_btn.setTextColor(convertView.getResources().getColor(R.color.lightgreen));
			}
		}

		return convertView;
	}

	/**
	 * 每项中包含的所有活动都显示在列表中。
	 * 为自定义布局创建一个要设置的视图布局。
	 */
	private class ViewHolder {

		private Button area_btn;
	}

}
