/*
 * Callback contract that receives a data string and a CallBackFunction to answer through.
 */
package raldatec.esmply.jsbridge;

/**
 * 处理回执请求（java->java）
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
