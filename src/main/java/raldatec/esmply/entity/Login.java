/*
 * Parses a login reply whose top-level keys are all read as text: converInfo copies each one onto
 * the public field of the same name, leaving fields whose key is absent or null as they were.
 * Invalid JSON is logged and the object comes back with its earlier values.
 */
package raldatec.esmply.entity;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class Login implements Serializable {

	private static final long serialVersionUID = 1L;
	public String url;
	public String rst;
	public String uid;
	public String unick;
	public String ctime;
	public String sid;
	
	public Login converInfo(Context context, String jsonString){
		 try {
			Field []fields = this.getClass().getDeclaredFields();			
			JSONObject tempObject = new JSONObject(jsonString);
			// fill each declared field from the JSON key of the same name
			for(int i = 0; i < fields.length; i++){
				Field f = fields[i];
				try {
					String tempItem = fields[i].getName();
					// With no nested keys here, every value, numeric or not, is stored in its
					// toString form.
					if(!tempItem.equals("serialVersionUID") && !tempObject.isNull(tempItem) && tempObject.get(tempItem) != JSONObject.NULL)
						f.set(this, tempObject.get(tempItem).toString());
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
	
	@Override
	public String toString() {
		return "[url=" + url + ", rst=" + rst + ", uid=" + uid + ", unick="+ unick
				+ ", ctime=" + ctime + ", sid="+ sid + "]";
	}
}
