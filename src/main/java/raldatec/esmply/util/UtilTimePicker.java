/*
 * Shows a 24-hour time picker in an AlertDialog and writes the chosen time into a TextView as
 * "HH:mm". dateTimePicKDialog inflates the layout, seeds the picker from initTime via init,
 * registers this object as the change listener and shows the dialog. onTimeChanged keeps selcTime
 * current so the set button can copy it. selcTime is filled right after show, so it holds a value
 * even if the picker is never moved.
 */
package raldatec.esmply.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import raldatec.esmply.activity.R;

@SuppressLint({"InflateParams", "SimpleDateFormat"})
public class UtilTimePicker implements TimePicker.OnTimeChangedListener {
    private Activity activity;
    private TimePicker timePickerOnly;
    private AlertDialog ad;
    // Last picked time as "HH:mm", written by onTimeChanged and read by the set button.
    private String selcTime;
    private String initTime;

    public UtilTimePicker(Activity activity, String initTime) {
        this.activity = activity;
        this.initTime = initTime;
    }

    public void init(TimePicker timePickerOnly) {
        // 如果initTime为空，或初始化时间格式非法，则默认显示当前时间
        if (initTime != null && initTime.length() > 0) {
            // Expects "HH:mm": characters 0-1 are the hour and 3-4 the minute, so "08:30" gives 8
            // and 30. A short or non-numeric string throws, is printed, and leaves the picker at
            // its defaults, possibly after the hour was already set.
            try {
                timePickerOnly.setCurrentHour(Integer.parseInt(initTime.substring(0, 2)));
                timePickerOnly.setCurrentMinute(Integer.parseInt(initTime.substring(3, 5)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public AlertDialog dateTimePicKDialog(final TextView inputTime) {
        LinearLayout timeLayout = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.mytimepicker, null);
        timePickerOnly = (TimePicker) timeLayout
                .findViewById(R.id.time_picker_only);
        init(timePickerOnly);
        timePickerOnly.setIs24HourView(true);
        timePickerOnly.setOnTimeChangedListener(this);
        // The positive button carries the cancel label and does nothing. The negative button
        // carries the set label and copies selcTime into inputTime.
        ad = new AlertDialog.Builder(activity)
                .setTitle(R.string.mydatetime_time)
                .setView(timeLayout)
                .setPositiveButton(R.string.mydatetime_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // 什么也不做
                            }
                        })
                .setNegativeButton(R.string.mydatetime_set,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                inputTime.setText(selcTime);
                            }
                        }).show();
        // Calls the listener by hand with a null view so selcTime matches the initial hour and
        // minute.
        onTimeChanged(null, timePickerOnly.getCurrentHour(),
                timePickerOnly.getCurrentMinute());
        return ad;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        selcTime = IntToStringLeftFillZero(hourOfDay, 2) + ":"
                + IntToStringLeftFillZero(minute, 2);
    }

    // Left-pads with zeros to len digits: 7 with len 2 gives "07". Values already len digits or
    // longer are returned unchanged.
    private String IntToStringLeftFillZero(int data, int len) {
        String strRet = Integer.toString(data);
        int fillLen = len - strRet.length();
        for (int i = 0; i < fillLen; i++) {
            strRet = "0" + strRet;
        }
        return strRet;
    }

}
