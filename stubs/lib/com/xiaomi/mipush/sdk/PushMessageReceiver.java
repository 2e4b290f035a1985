// Stand-in for com.xiaomi.mipush.sdk.PushMessageReceiver of the Xiaomi MiPush client SDK: the app's
// receiver (declared in the manifest for the three actions below) gets the service's broadcasts here
// and they are handed to the callbacks the app overrides.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
	public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

	static final String EXTRA_KIND = "mipush_kind";
	static final String EXTRA_PAYLOAD = "mipush_payload";
	static final String KIND_PASS_THROUGH = "pass_through";
	static final String KIND_CLICKED = "notification_clicked";
	static final String KIND_COMMAND = "command";

	/**
	 * This stub calls the callbacks directly from onReceive, so they run on the thread that
	 * delivers the broadcast; the MiPush SDK instead hands them off and runs them off the UI
	 * thread.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Object payload = intent.getSerializableExtra(EXTRA_PAYLOAD);
		if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
			onNotificationMessageArrived(context, (MiPushMessage) payload);
		} else if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) || ACTION_ERROR.equals(intent.getAction())) {
			String kind = intent.getStringExtra(EXTRA_KIND);
			if (KIND_PASS_THROUGH.equals(kind)) {
				onReceivePassThroughMessage(context, (MiPushMessage) payload);
			} else if (KIND_CLICKED.equals(kind)) {
				onNotificationMessageClicked(context, (MiPushMessage) payload);
			} else if (KIND_COMMAND.equals(kind)) {
				MiPushCommandMessage command = (MiPushCommandMessage) payload;
				if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand()))
					onReceiveRegisterResult(context, command);
				onCommandResult(context, command);
			}
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
