/*
 * Lists items with a one-based sequence number, a name, a standard, and a checkbox driven by each
 * record's bind_ok flag. Tapping a row flips that flag in dataList and calls notifyDataSetChanged.
 * getView then redraws the checkbox from the model, so the checkbox never holds state of its own.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import raldatec.esmply.activity.R;
import raldatec.esmply.entity.MaiNewBindJson;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForMenuMaiNewBind extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	public List<MaiNewBindJson> dataList = new ArrayList<MaiNewBindJson>();

	public ListViewAdapterForMenuMaiNewBind(Activity activity, List<MaiNewBindJson> listViewList) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.dataList = listViewList;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record; callers read the record from dataList.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_maiitem, null);
			holder = new ViewHolder();
			
			holder.checkRow = (RelativeLayout) convertView.findViewById(R.id.checkRow);
			holder.itemSeq = (TextView) convertView.findViewById(R.id.itemSeq);
			holder.itemCheck = (CheckBox) convertView.findViewById(R.id.itemCheck);
			holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.itemStandard = (TextView) convertView.findViewById(R.id.itemStandard);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Numbering starts at 1, so position 0 shows "1、".
		holder.itemSeq.setText(new StringBuilder().append(position + 1).append("、").toString());
		holder.itemName.setText(dataList.get(position).getItem_name());
		holder.itemStandard.setText(dataList.get(position).getItem_standard());

		// The row's id carries its position so the click handler can find the record. It is set
		// again on every bind because a recycled view may now stand for another position.
		holder.checkRow.setId(position);
		holder.checkRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets bind_ok to the opposite of what the checkbox shows, so tapping a checked
				// row stores false. The redraw then unchecks it.
				dataList.get(v.getId()).setBind_ok(!((ViewHolder) v.getTag()).itemCheck.isChecked());
				notifyDataSetChanged();
			}
		});

		// 设置是否选中
		holder.itemCheck.setChecked(dataList.get(position).isBind_ok());

		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout checkRow;
		private TextView itemSeq;
		private CheckBox itemCheck;
		private TextView itemName;
		private TextView itemStandard;
	}
}
