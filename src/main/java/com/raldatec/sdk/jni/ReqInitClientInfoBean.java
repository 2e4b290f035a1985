/*
 * Carries the client start-up settings and turns them into JSON with Gson via fromJson; callers
 * change only the fields they need and keep the defaults for the rest. Each key in the output is
 * the field name, so uFlag is written as "uFlag" even though its accessors are getuFlag and
 * setuFlag. Nothing is checked here, so ports and other values reach the receiver as given.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

public class ReqInitClientInfoBean implements java.io.Serializable {
    private String szRegServer = "192.168.0.155:5061";  //注册服务器的IP+端口
    /**
     * Empty by default, and written as "" rather than left out.
     */
    private String szTrustedCert = "";
    private int uFlag = 39;
    private String szUID = "999999";//账号，房号 inh_regist_req_s.szBaseSipAddr
    private String szLocalName = "999999";//模块名
    private String szResv = "";
    private String szUserPwd = "123456";
    private String szBaseLogName = "gateway";
    private int iLogLevel = 0;
    private int iLocalUdpPort = 0;
    private int iLocalTcpPort = 0;
    private int iLocalTlsPort = 0;
    /**
     * The RTP range defaults to 20000 through 20100. Nothing here keeps iMinRtpPort at or below
     * iMaxRtpPort, so values swapped through the setters go out as they are.
     */
    private int iMinRtpPort = 20000;
    private int iMaxRtpPort = 20100;
    private int iExpire = 0;
    private int iTime4CallerTimeout = 0;

    public String getSzRegServer() {
        return szRegServer;
    }

    public void setSzRegServer(String szRegServer) {
        this.szRegServer = szRegServer;
    }

    public String getSzTrustedCert() {
        return szTrustedCert;
    }

    public void setSzTrustedCert(String szTrustedCert) {
        this.szTrustedCert = szTrustedCert;
    }

    public int getuFlag() {
        return uFlag;
    }

    public void setuFlag(int uFlag) {
        this.uFlag = uFlag;
    }

    public String getSzUID() {
        return szUID;
    }

    public void setSzUID(String szUID) {
        this.szUID = szUID;
    }

    public String getSzLocalName() {
        return szLocalName;
    }

    public void setSzLocalName(String szLocalName) {
        this.szLocalName = szLocalName;
    }

    public String getSzResv() {
        return szResv;
    }

    public void setSzResv(String szResv) {
        this.szResv = szResv;
    }

    public String getSzUserPwd() {
        return szUserPwd;
    }

    public void setSzUserPwd(String szUserPwd) {
        this.szUserPwd = szUserPwd;
    }

    public String getSzBaseLogName() {
        return szBaseLogName;
    }

    public void setSzBaseLogName(String szBaseLogName) {
        this.szBaseLogName = szBaseLogName;
    }

    public int getiLogLevel() {
        return iLogLevel;
    }

    public void setiLogLevel(int iLogLevel) {
        this.iLogLevel = iLogLevel;
    }

    public int getiLocalUdpPort() {
        return iLocalUdpPort;
    }

    public void setiLocalUdpPort(int iLocalUdpPort) {
        this.iLocalUdpPort = iLocalUdpPort;
    }

    public int getiLocalTcpPort() {
        return iLocalTcpPort;
    }

    public void setiLocalTcpPort(int iLocalTcpPort) {
        this.iLocalTcpPort = iLocalTcpPort;
    }

    public int getiLocalTlsPort() {
        return iLocalTlsPort;
    }

    public void setiLocalTlsPort(int iLocalTlsPort) {
        this.iLocalTlsPort = iLocalTlsPort;
    }

    public int getiMinRtpPort() {
        return iMinRtpPort;
    }

    public void setiMinRtpPort(int iMinRtpPort) {
        this.iMinRtpPort = iMinRtpPort;
    }

    public int getiMaxRtpPort() {
        return iMaxRtpPort;
    }

    public void setiMaxRtpPort(int iMaxRtpPort) {
        this.iMaxRtpPort = iMaxRtpPort;
    }

    public int getiExpire() {
        return iExpire;
    }

    public void setiExpire(int iExpire) {
        this.iExpire = iExpire;
    }

    public int getiTime4CallerTimeout() {
        return iTime4CallerTimeout;
    }

    public void setiTime4CallerTimeout(int iTime4CallerTimeout) {
        this.iTime4CallerTimeout = iTime4CallerTimeout;
    }

    public String fromJson() {
        String jsonStr = null;
        try {
            Gson gs =  new Gson();
            // Returns null if Gson throws. A string set to null through a setter is left out of
            // the text under Gson's default settings, while the int fields always appear.
            jsonStr = gs.toJson(this);
        } catch (Exception e) {

        }
        return jsonStr;
    }
}
