/*
 * Parses a device list reply the same way as the other reply classes. converInfo reflects over the
 * public fields and stores scalar values as text. It routes the "rows" array through getList so
 * Gson builds DeviceDetailJson items, then returns this instance.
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

public class DeviceDetail implements Serializable {
	
	private static final long serialVersionUID = 6L;
	public String url;
	public String rst;
	public String total;
	/**
	 * Stays an empty list when rows is missing or null, so rows.size() in toString does not fail;
	 * otherwise Gson's list replaces it.
	 */
	public List<DeviceDetailJson> rows = new ArrayList<DeviceDetailJson>();
	
	// 根据传入的jsonData字符串转成相对应的实体对象
	public DeviceDetail converInfo(Context context, String jsonData) {
		try {
			// 根据对象，获取对象属性名数组
			Field[] proArray = this.getClass().getDeclaredFields();
			JSONObject p_jsonObject = new JSONObject(jsonData);
			// 循环获取对象属性值，并设置到对应的属性中
			for (int k = 0; k < proArray.length; k++) {
				Field p_field = proArray[k];
				// Each field has its own try, so one bad value is printed and skipped while the
				// remaining fields are still filled. For example, rows that is not an array makes
				// Gson throw.
				try {
					// 根据属性名取得json对应的值
					String p_strName = proArray[k].getName();
					if (!p_strName.equals("serialVersionUID") 
							&& !p_jsonObject.isNull(p_strName) 
							&& p_jsonObject.get(p_strName) != JSONObject.NULL) {
						if (p_strName.equalsIgnoreCase("rows")) {
							p_field.set(this, getList(p_jsonObject.get(p_strName).toString()));
						} else {
							p_field.set(this, p_jsonObject.get(p_strName)
									.toString());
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
	
	/**
	 * 将list字符串数据转成实体
	 */
	private List<DeviceDetailJson> getList(String jsonData) {
		List<DeviceDetailJson> user = new ArrayList<DeviceDetailJson>();
		Gson gson = new Gson();
		// Gson matches each item's keys to DeviceDetailJson field names exactly and ignores keys
		// that have no matching field.
		user = gson.fromJson(jsonData,new TypeToken<List<DeviceDetailJson>>(){}.getType());
		return user;
	}
	
	@Override
	public String toString() {
		return "[rst=" + rst + ", url=" + url + 
				", total=" + total + 
				", rows=" + rows.size() + "]";
	}
	
}
