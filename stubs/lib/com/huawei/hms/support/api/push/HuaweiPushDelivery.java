// Service side of the HMS push stand-in (the HUAWEI Push cloud has no counterpart here): delivers a
// pass-through message or a notification open to the app's PushReceiver as the broadcasts HMS sends.
// Messages are addressed to a token (null means this device's current token) and reach the device only
// while that token is its current one and the matching switch (normal messages, notifications) is on.
// A shown notification stays in the status bar (no tag, its notify id) until the app cancels it.
package com.huawei.hms.support.api.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class HuaweiPushDelivery {
	private static int lastNotifyId = 0;

	public static boolean sendPushMsg(Context context, String token, byte[] msg) {
		SharedPreferences prefs = HuaweiPush.prefs(context);
		if (!addressed(prefs, token) || !prefs.getBoolean("normalMsg", true))
			return false;
		Intent intent = new Intent(PushReceiver.ACTION_RECEIVE);
		intent.putExtra(PushReceiver.EXTRA_MSG_DATA, msg);
		send(context, intent);
		return true;
	}

	/** Shows a notification; returns its notify id, or 0 when it is not shown. */
	public static int showNotification(Context context, String token, String title, String content) {
		SharedPreferences prefs = HuaweiPush.prefs(context);
		if (!addressed(prefs, token) || !prefs.getBoolean("notifyMsg", true))
			return 0;
		int id = ++lastNotifyId;
		show(context, id, title, content);
		return id;
	}

	/** The user opens a notification whose payload is pushMsg; notifyId 0 means none was given. */
	public static boolean openNotification(Context context, String token, String pushMsg, int notifyId) {
		SharedPreferences prefs = HuaweiPush.prefs(context);
		if (!addressed(prefs, token) || !prefs.getBoolean("notifyMsg", true))
			return false;
		Intent intent = new Intent(PushReceiver.ACTION_CLICK);
		intent.putExtra(PushReceiver.EXTRA_EVENT_TYPE, PushReceiver.Event.NOTIFICATION_OPENED.name());
		intent.putExtra("pushMsg", pushMsg);
		intent.putExtra("pushNotifyId", notifyId);
		send(context, intent);
		return true;
	}

	/** Puts a notification in the status bar as the HMS push service does. */
	private static void show(Context context, int id, String title, String text) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "push");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(text).setAutoCancel(true);
		manager.notify(id, builder.build());
	}

	static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private static boolean addressed(SharedPreferences prefs, String token) {
		String current = prefs.getString("token", "");
		return current.length() > 0 && (token == null || token.equals(current));
	}
}
