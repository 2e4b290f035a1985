/*
 * Fills a page of maintenance records from a JSON response in the same way as the other list
 * wrappers here. converInfo maps the top-level keys onto these public fields by name, and Gson
 * turns rows into MaiRecordJson objects, filling each row's piclist from its nested array in the
 * same pass.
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

public class MaiRecord implements Serializable {
	private static final long serialVersionUID = 15L;
	
	
	public List<MaiRecordJson> rows = new ArrayList<MaiRecordJson>();
	public String url;
	public String total;
	public String rst;
	
	
	public MaiRecord converInfo(Context context, String jsonData) {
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
							// The rows value is turned back into JSON text and parsed again by
							// Gson. An empty array gives an empty list, and a Gson failure is
							// caught by the per-field catch, so rows keeps its earlier value.
							field.set(this, getList(jsonObject.get(tempItem).toString()));
						}else{
							// Other values are stored with toString, so a numeric total of 25
							// becomes "25" and a nested object becomes its JSON text.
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
	
private List<MaiRecordJson> getList(String jsonString){
		
	List<MaiRecordJson> list = new ArrayList<MaiRecordJson>();
	Gson gson = new Gson();
	list = gson.fromJson(jsonString, new TypeToken<List<MaiRecordJson>>(){}.getType());
	return list;
	}
	
	
	public String toString() {
		return "[rst=" +rst+", url="+url+", total="+total + ", rows="+rows.size()+"]";
	}
	
	
	
}
