// Stand-in for com.xiaomi.mipush.sdk.MiPushClient of the Xiaomi MiPush client SDK (no registry serves
// it). The registration id, the aliases and the accept time are kept in the app's own preferences, as
// the SDK keeps them on the device; each command answers the app's PushMessageReceiver with a
// MiPushCommandMessage broadcast, the way the MiPush service does. MiPushDelivery sends messages.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SET_ALIAS = "set-alias";
	public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

	private static final String TAG = "MiPush";
	private static final String PREFS = "mipush_standin";

	/** Registers once with the app's id and key; the register result carries the registration id. */
	public static void registerPush(Context context, String appID, String appKey) {
		if (appID == null || appID.length() == 0 || appKey == null || appKey.length() == 0) {
			commandResult(context, COMMAND_REGISTER, ErrorCode.ERROR_AUTHERICATION_ERROR, "app id or app key is empty",
					Collections.<String>emptyList());
			return;
		}
		SharedPreferences prefs = prefs(context);
		String regId = prefs.getString("regId", "");
		if (regId.length() == 0) {
			regId = UUID.randomUUID().toString().replace("-", "") + "/" + appID;
			prefs.edit().putString("regId", regId).commit();
		}
		commandResult(context, COMMAND_REGISTER, ErrorCode.SUCCESS, null, Arrays.asList(regId));
	}

	/** Ends the registration: the id, aliases, accept time and held messages are dropped. */
	public static void unregisterPush(Context context) {
		prefs(context).edit().clear().commit();
		Log.d(TAG, "unregisterPush");
	}

	public static String getRegId(Context context) {
		String regId = prefs(context).getString("regId", "");
		return regId.length() == 0 ? null : regId;
	}

	public static void setAlias(Context context, String alias, String category) {
		SharedPreferences prefs = prefs(context);
		if (!registered(prefs) || alias == null || alias.length() == 0) {
			commandResult(context, COMMAND_SET_ALIAS, ErrorCode.ERROR_SERVICE_UNAVAILABLE,
					registered(prefs) ? "alias is empty" : "not registered", Arrays.asList(alias));
			return;
		}
		Set<String> aliases = new HashSet<String>(prefs.getStringSet("aliases", new HashSet<String>()));
		aliases.add(alias);
		prefs.edit().putStringSet("aliases", aliases).commit();
		commandResult(context, COMMAND_SET_ALIAS, ErrorCode.SUCCESS, null, Arrays.asList(alias));
	}

	public static List<String> getAllAlias(Context context) {
		return new ArrayList<String>(prefs(context).getStringSet("aliases", new HashSet<String>()));
	}

	/**
	 * Messages are accepted only from startHour:startMin to endHour:endMin (the window may run over
	 * midnight); equal times accept none. Messages that come outside it are held and delivered once
	 * the window allows.
	 */
	public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
		if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23 || startMin < 0 || startMin > 59
				|| endMin < 0 || endMin > 59)
			throw new IllegalArgumentException("the input parameter is not valid.");
		SharedPreferences prefs = prefs(context);
		String start = String.format(Locale.US, "%02d:%02d", startHour, startMin);
		String end = String.format(Locale.US, "%02d:%02d", endHour, endMin);
		if (!registered(prefs)) {
			commandResult(context, COMMAND_SET_ACCEPT_TIME, ErrorCode.ERROR_SERVICE_UNAVAILABLE, "not registered",
					Arrays.asList(start, end));
			return;
		}
		prefs.edit().putInt("acceptStart", startHour * 60 + startMin).putInt("acceptEnd", endHour * 60 + endMin).commit();
		commandResult(context, COMMAND_SET_ACCEPT_TIME, ErrorCode.SUCCESS, null, Arrays.asList(start, end));
		MiPushDelivery.releaseHeld(context);
	}

	static boolean registered(SharedPreferences prefs) {
		return prefs.getString("regId", "").length() > 0;
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void commandResult(Context context, String command, long resultCode, String reason, List<String> args) {
		Log.d(TAG, command + " -> " + resultCode + " " + args);
		send(context, resultCode == ErrorCode.SUCCESS ? PushMessageReceiver.ACTION_RECEIVE_MESSAGE
				: PushMessageReceiver.ACTION_ERROR, PushMessageReceiver.KIND_COMMAND,
				new MiPushCommandMessage(command, resultCode, reason, args));
	}

	static void send(Context context, String action, String kind, Serializable payload) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
		intent.putExtra(PushMessageReceiver.EXTRA_PAYLOAD, payload);
		context.sendBroadcast(intent);
	}
}
