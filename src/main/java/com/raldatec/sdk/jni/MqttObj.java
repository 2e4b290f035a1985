/*
 * Wraps a text payload as hex text plus its byte count, with szID naming the command, and
 * serializes the whole object to JSON with Gson. Call fromDataStr before fromJson, or pData stays
 * empty and iDataLen stays 0.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import raldatec.esmply.util.ComUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MqttObj  implements java.io.Serializable {
    private String szID = "localcmd";       //操作命令
    private String pData = "";  //数据的16进制字串
    private Integer iDataLen = 0;       //数据的大小

    public String getSzID() {
        return szID;
    }

    public void setSzID(String szID) {
        this.szID = szID;
    }

    public String getpData() {
        return pData;
    }

    public void setpData(String pData) {
        this.pData = pData;
    }

    public Integer getiDataLen() {
        return iDataLen;
    }

    public void setiDataLen(Integer iDataLen) {
        this.iDataLen = iDataLen;
    }

    public void fromDataStr(String data) throws IOException {
        ByteArrayOutputStream boutStream = new ByteArrayOutputStream();       // 创建字节输出流
        DataOutputStream doutStream = new DataOutputStream(boutStream);  // 创建可读普通型数据流
        try {
            // getBytes uses the platform default charset, so the length depends on it; "ab" gives
            // 2 bytes and iDataLen 2. A null data throws inside the try, is printed, and leaves
            // both fields as they were.
            doutStream.write(data.getBytes());
            setpData(ComUtil.BytesToHexStringFillSpace(boutStream.toByteArray(),boutStream.toByteArray().length));
            setiDataLen(boutStream.toByteArray().length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (boutStream != null) {
            boutStream.close(); // 关闭流
        }

        if (doutStream != null) {
            doutStream.close(); // 关闭流
        }

    }


    public String fromJson() {
        String jsonStr = null;
        try {
            Gson gs =  new Gson();
            jsonStr = gs.toJson(this);
        } catch (Exception e) {

        }
        return jsonStr;
    }
}
