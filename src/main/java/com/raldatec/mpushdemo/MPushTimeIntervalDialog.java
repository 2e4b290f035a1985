/*
 * Shows a dialog with two 24-hour time pickers preset from the constructor's values. The apply
 * button reads what the pickers currently show and passes it to the callback, and the cancel
 * button calls cancel; both then dismiss the dialog. The callback receives hours 0–23 and minutes
 * 0–59.
 */
package com.raldatec.mpushdemo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import raldatec.esmply.activity.R;

/**
 * 小米推送接收时段设置对话框：选择每天开始与结束接收推送的时间，
 * 确定时把两个时间交给调用者（MenuActivity 再交给 MiPushClient.setAcceptTime）。
 */
public class MPushTimeIntervalDialog extends Dialog {

	/**
	 * 对话框结果回调
	 */
	public interface TimeIntervalInterface {
		/** 确定：开始时、分，结束时、分（24 小时制） */
		void apply(int startHour, int startMin, int endHour, int endMin);

		/** 取消 */
		void cancel();
	}

	/**
	 * May be null; the buttons then only dismiss the dialog.
	 */
	private TimeIntervalInterface timeIntervalInterface;
	/**
	 * These four values are read only in onCreate to preset the pickers and are never updated from
	 * them.
	 */
	private int startHour;
	private int startMin;
	private int endHour;
	private int endMin;

	private TimePicker startTimePicker;
	private TimePicker endTimePicker;

	public MPushTimeIntervalDialog(Context context,
			TimeIntervalInterface timeIntervalInterface, int startHour,
			int startMin, int endHour, int endMin) {
		super(context);
		this.timeIntervalInterface = timeIntervalInterface;
		this.startHour = startHour;
		this.startMin = startMin;
		this.endHour = endHour;
		this.endMin = endMin;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_push_time_dialogbymiui);

		startTimePicker = (TimePicker) findViewById(R.id.startTimePicker);
		// The 24-hour view lets the pickers show and return the hours 0–23 that the callback
		// expects, with no AM/PM.
		startTimePicker.setIs24HourView(true);
		// setCurrentHour, setCurrentMinute and their getters are the older TimePicker calls, which
		// is why onCreate suppresses deprecation warnings.
		startTimePicker.setCurrentHour(startHour);
		startTimePicker.setCurrentMinute(startMin);

		endTimePicker = (TimePicker) findViewById(R.id.endTimePicker);
		endTimePicker.setIs24HourView(true);
		endTimePicker.setCurrentHour(endHour);
		endTimePicker.setCurrentMinute(endMin);

		Button apply = (Button) findViewById(R.id.apply);
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The times are read when the button is pressed, so whatever the pickers show is
				// what is applied.
				if (timeIntervalInterface != null) {
					timeIntervalInterface.apply(startTimePicker.getCurrentHour(),
							startTimePicker.getCurrentMinute(),
							endTimePicker.getCurrentHour(),
							endTimePicker.getCurrentMinute());
				}
				// The dialog is dismissed after the callback, so the callback runs while the
				// dialog is still showing.
				dismiss();
			}
		});

		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeIntervalInterface != null) {
					timeIntervalInterface.cancel();
				}
				dismiss();
			}
		});
	}
}
