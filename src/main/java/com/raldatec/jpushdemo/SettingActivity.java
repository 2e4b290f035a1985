/*
 * Lets the user pick the weekdays and the hour range for JPush delivery. onCreate finds the views,
 * then initData fills them from the cache entries JPushDays, JPushStartTime and JPushEndTime. The
 * set button reads the checkboxes and pickers, passes them to JPushInterface.setPushTime and
 * writes the same three entries back, so the screen reopens with what was last applied.
 */
package com.raldatec.jpushdemo;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import raldatec.esmply.activity.BaseActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.util.ComMon;

import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送接收时间设置：选择一周中哪几天接收推送，以及每天开始、结束接收的小时。
 */
public class SettingActivity extends BaseActivity {
	private ImageView mysetting_btn_back;
	// 按星期几排列：下标即极光推送的星期编号（0 为星期日）
	private CheckBox[] dayChecks = new CheckBox[7];
	private NumberPicker start_time;
	private NumberPicker end_time;
	private Button bu_setTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_push_time);
		initView();
		initData();
	}

	private void initView() {
		mysetting_btn_back = (ImageView) findViewById(R.id.mysetting_btn_back);
		mysetting_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dayChecks[0] = (CheckBox) findViewById(R.id.cb_sunday);
		dayChecks[1] = (CheckBox) findViewById(R.id.cb_monday);
		dayChecks[2] = (CheckBox) findViewById(R.id.cb_tuesday);
		dayChecks[3] = (CheckBox) findViewById(R.id.cb_wednesday);
		dayChecks[4] = (CheckBox) findViewById(R.id.cb_thursday);
		dayChecks[5] = (CheckBox) findViewById(R.id.cb_friday);
		dayChecks[6] = (CheckBox) findViewById(R.id.cb_saturday);

		start_time = (NumberPicker) findViewById(R.id.start_time);
		// Both pickers select a whole hour from 0 to 23; minutes are not part of this setting.
		start_time.setMinValue(0);
		start_time.setMaxValue(23);
		end_time = (NumberPicker) findViewById(R.id.end_time);
		end_time.setMinValue(0);
		end_time.setMaxValue(23);

		bu_setTime = (Button) findViewById(R.id.bu_setTime);
		bu_setTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPushTime();
			}
		});
	}

	// Shows the saved setting; with nothing saved every day and the whole day (0–23) is on.
	private void initData() {
		String days = ComMon.cache.getCacheByKey(context, "JPushDays", "0,1,2,3,4,5,6");
		for (int i = 0; i < dayChecks.length; i++) {
			// Every box is cleared first so only the days named in the cache end up checked; for
			// example a cached "1,5" checks Monday and Friday.
			dayChecks[i].setChecked(false);
		}
		for (String day : days.split(",")) {
			try {
				// Entries that are not numbers or fall outside 0–6 are skipped, so a cached empty
				// string leaves every box unchecked.
				int d = Integer.parseInt(day.trim());
				if (d >= 0 && d < dayChecks.length) {
					dayChecks[d].setChecked(true);
				}
			} catch (NumberFormatException e) {
			}
		}
		// The hour entries are parsed with no fallback, so they must hold plain integers such as
		// those written by setPushTime.
		start_time.setValue(Integer.parseInt(ComMon.cache.getCacheByKey(context, "JPushStartTime", "0")));
		end_time.setValue(Integer.parseInt(ComMon.cache.getCacheByKey(context, "JPushEndTime", "23")));
	}

	// Hands the checked days and the two hours to JPush and keeps them for the next visit. With no
	// day checked no push is received at all.
	private void setPushTime() {
		Set<Integer> days = new HashSet<Integer>();
		StringBuilder daysStr = new StringBuilder();
		for (int i = 0; i < dayChecks.length; i++) {
			if (dayChecks[i].isChecked()) {
				days.add(i);
				// The comma goes before each day after the first, giving for example "0,6" for
				// Sunday and Saturday, the form initData splits back.
				if (daysStr.length() > 0) {
					daysStr.append(",");
				}
				daysStr.append(i);
			}
		}
		int startHour = start_time.getValue();
		int endHour = end_time.getValue();
		// The start hour may be greater than the end hour; both are passed on unchanged.
		JPushInterface.setPushTime(getApplicationContext(), days, startHour, endHour);

		ComMon.cache.saveCache(context, "JPushDays", daysStr.toString());
		ComMon.cache.saveCache(context, "JPushStartTime", startHour + "");
		ComMon.cache.saveCache(context, "JPushEndTime", endHour + "");
		// Success is shown after the three cache writes, whatever the push service does with the
		// setting.
		Toast.makeText(context, R.string.http_sta_success, Toast.LENGTH_SHORT).show();
	}
}
