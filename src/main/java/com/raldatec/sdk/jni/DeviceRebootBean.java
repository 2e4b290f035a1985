/*
 * Carries the JSON reply to a reboot request and extracts its error code. After setContent,
 * converJson parses the text and, through a reflective field loop, copies the errCode key into
 * contentJson with getInt.
 */
package com.raldatec.sdk.jni;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRebootBean implements Serializable {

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
					// An absent or null errCode key leaves errCode null, so callers must check for
					// null before unboxing it. A non-numeric value is printed by the catch and
					// also leaves errCode unchanged.
					if (tempItem.equals("serialVersionUID") ||(tempJsonObject.isNull(tempItem)) || (tempJsonObject.get(tempItem) == JSONObject.NULL)) continue;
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

		public Integer getErrCode() {
			return errCode;
		}

		public void setErrCode(Integer errCode) {
			this.errCode = errCode;
		}
	}
}
