/*
 * Routes push events into MenuActivity. Each entry point checks ActivityFactory.menuActivity. When
 * it is set, the data goes to the live activity through a direct call or, for pass-through
 * messages, a package-scoped broadcast. When it is null, MenuActivity is started with the data as
 * an intent extra. The Huawei push token is also cached under "Hpushtoken", so an unchanged token
 * does not relaunch the activity.
 */
package com.raldatec.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.raldatec.jpushdemo.ExampleUtil;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.MenuActivity;
import raldatec.esmply.util.ComMon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息通知
 */
public class DealPushMsg {
	/**
	 * Intent extra keys and extra names for push data; the first two are the keys the methods
	 * below put on the launch intent.
	 */
	public final static String NOTIFICATIONCLICK_MESSAGE = "notificationclick";//推送对应操作键值
	public final static String HWPUSHTOKEN_MESSAGE = "hwpushtoken";//推送对应操作键值
	public final static String NOTIFICATION_MSGTYPE = "notice_msgtype";//推送消息类型
	public final static String NOTIFICATION_ID = "notice_id";//推送消息附带id
	public final static String NOTIFICATION_INSHNID = "notice_inshnid";//推送消息对应的设备
	public final static String NOTIFICATION_MSGSEQ = "notice_msgseq";//推送消息入库id
	public final static String NOTIFICATION_SGID = "notice_sgid";//推送消息附带的PGID
	/**
	 * 更新华为推送的PushToken
	 */
	public static void UploadHWPushToken(Context context,String regId) {
		// The old token is read before the new one overwrites it, so the comparison below still
		// sees the previous value.
		String oldToken = ComMon.cache.getCacheByKey(context,"Hpushtoken","");
		ComMon.cache.saveCache(context,"Hpushtoken",regId);
		if (ActivityFactory.menuActivity != null) {
			ActivityFactory.menuActivity.doSetHWPushToken(regId);
		} else {
			//避免多次进入，重复注册登录
			if(!regId.equalsIgnoreCase(oldToken)){
				Intent msgIntent = new Intent(context, MenuActivity.class);
				msgIntent.putExtra(HWPUSHTOKEN_MESSAGE, regId);
				// NEW_TASK lets startActivity work from a context that is not an Activity, and
				// CLEAR_TOP brings an existing MenuActivity to the top instead of stacking another
				// one.
				msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(msgIntent);
			}
		}
	}
	/**
	 * 推送收到消息更新界面
	 */
	public static void NotificationClick(Context context, String message) {
		if (ActivityFactory.menuActivity != null) {
			ActivityFactory.menuActivity.doDealNotice(message);
		} else {
			Intent msgIntent = new Intent(context, MenuActivity.class);
			msgIntent.putExtra(NOTIFICATIONCLICK_MESSAGE, message);
			msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(msgIntent);
		}
	}
	/**
	 * 消息透传解析
	 */
	public static void MessageRecv(Context context, String messageStr, String extrasStr) {
		if (ActivityFactory.menuActivity != null) {
			// setPackage limits delivery of this broadcast to receivers inside this app's own
			// package.
			Intent msgIntent = new Intent("raldatec.esmply.activity.MESSAGE_RECEIVED_ACTION");
			msgIntent.setPackage(context.getPackageName());
			msgIntent.putExtra("message", messageStr);
			// Extras are attached only when they parse as a JSON object with at least one key. An
			// empty map serialized as "{}" is dropped, and a parse failure is ignored, leaving
			// only "message" on the intent.
			if (!ExampleUtil.isEmpty(extrasStr)) {
				try {
					JSONObject extraJson = new JSONObject(extrasStr);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extrasStr);
					}

				} catch (JSONException e) {

				}
			}
			// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12. setFlags replaces any flags set
			// earlier on this intent.
			if (Build.VERSION.SDK_INT >= 12) {
				msgIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			context.sendBroadcast(msgIntent);
		} else {
			// Without a live menu activity, the message and extras travel as extras on a fresh
			// MenuActivity launch, filtered by the same rules as the broadcast.
			Intent msgIntent = new Intent(context, MenuActivity.class);
			msgIntent.putExtra("message", messageStr);
			if (!ExampleUtil.isEmpty(extrasStr)) {
				try {
					JSONObject extraJson = new JSONObject(extrasStr);
					if (null != extraJson && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extrasStr);
					}

				} catch (JSONException e) {

				}
			}
			msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(msgIntent);
		}
	}
}
