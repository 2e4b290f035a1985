/*
 * Fills this object from a JSON response string: converInfo walks its declared fields by
 * reflection and copies each present, non-null key as text, except data, which getJson turns into
 * an AdMonitJson through Gson. Keys absent from the JSON leave the field as it was.
 */
package raldatec.esmply.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告信息
 */
public class AdMonit implements Serializable {

	private static final long serialVersionUID = 57L;

	public String url;//请求路径

	public String rst; //请求结果

	/**
	 * Starts as an empty instance so toString has an object to print when the response lacks data.
	 */
	public AdMonitJson data=new AdMonitJson();

	/**
	 * 获取json中的信息
	 * */
	public AdMonit converInfo(Context ctx, String data) {
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			JSONObject jsondata = new JSONObject(data);
			for (int j = 0; j < fields.length; j++) {
				// 遍历所有属性
				Field field = fields[j];
				try {
					String tempItem = fields[j].getName();
					if (tempItem.equals("serialVersionUID")) {
						continue;
					}
					if (jsondata.isNull(tempItem)) {
						continue;
					}
					if (jsondata.get(tempItem) == JSONObject.NULL) {
						continue;
					}
					if (tempItem.equalsIgnoreCase("data")) {
						field.set(this, getJson(jsondata.get(tempItem).toString()));
					} else {
						// Non-string values are stored as text, for example "rst":1 becomes "1".
						field.set(this, jsondata.get(tempItem).toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return this;
	}

	private AdMonitJson getJson(String jsonString) {
		AdMonitJson data=new AdMonitJson();
		Gson gson = new Gson();
		data = gson.fromJson(jsonString, new TypeToken<AdMonitJson>() {}.getType());
		return data;
	}

	@Override
	public String toString() {
		return "[" + "url=" + url + ", rst=" + rst + ", data=" + data.toString() + "]";
	}
}
