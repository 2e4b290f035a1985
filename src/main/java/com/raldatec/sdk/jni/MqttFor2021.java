/*
 * Holds a command-2021 request that callers fill through the setters, header fields plus the
 * nested Data, and then turn into JSON text with Gson by calling fromJson. Gson takes the JSON
 * keys from the field names, not from the getters, so renaming a field changes the message that
 * goes out.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.util.Date;

public class MqttFor2021  implements java.io.Serializable {
    private int cmd = 2021; //操作命令
    /**
     * Set to the current time in milliseconds when the object is built, so two requests built in
     * the same millisecond share a seq unless one of them is reset.
     */
    private long seq = new Date().getTime(); //序列号
    private int resp = 0;
    private int handle = 1;
    private String src = "";
    private Data data = new Data();//缺省参数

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data implements java.io.Serializable {
        private String file;
        private int mediatype;

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public int getMediatype() {
            return mediatype;
        }

        public void setMediatype(int mediatype) {
            this.mediatype = mediatype;
        }

    }
    /*
    {
        "cmd":2021,
     "seq" : 13245345,
     "resp" : 0,
     "handle" : 0,
     "data":{
           "file":"files/screen_shot.jpg",
           "mediatype"         :0
                }
    }
     */

    public String fromJson() {
        String jsonStr = null;
        try {
            Gson gs =  new Gson();
            // Returns null if Gson throws. file stays null until setFile is called, and Gson's
            // default settings leave null fields out of the text.
            jsonStr = gs.toJson(this);
        } catch (Exception e) {

        }
        return jsonStr;
    }
}
