/*
 * Plain value holder for a floor setting: a floor count, a second integer and a description
 * string, all with non-null defaults, rendered to JSON by fromJson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;

public class DeviceSetFloorBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer btFloors =0;      //楼层总数
	private Integer btResv   =0;
	private String szFloorsDes="";//楼层描述项

	public Integer getBtFloors() {
		return btFloors;
	}

	public void setBtFloors(Integer btFloors) {
		this.btFloors = btFloors;
	}

	public Integer getBtResv() {
		return btResv;
	}

	public void setBtResv(Integer btResv) {
		this.btResv = btResv;
	}

	public String getSzFloorsDes() {
		return szFloorsDes;
	}

	public void setSzFloorsDes(String szFloorsDes) {
		this.szFloorsDes = szFloorsDes;
	}
	
	/**
	 * Serializes the three fields with Gson; for example, the defaults give btFloors 0, btResv 0
	 * and an empty szFloorsDes. Returns null if Gson throws.
	 */
	public String fromJson() {
		String json = null;
		
		try {

			Gson gson = new Gson();
			
			json = gson.toJson(this);
			
			return json;
			
		} catch (Exception e) {

		}
		
		return json;
	}
}
