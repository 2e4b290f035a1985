/*
 * Contract for sending a data string, with or without a callback for the response.
 */
package raldatec.esmply.jsbridge;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
