/*
 * Fills a page of repair orders from a JSON response. converInfo reads url, total and rst into
 * strings and has Gson turn rows into MaiWeiXiuJson objects, each with its pics list. Failures are
 * printed and swallowed, and the method returns this.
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

public class MaiWeiXiu implements Serializable {
	private static final long serialVersionUID = 59L;
	
	
	public List<MaiWeiXiuJson> rows = new ArrayList<MaiWeiXiuJson>();
	public String url;
	public String total;
	public String rst;
	
	
	public MaiWeiXiu converInfo(Context context, String jsonData) {
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			JSONObject jsonObject = new JSONObject(jsonData);
			for (int j = 0; j < fields.length; j++) { // 遍历所有属性
				Field field = fields[j];
				try {
					String tempItem = fields[j].getName();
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
	
/**
 * The ArrayList made first is replaced by Gson's result. The anonymous TypeToken subclass carries
 * the element type MaiWeiXiuJson, which a plain List.class could not, so Gson builds MaiWeiXiuJson
 * objects instead of generic maps.
 */
private List<MaiWeiXiuJson> getList(String jsonString){
		
	List<MaiWeiXiuJson> list = new ArrayList<MaiWeiXiuJson>();
	Gson gson = new Gson();
	list = gson.fromJson(jsonString, new TypeToken<List<MaiWeiXiuJson>>(){}.getType());
	return list;
	}
	
	
	/**
	 * Only the size of rows is printed, not the rows themselves; for a fresh object the result is
	 * [rst=null, url=null, total=null, rows=0].
	 */
	public String toString() {
		return "[rst=" +rst+", url="+url+", total="+total + ", rows="+rows.size()+"]";
	}
}
