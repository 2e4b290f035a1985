/*
 * Binds a list of AreaInfoJson entries to rows inflated from layout_city, showing each entry's
 * name and tagging the text view with the entry's id. A row is highlighted when its id matches the
 * leading characters of checkPos. setSelectedPosition only stores a new checkPos, so the highlight
 * changes only when the list next calls getView.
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
public class CityAdapter extends BaseAdapter {
	private Context mContext;
	public List<AreaInfoJson> cityList = new ArrayList<AreaInfoJson>();
	/**
	 * Full id of the selected entry; a row matches when its id is a prefix of it, so id "1101"
	 * matches "110105".
	 */
	public String checkPos;


	public CityAdapter(Context ctx, List<AreaInfoJson> cityList, String checkPos) {
		this.mContext = ctx;
		this.cityList = cityList;
		this.checkPos = checkPos;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the entry, so callers must index cityList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return this.cityList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_city, null);
			holder.cityshow = (TextView) convertView.findViewById(R.id.cityshow);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The entry id is stored as the text view's tag so code holding only the view can recover
		// which entry it shows.
		holder.cityshow.setTag(cityList.get(position).getId());
		holder.cityshow.setText(cityList.get(position).getCname());

		// checkPos is cut to the row id's length before comparing, e.g. id "1101" and checkPos
		// "110105" give "1101", a match; a checkPos shorter than the row id makes substring throw.
		if (checkPos != null && checkPos.length() > 0
				&& cityList.get(position).getId().equals(checkPos.substring(0, cityList.get(position).getId().length()))) {
			holder.cityshow.setTextColor(mContext.getResources().getColor(R.color.city_select));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.citysub_bg));
		}
		else {
			// Recycled rows may still carry the selected colours, so the unselected branch must
			// reset both text and background.
			holder.cityshow.setTextColor(mContext.getResources().getColor(R.color.black));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.city_bg));
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView cityshow;
	}

	public void setSelectedPosition(String checkPos) {
		this.checkPos = checkPos;
	}

}
