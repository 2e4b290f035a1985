package raldatec.esmply.entity;

import java.io.Serializable;

/**
 * One picture of MaiRecordJson.piclist. route is relative to the cached APPSVRMAIPIC prefix.
 * Serializable because the picture list is handed to the viewer in an Intent.
 */
public class MaiRecordPicJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String route;//图片路径

	public String getRoute() {
		return route;
	}
	public void setRoute(String route) {
		this.route = route;
	}

}
