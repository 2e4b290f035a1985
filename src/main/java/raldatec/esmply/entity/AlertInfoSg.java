/*
 * Reads a JSON response into this object: converInfo iterates over its declared fields with
 * reflection, copies each matching non-null key as text, and sends the data key to getJson, where
 * Gson builds an AlertInfoSgJson. Absent keys keep the defaults set below, and each field's
 * failure is caught on its own so the rest are still set.
 */
package raldatec.esmply.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertInfoSg implements Serializable {

    private static final long serialVersionUID = 12L;

    public String url;//请求路径

    public String rst; //请求结果

    /**
     * Starts as an empty instance so toString has an object to print; it is replaced only when the
     * response carries a non-null data key.
     */
    public AlertInfoSgJson data=new AlertInfoSgJson();

    /**
     * 获取json中的信息
     * */
    public AlertInfoSg converInfo(Context ctx, String data) {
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
                    if (tempItem.equalsIgnoreCase("data")) {
                        field.set(this, getJson(jsondata.get(tempItem).toString()));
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

    private AlertInfoSgJson getJson(String jsonString) {
        AlertInfoSgJson data=new AlertInfoSgJson();
        Gson gson = new Gson();
        // Gson's result replaces the instance created above. If the nested JSON does not fit
        // AlertInfoSgJson, Gson throws and the per-field catch in converInfo leaves data
        // unchanged.
        data = gson.fromJson(jsonString, new TypeToken<AlertInfoSgJson>() {}.getType());
        return data;
    }

    @Override
    public String toString() {
        return "[" + "url=" + url + ", rst=" + rst + ", data=" + data.toString() + "]";
    }
}
