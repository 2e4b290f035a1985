/*
 * Builds a fixed 132-byte binary record from a source, an action and a number. It stores the
 * record in pData as hex text and its byte count in iDataLen, and fromJson then serializes the
 * object with Gson. The layout is 64 bytes of source, 64 bytes of action and 4 bytes for sn.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import raldatec.esmply.util.ComUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OpenDoorInfoBean implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private static final int INH_MAX_SRC = 64;
    private static final int INH_MAX_ACTION = 64;     //仅是java侧的定义

    private String szID = "ZNTG-IBEGS";       //操作命令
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

    public void fromDataStr(String src,String action,int sn) throws IOException {
        ByteArrayOutputStream boutStream = new ByteArrayOutputStream();       // 创建字节输出流
        DataOutputStream doutStream = new DataOutputStream(boutStream);  // 创建可读普通型数据流
        try {
            byte[] resv_src = new byte[INH_MAX_SRC];
            // A null, empty or src whose UTF-8 form is 64 bytes or longer is written as 64 zero bytes.
            if(src!=null && src.length()>0 && (INH_MAX_SRC > src.getBytes("UTF-8").length) ) {
                doutStream.write(src.getBytes("UTF-8"));
                // Pads with zeros to fill 64 bytes. A kept string is at most 63 bytes, so every
                // written field ends in at least one zero byte; for example, "ab" writes 2 bytes
                // and then 62 zeros.
                doutStream.write(resv_src, 0, INH_MAX_SRC - src.getBytes("UTF-8").length);
            }else{
                doutStream.write(resv_src);
            }



            byte[] resv_action = new byte[INH_MAX_ACTION];
            // Action follows the same rule in the next 64 bytes: a null or empty action, or one of
            // 64 or more UTF-8 bytes, becomes all zeros.
            if(action!=null && action.length()>0 && (INH_MAX_ACTION > action.getBytes("UTF-8").length)) {
                doutStream.write(action.getBytes("UTF-8"));
                doutStream.write(resv_action,0,INH_MAX_ACTION-action.getBytes("UTF-8").length);
            }else{
                doutStream.write(resv_action);
            }

            // sn is passed through ComUtil.converseInt, and writeInt then puts the result in the
            // last 4 bytes, high byte first.
            doutStream.writeInt(ComUtil.converseInt(sn));

            setpData(ComUtil.BytesToHexStringFillSpace(boutStream.toByteArray(),boutStream.toByteArray().length));
            // On success this is always 132. If encoding throws, the catch prints the error and
            // pData and iDataLen keep their old values.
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
