/*
 * Holds SIP registration settings and serializes them to JSON with Gson through fromJson; there is
 * no parsing back. Gson takes the keys from the field names, not from the getters, so renaming a
 * field changes the text the receiver sees.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

public class RedirectRegistBean implements java.io.Serializable {
    private String szRegServer = "192.168.0.155:5061";  //注册服务器的IP+端口
    private String szUserAgent = "41200";        //SIP消息中FROM：的房号
    private String szAuthorizedUser = "41200";
    private String szAuthorizedPass = "123456";
    private int iExpire = 0;
    /**
     * Defaults to 3, which is UDP in the list of codes beside it; other values are passed on
     * unchecked.
     */
    private int iTransMode = 3;                   //TCP=0;TCPS=1;TLS=2;UDP=3;

    public String getSzRegServer() {
        return szRegServer;
    }

    public void setSzRegServer(String szRegServer) {
        this.szRegServer = szRegServer;
    }

    public String getSzUserAgent() {
        return szUserAgent;
    }

    public void setSzUserAgent(String szUserAgent) {
        this.szUserAgent = szUserAgent;
    }

    public String getSzAuthorizedUser() {
        return szAuthorizedUser;
    }

    public void setSzAuthorizedUser(String szAuthorizedUser) {
        this.szAuthorizedUser = szAuthorizedUser;
    }

    public String getSzAuthorizedPass() {
        return szAuthorizedPass;
    }

    public void setSzAuthorizedPass(String szAuthorizedPass) {
        this.szAuthorizedPass = szAuthorizedPass;
    }

    public int getiExpire() {
        return iExpire;
    }

    public void setiExpire(int iExpire) {
        this.iExpire = iExpire;
    }

    public int getiTransMode() {
        return iTransMode;
    }

    public void setiTransMode(int iTransMode) {
        this.iTransMode = iTransMode;
    }

    public String fromJson() {
        String jsonStr = null;
        try {
            Gson gs =  new Gson();
            // Returns null if Gson throws. Otherwise every instance field appears, since none of
            // them starts as null.
            jsonStr = gs.toJson(this);
        } catch (Exception e) {

        }
        return jsonStr;
    }
}
