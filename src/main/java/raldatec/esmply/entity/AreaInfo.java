/*
 * Reads a JSON list reply. converInfo stores url, rst and total as the text of their keys, and
 * getList has Gson turn the rows array into AreaInfoJson items.
 */
package raldatec.esmply.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaInfo implements Serializable {
	private static final long serialVersionUID = 5L;
	public String url;
	public String rst;
	public String total;
	public List<AreaInfoJson> rows;

	public AreaInfo() {
		rows = new ArrayList<AreaInfoJson>();
	}

	/**
	 * If result is not valid JSON, the JSONObject constructor throws, the catch prints it, and
	 * this returns with rows still the empty list. Because it returns this, calls can be written
	 * as new AreaInfo().converInfo(ctx, text).
	 */
	public AreaInfo converInfo(Context ctx, String result) {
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
						if (tempItem.equalsIgnoreCase("rows")) {
							f.set(this,
									getList(jObject.get(tempItem).toString()));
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

	private List<AreaInfoJson> getList(String str) {
		List<AreaInfoJson> list = new ArrayList<AreaInfoJson>();
		Gson gson = new Gson();
		list = gson.fromJson(str, new TypeToken<List<AreaInfoJson>>() {
		}.getType());
		return list;
	}

	@Override
	public String toString() {
		// Shows the row count only.
		return "[rst=" + rst + ", url=" + url + ", total=" + total + ", rows="
				+ rows.size() + "]";
	}
}
