/*
 * Carries a device ID and a time value for a clock-setting request; fromJson serializes both to
 * JSON with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;

//设置GPRS时钟
public class GprsSetClockBean implements Serializable{

	private static final long serialVersionUID = 1L;
	//{"szDevID":"<设备ID>","iTime":0}
	
	private String szDevID = "";
	/**
	 * Defaults to 0, which Gson writes as "iTime":0 when the caller sets nothing.
	 */
	private Integer iTime = 0;
	
	public String getSzDevID() {
		return szDevID;
	}
	
	public void setSzDevID(String szDevID) {
		this.szDevID = szDevID;
	}
	
	public Integer getiTime() {
		return iTime;
	}
	
	public void setiTime(Integer iTime) {
		this.iTime = iTime;
	}
	
	/**
	 * Returns null only if Gson throws.
	 */
	public String fromJson(){
		String jsonn = null;
		try {
			Gson gson = new Gson();
			jsonn = gson.toJson(this);
		} catch (Exception e) {
			return jsonn;
		}
		return jsonn;
	}
	
}
