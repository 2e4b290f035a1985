/*
 * Schedules a repeating wake-up broadcast through AlarmManager and returns whether scheduling went
 * through; any exception along the way is printed and turned into false.
 */
package com.raldatec.aidl.esmply;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GuardProgressTool
{
    private static final int ALARM_INTERVAL = 5000;
    private static final int WAKE_REQUEST_CODE = 6666;

    public static boolean Guard(Context mContext)
    {
        boolean ret = false;
        try
        {
            AlarmManager alarmManager = (AlarmManager) mContext
                    .getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent();
            alarmIntent.setAction("com.raldatec.aidl.esmply.wake.gray");
            // FLAG_UPDATE_CURRENT with the fixed request code reuses one PendingIntent, so a
            // second Guard call replaces the existing alarm instead of adding another.
            PendingIntent operation = PendingIntent.getBroadcast(
                    mContext,
                    WAKE_REQUEST_CODE,
                    alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The first delivery is due immediately; inexact repeating lets the system shift later
            // deliveries, so the 5000 ms spacing is not guaranteed.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(), ALARM_INTERVAL, operation);
            ret = true;
        }
        catch (Exception e)
        {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }
}
