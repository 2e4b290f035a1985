/*
 * Binds MaiRecordJson maintenance records to rows of the listview_menumairecord layout and hands
 * user actions back to MenuMaiRecordActivity. Each row shows device and company details, a content
 * label built from a cached comma-separated type list, start and stop times with the elapsed time,
 * a status label or button, and a grid of pictures fed by a ListViewAdapterForMenuMaiRecordPic
 * built for that row. The content text and the status button store the row position as their view
 * id, and their clicks call father.btnFun with that position and 0 or 1 respectively. The
 * mai_content, status and mai_type fields are read with Integer.parseInt, so each must hold a
 * decimal integer string.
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

import raldatec.esmply.activity.MenuMaiRecordActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.MaiRecordJson;
import raldatec.esmply.entity.MaiRecordPicJson;
import raldatec.esmply.universal.image.NoScrollGridView;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:     自定义ListViewAdapter。（保养记录）
 */
@SuppressLint("InflateParams")
public class ListViewAdapterForMenuMaiRecord extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Receives row clicks through btnFun; the adapter does not act on them itself.
	 */
	private MenuMaiRecordActivity father;
	/**
	 * Used both for reading the cache and as the context for each row's picture adapter.
	 */
	private Activity activity;
	/**
	 * Overwritten on every getView call and only meaningful while that call binds its row.
	 */
	private ViewHolder holder;
	public List<MaiRecordJson> dataList = new ArrayList<MaiRecordJson>();

	/**
	 * Rebuilt for each bound row, so this field and picList only refer to the row bound most
	 * recently.
	 */
	private ListViewAdapterForMenuMaiRecordPic picAdapter;
	private List<MaiRecordPicJson> picList = new ArrayList<MaiRecordPicJson>();

	public ListViewAdapterForMenuMaiRecord(Activity activity, List<MaiRecordJson> listViewList,
			MenuMaiRecordActivity father) {
		this.father = father;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated and their views looked up only when no recycled view is given; a
		// recycled row reuses the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_menumairecord, null);

			holder.devinshnid = (TextView) convertView.findViewById(R.id.devinshnid);
			holder.devid = (TextView) convertView.findViewById(R.id.devid);
			holder.devcname = (TextView) convertView.findViewById(R.id.devcname);
			holder.devaddr = (TextView) convertView.findViewById(R.id.devaddr);
			holder.devuse = (TextView) convertView.findViewById(R.id.devuse);
			holder.devmai = (TextView) convertView.findViewById(R.id.devmai);
			holder.devmaicontent = (TextView) convertView.findViewById(R.id.devmaicontent);
			holder.devmaidesc = (TextView) convertView.findViewById(R.id.devmaidesc);

			holder.maiRecordStart_MaiOper = (TextView) convertView.findViewById(R.id.maiRecordStart_MaiOper);
			holder.maiRecordStart_Time = (TextView) convertView.findViewById(R.id.maiRecordStart_Time);
			holder.maiRecordStop_Time = (TextView) convertView.findViewById(R.id.maiRecordStop_Time);
			holder.maiRecordInterval_Time = (TextView) convertView.findViewById(R.id.maiRecordInterval_Time);
			holder.maiRecordStatus = (TextView) convertView.findViewById(R.id.maiRecordStatus);
			holder.maiRecordStatus_btn = (Button) convertView.findViewById(R.id.maiRecordStatus_btn);

			holder.mairecordpicView = (NoScrollGridView) convertView.findViewById(R.id.mairecordpicView);
			holder.mairecordpicShow = (TextView) convertView.findViewById(R.id.mairecordpicShow);

			holder.devinshnid.setTextIsSelectable(true);
			holder.devid.setTextIsSelectable(true);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.devinshnid.setText(dataList.get(position).getRaldatec_id());
		holder.devid.setText(dataList.get(position).getId());
		holder.devcname.setText(dataList.get(position).getCname());
		holder.devaddr.setText(dataList.get(position).getAra_addr_name());
		holder.devuse.setText(dataList.get(position).getUse_corp_name());
		holder.devmai.setText(dataList.get(position).getMai_corp_name());
		holder.devmaidesc.setText(dataList.get(position).getMai_desc());

		String CtypeName = "";
		// DTCtype is a comma-separated list of type names read from the cache with "" as default;
		// a dt_ctype of "3" matches i + 1 == 3 and picks CtypeList[2]. A non-integer or
		// out-of-range dt_ctype leaves CtypeName empty.
		String Ctype = ComMon.cache.getCacheByKey(activity, "DTCtype", "");
		String[] CtypeList = Ctype.split(",");
		if (ComUtil.isInteger(dataList.get(position).getDt_ctype())) {
			for (int i = 0; i < CtypeList.length; i++) {
				if (Integer.parseInt(dataList.get(position).getDt_ctype(), 10) == i + 1) {
					CtypeName = CtypeList[i];
					break;
				}
			}
		}
		// The view id is replaced by the row position so the listener can read it from v.getId();
		// the holder already holds the reference, so the lost layout id is not needed after
		// inflation.
		holder.devmaicontent.setId(position);
		holder.devmaicontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				father.btnFun(v.getId(), 0);
			}
		});
		// Values 0 to 3 pick one of four group strings, make the label clickable and add the arrow
		// drawable on the right; any other value shows only "name - " with no drawable and no
		// click. Every branch sets text, clickability and drawable, so a recycled row never keeps
		// the previous row's state.
		switch (Integer.parseInt(dataList.get(position).getMai_content())) {
		case 0:
			holder.devmaicontent.setText(CtypeName
					+ " - "
					+ convertView.getResources().getString(R.string.mairecordcontentgroup1));
			holder.devmaicontent.setClickable(true);
			holder.devmaicontent.setCompoundDrawablesWithIntrinsicBounds(null, null, convertView
					.getResources().getDrawable(R.drawable.mairecorditem), null);
			break;
		case 1:
			holder.devmaicontent.setText(CtypeName
					+ " - "
					+ convertView.getResources().getString(R.string.mairecordcontentgroup2));
			holder.devmaicontent.setClickable(true);
			holder.devmaicontent.setCompoundDrawablesWithIntrinsicBounds(null, null, convertView
					.getResources().getDrawable(R.drawable.mairecorditem), null);
			break;
		case 2:
			holder.devmaicontent.setText(CtypeName
					+ " - "
					+ convertView.getResources().getString(R.string.mairecordcontentgroup3));
			holder.devmaicontent.setClickable(true);
			holder.devmaicontent.setCompoundDrawablesWithIntrinsicBounds(null, null, convertView
					.getResources().getDrawable(R.drawable.mairecorditem), null);
			break;
		case 3:
			holder.devmaicontent.setText(CtypeName
					+ " - "
					+ convertView.getResources().getString(R.string.mairecordcontentgroup4));
			holder.devmaicontent.setClickable(true);
			holder.devmaicontent.setCompoundDrawablesWithIntrinsicBounds(null, null, convertView
					.getResources().getDrawable(R.drawable.mairecorditem), null);
			break;
		default:
			holder.devmaicontent.setText(CtypeName + " - ");
			holder.devmaicontent.setClickable(false);
			holder.devmaicontent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		}
		holder.maiRecordStart_MaiOper.setText(dataList.get(position).getMai_oper_name());

		String Mai_time = dataList.get(position).getMai_time();
		// Only times longer than 19 characters are shown, cut to their first 19; anything shorter
		// or null shows "--".
		if (Mai_time != null && Mai_time.length() > 19) {
			holder.maiRecordStart_Time.setText(Mai_time.substring(0, 19));
		} else {
			holder.maiRecordStart_Time.setText("--");
		}

		String Mai_etime = dataList.get(position).getMai_etime();
		// For status 0, 1 or 9 with an end time, the stop time and the interval from
		// ComUtil.getDistanceTime (given localized second, minute, hour and day units) are green;
		// without an end time, both are orange with a sign-status text and "--". Status 2 shows
		// both in red with "--"; any other status leaves both views as they were.
		switch (Integer.parseInt(dataList.get(position).getStatus())) {
		case 0:
		case 1:
		case 9:
			if (Mai_etime != null && Mai_etime.length() > 19) {
				holder.maiRecordStop_Time.setTextColor(convertView.getResources().getColor(R.color.green));
				holder.maiRecordStop_Time.setText(Mai_etime.substring(0, 19));

				holder.maiRecordInterval_Time
						.setTextColor(convertView.getResources().getColor(R.color.green));
				holder.maiRecordInterval_Time.setText(ComUtil.getDistanceTime(Mai_time, Mai_etime,
						convertView.getResources().getText(R.string.default_sec).toString(),
						convertView.getResources().getText(R.string.default_min).toString(),
						convertView.getResources().getText(R.string.default_hour).toString(),
						convertView.getResources().getText(R.string.default_day).toString()));
			} else {
				holder.maiRecordStop_Time.setTextColor(convertView.getResources().getColor(R.color.orange));
				holder.maiRecordStop_Time.setText(R.string.maisignstatus0);

				holder.maiRecordInterval_Time.setTextColor(convertView.getResources().getColor(
						R.color.orange));
				holder.maiRecordInterval_Time.setText("--");
			}
			break;
		case 2:
			holder.maiRecordStop_Time.setTextColor(convertView.getResources().getColor(R.color.red));
			holder.maiRecordStop_Time.setText(R.string.maisignstatus1);

			holder.maiRecordInterval_Time.setTextColor(convertView.getResources().getColor(R.color.red));
			holder.maiRecordInterval_Time.setText("--");
			break;
		default:
			break;
		}

		// Status 0 and 2 share the green label and 1 uses red; status 9 uses the orange label
		// unless an end time exists, in which case only the button is shown. Other statuses leave
		// visibility and text unchanged.
		switch (Integer.parseInt(dataList.get(position).getStatus())) {
		case 0:
		case 2:
			holder.maiRecordStatus_btn.setVisibility(View.GONE);
			holder.maiRecordStatus.setVisibility(View.VISIBLE);
			holder.maiRecordStatus.setTextColor(convertView.getResources().getColor(R.color.green));
			holder.maiRecordStatus.setText("["
					+ convertView.getResources().getString(R.string.mairecordstatus0) + "]");
			break;
		case 1:
			holder.maiRecordStatus_btn.setVisibility(View.GONE);
			holder.maiRecordStatus.setVisibility(View.VISIBLE);
			holder.maiRecordStatus.setTextColor(convertView.getResources().getColor(R.color.red));
			holder.maiRecordStatus.setText("["
					+ convertView.getResources().getString(R.string.mairecordstatus1) + "]");
			break;
		case 9:
			if (Mai_etime != null && Mai_etime.length() > 19) {
				holder.maiRecordStatus_btn.setVisibility(View.VISIBLE);
				holder.maiRecordStatus.setVisibility(View.GONE);
				holder.maiRecordStatus.setTextColor(convertView.getResources()
						.getColor(R.color.orange));
				holder.maiRecordStatus.setText("["
						+ convertView.getResources().getString(R.string.mairecordstatus9) + "]");
			} else {
				holder.maiRecordStatus_btn.setVisibility(View.GONE);
				holder.maiRecordStatus.setVisibility(View.VISIBLE);
				holder.maiRecordStatus.setTextColor(convertView.getResources()
						.getColor(R.color.orange));
				holder.maiRecordStatus.setText("["
						+ convertView.getResources().getString(R.string.mairecordstatus9) + "]");
			}
			break;
		default:
			break;
		}
		// Stores the row position in the button id, read back in the listener and passed with
		// action 1.
		holder.maiRecordStatus_btn.setId(position);
		holder.maiRecordStatus_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				father.btnFun(v.getId(), 1);
			}
		});

		// Each row gets a fresh picture adapter over its own picture list, bound to the nested
		// grid.
		picList = dataList.get(position).getPiclist();
		picAdapter = new ListViewAdapterForMenuMaiRecordPic(activity, picList);
		holder.mairecordpicView.setAdapter(picAdapter);
		// Type 0 hides the picture grid and shows the alternative text view; type 1 shows the grid
		// instead; other values leave both visibilities as they were.
		switch (Integer.parseInt(dataList.get(position).getMai_type())) {
		case 0:
			holder.mairecordpicView.setVisibility(View.GONE);
			holder.mairecordpicShow.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.mairecordpicView.setVisibility(View.VISIBLE);
			holder.mairecordpicShow.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Caches every view of a record row, including the status button and the picture grid, so
	 * recycled rows skip findViewById.
	 */
	private class ViewHolder {

		private TextView devinshnid;
		private TextView devid;
		private TextView devcname;
		private TextView devaddr;
		private TextView devuse;
		private TextView devmai;
		private TextView devmaicontent;
		private TextView devmaidesc;

		private TextView maiRecordStart_MaiOper;
		private TextView maiRecordStart_Time;
		private TextView maiRecordStop_Time;
		private TextView maiRecordInterval_Time;
		private TextView maiRecordStatus;
		private Button maiRecordStatus_btn;
		private NoScrollGridView mairecordpicView;
		private TextView mairecordpicShow;

	}
}
