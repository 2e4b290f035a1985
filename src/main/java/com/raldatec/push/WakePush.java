/*
 * Chooses one push channel by device ROM through UtilAndroidRom: Xiaomi push on MIUI, Huawei push
 * on EMUI and JPush on everything else. The three start paths act on that channel and then call
 * stopOtherPush to shut the other two, so a device stays registered with one service. stopPush
 * shuts all three regardless of ROM. The two location methods only broadcast start or stop
 * commands.
 */
package com.raldatec.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.raldatec.hpushdemo.HPushInterface;
import com.raldatec.mpushdemo.MPushInterface;
import com.xiaomi.mipush.sdk.MiPushClient;

import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.UtilAndroidRom;

//推送基础服务
public class WakePush {
	public static void initPushMain(Context con){
		if(!UtilAndroidRom.isEMUI() && !UtilAndroidRom.isMIUI()) {
			//开启调试模式
			JPushInterface.setDebugMode(true);

			//初始化极光推送
			JPushInterface.init(con);
		}

		if(UtilAndroidRom.isMIUI()) {
			//初始化小米推送
			MPushInterface.init(con.getApplicationContext());
		}

		//初始化华为推送
		if(UtilAndroidRom.isEMUI()) {
			HPushInterface.init(con);
		}

		//防止重复推送出现
		stopOtherPush(con);
	}
	/**
	 * versionId becomes the alias for JPush and Xiaomi. Huawei gets no alias here, and
	 * mAliasJPushCallback is used only for the JPush alias result.
	 */
	public static void initPushResumeMain(Context con,String versionId,TagAliasCallback mAliasJPushCallback){
		if(!UtilAndroidRom.isEMUI() && !UtilAndroidRom.isMIUI()) {
			//开启推送
			JPushInterface.resumePush(con);
			//设置极光推送别名
			JPushInterface.setAliasAndTags(con, versionId, null,mAliasJPushCallback);
		}
		if(UtilAndroidRom.isMIUI()) {
			//设置小米推送别名
			MiPushClient.setAlias(con,versionId,null);
		}

		if(UtilAndroidRom.isEMUI()) {
			HPushInterface.resumePush(con);
		}
		//防止重复推送出现
		stopOtherPush(con);
	}
	public static void startPush(Context con){
		if(!UtilAndroidRom.isEMUI() && !UtilAndroidRom.isMIUI()) {
			//初始化极光推送
			if (JPushInterface.isPushStopped(con)) {
				//开启调试模式
				JPushInterface.setDebugMode(true);

				JPushInterface.init(con);
			}
			JPushInterface.resumePush(con);
			//设置极光推送别名
			final String conpush = ComMon.cache.getCacheByKey(con, "APPPUSHPREFIX", "") + ComMon.cache.getCacheByKey(con, "VideoId", "");
			JPushInterface.setAliasAndTags(con, conpush, null,null);
		}

		if(UtilAndroidRom.isMIUI()) {
			//初始化小米推送
			MPushInterface.init(con.getApplicationContext());
			final String conpush = ComMon.cache.getCacheByKey(con, "APPPUSHPREFIX", "") + ComMon.cache.getCacheByKey(con, "VideoId", "");
			MiPushClient.setAlias(con,conpush,null);
		}
		if(UtilAndroidRom.isEMUI()) {
			//初始化华为推送
			HPushInterface.init(con);
			HPushInterface.resumePush(con);
		}

		//防止重复推送出现
		stopOtherPush(con);
	}
	/**
	 * Unlike the start paths, there is no ROM check here: all three services are shut.
	 */
	public static void stopPush(Context con){
		//关闭极光推送
		if(!JPushInterface.isPushStopped(con)) {
			JPushInterface.stopPush(con);
		}
		//关闭小米推送
		MiPushClient.unregisterPush(con.getApplicationContext());
		//关闭华为推送
		HPushInterface.stopPush(con);
	}
	//防止重复推送出现
	private static void stopOtherPush(Context con)
	{
		// Each branch stops the two services that the same ROM test leaves unused in the start
		// paths.
		if(!UtilAndroidRom.isEMUI() && !UtilAndroidRom.isMIUI()) {
			//关闭小米推送
			MiPushClient.unregisterPush(con.getApplicationContext());
			//关闭华为推送
			HPushInterface.stopPush(con);
		}
		if(UtilAndroidRom.isMIUI()) {
			//关闭极光推送
			if(!JPushInterface.isPushStopped(con)) {
				JPushInterface.stopPush(con);
			}
			//华为推送强制关闭
			HPushInterface.stopPush(con);
		}
		if(UtilAndroidRom.isEMUI()) {
			//关闭极光推送
			if(!JPushInterface.isPushStopped(con)) {
				JPushInterface.stopPush(con);
			}
			//关闭小米推送
			MiPushClient.unregisterPush(con.getApplicationContext());
		}
	}
	//发送启动定位一次
	public static void startLocation(Context con){
		// The receiver tells start from stop only by the "message" extra, since both methods share
		// this action string.
		Intent msgIntent = new Intent("raldatec.esmply.activity.LOCATION_RECEIVED_ACTION");
		msgIntent.putExtra("message","startLocation");
		// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12, hence the version check.
		if (Build.VERSION.SDK_INT >= 12) {
			msgIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		con.sendBroadcast(msgIntent);
	}
	//发送位置服务关闭
	public static void stopLocation(Context con){
		Intent msgIntent = new Intent("raldatec.esmply.activity.LOCATION_RECEIVED_ACTION");
		msgIntent.putExtra("message","stopLocation");
		if (Build.VERSION.SDK_INT >= 12) {
			msgIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		con.sendBroadcast(msgIntent);
	}
}
