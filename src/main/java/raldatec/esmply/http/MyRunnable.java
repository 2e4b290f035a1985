/*
 * Performs one HTTP exchange on a worker thread for AnsynHttpRequest. It lazily builds the shared
 * client, then sends either a GET to the prepared URL or a POST with the map as a UTF-8 form body,
 * and reads the body only on status 200. A successful body is cached under the URL when isCache is
 * set, while a failure broadcasts an error only for uncached requests. It then passes the body, or
 * null on failure, to the callback and finally posts to its Handler to close the loading dialog.
 */
package raldatec.esmply.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import raldatec.esmply.activity.R;
import raldatec.esmply.db.DBHelper;
import raldatec.esmply.util.UtilLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class MyRunnable implements Runnable {
	final int sendType;
	/**
	 * Form parameters for POST; GET ignores them because they are already encoded into http_addr.
	 */
	final Map<String, String> map;
	final Context context;
	final int contextType;
	final ObserverCallBack callBack;
	final String http_addr;
	final boolean isCache;
	final boolean isShowDialog;
	final int http_cmd;
	final int iHandler;

	/**
	 * 异步请求的方法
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
	public MyRunnable(int sendType, Map<String, String> map, Context context,
			int contextType, ObserverCallBack callBack, String http_addr,
			boolean isCache, boolean isShowDialog, int http_cmd, int iHandler) {
		this.sendType = sendType;
		this.map = map;
		this.context = context;
		this.contextType = contextType;
		this.callBack = callBack;
		this.http_addr = http_addr;
		this.isCache = isCache;
		this.isShowDialog = isShowDialog;
		this.http_cmd = http_cmd;
		this.iHandler = iHandler;
	}

	@Override
	public void run() {
		String httpreturn = null;
		try {
			// These parameters reach a client only when it is first created; later runs build them
			// and discard them.
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					AnsynHttpRequest.REQUEST_TIMEOUT);// 请求超时
			HttpConnectionParams.setSoTimeout(httpParameters,
					AnsynHttpRequest.SO_TIMEOUT); // 读取超时

			// The lock keeps two workers from creating separate clients; the thread-safe
			// connection manager reuses the first client's scheme registry and params so one
			// client can serve concurrent requests.
			synchronized (AnsynHttpRequest.class) {
			if (AnsynHttpRequest.mHttpClient == null) {
				DefaultHttpClient originalHttpClient = new DefaultHttpClient(
						httpParameters);
				ClientConnectionManager originalClientConnectionManager = originalHttpClient
						.getConnectionManager();
				HttpParams httpParams = originalHttpClient.getParams();
				ClientConnectionManager multiThreadedClientConnectionManager = new ThreadSafeClientConnManager(
						httpParams,
						originalClientConnectionManager.getSchemeRegistry());
				AnsynHttpRequest.mHttpClient = new DefaultHttpClient(
						multiThreadedClientConnectionManager, httpParams);
			}
			}

			HttpResponse response = null;
			switch (sendType) {
			// 发送post请求
			case AnsynHttpRequest.POST:
				HttpPost httpRequest = new HttpPost(http_addr);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				if (map != null && map.size() > 0) {
					for (String key : map.keySet()) {
						param.add(new BasicNameValuePair(key, map.get(key)));
					}
				}
				// The pairs are encoded as an application/x-www-form-urlencoded body in UTF-8; an
				// empty map sends an empty body.
				HttpEntity he = new UrlEncodedFormEntity(param, "UTF-8");
				httpRequest.setEntity(he);
				response = AnsynHttpRequest.mHttpClient.execute(httpRequest);
				break;
			// 发送get请求
			case AnsynHttpRequest.GET:
				HttpGet httpGetRequest = new HttpGet(http_addr);
				response = AnsynHttpRequest.mHttpClient.execute(httpGetRequest);
				break;

			default:
				break;
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				httpreturn = EntityUtils.toString(response.getEntity());
				if (isCache) {
					DBHelper.getInstance(context).addOrUpdateURLData(http_addr,
							httpreturn);
				}
			} else {
				if (response.getEntity() != null) {
					// Consuming the entity releases the pooled connection so it can be reused.
					response.getEntity().consumeContent();
				}
				// Cached requests fail silently here; the caller sees only the null result.
				if (!isCache) {
					AnsynHttpRequest.sendBroadcastReceiverMessage(context,
							contextType, R.string.network_show_error);
				}
			}
		} catch (Exception ex) {
			UtilLog.e(AnsynHttpRequest.tag, ex.getMessage());
			if (!isCache) {
				AnsynHttpRequest.sendBroadcastReceiverMessage(context,
						contextType, R.string.network_show_error);
			}
			httpreturn = null;
		}
		// The callback runs on this worker thread, so a callback that touches views must move to
		// the UI thread first; exceptions it throws are logged, not propagated.
		try {
			if (callBack != null) {
				callBack.back(httpreturn, http_cmd, iHandler);
				if (httpreturn != null) {
					UtilLog.i("httpresponse:", httpreturn);
				}
			}
		} catch (Exception e) {
			UtilLog.e(AnsynHttpRequest.tag, e.getMessage());
		}
		try {
			if (isShowDialog) {
				// Message 0 goes to the Handler bound to the thread that created this runnable,
				// which removes the dialog shown in doAsynRequest.
				mHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			UtilLog.e(AnsynHttpRequest.tag, e.getMessage());
		}
	}

	/**
	 * 关闭加载对话框
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Activity ctx = (Activity) context;
			ctx.removeDialog(1);
		}
	};
}
