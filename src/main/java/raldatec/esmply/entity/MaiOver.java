/*
 * Builds a paged result of MaiOverJson rows from JSON text: converInfo sets rst, url and total
 * from keys of the same names as strings and lets Gson turn the rows array into typed items
 * through getList. A key that is missing or null, or a rows value Gson cannot read as a list,
 * leaves that field unchanged.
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

public class MaiOver implements Serializable {

	private static final long serialVersionUID = 18L;
	
	public String rst;
	public String url;
	public String total;
	public List<MaiOverJson> rows = new ArrayList<MaiOverJson>();
	
	public MaiOver converInfo(Context context, String jsonString){
		 try {
			Field []fields = this.getClass().getDeclaredFields();			
			JSONObject tempObject = new JSONObject(jsonString);
			// fill each declared field from the JSON key of the same name
			for(int i = 0; i < fields.length; i++){
				Field f = fields[i];
				try {
					String tempItem = fields[i].getName();
					// The serialVersionUID check must stay: the constant is among the declared
					// fields, and setting a static final field reflectively throws.
					if(!tempItem.equals("serialVersionUID") && !tempObject.isNull(tempItem) && tempObject.get(tempItem) != JSONObject.NULL)
					{	
						if(tempItem.equalsIgnoreCase("rows")){
							f.set(this, getList(tempObject.get(tempItem).toString()));
						}else{
							f.set(this, tempObject.get(tempItem).toString());}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return this;			
		} catch (JSONException e) {
			// Text that does not parse as a JSON object lands here, and the instance is returned
			// with whatever values it already had.
			e.printStackTrace();
			return this;
		}
	}
	
	private List<MaiOverJson> getList(String jsonString) {   
        List<MaiOverJson> list = new ArrayList<MaiOverJson>();    
        Gson gson = new Gson();   
        list = gson.fromJson(jsonString, new TypeToken<List<MaiOverJson>>() {}.getType());    
        return list;   
    } 
	
	@Override
	public String toString() {
		return "[rst=" + rst + ", url=" + url + ", total=" + total + ", rows=" + rows.size()+ "]";
	}
}
