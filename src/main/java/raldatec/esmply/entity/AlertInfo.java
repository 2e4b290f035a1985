/*
 * Parses a paged alert list response: converInfo matches this object's declared fields to JSON
 * keys by reflection, stores url, rst and total as text, and passes the rows array to getList,
 * which uses Gson to build a list of AlertInfoJson records. Keys missing from the response leave
 * their field unchanged.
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

public class AlertInfo implements Serializable {

    private static final long serialVersionUID = 11L;

    public String url;//请求路径

    public String rst; //请求结果

    public String total;

    /**
     * Starts empty so toString can print rows.size() when the response has no rows. A parsed
     * response replaces the list rather than adding to it.
     */
    public List<AlertInfoJson> rows=new ArrayList<AlertInfoJson>();



    /**
     * 获取json中的信息
     * */
    public AlertInfo converInfo(Context ctx, String data) {
        try {
            Field[] fields = this.getClass().getDeclaredFields();
            JSONObject jsondata = new JSONObject(data);
            for (int j = 0; j < fields.length; j++) {
                // 遍历所有属性
                Field field = fields[j];
                try {
                    String tempItem = fields[j].getName();
                    if (tempItem.equals("serialVersionUID")) {
                        continue;
                    }
                    if (jsondata.isNull(tempItem)) {
                        continue;
                    }
                    if (jsondata.get(tempItem) == JSONObject.NULL) {
                        continue;
                    }
                    if (tempItem.equalsIgnoreCase("rows")) {
                        field.set(this, getList(jsondata.get(tempItem).toString()));
                    } else {
                        field.set(this, jsondata.get(tempItem).toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return this;
    }

    private List<AlertInfoJson> getList(String jsonString) {
        List<AlertInfoJson> data=new ArrayList<AlertInfoJson>();
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the element type, so Gson builds AlertInfoJson objects
        // rather than maps. For example, "rows":[{...},{...}] with "total":2 gives a two-element
        // list and total "2".
        data = gson.fromJson(jsonString, new TypeToken<List<AlertInfoJson>>() {}.getType());
        return data;
    }

    @Override
    public String toString() {
        return "[" + "rst=" + rst + ", url=" + url + ", total=" + total + ", rows=" + rows.size() + "]";
    }
}
