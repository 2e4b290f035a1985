/*
 * Fills a page of maintenance-dispatch results from a JSON response. converInfo reads each field
 * declared in this class by name from the top-level object: rows becomes a list of MaiPaiDanJson
 * through Gson, and every other key becomes a string.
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

public class MaiPaiDan implements Serializable {
	private static final long serialVersionUID = 58L;
	
	
	public List<MaiPaiDanJson> rows = new ArrayList<MaiPaiDanJson>();
	public String url;
	public String total;
	public String rst;
	
	
	/**
	 * Errors are printed and swallowed, so the method returns this in every case. A missing or
	 * null key skips its field, leaving rows as the empty list from its initializer and url, total
	 * and rst null. Malformed jsonData fails in the JSONObject constructor and changes nothing.
	 */
	public MaiPaiDan converInfo(Context context, String jsonData) {
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			JSONObject jsonObject = new JSONObject(jsonData);
			for (int j = 0; j < fields.length; j++) { // 遍历所有属性
				Field field = fields[j];
				try {
					String tempItem = fields[j].getName();
					// getDeclaredFields also returns this static final constant, which must not be
					// written from JSON.
					if(tempItem.equals("serialVersionUID")){// serialVersionUID
						continue;
					}
					if(!jsonObject.isNull(tempItem) && jsonObject.get(tempItem) != JSONObject.NULL){
						if(tempItem.equalsIgnoreCase("rows")){
							field.set(this, getList(jsonObject.get(tempItem).toString()));
						}else{
							field.set(this, jsonObject.get(tempItem).toString());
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
	
private List<MaiPaiDanJson> getList(String jsonString){
		
	List<MaiPaiDanJson> list = new ArrayList<MaiPaiDanJson>();
	Gson gson = new Gson();
	list = gson.fromJson(jsonString, new TypeToken<List<MaiPaiDanJson>>(){}.getType());
	return list;
	}
	
	
	public String toString() {
		return "[rst=" +rst+", url="+url+", total="+total + ", rows="+rows.size()+"]";
	}
}
