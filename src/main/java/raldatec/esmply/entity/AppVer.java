/*
 * Parses a reply whose data key holds a single object. converInfo copies url and rst as text and
 * passes the data object's JSON text to getJson, where Gson maps it onto AppVerJson.
 */
package raldatec.esmply.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVer implements Serializable {
	private static final long serialVersionUID = 98L;
	public String url;
	public String rst;
	public AppVerJson data;

	/**
	 * Starts data as an empty AppVerJson, so toString can call data.toString() when the reply
	 * lacks a data key.
	 */
	public AppVer() {
		data = new AppVerJson();
	}

	public AppVer converInfo(Context ctx, String result) {
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			JSONObject jObject = new JSONObject(result);
			for (int j = 0; j < fields.length; j++) {
				Field f = fields[j];
				try {
					String tempItem = fields[j].getName();
					if (!tempItem.equals("serialVersionUID")
							&& !jObject.isNull(tempItem)
							&& !(jObject.get(tempItem) == JSONObject.NULL)) {
						if (tempItem.equalsIgnoreCase("data")) {
							f.set(this,
									getJson(jObject.get(tempItem).toString()));
						} else {
							f.set(this, jObject.get(tempItem).toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	private AppVerJson getJson(String str) {
		AppVerJson appJson = new AppVerJson();
		Gson gson = new Gson();
		appJson = gson.fromJson(str, new TypeToken<AppVerJson>() {
		}.getType());
		return appJson;
	}

	@Override
	public String toString() {
		// AppVerJson defines no toString, so this prints its class name and hash rather than its
		// values.
		return "[url=" + url + ", rst=" + rst + ", data=" + data.toString()
				+ "]";
	}
}
