/*
 * Fills a page of maintenance check items from a JSON response. converInfo copies url, total and
 * rst as strings and hands the rows array to Gson, which builds MaiRecordItemJson objects.
 * Exceptions are printed and swallowed per field, so one bad value does not stop the others from
 * being filled.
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

public class MaiRecordItem implements Serializable {
	private static final long serialVersionUID = 54L;
	
	
	public List<MaiRecordItemJson> rows = new ArrayList<MaiRecordItemJson>();
	public String url;
	public String total;
	public String rst;
	
	
	public MaiRecordItem converInfo(Context context, String jsonData) {
		try {
			// getDeclaredFields returns only this class's own fields, including the static
			// serialVersionUID that the loop skips. Java does not fix their order, but each field
			// is handled independently.
			Field[] fields = this.getClass().getDeclaredFields();
			JSONObject jsonObject = new JSONObject(jsonData);
			for (int j = 0; j < fields.length; j++) { // 遍历所有属性
				Field field = fields[j];
				try {
					String tempItem = fields[j].getName();
					if(tempItem.equals("serialVersionUID")){// serialVersionUID
						continue;
					}
					// Example: {"rst":"1","total":3,"rows":[...]} with no url sets rst to "1" and
					// total to "3", fills rows, and leaves url at its previous value.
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
	
private List<MaiRecordItemJson> getList(String jsonString){
		
	List<MaiRecordItemJson> list = new ArrayList<MaiRecordItemJson>();
	Gson gson = new Gson();
	list = gson.fromJson(jsonString, new TypeToken<List<MaiRecordItemJson>>(){}.getType());
	return list;
	}
	
	
	public String toString() {
		return "[rst=" +rst+", url="+url+", total="+total + ", rows="+rows.size()+"]";
	}
	
	
	
}
