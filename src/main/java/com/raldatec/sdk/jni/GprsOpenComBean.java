/*
 * Wraps one string of device IDs and turns it into JSON with Gson for a request.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;

public class GprsOpenComBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	//逗号隔开的多个设备ID
	
	private String szDevIDS = "";

	public String getSzDevIDS() {
		return szDevIDS;
	}

	public void setSzDevIDS(String szDevIDS) {
		this.szDevIDS = szDevIDS;
	}
	
	/**
	 * The string is written as given; no splitting or checks on the IDs happen here.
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
