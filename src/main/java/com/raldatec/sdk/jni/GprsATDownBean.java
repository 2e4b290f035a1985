/*
 * Carries a device ID and a value string to be sent as JSON; fromJson builds that JSON with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;

public class GprsATDownBean implements Serializable{

  private static final long serialVersionUID = 1L;
  //{"szDevID":"<设备ID>","szValue":"814001FE"}
  private String szDevID = "";
  private String szValue = "";

public String getSzDevID() {
	return szDevID;
}

public void setSzDevID(String szDevID) {
	this.szDevID = szDevID;
}

public String getSzValue() {
	return szValue;
}

public void setSzValue(String szValue) {
	this.szValue = szValue;
}

/**
 * Gson skips the static serialVersionUID, so the output has only szDevID and szValue; null comes
 * back if Gson throws.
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
