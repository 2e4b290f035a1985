/*
 * Shows province entries as buttons from listview_araprovince and keeps one selected in
 * provinceId. Clicking a different province stores its id and name and calls notifyDataSetChanged;
 * on the redraw, the row whose id equals provinceId, ignoring case, gets the pressed style and
 * passes its id to initCity on the activity. If provinceId matches no entry, binding row 0 clicks
 * it, selecting the first province and starting that redraw.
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
public class ListViewAdapterForAraProvince extends BaseAdapter {

	/**
	 * 创建Adapter数据集合
	 * 指定作为ListView使用的数据源。
	 */
	public List<AreaInfoJson> dataList = new ArrayList<AreaInfoJson>();
	/**
	 * Selected province id; compared ignoring case with each entry id.
	 */
	public String provinceId;
	public String provinceName;
	/**
	 * Reset on every getView call and set only when provinceId occurs in dataList.
	 */
	private boolean isExit = false;

	private MenuDeviceDetailAddSelAreaActivity selAreaActivity;
	
	private ViewHolder holder;
	private LayoutInflater inflater;

	public ListViewAdapterForAraProvince(Activity activity,
			List<AreaInfoJson> listViewList,
			MenuDeviceDetailAddSelAreaActivity selAreaActivity) {
		// 获取布局服务
		inflater = activity.getLayoutInflater();
		dataList = listViewList;
		this.selAreaActivity = selAreaActivity;
		// Keeps the first four characters of ara_addr, e.g. "11010512" gives "1101"; an ara_addr
		// of fewer than four characters is used whole.
		provinceId = (selAreaActivity.ara_addr.length() >= 4) ? selAreaActivity.ara_addr.substring(0, 4) : selAreaActivity.ara_addr; 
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
			convertView = inflater.inflate(R.layout.listview_araprovince, null);
			holder.province_btn = (Button) convertView.findViewById(R.id.province_btn);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示数据集合中每个项目的一个项目
		// 将列表中的每一项跟列表项绑定。
		holder.province_btn.setId(position);
		holder.province_btn.setText(dataList.get(position).getCname());

		// 注册每项的监听器
		holder.province_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A click on the current province is ignored, which avoids a redraw that would
				// call initCity again.
				if(!dataList.get(v.getId()).getId().equalsIgnoreCase(provinceId)) {
					
					provinceId = dataList.get(v.getId()).getId();
					provinceName = dataList.get(v.getId()).getCname();
					
					notifyDataSetChanged();
				}
			}
			
		});
		
		// Full scan per row bind; also keeps provinceName in step with the entry that matches
		// provinceId.
		isExit = false;
		for (int i=0; i<dataList.size(); i++) {
			if(dataList.get(i).getId().equalsIgnoreCase(provinceId)){
				isExit = true;
				provinceName = dataList.get(i).getCname();
				break;
			}
		}
		if (isExit) {
			if (dataList.get(position).getId().equalsIgnoreCase(provinceId)) {
				holder.province_btn.setBackgroundResource(R.drawable.room_sel_press);
				holder.province_btn.setTextColor(convertView.getResources().getColor(R.color.white));
			
				// Called each time the selected row is bound, so the activity may receive the same
				// province id several times.
				selAreaActivity.initCity(dataList.get(position).getId());
			}
			else {
				holder.province_btn.setBackgroundResource(R.drawable.room_sel_nor);
				holder.province_btn.setTextColor(convertView.getResources().getColor(R.color.lightgreen));
			}
		}
		else {
			// 当前省份不在列表中时默认选中第一项
			if (position == 0) {
				// Row 0's click selects the first province and calls notifyDataSetChanged; on the
				// next pass isExit is true and the normal highlight path runs.
				holder.province_btn.performClick();
			}
		}
		

		return convertView;
	}

	/**
	 * 每项中包含的所有活动都显示在列表中。
	 * 为自定义布局创建一个要设置的视图布局。
	 */
	private class ViewHolder {

		private Button province_btn;
	}

}
