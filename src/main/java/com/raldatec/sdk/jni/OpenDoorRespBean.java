/*
 * Parses a response whose only field is errCode. setContent stores the JSON text, and converJson
 * then reads each declared field of the content bean with getInt, using reflection.
 */
package com.raldatec.sdk.jni;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenDoorRespBean implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String content = "";
    private OpenDoorRespContentBean contentJson = new OpenDoorRespContentBean();

    public class OpenDoorRespContentBean implements java.io.Serializable {
        public Integer errCode;

        public OpenDoorRespContentBean() {
            // Callers see -1 when no reply has been parsed, when the key is missing or null, or
            // when its value can't be read as an int.
            this.errCode = -1;
        }

        public Integer getErrCode() {
            return errCode;
        }

        public void setErrCode(Integer errCode) {
            this.errCode = errCode;
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public OpenDoorRespContentBean getContentJson() {
        return contentJson;
    }

    public void setContentJson(OpenDoorRespContentBean contentJson) {
        this.contentJson = contentJson;
    }

    public void converJson() {
        try {
            Field[] fields = getContentJson().getClass().getDeclaredFields();
            JSONObject jsonObject = new JSONObject(getContent());
            for (int j = 0; j < fields.length; j++) {
                Field f = fields[j];
                try {
                    String tempItem = fields[j].getName();
                    if (!tempItem.equals("serialVersionUID") && jsonObject.isNull(tempItem) == false && jsonObject.get(tempItem) != JSONObject.NULL) {
                        // Every matched field is read with getInt, so any new field here that is
                        // not an integer would need its own branch, as in the other response
                        // classes. Example: {"errCode":0} sets errCode to 0.
                        f.set(getContentJson(), jsonObject.getInt(tempItem));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
