/*
 * Holds the raw JSON text of an emergency-call settings reply and turns it into a ContentBean
 * through reflection. A caller stores the text with setContent and then calls converJson.
 * converJson walks the public fields of the current contentJson and copies each matching JSON key
 * into it: the two server lists as string arrays, errCode as an int and every other field as a
 * boolean. ContentBean.fromJson goes the other way and renders the bean back to JSON with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 紧急救援主机
public class DeviceEmergencyCallSetBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String	      content = ""; //服务器返回的json信息
	
	/**
	 * converJson writes into this object in place, so a field whose key is missing from a later
	 * reply keeps the value from an earlier call or its initial default.
	 */
	private ContentBean   contentJson = new ContentBean();

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ContentBean getContentJson() {
		return contentJson;
	}

	public void setContentJson(ContentBean contentJson) {
		this.contentJson = contentJson;
	}
	
	/**
	 * Parses content once, then handles each declared field of ContentBean in its own try block,
	 * so a bad value for one key is printed and skipped while the other fields are still filled.
	 * For content {"errCode":0,"bValidAlarmServer":true,"szAlarmServer":["a","b"]} the result is
	 * errCode 0, bValidAlarmServer true and szAlarmServer [a, b], with the other fields unchanged.
	 */
	public void converJson() {
		try {
			Field[]    tempFieldArray  = getContentJson().getClass().getDeclaredFields();  //属性列表
	        JSONObject tempJsonObject  = new JSONObject(getContent());
	        
	        for (int i = 0; i < tempFieldArray.length; i ++) {
	        	Field tempField = tempFieldArray[i];
	            try {
	            	String tempItem = tempFieldArray[i].getName(); //属性名称
					if (tempItem.equals("serialVersionUID") ||(tempJsonObject.isNull(tempItem)) || (tempJsonObject.get(tempItem) == JSONObject.NULL)) continue;
					
					// Both server lists are rebuilt as new ArrayLists, so an empty JSON array
					// yields an empty list and no old entries survive.
					if (tempItem.equals("szAlarmServer") || tempItem.equals("szEmergencyServer")) {
						JSONArray jsonArray = (JSONArray)tempJsonObject.getJSONArray(tempItem);
						ArrayList<String> list = new ArrayList<String>();
						for (int k = 0; k < jsonArray.length(); k ++) {
							list.add(jsonArray.getString(k));
						}
						tempField.set(getContentJson(), list);
					} else if (tempItem.equals("errCode")) {
						tempField.set(getContentJson(), tempJsonObject.getInt(tempItem));
					} else {
						tempField.set(getContentJson(), tempJsonObject.getBoolean(tempItem));
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//content内嵌Bean
	public class ContentBean implements Serializable {
		public Integer errCode; 
		
		public boolean bEnableAlarmServer = true;   //报警服务器有效
		public boolean bEnableEmergency   = true;   //紧急救援服务器有效

		
		public boolean bValidAlarmServer  = false;   //报警服务器使能
		public boolean bValidEmergency    = true;   //紧急救援服务器使能

		public ArrayList<String> szAlarmServer     = new ArrayList<String>(); //报警服务器
		public ArrayList<String> szEmergencyServer = new ArrayList<String>(); //紧急救援服务器

		public Integer getErrCode() {
			return errCode;
		}

		public void setErrCode(Integer errCode) {
			this.errCode = errCode;
		}

		public boolean isbEnableAlarmServer() {
			return bEnableAlarmServer;
		}

		public void setbEnableAlarmServer(boolean bEnableAlarmServer) {
			this.bEnableAlarmServer = bEnableAlarmServer;
		}

		public boolean isbEnableEmergency() {
			return bEnableEmergency;
		}

		public void setbEnableEmergency(boolean bEnableEmergency) {
			this.bEnableEmergency = bEnableEmergency;
		}

		public boolean isbValidAlarmServer() {
			return bValidAlarmServer;
		}

		public void setbValidAlarmServer(boolean bValidAlarmServer) {
			this.bValidAlarmServer = bValidAlarmServer;
		}

		public boolean isbValidEmergency() {
			return bValidEmergency;
		}

		public void setbValidEmergency(boolean bValidEmergency) {
			this.bValidEmergency = bValidEmergency;
		}

		public ArrayList<String> getSzAlarmServer() {
			return szAlarmServer;
		}

		public void setSzAlarmServer(ArrayList<String> szAlarmServer) {
			this.szAlarmServer = szAlarmServer;
		}

		public ArrayList<String> getSzEmergencyServer() {
			return szEmergencyServer;
		}

		public void setSzEmergencyServer(ArrayList<String> szEmergencyServer) {
			this.szEmergencyServer = szEmergencyServer;
		}
		
		/**
		 * Serializes this bean with Gson. Gson skips null fields by default, so an errCode that is
		 * still null is left out of the output. Returns null if Gson throws.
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
}
