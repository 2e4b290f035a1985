/*
 * Parses a corporation reply. converInfo copies top-level JSON keys into same-named public fields
 * by reflection and sends the "data" object's text to getJson, where Gson maps it onto a
 * CorpInfoJson; it then returns this instance.
 */
package raldatec.esmply.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CorpInfo implements Serializable {
	
	private static final long serialVersionUID = 4L;
	public String rst;
	public String url;
	/**
	 * Pre-built so toString can call data.toString() even when the reply lacks a data key or
	 * carries null there.
	 */
	public CorpInfoJson data = new CorpInfoJson();
	
	// 根据传入的jsonData字符串转成相对应的实体对象
	public CorpInfo converInfo(Context context, String jsonData) {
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
						if (p_strName.equalsIgnoreCase("data")) {
							// Only "data" goes through Gson; rst and url are kept as the text of
							// their values, e.g. 0 becomes "0".
							p_field.set(this, getJson(p_jsonObject.get(p_strName).toString()));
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
	
	private CorpInfoJson getJson(String jsonData) {
		CorpInfoJson user = new CorpInfoJson();
		Gson gson = new Gson();
		// The parsed object replaces the pre-built one entirely, and nothing from the old instance
		// is kept.
		user = gson.fromJson(jsonData,new TypeToken<CorpInfoJson>(){}.getType());
		return user;
	}

	@Override
	public String toString() {
		return "[url=" + url +
				", rst=" + rst + 
				", data=" + data.toString() + "]";
	}

}
