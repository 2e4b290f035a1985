/*
 * Binds each record in dataList to a listview_menumaiover row. A row shows the device ids, name,
 * using and maintaining company names, area address, a type name from the cached DTCtype list, the
 * period in days, and the mai_pretime and mai_curtime values as received. Rows reuse a ViewHolder
 * stored in the view tag, and getView overwrites every shown field on each call, so recycled rows
 * keep no older values.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import raldatec.esmply.activity.R;
import raldatec.esmply.entity.MaiOverJson;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForMenuMaiOver extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Instance field reused by each getView call for the row being bound.
	 */
	private ViewHolder holder;
	public List<MaiOverJson> dataList = new ArrayList<MaiOverJson>();

	public ListViewAdapterForMenuMaiOver(Activity activity, List<MaiOverJson> listViewList) {
		inflater = activity.getLayoutInflater();
		this.dataList = listViewList;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record; the record is read from dataList.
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
			convertView = inflater.inflate(R.layout.listview_menumaiover, null);
			
			holder.devinshnidshow = (TextView) convertView.findViewById(R.id.devinshnidshow);
			holder.devidshow = (TextView) convertView.findViewById(R.id.devidshow);
			holder.devcnameshow = (TextView) convertView.findViewById(R.id.devcnameshow);
			holder.devuseshow = (TextView) convertView.findViewById(R.id.devuseshow);
			holder.devmaishow = (TextView) convertView.findViewById(R.id.devmaishow);
			holder.devaraaddrnameshow = (TextView) convertView.findViewById(R.id.devaraaddrnameshow);
			holder.devctypeshow = (TextView) convertView.findViewById(R.id.devctypeshow);

			holder.curmaiperiodshow = (TextView) convertView.findViewById(R.id.curmaiperiodshow);
			holder.curmaibtimeshow = (TextView) convertView.findViewById(R.id.curmaibtimeshow);
			holder.curmaietimeshow = (TextView) convertView.findViewById(R.id.curmaietimeshow);
			// The two id fields can be selected, so users can copy them.
			holder.devinshnidshow.setTextIsSelectable(true);
			holder.devidshow.setTextIsSelectable(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String type = "";
		// The cached string is read and split again for every row bound. When the entry is absent,
		// the empty default splits into a single empty name, so the type stays empty.
		String[] typeList=ComMon.cache.getCacheByKey(convertView.getContext(), "DTCtype", "").split(",");

		// dt_ctype is one-based: a value of "2" takes the second name, and a value beyond the list
		// leaves the type empty.
		for (int i = 0; i < typeList.length; i++) {
	    	// A dt_ctype that is not a decimal integer matches no name.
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
		holder.curmaiperiodshow.setText(dataList.get(position).getMai_period()+" "+convertView.getResources().getText(R.string.default_day));
		// Both times are shown as received, without the 19-character trimming the device log rows
		// use.
		holder.curmaibtimeshow.setText(dataList.get(position).getMai_pretime());
		holder.curmaietimeshow.setText(dataList.get(position).getMai_curtime());

		return convertView;
	}

	private class ViewHolder {
		private TextView devinshnidshow;
		private TextView devidshow;
		private TextView devcnameshow;
		private TextView devuseshow;
		private TextView devmaishow;
		private TextView devaraaddrnameshow;
		private TextView devctypeshow;
		
		private TextView curmaiperiodshow;
		private TextView curmaibtimeshow;
		private TextView curmaietimeshow;
		
	}
}
