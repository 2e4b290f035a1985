/*
 * Holds a flat set of values, grouped by name into speed, floor, door, sensor and TCP and UDP
 * gateway entries, and turns them into one JSON string through fromJson. Gson reads the private
 * fields, not the accessors, so each field name is exactly the key a receiver sees, for instance
 * "isSetTcpGw" rather than "setTcpGw". Every field starts non-null, so a fresh object serializes
 * all keys with empty, zero or false values. No setter checks its argument, so ranges such as
 * valid ports are up to the caller.
 */
package raldatec.esmply.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class codeFromAppBean implements Serializable {
    /**
     * Starts as an empty string rather than null. A String field set to null is left out of Gson's
     * output, since Gson skips null fields by default.
     */
    private String id = "";
    private long createTime = 0L;
    /**
     * Stored as a float, so Gson writes it with a decimal point, for example 0.0 by default or 1.5
     * when set to that.
     */
    private float iSpeed = 0.0f;
    private int iBaseStation = 0;
    private int iLayerDistance = 0;
    private int iLayerSensor = 0;
    private int iFloors = 0;
    /**
     * Kept beside the int iFloors and never derived from it; the two are set independently.
     */
    private String iFloorsStr = "";

    private int iDoorType = 0;
    private int iDoorOpenTimeout = 0;
    private int iDoorErrCnt = 0;

    private int infraredSensor = 0;
    private boolean refreshLearnBUF = false;

    private boolean setSysColok = false;
    /**
     * The field name itself starts with "is", so the JSON key is isSetTcpGw while the accessors
     * are isSetTcpGw() and setSetTcpGw().
     */
    private boolean isSetTcpGw = false;
    private String setTcpGwIp = "";
    /**
     * Any int is accepted, so a port such as 70000 or -1 reaches the JSON unchanged.
     */
    private int setTcpGwPort = 0;
    private int setTcpGwTimeout = 0;
    private boolean setTcpGwEnable = false;

    /**
     * Named like isSetTcpGw, giving the JSON key isSetUdpGw; the local port below is a separate
     * key from the remote port.
     */
    private boolean isSetUdpGw = false;
    private String setUdpGwIp = "";
    private int setUdpGwPort = 0;
    private int setUdpGwLocalPort = 0;
    private boolean setUdpGwEnable = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public float getiSpeed() {
        return iSpeed;
    }

    public void setiSpeed(float iSpeed) {
        this.iSpeed = iSpeed;
    }

    public int getiBaseStation() {
        return iBaseStation;
    }

    public void setiBaseStation(int iBaseStation) {
        this.iBaseStation = iBaseStation;
    }

    public int getiLayerDistance() {
        return iLayerDistance;
    }

    public void setiLayerDistance(int iLayerDistance) {
        this.iLayerDistance = iLayerDistance;
    }

    public int getiLayerSensor() {
        return iLayerSensor;
    }

    public void setiLayerSensor(int iLayerSensor) {
        this.iLayerSensor = iLayerSensor;
    }

    public int getiFloors() {
        return iFloors;
    }

    public void setiFloors(int iFloors) {
        this.iFloors = iFloors;
    }

    public String getiFloorsStr() {
        return iFloorsStr;
    }

    public void setiFloorsStr(String iFloorsStr) {
        this.iFloorsStr = iFloorsStr;
    }

    public int getiDoorType() {
        return iDoorType;
    }

    public void setiDoorType(int iDoorType) {
        this.iDoorType = iDoorType;
    }

    public int getiDoorOpenTimeout() {
        return iDoorOpenTimeout;
    }

    public void setiDoorOpenTimeout(int iDoorOpenTimeout) {
        this.iDoorOpenTimeout = iDoorOpenTimeout;
    }

    public int getiDoorErrCnt() {
        return iDoorErrCnt;
    }

    public void setiDoorErrCnt(int iDoorErrCnt) {
        this.iDoorErrCnt = iDoorErrCnt;
    }

    public int getInfraredSensor() {
        return infraredSensor;
    }

    public void setInfraredSensor(int infraredSensor) {
        this.infraredSensor = infraredSensor;
    }

    public boolean isRefreshLearnBUF() {
        return refreshLearnBUF;
    }

    public void setRefreshLearnBUF(boolean refreshLearnBUF) {
        this.refreshLearnBUF = refreshLearnBUF;
    }

    public boolean isSetSysColok() {
        return setSysColok;
    }

    public void setSetSysColok(boolean setSysColok) {
        this.setSysColok = setSysColok;
    }

    public boolean isSetTcpGw() {
        return isSetTcpGw;
    }

    public void setSetTcpGw(boolean setTcpGw) {
        isSetTcpGw = setTcpGw;
    }

    public String getSetTcpGwIp() {
        return setTcpGwIp;
    }

    public void setSetTcpGwIp(String setTcpGwIp) {
        this.setTcpGwIp = setTcpGwIp;
    }

    public int getSetTcpGwPort() {
        return setTcpGwPort;
    }

    public void setSetTcpGwPort(int setTcpGwPort) {
        this.setTcpGwPort = setTcpGwPort;
    }

    public int getSetTcpGwTimeout() {
        return setTcpGwTimeout;
    }

    public void setSetTcpGwTimeout(int setTcpGwTimeout) {
        this.setTcpGwTimeout = setTcpGwTimeout;
    }

    public boolean isSetTcpGwEnable() {
        return setTcpGwEnable;
    }

    public void setSetTcpGwEnable(boolean setTcpGwEnable) {
        this.setTcpGwEnable = setTcpGwEnable;
    }

    public boolean isSetUdpGw() {
        return isSetUdpGw;
    }

    public void setSetUdpGw(boolean setUdpGw) {
        isSetUdpGw = setUdpGw;
    }

    public String getSetUdpGwIp() {
        return setUdpGwIp;
    }

    public void setSetUdpGwIp(String setUdpGwIp) {
        this.setUdpGwIp = setUdpGwIp;
    }

    public int getSetUdpGwPort() {
        return setUdpGwPort;
    }

    public void setSetUdpGwPort(int setUdpGwPort) {
        this.setUdpGwPort = setUdpGwPort;
    }

    public int getSetUdpGwLocalPort() {
        return setUdpGwLocalPort;
    }

    public void setSetUdpGwLocalPort(int setUdpGwLocalPort) {
        this.setUdpGwLocalPort = setUdpGwLocalPort;
    }

    public boolean isSetUdpGwEnable() {
        return setUdpGwEnable;
    }

    public void setSetUdpGwEnable(boolean setUdpGwEnable) {
        this.setUdpGwEnable = setUdpGwEnable;
    }

    /**
     * Converts this object to JSON text with a new Gson on each call. If Gson throws, the
     * exception is swallowed and the method returns null, so a caller should check for null before
     * sending the string.
     */
    public String fromJson() {
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(this);
        } catch (Exception e) {

        }
        return json;

    }
}
