/*
 * Computes whole-hour differences between timestamps in "yyyy-MM-dd HH:mm" format, parsed in the
 * default time zone.
 */
package raldatec.esmply.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class UtilTimeCompare {
    /**
     * Milliseconds per hour: 3,600,000.
     */
    private static final int hour = 1000 * 60 * 60;

    public static int compareHourTime(String s, String e) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1;
        Date d2;
        int i;
        try {
            d1 = df.parse(e);
            d2 = df.parse(s);
            // Hours from s to e, truncated toward zero: +90 minutes gives 1, -90 minutes gives -1.
            // A parse failure returns 0, the same as a gap under an hour.
            i = (int) ((d1.getTime() - d2.getTime()) / hour);
            return i;
        } catch (Exception localException) {
            return 0;
        }
    }

    public static int compareHourTime(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d2;
        int i;
        try {
            long d = System.currentTimeMillis();
            d2 = sdf.parse(s);
            // Hours elapsed from s until now; positive when s lies in the past.
            i = (int) ((d - d2.getTime()) / hour);
            return i;
        } catch (Exception localException) {
            return 0;
        }
    }
}
