/*
 * Carries a raw JSON text in content and, once converJson runs, the same data copied into the
 * inner ComNotifyContentBean. converJson reads the inner class's declared fields by reflection and
 * fills each one from the JSON key of the same name. setContent must therefore come before
 * converJson, and getContentJson reads the result.
 */
package com.raldatec.sdk.jni;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class ComNotifyBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content = "";
    private ComNotifyContentBean contentJson = new ComNotifyContentBean();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ComNotifyContentBean getContentJson() {
        return contentJson;
    }

    public void setContentJson(ComNotifyContentBean contentJson) {
        this.contentJson = contentJson;
    }

    public void converJson() {
        try {
            Field[] fields = getContentJson().getClass().getDeclaredFields();
            // Text that is not a JSON object makes this throw, and the outer catch then skips
            // every field, leaving them as they were.
            JSONObject jsonObject = new JSONObject(getContent());

            for (int j = 0; j < fields.length; j++) {
                Field field = fields[j];
                try {
                    String tempItem = fields[j].getName();
                    if (!tempItem.equals("serialVersionUID")) {
                        // A key missing from the JSON or holding null leaves its field unchanged.
                        if (!jsonObject.isNull(tempItem) && jsonObject.get(tempItem) != JSONObject.NULL) {
                            // Only these two Integer fields are read with getInt; every other
                            // field is taken as a trimmed string, so " COM1 " becomes "COM1".
                            if (tempItem.equals("iPort") || tempItem.equals("iDataLen")) {
                                field.set(getContentJson(), jsonObject.getInt(tempItem));
                            } else {
                                field.set(getContentJson(), jsonObject.getString(tempItem).trim());
                            }
                        }
                    }

                } catch (Exception e) {
                    // A failure on one field is printed and the loop moves on to the next.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * As a non-static inner class, each instance belongs to a ComNotifyBean; its public field
     * names must match the JSON keys exactly, since converJson looks them up by name.
     */
    public class ComNotifyContentBean implements Serializable {
        public String pUri = "";
        public Integer iPort = 0;
        public Integer iDataLen = 0;
        public String CommData = "";

        public String getpUri() {
            return pUri;
        }

        ;

        public void setpUri(String pUri) {
            this.pUri = pUri;
        }

        ;

        public Integer getiPort() {
            return iPort;
        }

        ;

        public void setiPort(Integer iPort) {
            this.iPort = iPort;
        }

        ;

        public Integer getiDataLen() {
            return iDataLen;
        }

        ;

        public void setiDataLen(Integer iDataLen) {
            this.iDataLen = iDataLen;
        }

        ;

        public String getCommData() {
            return CommData;
        }

        ;

        public void setCommData(String CommData) {
            this.CommData = CommData;
        }
    }
}
