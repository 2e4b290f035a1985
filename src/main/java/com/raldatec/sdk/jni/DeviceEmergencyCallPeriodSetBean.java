/*
 * Turns a JSON text in content into the inner ContentBean, where tGroups is a JSON array decoded
 * by Gson into DeviceEmergencyCallPeriodSetGroupBean objects and every other field is read with
 * getInt. converJson picks the handling for each field name it finds by reflection, and fromJson
 * serializes the bean back with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEmergencyCallPeriodSetBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content = "";
	private ContentBean contentJson = new ContentBean();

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
			Field[] fields = getContentJson().getClass().getDeclaredFields();
			JSONObject jsonObject = new JSONObject(getContent());

			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				try {
					String tempItem = fields[j].getName();
					if (!tempItem.equals("serialVersionUID")) {
						if (jsonObject.isNull(tempItem) || jsonObject.get(tempItem) == JSONObject.NULL) {

						} else if (tempItem.equals("tGroups")) {
							// The array is rendered back to text and decoded by getList, replacing
							// the default empty list with a new one.
							field.set(getContentJson(), getList(jsonObject.get(tempItem).toString()));
						} else {
							// btEnable and errCode land here; both start null, so they stay null
							// if their keys are absent.
							field.set(getContentJson(), jsonObject.getInt(tempItem));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ArrayList<DeviceEmergencyCallPeriodSetGroupBean> getList(String json) {
		ArrayList<DeviceEmergencyCallPeriodSetGroupBean> p = new ArrayList<DeviceEmergencyCallPeriodSetGroupBean>();
		Gson gson = new Gson();
		// The TypeToken subclass carries the full generic type
		// ArrayList<DeviceEmergencyCallPeriodSetGroupBean>, which Gson needs to build group beans
		// rather than generic maps; a Gson parse error propagates to the per-field catch in
		// converJson.
		p = gson.fromJson(json, new TypeToken<ArrayList<DeviceEmergencyCallPeriodSetGroupBean>>() {
		}.getType());
		return p;
	}

	public class ContentBean implements Serializable {
		public Integer btEnable;// 是否启用紧急呼功能 0-禁用，1-启用(默认) 。如果值 = 0，则不再往下解析。
		public Integer errCode;
		public ArrayList<DeviceEmergencyCallPeriodSetGroupBean> tGroups=new ArrayList<DeviceEmergencyCallPeriodSetGroupBean>();

		public Integer getErrCode() {
			return errCode;
		}

		public void setErrCode(Integer errCode) {
			this.errCode = errCode;
		}

		public Integer getBtEnable() {
			return btEnable;
		}

		public void setBtEnable(Integer btEnable) {
			this.btEnable = btEnable;
		}

		public ArrayList<DeviceEmergencyCallPeriodSetGroupBean> gettGroups() {
			return tGroups;
		}

		public void settGroups(ArrayList<DeviceEmergencyCallPeriodSetGroupBean> tGroups) {
			this.tGroups = tGroups;
		}

		/**
		 * Produces JSON for the bean, including each group in tGroups; null fields are omitted,
		 * and a failure gives null.
		 */
		public String fromJson() {
			String jsonString = null;
			try {
				Gson gson = new Gson();
				jsonString = gson.toJson(this);
			} catch (Exception e) {
			}
			return jsonString;
		}
	}

}
