/*
 * Receives a response body or null, plus the caller's two ids.
 */
package raldatec.esmply.http;

public interface ObserverCallBack {
	public void back(String result, int http_cmd, int iHandler);
}
