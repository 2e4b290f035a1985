package raldatec.esmply.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * App-wide state shared by every screen: the key/value cache kept in SharedPreferences (session,
 * server addresses, user rights and settings), the screen size measured by the first activity,
 * and a few facts about the app and the phone.
 */
public class ComMon {
	/**
	 * Screen size in pixels. The base activities fill it once, while either dimension is still 0.
	 */
	public static DisplayMetrics display = new DisplayMetrics();

	/**
	 * The one cache of the app. Every call names the Context it runs in; the values live in the
	 * application's preferences, so any Context of the app sees the same values and they outlast
	 * the process.
	 */
	public static final Cache cache = new Cache();

	public static class Cache {
		// 缓存文件名
		private static final String PREFS_NAME = "esmply_cache";

		// 读取缓存，没有时返回默认值
		public String getCacheByKey(Context context, String key, String defValue) {
			try {
				return prefs(context).getString(key, defValue);
			} catch (ClassCastException e) {
				// A value kept under another type counts as absent.
				return defValue;
			}
		}

		// 保存缓存；值为null时删除该键
		public void saveCache(Context context, String key, String value) {
			SharedPreferences.Editor editor = prefs(context).edit();
			if (value == null) {
				editor.remove(key);
			} else {
				editor.putString(key, value);
			}
			editor.commit();
		}

		private SharedPreferences prefs(Context context) {
			Context app = context.getApplicationContext();
			return (app != null ? app : context).getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
		}
	}

	// 获取版本名称，取不到时返回空串
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 获取手机信息（厂商、型号、系统版本），附在版本号后上报
	public static String getPhoneInfo(Context context) {
		return "(" + Build.MANUFACTURER + " " + Build.MODEL + ",Android "
				+ Build.VERSION.RELEASE + ")";
	}

	// 获取当前窗口宽度（像素）
	public static int getWindowsWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	// 获取当前窗口高度（像素）
	public static int getWindowsHeight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
