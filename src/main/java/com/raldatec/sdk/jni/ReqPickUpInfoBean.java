/*
 * Holds a pick-up request, made of a call id and a mask, and writes it to JSON with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

public class ReqPickUpInfoBean implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int iCID = 0;
    private int dwMask = 1;

    public int getiCID() {
        return iCID;
    }

    public void setiCID(int iCID) {
        this.iCID = iCID;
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
            // Gson skips static fields, so the text carries only iCID and dwMask; null comes back
            // if Gson throws.
            Gson gs =  new Gson();
            jsonStr = gs.toJson(this);
        } catch (Exception e) {

        }
        return jsonStr;
    }
}
