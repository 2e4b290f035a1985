/*
 * Thin wrapper over android.util.Log. Each v/d/i/w/e call is forwarded when ISPRINT is on, and any
 * exception the logger throws is swallowed. When logging is off or fails, a method returns
 * Log.ERROR in place of the byte count Log returns. getStackTraceString renders a throwable's
 * trace into a String.
 */
package raldatec.esmply.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UtilLog {

    /**
     * Compile-time switch; when false, every method skips Log and returns RETURN.
     */
    public static final boolean ISPRINT = true;
    /**
     * Fallback result for calls that were skipped or threw.
     */
    private static final int RETURN = android.util.Log.ERROR;

    /**
     * Private constructor: the class only offers static methods.
     */
    private UtilLog() {
    }

    public static int v(String tag, String msg) {
        if (ISPRINT) {
            // Any exception from Log is discarded and control falls through to RETURN.
            try {
                return Log.v(tag, msg);
            } catch (Exception e) {
            }
        }
        return RETURN;
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (ISPRINT) {
            try {
                return Log.v(tag, msg, tr);
            } catch (Exception e) {
            }
        }
        return RETURN;
    }

    public static int d(String tag, String msg) {
        if (ISPRINT) {
            try {
                return Log.d(tag, msg);
            } catch (Exception e) {
            }
        }
        return RETURN;
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (ISPRINT) {
            try {
                return Log.d(tag, msg, tr);
            } catch (Exception e) {
            }
        }
        return RETURN;
    }

    public static int i(String tag, String msg) {
        if (ISPRINT) {
            try {
                return Log.i(tag, msg);
            } catch (Exception e) {
            }
        }
        return RETURN;
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (ISPRINT) {
            try {
                return Log.i(tag, msg, tr);
            } catch (Exception e) {
            }
        }
        return RETURN;
    }

    public static int w(String tag, String msg) {
        if (ISPRINT) {
            try {
                return Log.w(tag, msg);
            } catch (Exception e) {
            }
        }
        return RETURN;
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (ISPRINT) {
            try {
                return Log.w(tag, msg, tr);
            } catch (Exception e) {
            }
        }
        return RETURN;
    }

    /**
     * Overload that logs only a throwable, with no message.
     */
    public static int w(String tag, Throwable tr) {
        if (ISPRINT) {
            try {
                return Log.w(tag, tr);
            } catch (Exception e) {
            }
        }
        return RETURN;
    }

    public static int e(String tag, String msg) {
        if (ISPRINT) {
            try {
                return Log.e(tag, msg);
            } catch (Exception e) {
            }
        }
        return RETURN;
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (ISPRINT) {
            try {
                return Log.e(tag, msg, tr);
            } catch (Exception e) {
            }
        }
        return RETURN;
    }

    /**
     * Returns "" for null; otherwise the full trace, including causes, is printed into a
     * StringWriter and returned.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }
}
