/*
 * Pairs a device ID with a device name and serializes both with Gson for a JSON request body.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;

public class GprsBaseBean implements Serializable{

	private static final long serialVersionUID = 1L;
	//{"szDevID":"<设备ID>","szDevName":"AAAAA"}
	private String szDevID = "";
	private String szDevName = "";
	
	public String getSzDevID() {
		return szDevID;
	}
	
	public void setSzDevID(String szDevID) {
		this.szDevID = szDevID;
	}
	
	public String getSzDevName() {
		return szDevName;
	}
	
	public void setSzDevName(String szDevName) {
		this.szDevName = szDevName;
	}
	
	/**
	 * Both fields default to empty strings, so an untouched bean yields empty values rather than
	 * missing keys. Null comes back only if Gson throws.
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
