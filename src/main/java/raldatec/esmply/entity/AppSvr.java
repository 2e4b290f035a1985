/*
 * Turns a JSON reply into this object. converInfo walks the declared fields by reflection and
 * stores the text of each key of the same name, except rows, which getList turns into AppSvrJson
 * items through Gson.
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

public class AppSvr implements Serializable {
	private static final long serialVersionUID = 99L;
	public String url;
	public String rst;
    public String total;
	public List<AppSvrJson> rows;

	public AppSvr() {
		rows = new ArrayList<AppSvrJson>();
	}

	public AppSvr converInfo(Context ctx, String result) {
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			JSONObject jObject = new JSONObject(result);
			for (int j = 0; j < fields.length; j++) {
				Field f = fields[j];
				try {
					String tempItem = fields[j].getName();
					// serialVersionUID is skipped by name because getDeclaredFields lists it too.
					// A failure on one field is printed by the inner catch, and the loop goes on
					// to the next field.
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

	private List<AppSvrJson> getList(String str) {
		List<AppSvrJson> list = new ArrayList<AppSvrJson>();
		Gson gson = new Gson();
		list = gson.fromJson(str, new TypeToken<List<AppSvrJson>>() {
		}.getType());
		return list;
	}

	@Override
	public String toString() {
		// Prints only the row count, not the rows themselves.
		return "[rst=" + rst + ", url=" + url + ", total=" + total + ", rows="
				+ rows.size() + "]";
	}
}
