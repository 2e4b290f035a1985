package com.raldatec.mpushdemo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送：注册推送服务，并通过 getHandler() 把推送接收器的提示文字显示出来。
 */
public class MPushInterface {
	// 小米推送平台分配给本应用的 AppID / AppKey
	private static final String APP_ID = "<mipush-app-id>";
	private static final String APP_KEY = "<mipush-app-key>";

	private static Context appContext;
	private static MPushHandler handler;

	/**
	 * 注册小米推送。每次调用都会重新注册，推送服务以最后一次注册为准。
	 */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
		getHandler();
		MiPushClient.registerPush(appContext, APP_ID, APP_KEY);
	}

	/**
	 * The handler runs on the main looper, so MPushMessageReceiver can post to it from any thread.
	 * A message whose obj is text is shown as a toast.
	 */
	public static Handler getHandler() {
		if (handler == null) {
			handler = new MPushHandler();
		}
		return handler;
	}

	@SuppressLint("HandlerLeak")
	private static class MPushHandler extends Handler {
		MPushHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Without init there is no context to show the text in, so the message is dropped.
			if (appContext != null && msg.obj != null) {
				Toast.makeText(appContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
