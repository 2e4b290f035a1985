/*
 * Shows maintenance notices. Each row holds device fields, a type name looked up in a cached list,
 * the last maintenance date and operator, and the next due date, coloured by how near it is.
 * Single selection is kept in curCheck rather than in the checkboxes. A row click updates curCheck
 * and calls notifyDataSetChanged, and getView then checks only the row whose position equals
 * curCheck. The row layout carries its ViewHolder as its tag and its position as its id, and the
 * click handler reads both.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import raldatec.esmply.activity.R;
import raldatec.esmply.entity.MaiNoticeJson;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForMenuMaiNotice extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls; it refers only to the holder of the row being bound at that
	 * moment.
	 */
	private ViewHolder holder;
	public List<MaiNoticeJson> dataList = new ArrayList<MaiNoticeJson>();
	/**
	 * Position of the selected row, or -1 when no row is selected.
	 */
	public int curCheck = -1;

	public ListViewAdapterForMenuMaiNotice(Activity activity, List<MaiNoticeJson> listViewList) {
		inflater = activity.getLayoutInflater();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_menumainotice, null);
			holder.mainoticeRow = (LinearLayout) convertView.findViewById(R.id.mainoticeRow);
			holder.devinshnidshow = (TextView) convertView.findViewById(R.id.devinshnidshow);
			holder.devidshow = (TextView) convertView.findViewById(R.id.devidshow);
			holder.devcnameshow = (TextView) convertView.findViewById(R.id.devcnameshow);
			holder.devuseshow = (TextView) convertView.findViewById(R.id.devuseshow);
			holder.devmaishow = (TextView) convertView.findViewById(R.id.devmaishow);
			holder.devaraaddrnameshow = (TextView) convertView.findViewById(R.id.devaraaddrnameshow);
			holder.devctypeshow = (TextView) convertView.findViewById(R.id.devctypeshow);
			holder.devmaiperiodshow = (TextView) convertView.findViewById(R.id.devmaiperiodshow);
			holder.devlastmaishow = (TextView) convertView.findViewById(R.id.devlastmaishow);
			holder.devnextmaishow = (TextView) convertView.findViewById(R.id.devnextmaishow);
			holder.devcheck = (CheckBox) convertView.findViewById(R.id.devcheck);
			holder.devinshnidshow.setTextIsSelectable(true);
			holder.devidshow.setTextIsSelectable(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String type = "";
		// Type names come from the cached comma-separated DTCtype value. dt_ctype is a one-based
		// index into it, so "2" picks the second name, and an out-of-range value leaves the type
		// empty, as does a dt_ctype that is not a decimal integer.
		String[] typeList=ComMon.cache.getCacheByKey(convertView.getContext(), "DTCtype", "").split(",");

		for (int i = 0; i < typeList.length; i++) {
	    	if (ComUtil.isInteger(dataList.get(position).getDt_ctype()) && Integer.parseInt(dataList.get(position).getDt_ctype(), 10) == (i+1)){
	    		type = typeList[i];
	    		break;
	    	}
	    }
		
		holder.devinshnidshow.setText(dataList.get(position).getRaldatec_id());
		holder.devidshow.setText(dataList.get(position).getId());
		holder.devcnameshow.setText(dataList.get(position).getCname());
		holder.devuseshow.setText(dataList.get(position).getUse_corp_name());
		holder.devmaishow.setText(dataList.get(position).getMai_corp_name());
		holder.devaraaddrnameshow.setText(dataList.get(position).getAra_addr_name());
		holder.devctypeshow.setText(type);
		// Shows the period followed by a space and the localized word for day.
		holder.devmaiperiodshow.setText(dataList.get(position).getMai_period()+" "+convertView.getResources().getText(R.string.default_day));
		// Any non-empty mai_curdate counts as a recorded maintenance and is shown as its first 10
		// characters, the operator name, and green text. Otherwise the dev_mai_sta text is shown
		// in red.
		if (dataList.get(position).getMai_curdate() != null && dataList.get(position).getMai_curdate().length() >= 1) {
			holder.devlastmaishow.setText(dataList.get(position).getMai_curdate().substring(0, 10) + " | " + dataList.get(position).getMai_curoper_name());
			holder.devlastmaishow.setTextColor(convertView.getResources().getColor(R.color.green));
		} else {
			holder.devlastmaishow.setText(R.string.dev_mai_sta);
			holder.devlastmaishow.setTextColor(convertView.getResources().getColor(R.color.red));
		}
		if (dataList.get(position).getMai_curdate() != null && dataList.get(position).getMai_curdate().length() >= 1) {
			// The due date is the last maintenance date plus mai_period days, with the period
			// parsed as a decimal number.
			String nextdate = ComUtil.getAddDate(dataList.get(position).getMai_curdate().substring(0, 10), Integer.parseInt(dataList.get(position).getMai_period(), 10));
			// Compares the due date with today's date from ComUtil.getDate. The branches below
			// treat a negative result as overdue.
			long diffcnt = ComUtil.getCompareDay(nextdate,ComUtil.getDate());
			// These four tests do not overlap and together cover every value, so exactly one text,
			// colour and background is always set. For example, -2 shows the overdue text with 2
			// days in red, 0 shows the today text in orange, 3 shows 3 days remaining in orange,
			// and 4 shows the still text with 4 days in green.
			if(diffcnt < 0){
				holder.devnextmaishow.setText(nextdate + " | " + convertView.getResources().getText(R.string.default_time_over)+" "+Math.abs(diffcnt)+" " + convertView.getResources().getText(R.string.default_day));
				holder.devnextmaishow.setTextColor(convertView.getResources().getColor(R.color.red));
				holder.mainoticeRow.setBackgroundResource(R.drawable.mainotice_bg_red);
			}
			if(diffcnt == 0){
				holder.devnextmaishow.setText(nextdate + " | " + convertView.getResources().getText(R.string.default_time_today));
				holder.devnextmaishow.setTextColor(convertView.getResources().getColor(R.color.orange));
				holder.mainoticeRow.setBackgroundResource(R.drawable.mainotice_bg_orange);
			}
			if(diffcnt > 0 && diffcnt <= 3){
				holder.devnextmaishow.setText(nextdate + " | " + convertView.getResources().getText(R.string.default_time_remaining)+" "+diffcnt+" " + convertView.getResources().getText(R.string.default_day));
				holder.devnextmaishow.setTextColor(convertView.getResources().getColor(R.color.orange));
				holder.mainoticeRow.setBackgroundResource(R.drawable.mainotice_bg_orange);
			}
			if(diffcnt > 3){
				holder.devnextmaishow.setText(nextdate + " | " + convertView.getResources().getText(R.string.default_time_still)+" "+diffcnt+" " + convertView.getResources().getText(R.string.default_day));
				holder.devnextmaishow.setTextColor(convertView.getResources().getColor(R.color.green));
				holder.mainoticeRow.setBackgroundResource(R.drawable.mainotice_bg_green);
			}
		} else {
			// With no last date no due date can be derived. The unknow background also replaces
			// any colour left over from a recycled row.
			holder.devnextmaishow.setText(R.string.dev_mai_sta);
			holder.devnextmaishow.setTextColor(convertView.getResources().getColor(R.color.red));
			holder.mainoticeRow.setBackgroundResource(R.drawable.mainotice_bg_unknow);
		}
		// The click handler gets this holder back from the clicked view so it can read that row's
		// checkbox.
		holder.mainoticeRow.setTag(holder);

		// The position is stored as the view id so one listener can tell which row was clicked.
		holder.mainoticeRow.setId(position);
		holder.mainoticeRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				// Clicking the selected row clears the selection. Clicking any other row makes it
				// the only selected row, because the earlier row is unchecked when the list
				// redraws.
				if(((ListViewAdapterForMenuMaiNotice.ViewHolder) view.getTag()).devcheck.isChecked()){
					curCheck = -1;
				}else{
					curCheck = view.getId();
				}
				
				notifyDataSetChanged();
			}
		});

		// 设置是否选中
		if(curCheck == position){
			// Both branches set the checkbox, so a recycled row never keeps a check from another
			// position.
			holder.devcheck.setChecked(true);
		}else{
			holder.devcheck.setChecked(false);
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout mainoticeRow;
		private TextView devinshnidshow;
		private TextView devidshow;
		private TextView devcnameshow;
		private TextView devuseshow;
		private TextView devmaishow;
		private TextView devaraaddrnameshow;
		private TextView devctypeshow;
		private CheckBox devcheck;
		private TextView devmaiperiodshow;
		private TextView devlastmaishow;
		private TextView devnextmaishow;
		
	}
}
