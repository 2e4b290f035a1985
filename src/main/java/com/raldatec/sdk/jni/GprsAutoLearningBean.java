/*
 * Wraps a single device ID for a request whose JSON body fromJson produces with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;

public class GprsAutoLearningBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	//{"szDevID": "<设备ID>"}
	
	private String szDevID = "";

	public String getSzDevID() {
		return szDevID;
	}

	public void setSzDevID(String szDevID) {
		this.szDevID = szDevID;
	}
	
	/**
	 * Yields {"szDevID":"..."}, or null if Gson throws.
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
