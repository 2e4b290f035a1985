/*
 * Holds one paged JSON reply whose rows are capture records. converInfo copies the top-level keys
 * rst, url and total as strings into the matching public fields, and it hands the rows array to
 * Gson, which builds RecordSnapJson objects from it. A field keeps its default when its key is
 * absent or null. Any parse failure is only printed, so a caller always gets this object back,
 * possibly still empty.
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

public class RecordSnap implements Serializable {
	private static final long serialVersionUID = 45L;
	public String rst;
	public String url;
	public String total;
	public List<RecordSnapJson> rows = new ArrayList<>();

	// Fills the fields whose names match keys of the JSON object
	public RecordSnap converInfo(Context context, String jsonData) {

		try {
			// Reflection makes the public field names double as the JSON keys, so renaming a field
			// silently stops it being filled.
			Field[] fields = this.getClass().getDeclaredFields();
			JSONObject jsonObject = new JSONObject(jsonData);
			for (int j = 0; j < fields.length; j++) {
				try {
					String tempItem = fields[j].getName();
					if (!tempItem.equals("serialVersionUID")
							&& !jsonObject.isNull(tempItem)
							&& jsonObject.get(tempItem) != JSONObject.NULL)
					{
						if (tempItem.equalsIgnoreCase("rows")) {
							fields[j].set(RecordSnap.this, getList(jsonObject.get(tempItem).toString()));
						} else {
							fields[j].set(RecordSnap.this, jsonObject.get(tempItem).toString());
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

	private List<RecordSnapJson> getList(String jsonString) {
		List<RecordSnapJson> details = new ArrayList<RecordSnapJson>();
		Gson gson = new Gson();
		details = gson.fromJson(jsonString,
				new TypeToken<List<RecordSnapJson>>() {
				}.getType());
		return details;
	}

	@Override
	public String toString() {
		return "[rst=" + rst +
				", url=" + url +
				", total=" + total +
				", rows=" + rows.size() +
				"]";
	}
}
