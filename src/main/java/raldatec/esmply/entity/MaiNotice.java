/*
 * Turns a paged JSON reply into rst, url and total strings plus a list of MaiNoticeJson rows built
 * by Gson. converInfo walks the declared fields, reads the key of the same name, and routes only
 * rows through getList; missing or null keys leave fields as they were, and a failure on one field
 * is logged without stopping the others.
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

public class MaiNotice implements Serializable {

	private static final long serialVersionUID = 17L;
	
	public String rst;
	public String url;
	public String total;
	/**
	 * Replaced, not appended to, when a rows key is parsed.
	 */
	public List<MaiNoticeJson> rows = new ArrayList<MaiNoticeJson>();
	
	public MaiNotice converInfo(Context context, String jsonString){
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
							// total stays text, so a count sent as 30 is held as "30" and must be
							// parsed before any arithmetic.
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
	
	private List<MaiNoticeJson> getList(String jsonString) {   
        List<MaiNoticeJson> list = new ArrayList<MaiNoticeJson>();    
        Gson gson = new Gson();   
        list = gson.fromJson(jsonString, new TypeToken<List<MaiNoticeJson>>() {}.getType());    
        return list;   
    } 
	
	@Override
	public String toString() {
		return "[rst=" + rst + ", url=" + url + ", total=" + total + ", rows=" + rows.size()+ "]";
	}
}
