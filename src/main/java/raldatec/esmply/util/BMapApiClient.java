/*
 * Downloads an image over HTTP with Apache Commons HttpClient and decodes it into a Bitmap.
 * getNetBitmap builds a fresh client and GET request for each attempt. getHttpClient sets the
 * timeouts, cookie policy and charset, and getHttpGet sets the request headers. When the request
 * throws, it pauses one second and tries again, up to RETRY_TIME attempts in all.
 */
package raldatec.esmply.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class BMapApiClient {

	public static final String ASC = "ascend";
	public static final String DESC = "descend";
	public static final String UTF_8 = "UTF-8";

	private final static int TIMEOUT_CONNECTION = 10000;

	private final static int TIMEOUT_SOCKET = 10000;

	/**
	 * Total attempts, not extra retries: with 2, the first exception causes one retry and the
	 * second gives up.
	 */
	private final static int RETRY_TIME = 2;

	private static HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}

	private static GetMethod getHttpGet(String url, String host, String ts) {
		GetMethod httpGet = new GetMethod(url);
		// 设置请求超时时间
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", host);
		httpGet.setRequestHeader("User-Agent", ts);
		return httpGet;
	}

	/**
	 * Returns null on a non-200 status, an undecodable body, or once attempts run out; exceptions
	 * are printed, not rethrown.
	 */
	public static Bitmap getNetBitmap(String url) throws Exception {
		Bitmap bitmap = null;
		int retry = 0;
		GetMethod httpGet = null;
		do {
			try {
				HttpClient httpClient = getHttpClient();
				httpGet = getHttpGet(url, null, null);
				int statusCode = httpClient.executeMethod(httpGet);
				// A non-200 status falls through to the break below, so it is never retried.
				if (statusCode == HttpStatus.SC_OK) {
					InputStream inStream = httpGet.getResponseBodyAsStream();
					bitmap = BitmapFactory.decodeStream(inStream);
					inStream.close();
				}
				break;
			} catch (HttpException e) {
				retry++;
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				if (retry < RETRY_TIME) {
					// An interrupt during the pause is swallowed and the retry still happens.
					try {
						Thread.sleep(1000); // 延后重试
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// Reached on the final failed attempt, so bitmap stays null.
				e.printStackTrace();
				break;
			} catch (IOException e) {
				retry++;
				// 发生网络异常
				if (retry < RETRY_TIME) {
					try {
						Thread.sleep(1000); // 延后重试
					} catch (InterruptedException e1) {
					}
					continue;
				}
				e.printStackTrace();
				break;
			} finally {
				// 释放连接
				httpGet.releaseConnection();
			}
		} while (true);
		return bitmap;
	}
}
