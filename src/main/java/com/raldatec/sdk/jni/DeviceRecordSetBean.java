/*
 * Carries the JSON reply for recording settings and converts it into ContentBean. converJson,
 * called after setContent, parses the text once and picks a reader for each field of the current
 * contentJson by its name. szUri is read as text, the auto-record and two notify flags as
 * booleans, and errCode and btMode as ints. fromJson serializes the bean back with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRecordSetBean implements Serializable {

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
					// Absent or null keys are skipped, so the field keeps its current value; a
					// later reply missing a key does not reset it.
					if (tempItem.equals("serialVersionUID") ||(tempJsonObject.isNull(tempItem)) || (tempJsonObject.get(tempItem) == JSONObject.NULL)) continue;

					if (tempItem.equals("szUri")) {
						tempField.set(getContentJson(), tempJsonObject.get(tempItem).toString());
					} else if (tempItem.equals("bAutoRecord") || tempItem.equals("bNotifyCallRecords") || tempItem.equals("bNotifyProgress")) {
						// getBoolean also accepts the strings "true" and "false" in any case.
						// Anything else throws into the per-field catch, and the flag keeps its
						// value.
						tempField.set(getContentJson(), tempJsonObject.getBoolean(tempItem));
					} else {
						// Only errCode and btMode reach this branch; a number such as 2 for btMode
						// is stored as Integer 2.
						tempField.set(getContentJson(), tempJsonObject.getInt(tempItem));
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
		public boolean   bAutoRecord = false;        //自动录像、拍照开关
		public boolean   bNotifyCallRecords = false; //呼叫记录上报使能开关
		public boolean   bNotifyProgress = false;    //录像进度上报使能开关
		public Integer   btMode = 0;                 //录像模式
		public String    szUri = "";                  //平台URI的包头URI，不包含后缀信息

		public Integer getErrCode() {
			return errCode;
		}

		public void setErrCode(Integer errCode) {
			this.errCode = errCode;
		}

		public boolean isbAutoRecord() {
			return bAutoRecord;
		}

		public void setbAutoRecord(boolean bAutoRecord) {
			this.bAutoRecord = bAutoRecord;
		}

		public boolean isbNotifyCallRecords() {
			return bNotifyCallRecords;
		}

		public void setbNotifyCallRecords(boolean bNotifyCallRecords) {
			this.bNotifyCallRecords = bNotifyCallRecords;
		}

		public boolean isbNotifyProgress() {
			return bNotifyProgress;
		}

		public void setbNotifyProgress(boolean bNotifyProgress) {
			this.bNotifyProgress = bNotifyProgress;
		}

		public Integer getBtMode() {
			return btMode;
		}

		public void setBtMode(Integer btMode) {
			this.btMode = btMode;
		}

		public String getSzUri() {
			return szUri;
		}

		public void setSzUri(String szUri) {
			this.szUri = szUri;
		}
		
		/**
		 * Renders this bean with Gson, leaving out a null errCode because Gson skips nulls by
		 * default. For example, an untouched bean yields the three false flags, btMode 0 and an
		 * empty szUri. Returns null only if Gson throws.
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
