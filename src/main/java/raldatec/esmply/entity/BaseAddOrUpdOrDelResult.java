/*
 * Reads a JSON reply into four text fields by reflection, with no special key. converInfo stores
 * each present key's value through toString, so a nested object in other, say {"a":1}, arrives as
 * the text {"a":1}.
 */
package raldatec.esmply.entity;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAddOrUpdOrDelResult implements Serializable {
	private static final long serialVersionUID = 0L;
	public String url;
	public String rst;
	public String msg;
	public String other;

	/**
	 * There is no constructor, so absent or null keys leave fields null, and toString prints them
	 * as null.
	 */
	public BaseAddOrUpdOrDelResult converInfo(Context ctx, String result) {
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
						f.set(this, jObject.get(tempItem).toString());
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

	@Override
	public String toString() {
		return "[rst=" + rst + ", url=" + url + ", msg=" + msg + ", other="
				+ other + "]";
	}

}
