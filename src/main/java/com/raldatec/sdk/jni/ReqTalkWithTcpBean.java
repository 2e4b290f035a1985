/*
 * Packs an id, a status, a sequence number and optional extra text into a byte record. It keeps
 * the record in pData as hex text with its length in iDataLen, and fromJson serializes the object
 * with Gson. Run fromDataStr before fromJson, or the JSON carries an empty pData and 0.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import raldatec.esmply.util.ComUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ReqTalkWithTcpBean implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String szID = "APP_TCP";       //操作命令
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

    public void fromDataStr(int id,int status,int seq,String Expand) throws IOException {
        ByteArrayOutputStream boutStream = new ByteArrayOutputStream();       // 创建字节输出流
        DataOutputStream doutStream = new DataOutputStream(boutStream);  // 创建可读普通型数据流
        try {
            // Each int passes through ComUtil.converseInt and is written as 4 bytes, which gives a
            // 12-byte header in id, status, seq order.
            doutStream.writeInt(ComUtil.converseInt(id));
            doutStream.writeInt(ComUtil.converseInt(status));
            doutStream.writeInt(ComUtil.converseInt(seq));
            // Expand follows in the platform default charset, with no terminator or length prefix.
            // "hi" makes 14 bytes and an empty string makes 12, while a null Expand throws into
            // the catch and pData stays unchanged.
            if(Expand.length()>0) {
                doutStream.write(Expand.getBytes());
            }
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
