/*
 * Lists ZdevCastJson entries from listview_menudevicedetailaddselcast, showing each entry's name
 * and phone with an add button. Pressing the button hands that entry's id and name to selCast on
 * the owning activity.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import raldatec.esmply.activity.MenuDeviceDetailAddSelCastActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.ZdevCastJson;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForCast extends BaseAdapter {

	/**
	 * 创建Adapter数据集合
	 * 指定作为ListView使用的数据源。
	 */
	public List<ZdevCastJson> dataList = new ArrayList<ZdevCastJson>();

	/**
	 * Receives the chosen entry through selCast.
	 */
	private MenuDeviceDetailAddSelCastActivity devParent;
	
	/**
	 * Reassigned on each getView call; it only holds the row being bound.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;

	public ListViewAdapterForCast(Activity activity,
			List<ZdevCastJson> listViewList,
			MenuDeviceDetailAddSelCastActivity devParent) {
		// 获取布局服务
		inflater = activity.getLayoutInflater();
		dataList = listViewList;
		this.devParent = devParent;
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
			convertView = inflater.inflate(
					R.layout.listview_menudevicedetailaddselcast, null);
			// 取得从布局到UI的查询
			holder.searchName = (TextView) convertView.findViewById(R.id.searchName);
			holder.searchPhone = (TextView) convertView.findViewById(R.id.searchPhone);
			holder.searchAdd = (Button) convertView.findViewById(R.id.searchAdd);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示数据集合中每个项目的一个项目
		// 将列表中的每一项跟列表项绑定。
		holder.searchName.setText(dataList.get(position).getCname());
		holder.searchPhone.setText(dataList.get(position).getPhone());

		// 注册每项的监听器
		holder.searchAdd.setId(position);
		// The button id was just set to the row position; the listener reads it back through
		// v.getId(), so one listener shape works for every recycled row.
		holder.searchAdd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Looks up the entry at click time, so it reflects dataList as it is then, not as
				// it was when the row was bound.
				devParent.selCast(dataList.get(v.getId()).getId(), dataList.get(v.getId()).getCname());
			}
			
		});
		
		return convertView;
	}

	/**
	 * 每项中包含的所有活动都显示在列表中。
	 * 为自定义布局创建一个要设置的视图布局。
	 */
	private class ViewHolder {

		private TextView searchName;
		private TextView searchPhone;
		private Button searchAdd;
	}

}
