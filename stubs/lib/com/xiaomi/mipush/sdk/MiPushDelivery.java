// Service side of the MiPush stand-in (the MiPush cloud has no counterpart here): delivers a message or
// a notification click to the app's PushMessageReceiver as the broadcasts the MiPush service sends.
// Nothing reaches a device that is not registered, nor one that does not carry the alias a message is
// addressed to (MiPushMessage.setAlias); messages that come outside the accept time are held and
// delivered when a later delivery or setAcceptTime finds the window open. A notification that arrives is
// shown in the status bar (tag "mipush", its notify id) until the user clicks it.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class MiPushDelivery {
	/**
	 * Pass-through when message.getPassThrough() is 1, otherwise a notification that arrives. Returns
	 * true when delivered now, false when held or not addressed to this device.
	 */
	public static boolean deliver(Context context, MiPushMessage message) {
		SharedPreferences prefs = MiPushClient.prefs(context);
		if (!MiPushClient.registered(prefs))
			return false;
		String alias = message.getAlias();
		if (alias != null && alias.length() > 0
				&& !prefs.getStringSet("aliases", new HashSet<String>()).contains(alias))
			return false;
		if (!accepting(prefs)) {
			List<MiPushMessage> held = held(prefs);
			held.add(message);
			prefs.edit().putString("held", new Gson().toJson(held)).commit();
			return false;
		}
		releaseHeld(context);
		send(context, message);
		return true;
	}

	/** The user clicks a notification that arrived. */
	public static void click(Context context, MiPushMessage message) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel("mipush", message.getNotifyId());
		if (MiPushClient.registered(MiPushClient.prefs(context)))
			MiPushClient.send(context, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KIND_CLICKED, message);
	}

	static void releaseHeld(Context context) {
		SharedPreferences prefs = MiPushClient.prefs(context);
		if (!accepting(prefs))
			return;
		List<MiPushMessage> held = held(prefs);
		prefs.edit().remove("held").commit();
		for (MiPushMessage message : held)
			send(context, message);
	}

	private static void send(Context context, MiPushMessage message) {
		if (message.getPassThrough() == 1)
			MiPushClient.send(context, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KIND_PASS_THROUGH, message);
		else {
			show(context, "mipush", message.getNotifyId(), message.getTitle(), message.getDescription());
			MiPushClient.send(context, PushMessageReceiver.ACTION_MESSAGE_ARRIVED, null, message);
		}
	}

	/** Puts a notification in the status bar as the MiPush service does. */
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

	private static List<MiPushMessage> held(SharedPreferences prefs) {
		List<MiPushMessage> held = new Gson().fromJson(prefs.getString("held", "[]"),
				new TypeToken<ArrayList<MiPushMessage>>() {}.getType());
		return held == null ? new ArrayList<MiPushMessage>() : held;
	}

	private static boolean accepting(SharedPreferences prefs) {
		if (!prefs.contains("acceptStart"))
			return true;
		int start = prefs.getInt("acceptStart", 0);
		int end = prefs.getInt("acceptEnd", 0);
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		if (start == end)
			return false;
		return start < end ? (minute >= start && minute <= end) : (minute >= start || minute <= end);
	}
}
