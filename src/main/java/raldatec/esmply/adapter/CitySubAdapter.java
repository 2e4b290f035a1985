/*
 * Binds AreaInfoJson entries to rows inflated from layout_citysub, showing each name and tagging
 * the text view with the entry id. The list starts empty and is replaced through setDatas, which
 * does not notify the list, so the caller must refresh it. Rows whose id is a prefix of checkPos
 * are highlighted, and setSelectedPosition changes checkPos without redrawing.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import raldatec.esmply.activity.R;
import raldatec.esmply.entity.AreaInfoJson;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CitySubAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Empty until setDatas is called, so getCount returns 0 for an adapter built by the
	 * constructor alone.
	 */
	public List<AreaInfoJson> citysubList = new ArrayList<AreaInfoJson>();
	public String checkPos;

	public CitySubAdapter(Context ctx, String checkPos) {
		this.mContext = ctx;
		this.checkPos = checkPos;
	}

	/**
	 * Replaces the list reference itself; later changes to the passed list show up here.
	 */
	public void setDatas(List<AreaInfoJson> datas) {
		this.citysubList = datas;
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
		return this.citysubList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_citysub, null);
			holder.citysubshow = (TextView) convertView.findViewById(R.id.citysubshow);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The tag carries the entry id for code that receives only the clicked view.
		holder.citysubshow.setTag(citysubList.get(position).getId());
		holder.citysubshow.setText(citysubList.get(position).getCname());
		
		// Compares the row id with the same number of leading characters of checkPos: id "110105"
		// against checkPos "11010512" gives "110105", so the row is highlighted; a checkPos
		// shorter than the id throws from substring.
		if (checkPos != null && checkPos.length() > 0
				&& citysubList.get(position).getId().equals(checkPos.substring(0, citysubList.get(position).getId().length()))) {
			holder.citysubshow.setTextColor(mContext.getResources().getColor(R.color.city_select));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.citysub_bg));
		}
		else {
			// Both colours are reset here because convertView may be a recycled, previously
			// highlighted row.
			holder.citysubshow.setTextColor(mContext.getResources().getColor(R.color.black));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.city_bg));
		}

		return convertView;
	}

	static class ViewHolder {
		TextView citysubshow;
	}

	/**
	 * Needs a following notifyDataSetChanged from the caller for visible rows to change colour.
	 */
	public void setSelectedPosition(String checkPos) {
		this.checkPos = checkPos;
	}
}
