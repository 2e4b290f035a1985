/*
 * Fills each row of listview_menuannnotice from one AnnNoticeJson record. Each row gets a type
 * name taken from a cached comma-separated list, and a colour and message from how many days
 * remain until the record's annual date. Rows are recycled, and each one keeps its ViewHolder in
 * its tag. curCheck holds the one checked position, or -1 when no row is checked. Tapping a row
 * changes curCheck and calls notifyDataSetChanged, so that getView then sets every row's CheckBox
 * from curCheck again.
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
import raldatec.esmply.entity.AnnNoticeJson;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForMenuAnnNotice extends BaseAdapter
{
	/**
	 * @Fields : 声明
	 */
	private LayoutInflater inflater;
	/**
	 * Holder of the row bound most recently. It is shared by all getView calls and is only valid
	 * during the current call.
	 */
	private ViewHolder holder;
	/**
	 * The constructor replaces this with the caller's list reference, so the caller's later
	 * changes to that list show up after notifyDataSetChanged. It must not be null, because
	 * getCount reads its size.
	 */
	public List<AnnNoticeJson> dataList = new ArrayList<>();
	/**
	 * Position of the checked row, or -1 for none. It is a position, not a record, so it stays on
	 * the same index if dataList changes order.
	 */
	public int curCheck = -1;

	private class ViewHolder
	{
		private LinearLayout annnoticeRow;
		private TextView devinshnidshow;
		private TextView devidshow;
		private TextView devcnameshow;
		private TextView devuseshow;
		private TextView devsupshow;
		private TextView devaraaddrnameshow;
		private TextView devctypeshow;
		private TextView devannperiodshow;
		private TextView devnextannshow;
		private CheckBox devcheck;
	}

	/**
	 * 子列表的适配器
	 *
	 * @param context
	 * @param listViewList
	 */
	public ListViewAdapterForMenuAnnNotice(Activity context, List<AnnNoticeJson> listViewList)
	{
		this.inflater = context.getLayoutInflater();
		this.dataList = listViewList;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position, not the record. Callers that need the record must index
		// dataList themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Inflates with no parent. The class-level SuppressLint silences the lint warning that
			// the layout's root params are then dropped.
			convertView = inflater.inflate(R.layout.listview_menuannnotice, null);
			// 获取和装载identity
			holder.annnoticeRow = (LinearLayout) convertView.findViewById(R.id.annnoticeRow);
			holder.devinshnidshow = (TextView) convertView.findViewById(R.id.devinshnidshow);
			holder.devidshow = (TextView) convertView.findViewById(R.id.devidshow);
			holder.devcnameshow = (TextView) convertView.findViewById(R.id.devcnameshow);
			holder.devuseshow = (TextView) convertView.findViewById(R.id.devuseshow);
			holder.devsupshow = (TextView) convertView.findViewById(R.id.devsupshow);
			holder.devaraaddrnameshow = (TextView) convertView.findViewById(R.id.devaraaddrnameshow);
			holder.devctypeshow = (TextView) convertView.findViewById(R.id.devctypeshow);
			holder.devannperiodshow = (TextView) convertView.findViewById(R.id.devannperiodshow);
			holder.devnextannshow = (TextView) convertView.findViewById(R.id.devnextannshow);
			// get CheckBox identity
			holder.devcheck = (CheckBox) convertView.findViewById(R.id.devcheck);
			// Makes the two id fields selectable so their text can be copied.
			holder.devinshnidshow.setTextIsSelectable(true);
			holder.devidshow.setTextIsSelectable(true);
			// 保存
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Stores the holder on the row itself so the click listener can reach this row's views and
		// not the shared holder field.
		holder.annnoticeRow.setTag(holder);

		// select
		String CtypeName = "";
		// DTCtype is a cached comma-separated name list indexed from 1. With "A,B,C", a dt_ctype
		// of "2" gives "B", and a code outside 1..count leaves the name empty. A dt_ctype that is
		// not a decimal integer also leaves the name empty.
		String[] CtypeList = ComMon.cache.getCacheByKey(convertView.getContext(), "DTCtype", "").split(",");
		int ctypeCode = -1;
		try
		{
			// A null dt_ctype also ends in NumberFormatException here, so the name is left empty.
			ctypeCode = Integer.parseInt(dataList.get(position).getDt_ctype(), 10);
		} catch (NumberFormatException e)
		{
			ctypeCode = -1;
		}
		for (int i = 0; i < CtypeList.length; i++)
		{
			if (ctypeCode == (i + 1))
			{
				CtypeName = CtypeList[i];
				break;
			}
		}

		holder.devinshnidshow.setText(dataList.get(position).getRaldatec_id());
		holder.devidshow.setText(dataList.get(position).getId());
		holder.devcnameshow.setText(dataList.get(position).getCname());
		holder.devuseshow.setText(dataList.get(position).getUse_corp_name());
		holder.devsupshow.setText(dataList.get(position).getSup_corp_name());
		holder.devaraaddrnameshow.setText(dataList.get(position).getAra_addr_name());
		holder.devctypeshow.setText(CtypeName);
		holder.devannperiodshow
				.setText(dataList.get(position).getAnn_period() + (convertView.getResources().getText(R.string.default_year).toString()));

		long DayCnt;
		if (dataList.get(position).getAnn_curdate() != null && dataList.get(position).getAnn_curdate().length() >= 1)
		{
			// Keeps the first ten characters as the displayed date. Any non-empty value must be at
			// least ten characters long, or substring throws.
			String nextDay = dataList.get(position).getAnn_curdate().substring(0, 10);
			// The checks below read the sign of this count. Negative shows red with its absolute
			// value (-5 shows 5), 0 shows today in orange, 1 to 3 shows remaining days in orange,
			// and above 3 shows green.
			DayCnt = ComUtil.getCompareDay(nextDay, ComUtil.getDate());
			if (DayCnt < 0)
			{
				holder.devnextannshow.setText(
						nextDay + " | " + convertView.getResources().getText(R.string.default_time_over) + " " + Math.abs(DayCnt) + " "
								+ convertView.getResources().getText(R.string.default_day).toString());
				holder.devnextannshow.setTextColor(convertView.getResources().getColor(R.color.red));
				holder.annnoticeRow.setBackgroundResource(R.drawable.annnotice_bg_red);
			}
			// These four ifs cover every long value without overlap, so exactly one of them sets
			// the text, colour and background.
			if (DayCnt == 0)
			{
				holder.devnextannshow
						.setText(nextDay + " | " + convertView.getResources().getText(R.string.default_time_today).toString());
				holder.devnextannshow.setTextColor(convertView.getResources().getColor(R.color.orange));
				holder.annnoticeRow.setBackgroundResource(R.drawable.annnotice_bg_orange);
			}
			if (DayCnt > 0 && DayCnt <= 3)
			{
				holder.devnextannshow.setText(nextDay + " | " + convertView.getResources().getText(R.string.default_time_remaining) + " " + DayCnt
						+ " " + convertView.getResources().getText(R.string.default_day).toString());
				holder.devnextannshow.setTextColor(convertView.getResources().getColor(R.color.orange));
				holder.annnoticeRow.setBackgroundResource(R.drawable.annnotice_bg_orange);
			}
			if (DayCnt > 3)
			{
				holder.devnextannshow.setText(
						nextDay + " | " + convertView.getResources().getText(R.string.default_time_still) + " " + DayCnt + " "
								+ convertView.getResources().getText(R.string.default_day).toString());
				holder.devnextannshow.setTextColor(convertView.getResources().getColor(R.color.green));
				holder.annnoticeRow.setBackgroundResource(R.drawable.annnotice_bg_green);
			}
		} else
		{
			// With no date at all, the row shows a fixed status text on the unknown background.
			holder.devnextannshow.setText(R.string.dev_ann_sta);
			holder.devnextannshow.setTextColor(convertView.getResources().getColor(R.color.red));
			holder.annnoticeRow.setBackgroundResource(R.drawable.annnotice_bg_unknow);
		}

		// The row's id carries its position into the listener, which reads it back with v.getId().
		holder.annnoticeRow.setId(position);
		holder.annnoticeRow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Reads the holder from the clicked view's tag, because the holder field may by
				// now belong to another row.
				ViewHolder holder_temp = ((ViewHolder) v.getTag());

				// Tapping the checked row clears the selection. Tapping any other row makes it the
				// only checked row.
				if (holder_temp.devcheck.isChecked())
				{
					curCheck = -1;
				} else
				{
					curCheck = v.getId();
				}
				notifyDataSetChanged();
			}
		});
		// Sets the CheckBox on every bind, because a recycled view keeps the checked state of the
		// row it showed before.
		if (curCheck == position)
		{
			holder.devcheck.setChecked(true);
		} else
		{
			holder.devcheck.setChecked(false);
		}

		return convertView;
	}
}
