/*
 * Holds a talk request, made of the remote to reach and a mask, and writes it to JSON with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

public class ReqTalkWithInfoBean implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String szRemote = "1019";
    private int dwMask = 1;

    public String getSzRemote() {
        return szRemote;
    }

    public void setSzRemote(String szRemote) {
        this.szRemote = szRemote;
    }

    public int getDwMask() {
        return dwMask;
    }

    public void setDwMask(int dwMask) {
        this.dwMask = dwMask;
    }

    public String fromJson() {
        String jsonStr = null;
        try {
            Gson gs =  new Gson();
            // Gson skips the static serialVersionUID, which leaves the keys szRemote and dwMask;
            // null is returned if Gson throws.
            jsonStr = gs.toJson(this);
        } catch (Exception e) {

        }
        return jsonStr;
    }
}
