/*
 * Collects a device's run-configuration values with its ID: speed, station, door timeout, floors,
 * IO flag, layer distance and door type. fromJson writes them as one Gson JSON object keyed by the
 * field names.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;

public class GprsSetRunConfigBean implements Serializable{

	private static final long serialVersionUID = 1L;
	//{
	//"szDevID":"<设备ID>",
	//"iSpeed":0,
	//"cStation":0,
	//"cDoorOpenTimeout":0,
	//"cFloors":0,
	//"cIOFlag":1,
	//"iLayerDistance":0,
	//"cDoorType":0
	//}
	private String szDevID = "";
	/**
	 * Unlike the other numeric fields this is a float, so Gson writes it with a fraction, such as
	 * 1.5, and writes the default as 0.0 rather than 0.
	 */
	private float iSpeed = 0;
	private Integer cStation = 0;
	private Integer cDoorOpenTimeout = 0;
	private Integer cFloors = 0;
	/**
	 * The only number not defaulting to 0, so an untouched bean sends cIOFlag 1.
	 */
	private Integer cIOFlag = 1;
	private Integer iLayerDistance = 0;
	private Integer cDoorType = 0;
	
	public String getSzDevID() {
		return szDevID;
	}
	
	public void setSzDevID(String szDevID) {
		this.szDevID = szDevID;
	}
	
	public float getiSpeed() {
		return iSpeed;
	}
	
	public void setiSpeed(float iSpeed) {
		this.iSpeed = iSpeed;
	}
	
	public Integer getcStation() {
		return cStation;
	}
	
	public void setcStation(Integer cStation) {
		this.cStation = cStation;
	}
	
	public Integer getcDoorOpenTimeout() {
		return cDoorOpenTimeout;
	}
	
	public void setcDoorOpenTimeout(Integer cDoorOpenTimeout) {
		this.cDoorOpenTimeout = cDoorOpenTimeout;
	}
	
	public Integer getcFloors() {
		return cFloors;
	}
	
	public void setcFloors(Integer cFloors) {
		this.cFloors = cFloors;
	}
	
	public Integer getcIOFlag() {
		return cIOFlag;
	}
	
	public void setcIOFlag(Integer cIOFlag) {
		this.cIOFlag = cIOFlag;
	}
	
	public Integer getiLayerDistance() {
		return iLayerDistance;
	}
	
	public void setiLayerDistance(Integer iLayerDistance) {
		this.iLayerDistance = iLayerDistance;
	}
	
	public Integer getcDoorType() {
		return cDoorType;
	}
	
	public void setcDoorType(Integer cDoorType) {
		this.cDoorType = cDoorType;
	}
	
	/**
	 * Returns null only if Gson throws; Gson leaves the static serialVersionUID out of the output.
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
