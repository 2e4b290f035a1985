/*
 * Parses a response into ContentBean in two steps: setContent stores the JSON text, then
 * converJson copies each key that matches a declared field name, using reflection. Keys that are
 * missing or null leave the constructor's defaults of empty strings and 0, and keys with no
 * matching field are ignored.
 */
package com.raldatec.sdk.jni;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttObjResp implements java.io.Serializable{
    private String content = "";
    private ContentBean contentJson = new ContentBean();

    public class ContentBean implements java.io.Serializable{
        public String szID;
        public String pData;
        public Integer iDataLen;
        public Integer errCode;

        /**
         * Starts from empty strings and 0 rather than null, so a reply that omits a key still
         * yields usable values.
         */
        public ContentBean() {
            this.szID = "";
            this.pData = "";
            this.iDataLen = 0;
            this.errCode = 0;
        }

        public Integer getErrCode() {
            return errCode;
        }

        public void setErrCode(Integer errCode) {
            this.errCode = errCode;
        }

        public Integer getiDataLen() {
            return iDataLen;
        }

        public void setiDataLen(Integer iDataLen) {
            this.iDataLen = iDataLen;
        }

        public String getpData() {
            return pData;
        }

        public void setpData(String pData) {
            this.pData = pData;
        }

        public String getSzID() {
            return szID;
        }

        public void setSzID(String szID) {
            this.szID = szID;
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
            Field[] fields = getContentJson().getClass().getDeclaredFields();
            // Text that is not a JSON object throws here; the outer catch prints it and every
            // field stays unchanged.
            JSONObject jsonObject = new JSONObject(getContent());
            for (int j = 0; j < fields.length; j++) {
                Field f = fields[j];
                try {
                    String tempItem = fields[j].getName();
                    if (!tempItem.equals("serialVersionUID") && jsonObject.isNull(tempItem) == false && jsonObject.get(tempItem) != JSONObject.NULL) {
                        // errCode and iDataLen are read with getInt, and szID and pData with
                        // toString. For example, {"errCode":0,"pData":"AB"} sets errCode to 0 and
                        // pData to "AB", while szID and iDataLen keep their earlier values.
                        if(tempItem.equals("errCode") || tempItem.equals("iDataLen")){
                            f.set(getContentJson(), jsonObject.getInt(tempItem));
                        }  else {
                            f.set(getContentJson(), jsonObject.get(tempItem).toString());
                        }
                    }
                } catch (Exception e) {
                    // A field that fails to convert is printed and skipped; the remaining fields
                    // still load.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
