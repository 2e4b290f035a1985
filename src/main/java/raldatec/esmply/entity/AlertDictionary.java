/*
 * Fills this object from a JSON response string: converInfo reads its own declared fields by
 * reflection, looks up a JSON key of the same name and copies the value as text, except data,
 * which getJson turns into an AlertDictionaryJson through Gson. Absent or null keys are skipped,
 * and a failure on one field is printed while the loop moves on to the next.
 */
package raldatec.esmply.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDictionary implements Serializable {

    private static final long serialVersionUID = 42L;

    public String url;//请求路径

    public String rst; //请求结果

    public AlertDictionaryJson data=new AlertDictionaryJson();

    /**
     * 获取json中的信息
     * */
    public AlertDictionary converInfo(Context ctx, String data) {
        try {
            Field[] fields = this.getClass().getDeclaredFields();
            JSONObject jsondata = new JSONObject(data);
            for (int j = 0; j < fields.length; j++) {
                // 遍历所有属性
                Field field = fields[j];
                try {
                    String tempItem = fields[j].getName();
                    // serialVersionUID is static final, so Field.set on it would throw; skipping
                    // it keeps that stack trace out of the log.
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

    private AlertDictionaryJson getJson(String jsonString) {
        AlertDictionaryJson data=new AlertDictionaryJson();
        Gson gson = new Gson();
        data = gson.fromJson(jsonString, new TypeToken<AlertDictionaryJson>() {}.getType());
        return data;
    }


    @Override
    public String toString() {
        return "[" + "url=" + url + ", rst=" + rst + ", data=" + data.toString() + "]";
    }
}
