/*
 * One picture attached to a repair order: the order number it belongs to and its route text, as a
 * serializable bean with a fixed serialVersionUID and plain accessors.
 */
package raldatec.esmply.entity;

import java.io.Serializable;

public class MaiWeiXiuPicJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private String SN;//接修单编号
	private String route;
	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	public String getRoute() {
		return route;
	}
	public void setRoute(String route) {
		this.route = route;
	}
	
	
	
}
