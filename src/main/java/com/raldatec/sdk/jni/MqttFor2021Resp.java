/*
 * Parses a command-2021 response in two steps: setContent stores the raw JSON text, then
 * converJson copies the matching keys into the nested ContentBean by reflection. converJson must
 * run after setContent. It overwrites only fields whose keys are present and non-null, so values
 * set earlier survive.
 */
package com.raldatec.sdk.jni;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttFor2021Resp implements java.io.Serializable {

    private String content = "";
    private ContentBean contentJson = new ContentBean();

    /**
     * Has no constructor, so until converJson fills it the numbers are 0 and src is null.
     */
    public class ContentBean implements java.io.Serializable {
        public int cmd; //操作命令
        public long seq; //长整形的序号组成
        public int resp;//返回值
        public int handle;//通道号
        public String src;//源，sdk统一成：0

        public int getCmd() {
            return cmd;
        }

        public void setCmd(int cmd) {
            this.cmd = cmd;
        }

        public long getSeq() {
            return seq;
        }

        public void setSeq(long seq) {
            this.seq = seq;
        }

        public int getResp() {
            return resp;
        }

        public void setResp(int resp) {
            this.resp = resp;
        }

        public int getHandle() {
            return handle;
        }

        public void setHandle(int handle) {
            this.handle = handle;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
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
                    // isNull is also true for a key that is absent, so any declared field with no
                    // matching key is skipped.
                    if (!tempItem.equals("serialVersionUID") && jsonObject.isNull(tempItem) == false && jsonObject.get(tempItem) != JSONObject.NULL) {
                        // Picks the read by field name: cmd, resp and handle use getInt, seq uses
                        // getLong so values past the int range fit, and any other field, here src,
                        // uses toString. A numeric src of 0 is therefore stored as the string "0".
                        if(tempItem.equals("cmd") || tempItem.equals("resp") || tempItem.equals("handle")){
                            f.set(getContentJson(), jsonObject.getInt(tempItem));
                        }else if(tempItem.equals("seq")){
                            f.set(getContentJson(), jsonObject.getLong(tempItem));
                        } else {
                            f.set(getContentJson(), jsonObject.get(tempItem).toString());
                        }
                    }
                } catch (Exception e) {
                    // A failure on one field is printed and the loop moves on to the next field.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
