/*
 * Holds one time window of the emergency-call schedule and its call targets, as byte fields plus
 * two lists; DeviceEmergencyCallPeriodSetBean fills it through Gson from each element of the
 * tGroups array.
 */
package com.raldatec.sdk.jni;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceEmergencyCallPeriodSetGroupBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 设备紧急呼组
     */
    private byte btBegHour;                // 紧急呼任务开始时间小时
    /**
     * The hour and minute fields are Java bytes with a range of -128 to 127, which holds any hour
     * or minute.
     */
    private byte btBegMin;                // 紧急呼任务开始时间分钟
    private byte btEndHour;                // 紧急呼任务结束时间小时
    private byte btEndMin;                    // 紧急呼任务结束时间分钟
    /**
     * When Gson builds this bean it runs the no-argument constructor, so these initial values
     * remain for keys missing from the JSON.
     */
    private byte btEnable = 1;        // 是否启用该组紧急呼设备 （0-禁用，1-启用(默认)）
    private byte btValidGroup = 1;        // 是否启用紧急呼设备 （0-禁用，1-启用(默认)） *时间段内必须为1，目前默认为启用（代码用1填充）
    /**
     * Nothing here keeps btValidCnt in line with the sizes of btMemberModes and szMemberUris;
     * callers set each one separately.
     */
    private byte btValidCnt = 0;        // 有效呼叫目标个数
    private ArrayList<Integer> btMemberModes = new ArrayList<Integer>();// 终端登录='3'的 传图号码区别， 0-图片发送者号码, 1-SIP号码 2-短号

    private ArrayList<String> szMemberUris = new ArrayList<String>();//MAX_URI_LENGTH

    public byte getBtEnable() {
        return btEnable;
    }

    public void setBtEnable(byte btEnable) {
        this.btEnable = btEnable;
    }

    public byte getBtValidGroup() {
        return btValidGroup;
    }

    public void setBtValidGroup(byte btValidGroup) {
        this.btValidGroup = btValidGroup;
    }

    public byte getBtValidCnt() {
        return btValidCnt;
    }

    public void setBtValidCnt(byte btValidCnt) {
        this.btValidCnt = btValidCnt;
    }

    public byte getBtBegHour() {
        return btBegHour;
    }

    public void setBtBegHour(byte btBegHour) {
        this.btBegHour = btBegHour;
    }

    public byte getBtBegMin() {
        return btBegMin;
    }

    public void setBtBegMin(byte btBegMin) {
        this.btBegMin = btBegMin;
    }

    public byte getBtEndHour() {
        return btEndHour;
    }

    public void setBtEndHour(byte btEndHour) {
        this.btEndHour = btEndHour;
    }

    public byte getBtEndMin() {
        return btEndMin;
    }

    public void setBtEndMin(byte btEndMin) {
        this.btEndMin = btEndMin;
    }

    /**
     * The getters return the stored lists themselves, so changes made through them alter this
     * bean.
     */
    public ArrayList<Integer> getBtMemberModes() {
        return btMemberModes;
    }

    public void setBtMemberModes(ArrayList<Integer> btMemberModes) {
        this.btMemberModes = btMemberModes;
    }

    public ArrayList<String> getSzMemberUris() {
        return szMemberUris;
    }

    public void setSzMemberUris(ArrayList<String> szMemberUris) {
        this.szMemberUris = szMemberUris;
    }
}
