/*
 * Parses a single-device reply: converInfo copies url and rst as text and turns the data object
 * into a DeviceDetailJson with Gson, each field filled from the key of the same name. Keys that
 * are missing or null keep their field as is, and unparsable text leaves the whole object
 * untouched.
 */
package raldatec.esmply.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailSingle implements Serializable {

	private static final long serialVersionUID = 7L;
	public String url;
	public String rst;
	/**
	 * Pre-built so toString can call data.toString() before parsing; a data key replaces this
	 * instance with the one Gson returns.
	 */
	public DeviceDetailJson data= new DeviceDetailJson();
	
	public DeviceDetailSingle converInfo(Context context, String jsonString){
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
						// Only the data key goes through Gson; its object is turned back into text
						// by toString and parsed again into the typed value.
						if(tempItem.equalsIgnoreCase("data")){
							f.set(this, getJson(tempObject.get(tempItem).toString()));
						}else{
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
	
	private DeviceDetailJson getJson(String jsonString){   
        DeviceDetailJson info = new DeviceDetailJson();      
        Gson gson = new Gson();   
        info = gson.fromJson(jsonString, new TypeToken<DeviceDetailJson>() {}.getType());    
        return info;   
    } 
	
	@Override
	public String toString() {
		return "["+ "url=" + url + ", rst=" + rst + ", data=" + data.toString()+ "]";
	}
}
