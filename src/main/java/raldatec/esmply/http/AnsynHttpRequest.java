/*
 * Runs HTTP GET and POST calls and reports each result through an ObserverCallBack. A GET builds a
 * query-string URL and may answer straight from the local URL cache; otherwise it hands a
 * MyRunnable to ThreadPoolUtils, as a POST does, after an optional loading dialog. When no
 * connection is found, it broadcasts a message, calls the callback with null and asks the activity
 * picked by contextType to log the check. contextType 0 means BaseActivity, 1 BaseFragmentActivity
 * and 2 BaseTabActivity. It must match the context's real class, because the casts and
 * activityList lookups rely on it.
 */
package raldatec.esmply.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import raldatec.esmply.activity.BaseActivity;
import raldatec.esmply.activity.BaseFragmentActivity;
import raldatec.esmply.activity.BaseTabActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.db.DBHelper;
import raldatec.esmply.util.UtilEncoderToUTF8;
import raldatec.esmply.util.UtilLog;
import raldatec.esmply.util.UtilNetworkCheck;
import raldatec.esmply.util.UtilTimeCompare;

import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

public class AnsynHttpRequest {
	static String tag = AnsynHttpRequest.class.getSimpleName();
	static final int POST = 1;
	static final int GET = 2;
	/**
	 * Both timeouts are in milliseconds (10 s); MyRunnable applies them only when it first builds
	 * the shared client.
	 */
	public static final int SO_TIMEOUT = 10 * 1000;
	public static final int REQUEST_TIMEOUT = 10 * 1000;

	/**
	 * Shared client that MyRunnable creates lazily under a lock on this class and that every later
	 * request reuses.
	 */
	public static DefaultHttpClient mHttpClient;

	/**
	 * 发送GET请求
	 * 
	 * @param context
	 * @param http_addr
	 * @param callBack
	 * @param http_cmd
	 * @param map
	 * @param isCache
	 * @param isShowDialog
	 * @param iHandler
	 */
	public static void requestByGet(Context context, int contextType,
			String http_addr, ObserverCallBack callBack, int http_cmd,
			Map<String, String> map, boolean isCache, boolean isShowDialog,
			int iHandler) {
		if (context != null) {
			StringBuffer httpurlByGet = new StringBuffer();
			httpurlByGet.append(http_addr);
			if (map != null && map.size() > 0) {
				int n = 0;
				for (String key : map.keySet()) {
					// The first pair gets "?" and every pair ends with "&"; e.g. address "/a" with
					// {k=v, n=2} gives "/a?k=v&n=2&" before the trim below, in keySet order, with
					// only the values passed through the encoder.
					String prefix = ++n == 1 ? "?" : "";
					httpurlByGet
							.append(prefix + key)
							.append("=")
							.append(UtilEncoderToUTF8.encode(map.get(key)))
							.append("&");
				}
			}
			String httpByGet = httpurlByGet.toString();
			// 去掉末尾多余的"&"
			if (map != null && map.size() > 0) {
				// The trim runs only when pairs were appended, so a bare address keeps its last
				// character.
				httpByGet = httpByGet.substring(0, httpByGet.length() - 1);
			}
			UtilLog.i("httpurlByGet:", httpByGet);
			// The cache is keyed by the full URL; index 0 holds the stored body and index 1 the
			// stored time that compareHourTime reads.
			String[] singleContent = null;
			if (isCache) {
				singleContent = DBHelper.getInstance(context).getURLData(
						httpByGet);
			}
			int type = UtilNetworkCheck.checkNetWorkType(context);
			switch (type) {
			// Type 0 is handled as offline: a cached entry is still served whatever its age;
			// without one, the failure is reported and no request is made.
			case 0:
				if (singleContent == null) {
					sendBroadcastReceiverMessage(context, contextType,
							R.string.network_show_connectionless);
					callBack.back(null, http_cmd, iHandler);
					switch (contextType) {
					case 0:
						BaseActivity baseActivity = (BaseActivity) context;
						baseActivity.checkNetWorkShowLog(1);
						break;
					case 1:
						BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) context;
						baseFragmentActivity.checkNetWorkShowLog(1);
						break;
					case 2:
						BaseTabActivity baseTabActivity = (BaseTabActivity) context;
						baseTabActivity.checkNetWorkShowLog(1);
						break;

					default:
						break;
					}
					return;
				}
				break;
			case 1:
				// 缓存数据时间大于3小时则失效
				if (singleContent != null && singleContent.length > 0
						&& UtilTimeCompare.compareHourTime(singleContent[1]) > 3) {
					// Clearing singleContent sends the request to the network below, and the stale
					// row is deleted so it is not read again.
					singleContent = null;
					DBHelper.getInstance(context).deleteURLData(httpByGet);
				}
				break;
			case 2:
				// 缓存数据时间大于2天则失效
				if (singleContent != null && singleContent.length > 0
						&& UtilTimeCompare.compareHourTime(singleContent[1]) > 48) {
					singleContent = null;
					DBHelper.getInstance(context).deleteURLData(httpByGet);
				}
				break;

			default:
				break;
			}
			// A cache hit answers synchronously on the caller's thread; a miss answers later from
			// the thread that runs MyRunnable.
			if (isCache && singleContent != null && singleContent.length > 0) {
				callBack.back(singleContent[0], http_cmd, iHandler);
			} else {
				doAsynRequest(GET, null, context, contextType, callBack,
						httpByGet, isCache, isShowDialog, http_cmd, iHandler);
			}
		}
	}

	/**
	 * 发送POST请求
	 * 
	 * @param context
	 * @param http_addr
	 * @param callBack
	 * @param http_cmd
	 * @param map
	 * @param isCache
	 * @param isShowDialog
	 * @param iHandler
	 */
	public static void requestByPost(Context context, int contextType,
			String http_addr, ObserverCallBack callBack, int http_cmd,
			Map<String, String> map, boolean isCache, boolean isShowDialog,
			int iHandler) {
		if (context != null) {
			StringBuffer httpurlByPost = new StringBuffer();
			httpurlByPost.append(http_addr);
			// The address is used unchanged; the parameters travel in the form body that
			// MyRunnable builds.
			String httpByPost = httpurlByPost.toString();
			// map must be non-null here, because it is logged through toString before anything
			// else uses it.
			UtilLog.i("httpurlByPost:", httpByPost + map.toString());
			// POST never reads the cache, so an offline check always ends the call with a null
			// result.
			if (!UtilNetworkCheck.checkNetWork(context)) {
				sendBroadcastReceiverMessage(context, contextType,
						R.string.network_show_connectionless);
				callBack.back(null, http_cmd, iHandler);
				switch (contextType) {
				case 0:
					BaseActivity baseActivity = (BaseActivity) context;
					baseActivity.checkNetWorkShowLog(1);
					break;
				case 1:
					BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) context;
					baseFragmentActivity.checkNetWorkShowLog(1);
					break;
				case 2:
					BaseTabActivity baseTabActivity = (BaseTabActivity) context;
					baseTabActivity.checkNetWorkShowLog(1);
					break;

				default:
					break;
				}
			} else {
				doAsynRequest(POST, map, context, contextType, callBack,
						httpByPost, isCache, isShowDialog, http_cmd, iHandler);
			}
		}
	}

	/**
	 * 执行异步请求
	 * 
	 * @param sendType
	 * @param map
	 * @param context
	 * @param callBack
	 * @param http_addr
	 * @param isCache
	 * @param isShowDialog
	 * @param http_cmd
	 * @param iHandler
	 */
	private static void doAsynRequest(int sendType, Map<String, String> map,
			Context context, int contextType, ObserverCallBack callBack,
			String http_addr, boolean isCache, boolean isShowDialog,
			int http_cmd, int iHandler) {
		// The context must be an Activity when isShowDialog is set; MyRunnable's handler removes
		// dialog id 1 after the callback has run.
		if (isShowDialog) {
			Activity ctx = (Activity) context;
			ctx.showDialog(1);
		}
		// The runnable is built here on the caller's thread, so its Handler binds to this thread's
		// Looper.
		Runnable asynRunnable = new MyRunnable(sendType, map, context,
				contextType, callBack, http_addr, isCache, isShowDialog,
				http_cmd, iHandler);
		ThreadPoolUtils.execute(asynRunnable);
	}

	/**
	 * 发送广播显示消息
	 * 
	 * @param context
	 * @param contextType
	 * @param msg
	 */
	public static void sendBroadcastReceiverMessage(Context context,
			int contextType, int msg) {
		// The intent goes out both through the given context and through the newest activity in
		// the list chosen by contextType; for types 0 to 2 that list must be non-empty, since
		// get(size - 1) is used.
		Intent intent = new Intent("com.fc.apps.vjmenu.app.showmgs");
		intent.putExtra("msg", msg);
		context.sendBroadcast(intent);
		switch (contextType) {
		case 0:
			BaseActivity.activityList.get(
					BaseActivity.activityList.size() - 1).sendBroadcast(intent);
			break;
		case 1:
			BaseFragmentActivity.activityList.get(
					BaseFragmentActivity.activityList.size() - 1)
					.sendBroadcast(intent);
			break;
		case 2:
			BaseTabActivity.activityList.get(
					BaseTabActivity.activityList.size() - 1).sendBroadcast(
					intent);
			break;

		default:
			break;
		}
	}
}
