/*
 * Carries a JSON reply for a device mode setting and maps it onto ContentBean, whose three fields
 * are all Integers. converJson, run after setContent, reads each present key with getInt into the
 * current contentJson. fromJson renders that bean back to JSON with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMaiSetBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String	      content = ""; //服务器返回的json信息
	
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
	
	public void converJson() {
		try {
			Field[]    tempFieldArray  = getContentJson().getClass().getDeclaredFields();  //属性列表
	        JSONObject tempJsonObject  = new JSONObject(getContent());
	        
	        for (int i = 0; i < tempFieldArray.length; i ++) {
	        	Field tempField = tempFieldArray[i];
	            try {
	            	String tempItem = tempFieldArray[i].getName(); //属性名称
					if (tempItem.equals("serialVersionUID") ||(tempJsonObject.isNull(tempItem)) || (tempJsonObject.get(tempItem) == JSONObject.NULL)) continue;
						// Every field is an Integer, so one getInt covers them all. For example,
						// {"errCode":0,"btMode":1,"iExpireSec":300} sets all three, while a key
						// missing from the reply leaves its field as it was.
						tempField.set(getContentJson(), tempJsonObject.getInt(tempItem));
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
		public Integer btMode = 0;     //管理模式
		public Integer iExpireSec = 0; //有效时间，单位为秒

		public Integer getErrCode() {
			return errCode;
		}

		public void setErrCode(Integer errCode) {
			this.errCode = errCode;
		}

		public Integer getBtMode() {
			return btMode;
		}

		public void setBtMode(Integer btMode) {
			this.btMode = btMode;
		}

		public Integer getiExpireSec() {
			return iExpireSec;
		}

		public void setiExpireSec(Integer iExpireSec) {
			this.iExpireSec = iExpireSec;
		}
		
		/**
		 * Gson output of this bean. errCode is omitted while it is null, since Gson drops null
		 * fields by default. Returns null if Gson throws.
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
