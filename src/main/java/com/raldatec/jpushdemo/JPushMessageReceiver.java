/*
 * Sorts JPush broadcasts by intent action. Two actions lead to work in DealPushMsg: a custom
 * message passes its text and extras JSON, and an opened notification passes its extras.
 * Registration, notification arrival and any other action are only logged.
 */
package com.raldatec.jpushdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.raldatec.push.DealPushMsg;

/**
 * 极光推送接收器：自定义消息交给 DealPushMsg.MessageRecv，用户点开通知时把通知附带的
 * extras 交给 DealPushMsg.NotificationClick；注册成功与通知到达只记日志（通知由极光推送自己显示）。
 */
public class JPushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			// An intent without extras gets an empty bundle, so the getters below return null, or
			// 0 for the notification id, instead of failing on a null bundle.
			bundle = new Bundle();
		}
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(TAG, "[JPushMessageReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 自定义消息（透传）
			Log.d(TAG, "[JPushMessageReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Either value is null when the push carried no text or no extras; DealPushMsg
			// receives them as they are.
			DealPushMsg.MessageRecv(context, bundle.getString(JPushInterface.EXTRA_MESSAGE), bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[JPushMessageReceiver] 接收到推送下来的通知, ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 用户点开了通知：通知附带的 extras（msgType、id、raldatec_id、sg_id、msgSeq）决定打开哪个界面
			Log.d(TAG, "[JPushMessageReceiver] 用户点击打开了通知: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			DealPushMsg.NotificationClick(context, bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			Log.d(TAG, "[JPushMessageReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
