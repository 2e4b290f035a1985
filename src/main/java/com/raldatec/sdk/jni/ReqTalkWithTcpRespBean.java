/*
 * Parses a reply to the TCP talk request. setContent stores the JSON text, then converJson copies
 * the keys named szID, pData and iDataLen into ContentBean by reflection. Keys that are missing or
 * null leave the defaults of empty strings and 0.
 */
package com.raldatec.sdk.jni;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqTalkWithTcpRespBean implements java.io.Serializable{
    private static final long serialVersionUID = 1L;
    private String content = "";
    private ContentBean contentJson = new ContentBean();

    public class ContentBean implements java.io.Serializable {
        public String szID;
        public String pData;
        public Integer iDataLen;


        public ContentBean() {
            this.szID     = "";
            this.pData    = "";
            this.iDataLen = 0;
        }

        public String getSzID() {
            return szID;
        }

        public void setSzID(String szID) {
            this.szID = szID;
        }

        public String getpData() {
            return pData;
        }

        public void setpData(String pData) {
            this.pData = pData;
        }

        public Integer getiDataLen() {
            return iDataLen;
        }

        public void setiDataLen(Integer iDataLen) {
            this.iDataLen = iDataLen;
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
            // Text that is not a JSON object throws here; the outer catch prints it and no field
            // changes.
            JSONObject jsonObject = new JSONObject(getContent());
            for (int j = 0; j < fields.length; j++) {
                Field f = fields[j];
                try {
                    String tempItem = fields[j].getName();
                    if (!tempItem.equals("serialVersionUID") && jsonObject.isNull(tempItem) == false && jsonObject.get(tempItem) != JSONObject.NULL) {
                        // Only iDataLen is read as an int; szID and pData go through toString, so
                        // a numeric szID such as 5 is stored as "5". Example:
                        // {"iDataLen":4,"pData":"AB"} sets both of those fields and keeps szID as
                        // it was.
                        if(tempItem.equals("iDataLen")){
                            f.set(getContentJson(), jsonObject.getInt(tempItem));
                        } else {
                            f.set(getContentJson(), jsonObject.get(tempItem).toString());
                        }
                    }
                } catch (Exception e) {
                    // A field whose value fails to convert is printed and skipped, and the loop
                    // carries on.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
