/*
 * Holds a JSON reply in content and copies it into ContentBean through converJson, which matches
 * each declared field name of ContentBean against the JSON keys and reads the value as an int.
 * fromJson on the inner bean produces JSON from the current field values.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBtnVoiceBean implements Serializable {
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
						// For example {"btEnable":1} sets btEnable to 1 and leaves errCode null,
						// because that key is absent.
						if (jsonObject.isNull(tempItem) || jsonObject.get(tempItem) == JSONObject.NULL) {

						} else {
							field.set(getContentJson(), jsonObject.getInt(tempItem));
						}
					}
				} catch (Exception e) {
					// Each field is tried on its own, so a bad value costs only that field.
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class ContentBean implements Serializable {
		public Integer errCode;
		public Integer btEnable = 0;// 是否启用按键音 0-禁用，1-启用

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

		/**
		 * Gson writes only non-null fields; the result is null if serialization throws.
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
