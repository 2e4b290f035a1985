/*
 * Converts a JSON text in content into the Integer fields of the inner ContentBean and back.
 * converJson reflects over ContentBean's declared fields and sets each from the JSON key with the
 * same name using getInt, while fromJson serializes the current values with Gson. setContent has
 * to run first, since converJson parses whatever content holds.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEmergencyCallIntervalSetBean implements Serializable {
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
			// If content is not a JSON object, this throws and the outer catch leaves every field
			// untouched.
			JSONObject jsonObject = new JSONObject(getContent());

			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				try {
					String tempItem = fields[j].getName();
					if (!tempItem.equals("serialVersionUID")) {
						// Keys that are absent or null are skipped:
						// {"btEnable":1,"btCallItemInterval":30} sets those two, while
						// btCallGroupInterval and btCallMaxTimes stay 0 and errCode stays null.
						if (jsonObject.isNull(tempItem) || jsonObject.get(tempItem) == JSONObject.NULL) {

						} else {
							field.set(getContentJson(), jsonObject.getInt(tempItem));
						}
					}
				} catch (Exception e) {
					// A value getInt rejects is printed, and the remaining fields are still
					// filled.
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class ContentBean implements Serializable {
		public Integer errCode;
		public Integer btEnable = 0;// 是否启用紧急呼功能 0-禁用，1-启用(默认) 。如果值
									// = 0，则不再往下解析。
		public Integer btCallItemInterval = 0;// 相邻两次呼叫时间间隔
		public Integer btCallGroupInterval = 0;// 相邻两组用户时间间隔
		public Integer btCallMaxTimes = 0;// 各用户最大呼叫次数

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

		public Integer getBtCallItemInterval() {
			return btCallItemInterval;
		}

		public void setBtCallItemInterval(Integer btCallItemInterval) {
			this.btCallItemInterval = btCallItemInterval;
		}

		public Integer getBtCallGroupInterval() {
			return btCallGroupInterval;
		}

		public void setBtCallGroupInterval(Integer btCallGroupInterval) {
			this.btCallGroupInterval = btCallGroupInterval;
		}

		public Integer getBtCallMaxTimes() {
			return btCallMaxTimes;
		}

		public void setBtCallMaxTimes(Integer btCallMaxTimes) {
			this.btCallMaxTimes = btCallMaxTimes;
		}

		/**
		 * Returns JSON built by Gson from the fields, leaving out null ones such as an unset
		 * errCode, or null on failure.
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
