/*
 * Fills a page result from a JSON response. converInfo copies each same-named key into the public
 * fields as text and hands the rows array to getList, where Gson builds AnnNoticeJson items.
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

public class AnnNotice implements Serializable {
	private static final long serialVersionUID = 19L;
	public String url;
	public String rst;
	public String total;
	public List<AnnNoticeJson> rows;

	public AnnNotice() {
		rows = new ArrayList<AnnNoticeJson>();
	}

	/**
	 * A key that is absent or JSON null leaves its field as it was, so rows stays the empty list
	 * from the constructor. A number such as total 12 is stored as "12".
	 */
	public AnnNotice converInfo(Context ctx, String result) {
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			JSONObject jObject = new JSONObject(result);
			for (int j = 0; j < fields.length; j++) {
				Field f = fields[j];
				try {
					String tempItem = fields[j].getName();
					if (!tempItem.equals("serialVersionUID")
							&& !jObject.isNull(tempItem)
							&& !(jObject.get(tempItem) == JSONObject.NULL)) {
						if (tempItem.equalsIgnoreCase("rows")) {
							f.set(this,
									getList(jObject.get(tempItem).toString()));
						} else {
							f.set(this, jObject.get(tempItem).toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {

			// Unparseable input lands here, and the object comes back unchanged.
			e.printStackTrace();
		}
		return this;
	}

	private List<AnnNoticeJson> getList(String str) {
		List<AnnNoticeJson> list = new ArrayList<AnnNoticeJson>();
		Gson gson = new Gson();
		list = gson.fromJson(str, new TypeToken<List<AnnNoticeJson>>() {
		}.getType());
		return list;
	}

	@Override
	public String toString() {
		return "[rst=" + rst + ", url=" + url + ", total=" + total + ", rows="
				+ rows.size() + "]";
	}
}
