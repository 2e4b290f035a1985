/*
 * Parses a JSON text held in content into the inner ContentBean and can turn that bean back into
 * JSON. converJson walks ContentBean's declared fields by reflection and reads each from the JSON
 * key of the same name, taking szID as a string and every other field as an int. fromJson goes the
 * other way through Gson. Call setContent before converJson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAdvTimeBean implements Serializable {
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
						// Missing or null keys are skipped, so the field keeps its initial value;
						// for example btUpdateType stays 2.
						if (jsonObject.isNull(tempItem) || jsonObject.get(tempItem) == JSONObject.NULL) {

						} else if (tempItem.equals("szID")) {
							// toString accepts any JSON value, so a numeric ID such as 1024 is
							// stored as "1024".
							field.set(getContentJson(), jsonObject.get(tempItem).toString());
						} else {
							// getInt fails on non-numeric values; the exception is caught per
							// field below, and only that field is left unset.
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

	public class ContentBean implements Serializable {
		/**
		 * Has no initial value, so it stays null unless the JSON supplies errCode.
		 */
		public Integer errCode;
		public String szID="";//设备编号
		public Integer btEnable=0;//是否启用 0-关闭，1-开启。如果值=0，则不再往下解析。
		public Integer btUpdateType=2;//更新类型 0-IAP升级，1-应用升级，2-IAP&应用同时升级
		public Integer btCheckType=0;//每天定点检测 0-上电检测，1-定时检测
		public Integer btHour=0;//检测时
		public Integer btMin=0;//检测分

		public Integer getErrCode() {
			return errCode;
		}

		public void setErrCode(Integer errCode) {
			this.errCode = errCode;
		}

		public String getSzID() {
			return szID;
		}

		public void setSzID(String szID) {
			this.szID = szID;
		}

		public Integer getBtEnable() {
			return btEnable;
		}

		public void setBtEnable(Integer btEnable) {
			this.btEnable = btEnable;
		}

		public Integer getBtUpdateType() {
			return btUpdateType;
		}

		public void setBtUpdateType(Integer btUpdateType) {
			this.btUpdateType = btUpdateType;
		}

		public Integer getBtCheckType() {
			return btCheckType;
		}

		public void setBtCheckType(Integer btCheckType) {
			this.btCheckType = btCheckType;
		}

		public Integer getBtHour() {
			return btHour;
		}

		public void setBtHour(Integer btHour) {
			this.btHour = btHour;
		}

		public Integer getBtMin() {
			return btMin;
		}

		public void setBtMin(Integer btMin) {
			this.btMin = btMin;
		}

		/**
		 * Despite its name this serializes the bean to JSON. Gson omits null fields by default, so
		 * errCode appears only once set, and any failure returns null.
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
