// Service side of the JPush stand-in (the JPush cloud has no counterpart here): delivers a custom
// message, a notification or a notification click to the app's JPush receiver as the broadcasts the
// JPush service sends (actions and extras of JPushInterface, category = the app's package). Nothing
// reaches a device that is not registered or whose push is stopped, nor one whose alias differs from
// the alias a message is addressed to; notifications outside the push time set with setPushTime are
// not shown. A shown notification is in the status bar (tag "jpush") until the user opens it.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;
import java.util.Set;

public class JPushDelivery {
	private static int lastNotificationId = 0;

	/** Custom (pass-through) message; alias null addresses this device whatever its alias. */
	public static boolean sendMessage(Context context, String alias, String message, String extrasJson) {
		if (!reachable(context, alias))
			return false;
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extrasJson);
		send(context, intent);
		return true;
	}

	/** Shows a notification; returns its id, or 0 when it is not shown. */
	public static int sendNotification(Context context, String alias, String title, String alert, String extrasJson) {
		if (!reachable(context, alias) || !inPushTime(JPushInterface.prefs(context)))
			return 0;
		int id = ++lastNotificationId;
		show(context, "jpush", id, title, alert);
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extrasJson);
		send(context, intent);
		return id;
	}

	/** The user opens a shown notification. */
	public static void openNotification(Context context, int notificationId, String title, String alert, String extrasJson) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel("jpush", notificationId);
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extrasJson);
		send(context, intent);
	}

	/** Puts a notification in the status bar as the JPush service does. */
	private static void show(Context context, String tag, int id, String title, String text) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "push");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(text).setAutoCancel(true);
		manager.notify(tag, id, builder.build());
	}

	static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private static boolean reachable(Context context, String alias) {
		SharedPreferences prefs = JPushInterface.prefs(context);
		if (prefs.getString("rid", "").length() == 0 || prefs.getBoolean("stopped", false))
			return false;
		return alias == null || alias.equals(prefs.getString("alias", ""));
	}

	private static boolean inPushTime(SharedPreferences prefs) {
		Calendar now = Calendar.getInstance();
		Set<String> days = prefs.getStringSet("days", null);
		if (days != null && !days.contains(String.valueOf(now.get(Calendar.DAY_OF_WEEK) - 1)))
			return false;
		int start = prefs.getInt("startHour", 0);
		int end = prefs.getInt("endHour", 23);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		return start <= end ? (hour >= start && hour <= end) : (hour >= start || hour <= end);
	}
}
