/*
 * Receives Xiaomi push SDK callbacks and routes them onward. Pass-through messages and
 * notification clicks go to DealPushMsg, with the message extras map serialized to JSON by Gson.
 * Command results are logged. When a register, alias or accept-time command fails, a fixed text
 * message is posted to the handler obtained from MPushInterface. When an accept-time command
 * succeeds, its start and end hour and minute are stored in ComMon.cache. Notification arrivals
 * and register results are only logged.
 */
package com.raldatec.mpushdemo;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.raldatec.push.DealPushMsg;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import raldatec.esmply.util.ComMon;

import java.util.List;

public class MPushMessageReceiver extends PushMessageReceiver {
	public static final String TAG = "MPush";

	/**
	 * 透传消息
	 */
	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		Log.v(TAG, "onReceivePassThroughMessage is called. "
				+ message.toString());
		// The content is passed as the message text, and the extras map becomes a JSON object
		// string, so DealPushMsg can decide whether to attach it as "extras".
		DealPushMsg.MessageRecv(
				context,
				message.getContent(),
				new Gson().toJson(message.getExtra()));
	}

	/**
	 * 通知消息被点击
	 */
	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		Log.v(TAG, "onNotificationMessageClicked is called. "
				+ message.toString());
		// Only the extras are forwarded on a click; the notification content itself is not passed
		// on.
		DealPushMsg.NotificationClick(context,
				new Gson().toJson(message.getExtra()));

	}

	/**
	 * 通知消息到达
	 */
	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		Log.v(TAG, "onNotificationMessageArrived is called. "
				+ message.toString());
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())){
			if (message.getResultCode() == ErrorCode.SUCCESS){
				Log.w(TAG, "COMMAND_REGISTER is success.");
			}else{
				Log.w(TAG, "COMMAND_REGISTER is failed.");
				// Message.obtain takes a pooled Message and only obj is set, leaving what at 0, so
				// the receiving handler can tell these failures apart only by the text in obj.
				Message msg = Message.obtain();    
				msg.obj = "\u63a8\u9001\u670d\u52a1\u6ce8\u518c\u5931\u8d25\uff0c\u53ef\u80fd\u5bfc\u81f4\u65e0\u6cd5\u6536\u5230\u63a8\u9001\u6d88\u606f\uff0c\u53ef\u5c1d\u8bd5\u91cd\u65b0\u767b\u5f55\uff01";
				MPushInterface.getHandler().sendMessage(msg);
			}
		}else if (MiPushClient.COMMAND_SET_ALIAS.equals(message.getCommand())){
			if (message.getResultCode() == ErrorCode.SUCCESS){
				Log.w(TAG, "COMMAND_SET_ALIAS is success.");
			}else{
				Log.w(TAG, "COMMAND_SET_ALIAS is failed.");
				Message msg = Message.obtain();    
				msg.obj = "\u63a8\u9001\u670d\u52a1\u522b\u540d\u8bbe\u7f6e\u5931\u8d25\uff0c\u53ef\u80fd\u5bfc\u81f4\u65e0\u6cd5\u6536\u5230\u63a8\u9001\u6d88\u606f\uff0c\u53ef\u5c1d\u8bd5\u91cd\u65b0\u767b\u5f55\uff01";
				MPushInterface.getHandler().sendMessage(msg);
			}
		}else if (MiPushClient.COMMAND_SET_ACCEPT_TIME.equals(message.getCommand())){
			if (message.getResultCode() == ErrorCode.SUCCESS){
				// Arguments are read by position: index 0 is the start time and index 1 the end
				// time, and each stays null when the list is shorter.
				List<String> argsList = message.getCommandArguments();
				String startTime = null;
				String endTime = null;
				if (argsList != null && argsList.size() > 0){
					startTime = argsList.get(0);
				}
				if (argsList != null && argsList.size() > 1){
					endTime = argsList.get(1);
				}
				// 时间格式为 HH:mm
				ComMon.cache.saveCache(context, "MPushStartHour", startTime.substring(0, 2));
				ComMon.cache.saveCache(context, "MPushStartMinute", startTime.substring(3, 5));
				ComMon.cache.saveCache(context, "MPushEndHour", endTime.substring(0, 2));
				ComMon.cache.saveCache(context, "MPushEndMinute", endTime.substring(3, 5));
				Log.w(TAG, "COMMAND_SET_ACCEPT_TIME is success.");
			}else{
				Log.w(TAG, "COMMAND_SET_ACCEPT_TIME is failed.");
				Message msg = Message.obtain();
				msg.obj = "\u63a8\u9001\u65f6\u6bb5\u8bbe\u7f6e\u5931\u8d25\uff01";
				MPushInterface.getHandler().sendMessage(msg);
			}
		}
	}

	/**
	 * The register outcome is only logged here; no handler message is posted, unlike the failure
	 * branches in onCommandResult.
	 */
	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())){
			if (message.getResultCode() == ErrorCode.SUCCESS){
				Log.w(TAG, "onReceiveRegisterResult is success.");
			}else{
				Log.w(TAG, "onReceiveRegisterResult is failed.");
			}
		}
	}

}
