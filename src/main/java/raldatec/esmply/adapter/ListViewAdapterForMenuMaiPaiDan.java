/*
 * Binds a list of MaiPaiDanJson maintenance-plan records to rows of the listview_menumaipaidan
 * layout. Each row shows three device identifiers, then four maintenance periods (month, quarter,
 * half year, one year), each with its last date plus name and its next date. getView inflates a
 * row once, caches its text views in a ViewHolder stored as the view's tag, and refills them from
 * dataList at the given position. Every date is cut to its first 10 characters when it is longer.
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
import raldatec.esmply.entity.MaiPaiDanJson;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:     自定义ListViewAdapter。（保养计划）
 */
@SuppressLint("InflateParams")
public class ListViewAdapterForMenuMaiPaiDan extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Holds the holder of whichever row getView is binding; it is overwritten on each call, so it
	 * only means something inside one call.
	 */
	private ViewHolder holder;

	/**
	 * Replaced by the list passed to the constructor, so the adapter reads the caller's list
	 * itself and getCount follows its size.
	 */
	public List<MaiPaiDanJson> dataList = new ArrayList<MaiPaiDanJson>();

	public ListViewAdapterForMenuMaiPaiDan(Activity activity, List<MaiPaiDanJson> listViewList) {
		this.inflater = activity.getLayoutInflater();
		this.dataList = listViewList;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the record; the record itself is
		// reached through dataList.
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
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are looked up once; otherwise the cached holder is taken from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_menumaipaidan, null);

			holder.devinshnidshow = (TextView) convertView.findViewById(R.id.devinshnidshow);
			holder.devidshow = (TextView) convertView.findViewById(R.id.devidshow);
			holder.devcnameshow = (TextView) convertView.findViewById(R.id.devcnameshow);

			holder.monthmaidateshow = (TextView) convertView.findViewById(R.id.monthmaidateshow);
			holder.monthnextmaidateshow = (TextView) convertView.findViewById(R.id.monthnextmaidateshow);
			holder.quartermaidateshow = (TextView) convertView.findViewById(R.id.quartermaidateshow);
			holder.quarternextmaidateshow = (TextView) convertView.findViewById(R.id.quarternextmaidateshow);
			holder.halfyearmaidateshow = (TextView) convertView.findViewById(R.id.halfyearmaidateshow);
			holder.halfyearnextmaidateshow = (TextView) convertView.findViewById(R.id.halfyearnextmaidateshow);
			holder.oneyearmaidateshow = (TextView) convertView.findViewById(R.id.oneyearmaidateshow);
			holder.oneyearnextmaidateshow = (TextView) convertView.findViewById(R.id.oneyearnextmaidateshow);

			// Lets the user select and copy the two identifier fields.
			holder.devinshnidshow.setTextIsSelectable(true);
			holder.devidshow.setTextIsSelectable(true);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.devinshnidshow.setText(dataList.get(position).getRaldatecId());
		holder.devidshow.setText(dataList.get(position).getDeviceId());
		holder.devcnameshow.setText(dataList.get(position).getCname());
		// A null last date gives an empty date part, so the text starts with " | " and the name; a
		// 19-character value keeps its first 10 characters and an 8-character one is shown whole,
		// then " | " and the period's name follow.
		holder.monthmaidateshow.setText((dataList.get(position).getMonthMaiDate() == null ? "" : dataList
				.get(position).getMonthMaiDate().length() > 10 ? dataList.get(position).getMonthMaiDate()
				.substring(0, 10) : dataList.get(position).getMonthMaiDate()) + " | "
				+ dataList.get(position).getMonthMaiName());
		// Next dates get no name suffix; a null value is passed to setText unchanged, and only
		// values longer than 10 characters are cut to 10.
		holder.monthnextmaidateshow
				.setText((dataList.get(position).getMonthNextMaiDate() != null && dataList.get(position)
						.getMonthNextMaiDate().length() > 10) ? dataList.get(position).getMonthNextMaiDate()
						.substring(0, 10) : dataList.get(position).getMonthNextMaiDate());
		holder.quartermaidateshow.setText((dataList.get(position).getQuarterMaiDate() == null ? "" : dataList.get(
				position).getQuarterMaiDate().length() > 10 ? dataList.get(position).getQuarterMaiDate()
				.substring(0, 10)
				: dataList.get(position).getQuarterMaiDate()) + " | "
						+ dataList.get(position).getQuarterMaiName());
		holder.quarternextmaidateshow
				.setText((dataList.get(position).getQuarterNextMaiDate() != null && dataList.get(position)
						.getQuarterNextMaiDate().length() > 10) ? dataList.get(position)
						.getQuarterNextMaiDate().substring(0, 10) : dataList.get(position)
						.getQuarterNextMaiDate());
		holder.halfyearmaidateshow.setText((dataList.get(position).getHalfYearMaiDate() == null ? "" : dataList
				.get(position).getHalfYearMaiDate().length() > 10 ? dataList.get(position)
				.getHalfYearMaiDate().substring(0, 10) : dataList.get(position).getHalfYearMaiDate()) + " | "
				+ dataList.get(position).getHalfYearMaiName());
		holder.halfyearnextmaidateshow
				.setText((dataList.get(position).getHalfYearNextMaiDate() != null && dataList.get(position)
						.getHalfYearNextMaiDate().length() > 10) ? dataList.get(position)
						.getHalfYearNextMaiDate().substring(0, 10) : dataList.get(position)
						.getHalfYearNextMaiDate());
		holder.oneyearmaidateshow
				.setText((dataList.get(position).getOneYearMaiDate() == null ? "" : dataList.get(position)
						.getOneYearMaiDate().length() > 10 ? dataList.get(position).getOneYearMaiDate()
						.substring(0, 10) : dataList.get(position).getOneYearMaiDate()) + " | "
						+ dataList.get(position).getOneYearMaiName());
		holder.oneyearnextmaidateshow.setText((dataList.get(position).getOneYearNextMaiDate() != null && dataList
				.get(position).getOneYearNextMaiDate().length() > 10) ? dataList.get(position)
				.getOneYearNextMaiDate().substring(0, 10) : dataList.get(position).getOneYearNextMaiDate());

		return convertView;
	}

	/**
	 * Caches the row's text views so recycled rows skip findViewById; three are identifiers and
	 * eight hold the last and next dates of the four periods.
	 */
	private class ViewHolder {
		private TextView devinshnidshow;
		private TextView devidshow;
		private TextView devcnameshow;

		private TextView monthmaidateshow;
		private TextView monthnextmaidateshow;
		private TextView quartermaidateshow;
		private TextView quarternextmaidateshow;
		private TextView halfyearmaidateshow;
		private TextView halfyearnextmaidateshow;
		private TextView oneyearmaidateshow;
		private TextView oneyearnextmaidateshow;
	}

}
