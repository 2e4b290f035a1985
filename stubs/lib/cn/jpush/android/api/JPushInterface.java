// Stand-in for cn.jpush.android.api.JPushInterface of the JPush client SDK (no registry serves it).
// Registration, the stopped/resumed state, the alias and tags and the push time are kept in the app's
// own preferences, the way the SDK keeps them on the device. Registering hands out a registration id
// and tells the app's JPush receiver with the REGISTRATION broadcast; JPushDelivery sends messages and
// notifications to that receiver the way the JPush service does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
	// Broadcast actions and extras of the JPush receiver protocol.
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static final String TAG = "JPush";
	private static final String PREFS = "jpush_standin";
	private static boolean debug = false;

	public static void setDebugMode(boolean enable) {
		debug = enable;
	}

	/**
	 * Registers the device once; later calls keep the id. A stopped service stays stopped until
	 * resumePush.
	 */
	public static void init(Context context) {
		register(context);
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
		register(context);
		log("resumePush");
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
		log("stopPush");
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static String getRegistrationID(Context context) {
		return prefs(context).getString("rid", "");
	}

	/**
	 * A null alias or null tags leave that value as it is; an empty one clears it. The result comes
	 * back on the main thread.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (alias != null)
			editor.putString("alias", alias);
		if (tags != null)
			editor.putStringSet("tags", new HashSet<String>(tags));
		editor.commit();
		log("setAliasAndTags alias=" + alias + ", tags=" + tags);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	/**
	 * Notifications are shown only on the given week days (0 is Sunday) between startHour and
	 * endHour. Null days means every day, an empty set none.
	 */
	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (weekDays == null) {
			editor.remove("days");
		} else {
			Set<String> days = new HashSet<String>();
			for (Integer day : weekDays)
				days.add(String.valueOf(day));
			editor.putStringSet("days", days);
		}
		editor.putInt("startHour", startHour).putInt("endHour", endHour).commit();
		log("setPushTime days=" + weekDays + ", " + startHour + "-" + endHour);
	}

	private static void register(Context context) {
		SharedPreferences prefs = prefs(context);
		if (prefs.getString("rid", "").length() > 0)
			return;
		String rid = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
		prefs.edit().putString("rid", rid).commit();
		log("registered, id " + rid);
		Intent intent = new Intent(ACTION_REGISTRATION_ID);
		intent.putExtra(EXTRA_REGISTRATION_ID, rid);
		JPushDelivery.send(context, intent);
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void log(String text) {
		if (debug)
			Log.d(TAG, text);
	}
}
