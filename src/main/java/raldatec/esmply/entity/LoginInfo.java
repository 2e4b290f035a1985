/*
 * Parses a login-info reply: converInfo sets url and rst from same-named keys as text and converts
 * the data object into a LoginInfoJson with Gson. Missing or null keys leave fields unchanged, and
 * text that is not a JSON object is logged with the instance returned as it was.
 */
package raldatec.esmply.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo implements Serializable {

	private static final long serialVersionUID = 3L;
	public String url;
	public String rst;
	/**
	 * Created up front so toString works before any parse; a parsed data key swaps in the instance
	 * Gson returns.
	 */
	public LoginInfoJson data= new LoginInfoJson();
	
	public LoginInfo converInfo(Context context, String jsonString){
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
	
	private LoginInfoJson getJson(String jsonString){   
		LoginInfoJson info = new LoginInfoJson();      
        Gson gson = new Gson();   
        // The TypeToken wraps a plain class here, so it yields the same type as
        // LoginInfoJson.class would.
        info = gson.fromJson(jsonString, new TypeToken<LoginInfoJson>() {}.getType());    
        return info;   
    } 
	
	@Override
	public String toString() {
		return "["+ "url=" + url + ", rst=" + rst + ", data=" + data.toString()+ "]";
	}
}
