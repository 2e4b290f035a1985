/*
 * Two text fields that AppVer.getJson fills through Gson by matching the keys app_ver and
 * app_route; missing keys stay null.
 */
package raldatec.esmply.entity;

public class AppVerJson implements java.io.Serializable {
	private String app_ver;
	private String app_route;

	public String getApp_ver() {
		return app_ver;
	}

	public void setApp_ver(String app_ver) {
		this.app_ver = app_ver;
	}

	public String getApp_route() {
		return app_route;
	}

	public void setApp_route(String app_route) {
		this.app_route = app_route;
	}
}
