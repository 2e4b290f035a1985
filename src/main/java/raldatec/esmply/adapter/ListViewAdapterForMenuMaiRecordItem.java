/*
 * Lists the MaiRecordItemJson checklist items of a maintenance record as numbered rows with item
 * name, standard and a read-only checkbox. The box is checked when bind_ok equals "1".
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import raldatec.esmply.activity.R;
import raldatec.esmply.entity.MaiRecordItemJson;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:     自定义ListViewAdapter。（保养条目）
 */
@SuppressLint("InflateParams")
public class ListViewAdapterForMenuMaiRecordItem extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	public List<MaiRecordItemJson> dataList = new ArrayList<MaiRecordItemJson>();

	public ListViewAdapterForMenuMaiRecordItem(Activity activity, List<MaiRecordItemJson> listViewList) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.dataList = listViewList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A local holder, taken from the tag on recycled rows or built when a new row is inflated.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_maiitem, null);
			holder = new ViewHolder();

			holder.itemSeq = (TextView) convertView.findViewById(R.id.itemSeq);
			holder.itemCheck = (CheckBox) convertView.findViewById(R.id.itemCheck);
			holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.itemStandard = (TextView) convertView.findViewById(R.id.itemStandard);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Numbers rows from one: position 0 shows "1、".
		holder.itemSeq.setText(String.valueOf(position + 1) + "、");
		holder.itemName.setText(dataList.get(position).getItem_name());
		holder.itemStandard.setText(dataList.get(position).getItem_standard());
		// bind_ok is compared with equals on the record's own value, so it must not be null; any
		// value other than "1" leaves the box unchecked.
		holder.itemCheck.setChecked(dataList.get(position).getBind_ok().equals("1") ? true : false);
		// Makes the checkbox display-only, so taps cannot change the shown state.
		holder.itemCheck.setClickable(false);

		return convertView;
	}

	private class ViewHolder {
		private TextView itemSeq;
		private CheckBox itemCheck;
		private TextView itemName;
		private TextView itemStandard;
	}

}
