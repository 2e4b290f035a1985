package raldatec.esmply.jsbridge;

/**
 * java 执行js后的回执处理（java->java）
 */
public interface CallBackFunction{//作回调的
    /**
     * Receives the reply payload as a plain string.
     */
    void onCallBack(String data);
}
