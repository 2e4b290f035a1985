/*
 * Binds a list of AlertInfoJson alert records to ListView rows, caching each inflated row's child
 * views in a ViewHolder stored as the row's tag so that recycled rows skip the lookups. getView
 * fills in the device, time and alert-type texts. It then uses the record's mode and status fields
 * to choose between a status label and a deal button, and it lights the three-step progress track
 * from sg_status only on rows that show the button. The holder field is shared state: getView sets
 * it for the current row before resetProcess reads it, so resetProcess only works inside getView
 * after that assignment. Tapping the deal button passes the row position to the owning activity's
 * dealData.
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

import raldatec.esmply.activity.MenuAlertHisActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.AlertInfoJson;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForMenuAlertHis extends BaseAdapter {

	/**
	 * Replaced by the list given to the constructor; the adapter keeps that same list object, so
	 * getCount and getView see later changes made to it.
	 */
	public List<AlertInfoJson> dataList = new ArrayList<AlertInfoJson>();

	private LayoutInflater inflater;
	/**
	 * Holder of the row currently being bound; reassigned on every getView call and read by
	 * resetProcess, which therefore acts on whichever row getView last bound.
	 */
	private ViewHolder holder;
	
	private MenuAlertHisActivity fragment;

	/**
	 * Takes the inflater from the activity and stores the given list reference itself as dataList.
	 */
	public ListViewAdapterForMenuAlertHis(Activity activity,
			List<AlertInfoJson> listViewList, MenuAlertHisActivity fragment) {
		inflater = activity.getLayoutInflater();
		dataList = listViewList;
		this.fragment = fragment;
	}

	/**
	 * Returns the position boxed as an Integer, not the AlertInfoJson at it, so callers that want
	 * the record must index dataList themselves.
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

		// Set only by the two status branches that show the deal button; it decides whether
		// sg_status colours the track or the track is grayed.
		boolean isshowProcess = false; // -- 是否显示处理进度条

		// No view to recycle: inflate a fresh row with no parent, which is what the InflateParams
		// suppression covers, and look up its children once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_menualerthis, null);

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

			holder.alertmode = (TextView) convertView
					.findViewById(R.id.alertmode);
			
			// Set once at inflation; the setting stays with the view when the row is reused, so
			// the device id can be selected.
			holder.devid.setTextIsSelectable(true);

			// Storing the holder as the tag is what lets the else branch recover these views for a
			// recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.devid.setText(dataList.get(position).getRaldatec_id());
		holder.devcname.setText(dataList.get(position).getCname());

		// Times longer than 19 characters are cut to their first 19, e.g. a 23-character value
		// keeps characters 0 to 18; null or shorter values are shown unchanged.
		String Btime = dataList.get(position).getBtime();
		if (Btime != null && Btime.length() > 19)
			Btime = Btime.substring(0, 19);
		holder.devalertbtime.setText(Btime);

		String Rtime = dataList.get(position).getRtime();
		if (Rtime != null && Rtime.length() > 19)
			Rtime = Rtime.substring(0, 19);
		holder.devalertrtime.setText(Rtime);

		// Built as name, then floor and run state in parentheses, e.g. alertname A, runfloor 5,
		// runsta B gives "A (5层，B)"; a null part is shown as the text null.
		holder.devalerttype.setText(dataList.get(position).getAlertname()
				+ " (" + dataList.get(position).getRunfloor() + "层，"
				+ dataList.get(position).getRunsta() + ")");

		// Only the exact string "1" shows the trapped marker; null or any other value hides it,
		// which also clears a marker left on a recycled row.
		String Istrapped = dataList.get(position).getIstrapped();
		if (Istrapped != null && Istrapped.equals("1")) {
			holder.devalerttype_trapped.setVisibility(View.VISIBLE);
		} else {
			holder.devalerttype_trapped.setVisibility(View.GONE);
		}

		// Any exception below, such as a non-numeric field, is printed and skipped. The label and
		// button are then hidden if not yet set, and the track is reset to gray.
		try {
			// Modes "2", "16" and "32" are matched as strings first, so the parseInt below cannot
			// fail; each gives its own green label, hides the button and leaves the track gray.
			if (dataList.get(position).getMode() != null
					&& (dataList.get(position).getMode().equals("2")
							|| dataList.get(position).getMode().equals("16") || dataList
							.get(position).getMode().equals("32"))) {
				switch (Integer.parseInt(dataList.get(position).getMode())) {
				case 2:
					holder.alertmode.setText(R.string.alertmode0);
					holder.alertmode.setTextColor(convertView.getResources()
							.getColor(R.color.green));
					break;
				case 16:
					holder.alertmode.setText(R.string.alertmode1);
					holder.alertmode.setTextColor(convertView.getResources()
							.getColor(R.color.green));
					break;
				case 32:
					holder.alertmode.setText(R.string.alertmode2);
					holder.alertmode.setTextColor(convertView.getResources()
							.getColor(R.color.green));
					break;
				}
				
				holder.alertmode.setVisibility(View.VISIBLE);
				holder.btn_deal.setVisibility(View.GONE);
				
			} else {
				// Any other mode, null included, falls to the status field; a null or non-numeric
				// status throws into the catch block.
				switch (Integer.parseInt(dataList.get(position).getStatus())) {
				case 0:
					// Status 0 shows the deal button only when istrapped parses to 1 and alerttype
					// is "205" or "256", otherwise the orange alertmode3 label; istrapped is
					// parsed here, so a null or non-numeric value throws, unlike the string check
					// for the trapped marker above.
					if (1 == Integer.parseInt(dataList.get(position).getIstrapped())
							&& (dataList.get(position).getAlerttype().equals("205") || dataList.get(position).getAlerttype().equals("256"))) {
						holder.alertmode.setText("");
						holder.alertmode.setTextColor(convertView.getResources()
								.getColor(R.color.orange));
						
						holder.alertmode.setVisibility(View.GONE);
						holder.btn_deal.setVisibility(View.VISIBLE);
						isshowProcess = true;
					} else {
						holder.alertmode.setText(R.string.alertmode3);
						holder.alertmode.setTextColor(convertView.getResources()
								.getColor(R.color.orange));
						
						holder.alertmode.setVisibility(View.VISIBLE);
						holder.btn_deal.setVisibility(View.GONE);
					}
					break;
				case 1:
					holder.alertmode.setText(R.string.alertmode4);
					holder.alertmode.setTextColor(convertView.getResources().getColor(
							R.color.green));
					
					holder.alertmode.setVisibility(View.VISIBLE);
					holder.btn_deal.setVisibility(View.GONE);
					break;
				case 2:
					holder.alertmode.setText(R.string.alertmode5);
					holder.alertmode.setTextColor(convertView.getResources().getColor(
							R.color.green));
					
					holder.alertmode.setVisibility(View.VISIBLE);
					holder.btn_deal.setVisibility(View.GONE);
					break;
				case 3:
					holder.alertmode.setText(R.string.alertmode6);
					holder.alertmode.setTextColor(convertView.getResources().getColor(
							R.color.green));
					
					holder.alertmode.setVisibility(View.VISIBLE);
					holder.btn_deal.setVisibility(View.GONE);
					break;
				case 4:
					holder.alertmode.setText("");
					holder.alertmode.setTextColor(convertView.getResources()
							.getColor(R.color.orange));
					
					holder.alertmode.setVisibility(View.GONE);
					holder.btn_deal.setVisibility(View.VISIBLE);
					isshowProcess = true;
					break;
				}
			}
			
			// Steps fill cumulatively: 1 lights step 1, 2 adds step 2 and its line, and 10 lights
			// all three. Any other value resets the track to gray.
			if (isshowProcess) {
				// highlight the progress steps up to the current sg_status
				switch (Integer.parseInt(dataList.get(position).getSg_status())) {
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
				// Because isshowProcess is already true on this path, a failed parse of sg_status
				// keeps the visible button and the catch block only grays the track.
				default:
					resetProcess(convertView);
					break;
				}

			} else {
				// Rows without the button get the gray track set explicitly, since a recycled row
				// may still carry an orange track from an earlier row.
				holder.process1image.setImageResource(R.drawable.process);
				holder.process1show.setTextColor(convertView.getResources()
						.getColor(R.color.grayslate));
				holder.processline2view.setBackgroundColor(convertView
						.getResources().getColor(R.color.city_diveder));
				holder.process2image.setImageResource(R.drawable.process);
				holder.process2show
						.setTextColor(convertView.getResources().getColor(
								R.color.grayslate));
				holder.processline10view.setBackgroundColor(convertView
						.getResources().getColor(R.color.city_diveder));
				holder.process10image.setImageResource(R.drawable.process);
				holder.process10show.setTextColor(convertView.getResources()
						.getColor(R.color.grayslate));
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (!isshowProcess) {
				holder.alertmode.setVisibility(View.GONE);
				holder.btn_deal.setVisibility(View.GONE);
			}
			resetProcess(convertView);
		}
		
		// The button's id is overwritten with the row position so the listener can read it back
		// from the clicked view; the holder already holds the button, so the lookup by
		// R.id.btn_deal is only needed at inflation.
		holder.btn_deal.setId(position);
		// A new listener is attached on every bind, replacing the one left from the row's previous
		// position.
		holder.btn_deal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.dealData(v.getId());
			}
		});

		return convertView;
	}

	/**
	 * Grays all three steps and both connecting lines through the shared holder field, so it must
	 * run only after getView has set holder to the row being bound; convertView serves only to
	 * reach resources.
	 */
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
		private TextView alertmode;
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
