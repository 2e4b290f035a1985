/*
 * Binds device log records to rows showing an id, a name, and on and off times, plus a badge
 * beside devlogintime that holds the span between the two times. Rows are recycled: a new row gets
 * a ViewHolder stored as its tag, later calls reuse it, and getView rewrites every shown field
 * from dataList on each call. The list is held by reference, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import raldatec.esmply.activity.R;
import raldatec.esmply.activity.UtilBadgeView;
import raldatec.esmply.entity.DeviceDetailLogJson;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForMenuDeviceDetailLog extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls; it refers only to the holder of the row currently being bound.
	 */
	private ViewHolder holder;
	public List<DeviceDetailLogJson> dataList = new ArrayList<DeviceDetailLogJson>();

	public ListViewAdapterForMenuDeviceDetailLog(Activity activity, List<DeviceDetailLogJson> listViewList) {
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
			convertView = inflater.inflate(R.layout.listview_menudevicedetaillog, null);

			holder.devinshnid = (TextView) convertView.findViewById(R.id.devinshnid);
			holder.devcname = (TextView) convertView.findViewById(R.id.devcname);
			holder.devontime = (TextView) convertView.findViewById(R.id.devontime);
			holder.devofftime = (TextView) convertView.findViewById(R.id.devofftime);
			holder.devlogintime = (TextView) convertView.findViewById(R.id.devlogintime);
			holder.devinshnid.setTextIsSelectable(true);
			// The badge and its slide-in animation are built once per inflated row and reused
			// whenever that row is recycled.
			holder.badge = new UtilBadgeView(convertView.getContext(), holder.devlogintime);
			holder.badge.setBadgePosition(5);
			holder.badge.setBackgroundResource(R.drawable.badge_ifaux);// 设置背景图
			holder.badge.setTextSize(13);
			// Slides in from 100 pixels to the left over 1000 ms, with a bounce at the end.
			holder.animIn = new TranslateAnimation(-100, 0, 0, 0);
			holder.animIn.setInterpolator(new BounceInterpolator());
			holder.animIn.setDuration(1000);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.devinshnid.setText(dataList.get(position).getRaldatec_id());
		holder.devcname.setText(dataList.get(position).getDevice_cname());
		

		String conTime = dataList.get(position).getOn_time();
		// Keeps at most the first 19 characters, so a 23-character value is cut to 19, and a
		// shorter or null value passes unchanged.
		if ( conTime!=null && conTime.length()>19 ) {
			conTime = conTime.substring(0, 19);
		}
		holder.devontime.setText(conTime);
		
		String conTime2 = dataList.get(position).getOff_time();
		if ( conTime2!=null && conTime2.length()>19 ) {
			conTime2 = conTime2.substring(0, 19);
		}
		holder.devofftime.setText(conTime2);
		
		// Both times must be exactly 19 characters after trimming, or the badge is hidden. The
		// span is computed with the off time first and uses the localized words for second,
		// minute, hour and day.
		if ( conTime2!=null && conTime2.length()>=19 && conTime!=null && conTime.length()>=19 ) {
			//离线时长
			holder.badge.setText(ComUtil.getDistanceTime(conTime2, conTime, 
					convertView.getResources().getText(R.string.default_sec).toString(), 
					convertView.getResources().getText(R.string.default_min).toString(), 
					convertView.getResources().getText(R.string.default_hour).toString(), 
					convertView.getResources().getText(R.string.default_day).toString()));
			
			// Toggling only when the badge is hidden plays the animation once, as the badge
			// appears, rather than on every rebind.
			if (!holder.badge.isShown()) {
				holder.badge.toggle(holder.animIn, null);
			}
		}else{
			// 不显示
			if (holder.badge.isShown()) {
				// A recycled row may still show the badge of the row it held before, so it must be
				// hidden here.
				holder.badge.hide();
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView devinshnid;
		private TextView devcname;
		private UtilBadgeView badge;
		private TextView devontime;
		private TextView devofftime;
		private TextView devlogintime;
		private TranslateAnimation animIn;
	}
}
