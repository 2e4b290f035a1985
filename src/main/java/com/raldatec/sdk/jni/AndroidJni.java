/*
 * Declares the Java side of a native SDK reached through JNI: each native method is bound to a
 * function in the libraries that the static initializer loads when the class is first initialized.
 * Loading failures are printed and swallowed, so the class still initializes, and a native method
 * whose library is absent throws UnsatisfiedLinkError only when it is called. setCallBackInterface
 * is the one method with a Java body; it keeps the callback object in a field and then registers
 * it with the native layer. Every other method passes its arguments straight to native code and
 * returns whatever that code returns.
 */
package com.raldatec.sdk.jni;

public class AndroidJni {

    /**
     * Holds the callback last passed to setCallBackInterface, which keeps that object reachable
     * from Java for as long as this AndroidJni instance is. It is written nowhere else, so calling
     * InhClient_SetCallBackObject directly leaves it out of step with what the native side was
     * given.
     */
    private InterfaceFuncCallBack interface_cb = null;

    static {
        // The libraries load in this order, with RaldatecSdkJni last. One try covers them all, so a
        // failure skips every library after it.
        try {
            System.loadLibrary("stlport_shared");
            System.loadLibrary("GprsClientV2");

            System.loadLibrary("RtSip");

            System.loadLibrary("vvsdk");
            System.loadLibrary("RaldatecSdkJni");
        } catch (UnsatisfiedLinkError e) {
            // After a failure the error is only printed, so code using this class gets no signal
            // at load time and must be ready for UnsatisfiedLinkError from the first native call
            // instead.
            System.err.println("不能加载动态库!");
            e.printStackTrace();
        }
    }

    /**
     * The field is assigned before the native call, so it holds the new callback even if that call
     * throws; a null argument is stored and forwarded as null without any check here.
     */
    public void setCallBackInterface(InterfaceFuncCallBack ifCB) {
        interface_cb = ifCB;
        InhClient_SetCallBackObject(interface_cb);
    }

    public native void InhClient_SetCallBackObject(InterfaceFuncCallBack callBack);

    /**
     * The V2 form adds a target szInfo and iPort and a wait in seconds to the plain
     * GetDeviceConfig; the packet goes as a String with a separate length nLen, and nothing on the
     * Java side checks that nLen matches the string.
     */
    public native String InhClient_GetDeviceConfigV2(String pPacketBuf, int nLen, String szInfo, int iPort, int nWaitInSecond);

    public native int InhClient_SetDeviceConfigV2(String szInfo, int iPort, String pPacketBuf, int nLen, int nWaitInSecond);

    public native String InhClient_GetDeviceConfig(String pPacketBuf, int nLen);

    public native String InhClient_GetDeviceConfigEx(String pPacketBuf, int nLen, String szInfo);

    public native int InhClient_SetDeviceConfig(String szInfo, int iPort, String szConfig);

    public native int InhClient_BC_SetMulticastInfo(String szInfo);

    public native int InhClient_EnableCommMsgCallback(boolean bEnable);

    public native int InhClient_GPRS_SetDefaultServerUri(String pServerUri);

    public native int InhClient_GPRS_SetConnMode(int bInhMode);

    public native int InhClient_GPRS_ConnectServer(String szIP, int iPort, String szAlias, String pPassword, int iTimeout);

    public native int InhClient_GPRS_DisConnect();

    public native int InhClient_GetRemoteSnapshot(int lCallID, String szFilePath);

    public native int InhClient_SetNoVideoImage(String szFilename);

    public native int InhClient_BC_AddListener(long hBCInfo, String szUri);

    public native int InhClient_BC_DelListener(long hBCInfo, String szUri);

    public native int InhClient_BC_DelListener2(String szUri);

    /**
     * Returns a long, the same type that the hBCInfo parameter of AddListener, DelListener, Start,
     * Stop and ReleaseInfo takes; Java does not check that a value passed there came from this
     * method.
     */
    public native long InhClient_BC_PrepareInfo(String szNickName);

    public native int InhClient_BC_ReleaseInfo(long hBCInfo);

    public native int InhClient_BC_Start(long hBCInfo);

    public native int InhClient_BC_Stop(long hBCInfo);

    public native int InhClient_BC_EnableNotifyCallback(boolean bEnable);

    /**
     * hParentWnd is typed Object, so any reference compiles; what the native code accepts is
     * decided there.
     */
    public native boolean InhClient_InitClient(String szSipUri, Object hParentWnd);

    public native boolean InhClient_InitClientV2(String szSipUri, Object hParentWnd);

    public native boolean InhClient_Cleanup();

    public native boolean InhClient_SetCameraPreviewWnd(Object hParentWnd);

    public native boolean InhClient_OpenCamera(Object hParentWnd);

    public native boolean InhClient_CloseCamera(boolean bCloseVideo);

    public native boolean InhClient_IsCameraOpen();

    public native String InhClient_GetCameraDeviceInfo();

    public native String InhClient_GetCurrentCameraDevice();

    public native String InhClient_GetCurrentMicDevice();

    public native String InhClient_GetMicDeviceInfo();

    public native String InhClient_GetCurrentSpeakerDevice();

    public native String InhClient_GetSpeakerDeviceInfo();

    public native boolean InhClient_SetCurrentCameraDevice(String szDevice);

    public native boolean InhClient_SetCurrentMicDevice(String szDevice);

    public native boolean InhClient_SetCurrentSpeakerDevice(String szDevice);

    public native boolean InhClient_SetMicVolume(int nVolume);

    public native int InhClient_GetMicVolume();

    public native boolean InhClient_SetSpeakerVolume(int nVolume);

    public native int InhClient_GetSpeakerVolume();

    public native String InhClient_Version();

    public native boolean InhClient_SetSipEngineParam(String szParam);

    public native boolean InhClient_ConfigP2PInfo(String szConfig);

    public native boolean InhClient_SetTransDefaultTimeout(int millisecond);

    public native boolean InhClient_SetTransDefaultCompress(int iCompress);

    public native boolean InhClient_RemoveCMSCall(int lCallID);

    public native boolean InhClient_SetCMSCallback(String szFilePathName, int lParam);

    public native int InhClient_TalkWith_Offline(String szServerUri, int nServerPort, Object hWnd);

    /**
     * chChar is a Java char, a single 16-bit UTF-16 unit, handed to native code as one value.
     */
    public native boolean InhClient_SendDTMF(int lCallID, char chChar);

    public native int InhClient_SetVideoEncodeParam(String szParam);

    public native boolean InhClient_IsCaptureSound();

    public native boolean InhClient_StartCaptureSound();

    public native boolean InhClient_StopCaptureSound();

    public native boolean InhClient_IsPlayoutSound();

    public native boolean InhClient_StartPlayoutSound();

    public native boolean InhClient_StopPlayoutSound();

    /**
     * The four booleans are separate flags passed through unchanged; this class applies no rule on
     * which combinations are allowed.
     */
    public native int InhClient_StartRecordRemoteEx(int lCallID, String szFileName, boolean bMakeStereo, boolean bRecordLocalVoice, boolean bRecordRemoteVoice, boolean bRecordRemoteVideo);

    public native int InhClient_StartRecordLocalEx(int lCallID, String szFileName, boolean bMakeStereo, boolean bRecordLocalVoice, boolean bRecordRemoteVoice, boolean bRecordRemoteVideo);

    public native int InhClient_StopRecordRemoteEx(int lCallID);

    public native int InhClient_StopRecordLocalEx(int lCallID);


    public native int InhClient_StartRecordRemoteVideo(int lCallID, String szFileName, boolean bWithVoice);

    public native int InhClient_StartRecordLocalVideo(String szFileName, boolean bWithVoice);

    public native int InhClient_StopRecordRemoteVideo(int lCallID);

    public native int InhClient_StopRecordLocalVideo();


    public native int InhClient_TalkWith(String szServerUri, Object hWnd);

    public native boolean InhClient_RedirectRegistV2(String szServerUri);

    public native boolean InhClient_RedirectRegist(String szServerUri);

    public native boolean InhClient_Reject(int lCallID);

    public native boolean InhClient_Pickup(String szServerUri, Object hWnd);

    public native boolean InhClient_Hangup(int lCallID);

    public native boolean InhClient_Hold(int lCallID, boolean bIsConf, int lConfID, String pConfCRBT);

    public native boolean InhClient_UnHold(int lCallID);

    public native boolean InhClient_PluginInvalidate();

    public native int InhClient_SerialSetCommV2(String szPortAlias, String szPortType, int nPortNum, int nPortBaudrate);

    public native int InhClient_SerialSetComm(String szPortAlias, String szPortType);

    /**
     * Like the other packet-style calls, the data goes as a String with its own length nLen and a
     * timeout, and Java validates none of them.
     */
    public native int InhClient_SerialSend(String pBuff, int nLen, String szPortAlias, int nTimeout);

    public native int InhClient_SerialStart(String szPortAlias, int bStart);

    public native int InhClient_SerialStartV3(String pPacketBuf, int nLen, int iPort, int bStart, int nWaitInSeconds);

    public native int InhClient_SerialStartV2(String pPacketBuf, int nLen, int iPort, int bStart, int nWaitInSeconds);

    public native int InhClient_SerialStop(String szPortAlias, int bStart);

    public native boolean InhClient_Trans(int lCallID, String pData);

    public native String InhClient_QueryIOState(String szPortAlias);

    public native String InhClient_QueryIOStateV2(String szPortAlias, int nMaxInputNum, int nMaxOutputNum);

    /**
     * iO1EN and iO2EN are 64-bit Java longs; the V2 form below adds input and output count limits
     * to the same call.
     */
    public native int InhClient_IOControl(String szPortAlias, long iO1EN, long iO2EN);

    public native int InhClient_IOControlV2(String szPortAlias, long iO1EN, long iO2EN, int nMaxInputNum, int nMaxOutputNum);

    public native boolean InhClient_PlayTermAudio(int iTermID);

    public native boolean InhClient_StopTransLocalAudio(int lCallID);

    public native boolean InhClient_TransLocalAudio(int lCallID);

    public native boolean InhClient_StopTransCameraVideo(int lCallID);

    public native boolean InhClient_TransCameraVideo(int lCallID);

    /**
     * Unlike SendCommand, the V2 form adds a maximum data length and a timeout in seconds; both
     * return a String from native code.
     */
    public native String InhClient_SendCommandV2(String szPortAlias, int nPortNum, String szCommand, int nMaxCommDataLength, int nTimeoutInSeconds);

    public native String InhClient_SendCommand(String szPortAlias, int nPortNum, String szCommand);

    public native String InhClient_GPRS_SendCommandV2(String pszServerIP, int nServerPort, String pszCommand, int nTimeoutInSeconds);

    public native String InhClient_GPRS_SendCommand(int iWaitInSecond, String pszCommand);

    public native boolean InhClient_ChangeRemoteDispWnd(int lCallID, String pszDispUri);
}
