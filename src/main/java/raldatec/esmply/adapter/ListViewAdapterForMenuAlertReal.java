/*
 * Binds a list of AlertInfoJson alert records to ListView rows showing the device id and name,
 * begin and end times, the alert type with floor and run state, a trapped marker, a three-step
 * progress track and a deal button. Views are looked up once per inflated row and cached in a
 * ViewHolder kept as the row's tag. The holder field then names the row being bound, and
 * resetProcess reads it, so resetProcess only acts on the row that getView is filling. Here
 * sg_status alone colours the track, with no mode or status check, and this code never changes the
 * deal button's visibility. A tap on the button hands the row position to
 * AlertRealFragment.dealData.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import raldatec.esmply.activity.R;
import raldatec.esmply.entity.AlertInfoJson;
import raldatec.esmply.pager.AlertRealFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForMenuAlertReal extends BaseAdapter {

	/**
	 * Replaced by the constructor's list; the same list object is kept, so getCount and getView
	 * see later changes to it.
	 */
	public List<AlertInfoJson> dataList = new ArrayList<AlertInfoJson>();

	private LayoutInflater inflater;
	/**
	 * Shared between getView and resetProcess; reassigned on each getView call.
	 */
	private ViewHolder holder;
	
	private AlertRealFragment fragment;

	public ListViewAdapterForMenuAlertReal(Activity activity,
			List<AlertInfoJson> listViewList, AlertRealFragment fragment) {
		inflater = activity.getLayoutInflater();
		dataList = listViewList;
		this.fragment = fragment;
	}

	/**
	 * Returns the position as an Integer, not the record; index dataList to get the AlertInfoJson.
	 */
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

		// A new row is inflated with no parent only when there is nothing to recycle; otherwise
		// the cached holder is taken from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_menualertreal, null);

			holder.devid = (TextView) convertView.findViewById(R.id.devid);
			holder.devcname = (TextView) convertView.findViewById(R.id.devcname);
			holder.devalertbtime = (TextView) convertView
					.findViewById(R.id.devalertbtime);
			holder.devalertrtime = (TextView) convertView
					.findViewById(R.id.devalertrtime);
			holder.devalerttype = (TextView) convertView
					.findViewById(R.id.devalerttype);

			holder.devalerttype_trapped = (TextView) convertView
					.findViewById(R.id.devalerttype_trapped);

			holder.process1image = (ImageView) convertView
					.findViewById(R.id.process1image);
			holder.process1show = (TextView) convertView
					.findViewById(R.id.process1show);
			holder.processline2view = (View) convertView
					.findViewById(R.id.processline2view);
			holder.process2image = (ImageView) convertView
					.findViewById(R.id.process2image);
			holder.process2show = (TextView) convertView
					.findViewById(R.id.process2show);
			holder.processline10view = (View) convertView
					.findViewById(R.id.processline10view);
			holder.process10image = (ImageView) convertView
					.findViewById(R.id.process10image);
			holder.process10show = (TextView) convertView
					.findViewById(R.id.process10show);

			holder.btn_deal = (Button) convertView.findViewById(R.id.btn_deal);
			
			// Set once on the new view; the setting carries over when the row is reused.
			holder.devid.setTextIsSelectable(true);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.devid.setText(dataList.get(position).getRaldatec_id());
		holder.devcname.setText(dataList.get(position).getCname());

		// Begin and end times longer than 19 characters are cut to their first 19, e.g. 25
		// characters become 19; null or shorter values pass through unchanged.
		String Btime = dataList.get(position).getBtime();
		if (Btime != null && Btime.length() > 19)
			Btime = Btime.substring(0, 19);
		holder.devalertbtime.setText(Btime);

		String Rtime = dataList.get(position).getRtime();
		if (Rtime != null && Rtime.length() > 19)
			Rtime = Rtime.substring(0, 19);
		holder.devalertrtime.setText(Rtime);

		// For example, alertname A, runfloor 3 and runsta B give "A (3层，B)".
		holder.devalerttype.setText(dataList.get(position).getAlertname()
				+ " (" + dataList.get(position).getRunfloor() + "层，"
				+ dataList.get(position).getRunsta() + ")");

		// Only the exact string "1" shows the trapped marker; any other value, null included,
		// hides it, so a recycled row does not keep a marker from an earlier row.
		String Istrapped = dataList.get(position).getIstrapped();
		if (Istrapped != null && Istrapped.equals("1")) {
			holder.devalerttype_trapped.setVisibility(View.VISIBLE);
		} else {
			holder.devalerttype_trapped.setVisibility(View.GONE);
		}

		// A null or non-numeric sg_status throws, and the exception is printed. The track is
		// then reset to gray, as for case 0.
		try {
			// highlight the progress steps up to the current sg_status
			switch (Integer.parseInt(dataList.get(position).getSg_status())) {
			// Case 0, and any value other than 1, 2 and 10, resets all steps to gray.
			case 0:
			default:
				resetProcess(convertView);
				break;
			// Step 1 is lit orange and the rest stay gray; each case sets every track view, so no
			// colour from a recycled row survives.
			case 1:
				holder.process1image.setImageResource(R.drawable.process_d);
				holder.process1show.setTextColor(convertView.getResources()
						.getColor(R.color.orange));
				holder.processline2view.setBackgroundColor(convertView
						.getResources().getColor(R.color.city_diveder));
				holder.process2image.setImageResource(R.drawable.process);
				holder.process2show.setTextColor(convertView.getResources()
						.getColor(R.color.grayslate));
				holder.processline10view.setBackgroundColor(convertView
						.getResources().getColor(R.color.city_diveder));
				holder.process10image.setImageResource(R.drawable.process);
				holder.process10show.setTextColor(convertView.getResources()
						.getColor(R.color.grayslate));
				break;
			// Step 2 lights steps 1 and 2 and the line between them; case 10 below lights all
			// three steps and both lines.
			case 2:
				holder.process1image.setImageResource(R.drawable.process_d);
				holder.process1show.setTextColor(convertView.getResources()
						.getColor(R.color.orange));
				holder.processline2view.setBackgroundColor(convertView
						.getResources().getColor(R.color.orange));
				holder.process2image.setImageResource(R.drawable.process_d);
				holder.process2show.setTextColor(convertView.getResources()
						.getColor(R.color.orange));
				holder.processline10view.setBackgroundColor(convertView
						.getResources().getColor(R.color.city_diveder));
				holder.process10image.setImageResource(R.drawable.process);
				holder.process10show.setTextColor(convertView.getResources()
						.getColor(R.color.grayslate));
				break;
			case 10:
				holder.process1image.setImageResource(R.drawable.process_d);
				holder.process1show.setTextColor(convertView.getResources()
						.getColor(R.color.orange));
				holder.processline2view.setBackgroundColor(convertView
						.getResources().getColor(R.color.orange));
				holder.process2image.setImageResource(R.drawable.process_d);
				holder.process2show.setTextColor(convertView.getResources()
						.getColor(R.color.orange));
				holder.processline10view.setBackgroundColor(convertView
						.getResources().getColor(R.color.orange));
				holder.process10image.setImageResource(R.drawable.process_d);
				holder.process10show.setTextColor(convertView.getResources()
						.getColor(R.color.orange));
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			resetProcess(convertView);
		}
		
		// The row position is stored as the button's id so the listener can read it back; the
		// holder already holds the button, so it is not looked up again by R.id.btn_deal.
		holder.btn_deal.setId(position);
		holder.btn_deal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.dealData(v.getId());
			}
		});

		return convertView;
	}

	/** Sets all three steps of the progress track back to gray. */
	private void resetProcess(View convertView) {
		holder.process1image.setImageResource(R.drawable.process);
		holder.process1show.setTextColor(convertView.getResources()
				.getColor(R.color.grayslate));
		holder.processline2view.setBackgroundColor(convertView
				.getResources().getColor(R.color.city_diveder));
		holder.process2image.setImageResource(R.drawable.process);
		holder.process2show.setTextColor(convertView.getResources()
				.getColor(R.color.grayslate));
		holder.processline10view.setBackgroundColor(convertView
				.getResources().getColor(R.color.city_diveder));
		holder.process10image.setImageResource(R.drawable.process);
		holder.process10show.setTextColor(convertView.getResources()
				.getColor(R.color.grayslate));
	}

	private class ViewHolder {
		private TextView devid;
		private TextView devcname;
		private TextView devalertbtime;
		private TextView devalertrtime;
		private TextView devalerttype;
		private TextView devalerttype_trapped;
		
		private ImageView process1image, process2image, process10image;
		private TextView process1show, process2show, process10show;
		private View processline2view, processline10view;
		
		private Button btn_deal;
	}

}
