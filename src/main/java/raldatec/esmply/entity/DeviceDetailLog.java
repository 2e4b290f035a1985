/*
 * Parses a paged device-log reply into public fields: converInfo reads the JSON text, copies each
 * top-level key whose name matches a declared field, and sends the rows array through getList so
 * Gson builds DeviceDetailLogJson items. A key that is absent or null leaves its field as it was,
 * and text that is not a JSON object leaves the whole instance unchanged.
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

public class DeviceDetailLog implements Serializable {

	/**
	 * getDeclaredFields also returns this constant, so converInfo skips it by name.
	 */
	private static final long serialVersionUID = 9L;
	
	public String rst;
	public String url;
	public String total;
	/**
	 * Starts as an empty list so toString can print a size before parsing; a parsed rows key
	 * replaces this list rather than adding to it.
	 */
	public List<DeviceDetailLogJson> rows = new ArrayList<DeviceDetailLogJson>();
	
	public DeviceDetailLog converInfo(Context context, String jsonString){
		 try {
			Field []fields = this.getClass().getDeclaredFields();			
			JSONObject tempObject = new JSONObject(jsonString);
			// fill each declared field from the JSON key of the same name
			for(int i = 0; i < fields.length; i++){
				Field f = fields[i];
				try {
					String tempItem = fields[i].getName();
					if(!tempItem.equals("serialVersionUID") && !tempObject.isNull(tempItem) && tempObject.get(tempItem) != JSONObject.NULL)
					{	
						if(tempItem.equalsIgnoreCase("rows")){
							f.set(this, getList(tempObject.get(tempItem).toString()));
						}else{
							// Other values are kept as text, so a numeric total of 12 is stored as
							// "12".
							f.set(this, tempObject.get(tempItem).toString());}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return this;			
		} catch (JSONException e) {
			e.printStackTrace();
			return this;
		}
	}
	
	private List<DeviceDetailLogJson> getList(String jsonString) {   
        List<DeviceDetailLogJson> list = new ArrayList<DeviceDetailLogJson>();    
        Gson gson = new Gson();   
        list = gson.fromJson(jsonString, new TypeToken<List<DeviceDetailLogJson>>() {}.getType());    
        return list;   
    } 
	
	@Override
	public String toString() {
		return "[rst=" + rst + ", url=" + url + ", total=" + total + ", rows=" + rows.size()+ "]";
	}
}
