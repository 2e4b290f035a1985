/*
 * Lists units to choose from: each row shows the unit's brief name and getPrivate_phone value. The
 * row whose id matches sel_corp, ignoring case, gets the selected background, and every other row
 * gets the plain one, so recycled rows never keep an old highlight. Tapping a row puts that unit's
 * id and brief into "sel_corp" and "sel_corp_name", sets RESULT_OK on the hosting activity and
 * finishes it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import raldatec.esmply.activity.R;
import raldatec.esmply.entity.UnitInfoJson;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams") 
public class ListViewAdapterForUnit extends BaseAdapter {
	// 上下文
	private Activity activity;
	//选择组别
	private String sel_corp;
	// 界面加载
	private LayoutInflater inflater;
	// 列表缓存
	private ViewHolder holder;
	// 数据列表
	public List<UnitInfoJson> dataList = new ArrayList<UnitInfoJson>();

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            上下文
	 * @param listViewList
	 *            数据列表
	 * @param sel_corp
	 *            选择组别
	 */
	public ListViewAdapterForUnit(Activity activity,
			List<UnitInfoJson> listViewList, String sel_corp) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.dataList = listViewList;
		// sel_corp is only compared with equalsIgnoreCase, so a null value simply leaves every row
		// unhighlighted.
		this.sel_corp = sel_corp;
	}

	@Override
	public Object getItem(int position) {
		return position;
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
			convertView = inflater.inflate(
					R.layout.listview_menudevicedetailaddselunit, null);
			holder.searchRow = (RelativeLayout) convertView
					.findViewById(R.id.searchRow);
			holder.searchName = (TextView) convertView
					.findViewById(R.id.searchName);
			holder.searchAddr = (TextView) convertView
					.findViewById(R.id.searchAddr);

			// 为view设置标签
			convertView.setTag(holder);
		} else {
			// A recycled row still has the previous unit's text, background and listener, and all
			// three are reset below.
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		holder.searchName.setText(dataList.get(position).getBrief());
		holder.searchAddr.setText(dataList.get(position).getPrivate_phone());

		// 选择单位
		holder.searchRow.setId(position);
		// The position goes into the row's id and is looked up in dataList only when tapped, so
		// the result reflects the list's contents at click time.
		holder.searchRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				resultIntent
						.putExtra(
								"sel_corp",
								dataList.get(v.getId())
										.getId());
				resultIntent.putExtra("sel_corp_name", dataList.get(v.getId())
						.getBrief());

				// The result is set before finish so the caller receives it when this activity
				// closes.
				activity.setResult(Activity.RESULT_OK, resultIntent);
				activity.finish();
			}
		});

		// 选中变色
		if (dataList.get(position).getId()
				.equalsIgnoreCase(sel_corp))
			holder.searchRow.setBackgroundResource(R.drawable.search_bg_sel);
		else
			holder.searchRow.setBackgroundResource(R.drawable.search_bg);

		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout searchRow;
		private TextView searchName;
		private TextView searchAddr;
	}
}
