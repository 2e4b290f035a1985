/*
 * Parses a logout reply into url and rst: converInfo copies each key onto the public field of the
 * same name as text, skipping serialVersionUID, keys that are absent and JSON nulls.
 */
package raldatec.esmply.entity;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout implements Serializable {

	private static final long serialVersionUID = 2L;
	public String url;
	public String rst;
	
	public Logout converInfo(Context context, String jsonString){
		 try {
			Field []fields = this.getClass().getDeclaredFields();			
			JSONObject tempObject = new JSONObject(jsonString);
			// fill each declared field from the JSON key of the same name
			for(int i = 0; i < fields.length; i++){
				Field f = fields[i];
				try {
					String tempItem = fields[i].getName();
					if(!tempItem.equals("serialVersionUID") && !tempObject.isNull(tempItem) && tempObject.get(tempItem) != JSONObject.NULL)
						f.set(this, tempObject.get(tempItem).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returned even when some fields were skipped, so an unset rst is the only sign that a
			// key was missing.
			return this;			
		} catch (JSONException e) {
			e.printStackTrace();
			return this;
		}
	}
	
	@Override
	public String toString() {
		return "[url=" + url + ", rst=" + rst + "]";
	}
}
