// Stand-in for com.huawei.hms.support.api.push.PushReceiver of the Huawei HMS SDK: the app's receiver
// (declared in the manifest for the actions below) gets HMS push broadcasts here and they are handed to
// the callbacks the app overrides: the token, a pass-through message, a notification event.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public class PushReceiver extends BroadcastReceiver {
	public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
	public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";

	static final String EXTRA_DEVICE_TOKEN = "device_token";
	static final String EXTRA_MSG_DATA = "msg_data";
	static final String EXTRA_EVENT_TYPE = "event_type";

	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			byte[] token = intent.getByteArrayExtra(EXTRA_DEVICE_TOKEN);
			onToken(context, token == null ? "" : new String(token, StandardCharsets.UTF_8), extras);
		} else if (ACTION_RECEIVE.equals(action)) {
			onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG_DATA), extras);
		} else if (ACTION_CLICK.equals(action)) {
			onEvent(context, Event.valueOf(intent.getStringExtra(EXTRA_EVENT_TYPE)), extras);
		}
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	/** Returns whether the app handled the message. */
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}

	/** HMS reports its connection state here when asked; nothing in the app asks. */
	public void onPushState(Context context, boolean pushState) {
	}
}
