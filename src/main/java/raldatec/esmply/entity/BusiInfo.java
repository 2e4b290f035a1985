/*
 * Turns a paged JSON reply into a BusiInfo. converInfo maps top-level keys onto same-named public
 * fields by reflection and hands the "rows" array text to getList, where Gson builds the
 * BusiInfoJson list; it then returns this instance.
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

public class BusiInfo implements Serializable {
	
	/**
	 * Skipped by name in converInfo, so the reflective loop never tries to overwrite this static
	 * final field.
	 */
	private static final long serialVersionUID = 38L;
	public String rst;
	public String url;
	public String total;
	/**
	 * Starts empty so toString's rows.size() works when the reply has no rows key; a present array
	 * replaces this list rather than adding to it.
	 */
	public List<BusiInfoJson> rows = new ArrayList<BusiInfoJson>();
	
	// 根据传入的jsonData字符串转成相对应的实体对象
	public BusiInfo converInfo(Context context, String jsonData) {
		try {
			// 根据对象，获取对象属性名数组
			Field[] proArray = this.getClass().getDeclaredFields();
			JSONObject p_jsonObject = new JSONObject(jsonData);
			// 循环获取对象属性值，并设置到对应的属性中
			for (int k = 0; k < proArray.length; k++) {
				Field p_field = proArray[k];
				try {
					// 根据属性名取得json对应的值
					String p_strName = proArray[k].getName();
					if (!p_strName.equals("serialVersionUID") 
							&& !p_jsonObject.isNull(p_strName) 
							&& p_jsonObject.get(p_strName) != JSONObject.NULL) {
						if (p_strName.equalsIgnoreCase("rows")) {
							// The array's JSON text is parsed again by Gson, e.g. [{...},{...}]
							// yields a two-element list and [] an empty one.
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
	private List<BusiInfoJson> getList(String jsonData) {
		List<BusiInfoJson> user = new ArrayList<BusiInfoJson>();
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the element type BusiInfoJson, which erasure
		// would drop from a plain List, so Gson builds BusiInfoJson objects rather than generic
		// maps.
		user = gson.fromJson(jsonData,new TypeToken<List<BusiInfoJson>>(){}.getType());
		return user;
	}

	@Override
	public String toString() {
		// total is text, e.g. a JSON 25 becomes "25"; only the row count is printed, not the rows
		// themselves.
		return "[rst=" + rst + ", url=" + url + 
				", total=" + total + 
				", rows=" + rows.size() + "]";
	}

}
