/*
 * Pairs a command reply's raw text with its parsed form. converJson walks ContentBean's declared
 * fields by reflection and copies each one from the JSON key of the same name. Callers must set
 * content first and then call converJson, because setContent alone does not change contentJson.
 */
package com.raldatec.sdk.jni;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of InhClient_GPRS_SendCommand. content holds the raw JSON; converJson fills contentJson
 * from it. status 0 means the command went through; a reply without status leaves it null.
 */
public class GprsSendCommResp implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String content = "";
    private ContentBean contentJson = new ContentBean();

    public class ContentBean implements java.io.Serializable {
        public Integer status; //命令执行状态（0-成功）

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ContentBean getContentJson() {
        return contentJson;
    }

    public void setContentJson(ContentBean contentJson) {
        this.contentJson = contentJson;
    }

    public void converJson() {
        try {
            // The loop is driven by ContentBean's own fields, so JSON keys without a matching
            // field are ignored, and only a field named status is ever written.
            Field[] fields = getContentJson().getClass().getDeclaredFields();
            // Text that is not a JSON object throws here and is caught at the end, leaving
            // contentJson exactly as it was.
            JSONObject jsonObject = new JSONObject(getContent());
            for (int j = 0; j < fields.length; j++) {
                Field f = fields[j];
                try {
                    String tempItem = fields[j].getName();
                    // Missing or JSON-null keys keep the current value.
                    if (!tempItem.equals("serialVersionUID") && jsonObject.isNull(tempItem) == false && jsonObject.get(tempItem) != JSONObject.NULL) {
                        if (tempItem.equals("status")) {
                            // getInt also accepts a numeric string, so {"status":"0"} sets 0. A
                            // non-numeric value throws, is caught below, and skips only this
                            // field.
                            f.set(getContentJson(), jsonObject.getInt(tempItem));
                        }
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
