/*
 * Carries a device ID with a mode and a volume for a voice-setting request; fromJson serializes
 * them with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;

public class GprsSetVoiceBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	//{"szDevID":"<设备ID>","cMode":1,"cVolume":0}
	
	private String szDevID = "";
	/**
	 * Both numbers default to 0, so unset values still appear in the JSON as 0.
	 */
	private Integer cMode = 0;
	private Integer cVolume = 0;
	
	public String getSzDevID() {
		return szDevID;
	}
	
	public void setSzDevID(String szDevID) {
		this.szDevID = szDevID;
	}
	
	public Integer getcMode() {
		return cMode;
	}
	
	public void setcMode(Integer cMode) {
		this.cMode = cMode;
	}
	
	public Integer getcVolume() {
		return cVolume;
	}
	
	public void setcVolume(Integer cVolume) {
		this.cVolume = cVolume;
	}
	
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
