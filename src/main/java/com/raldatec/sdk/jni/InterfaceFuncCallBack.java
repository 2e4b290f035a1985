/*
 * Callback contract whose six methods deliver device, GPRS and status events as command codes with
 * JSON or text strings.
 */
package com.raldatec.sdk.jni;

public interface InterfaceFuncCallBack {

	void BCGprsComData(String despath);
	void BCGprsNetStat(int lCommand,String despath);
	void BCNotifyCallback(int Cmd,long waitTs,String jsonMsg);
	void MessageCB(int Cmd,String jsonMsg,String strAgent);
	void CMSStateCallback(int iState,String strStatus);
	void ComNotifyCallback(String strJsonMsg);
}
