/*
 * Holds the JSON text of a device information reply and copies it into a ContentBean of counts,
 * versions, a serial number and a list of software entries. After setContent, converJson reflects
 * over the fields of the current contentJson and fills each one whose key is present. szSerialNO
 * takes the value's string form, and tVers is built by handing the raw array text to
 * ContentBean.getList, which creates SoftwareVersion objects with Gson. Every other field is read
 * as an int, and fields whose keys are absent or null keep their earlier values.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoBean implements Serializable {

	/**
	 * Size of the array getList preallocates before parsing; a successful parse discards it.
	 */
	private static final int RALDATEC_MAX_VERSIONS = 20 ;
	private static final long serialVersionUID = 1L;
	
	private String	      content = ""; //服务器返回的json信息
	
	/**
	 * Target of converJson, updated in place, so values from separate replies mix unless
	 * setContentJson installs a fresh bean first.
	 */
	private ContentBean   contentJson = new ContentBean();

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ContentBean getContentJson() {
		return contentJson;
	}

	public void setContentJson(ContentBean contentJson) {
		this.contentJson = contentJson;
	}
	
	/**
	 * A text that is not a JSON object throws JSONException, which the outer catch prints, and
	 * every field is left untouched. Each field then gets its own try block, so one bad value
	 * loses only that field.
	 */
	public void converJson() {
		try {
			Field[]    tempFieldArray  = getContentJson().getClass().getDeclaredFields();  //属性列表
	        JSONObject tempJsonObject  = new JSONObject(getContent());
	        
	        for (int i = 0; i < tempFieldArray.length; i ++) {
	        	Field tempField = tempFieldArray[i];
	            try {
	            	String tempItem = tempFieldArray[i].getName(); //属性名称
					// A key that is absent or holds JSON null is skipped, so the field keeps its
					// default; errCode therefore stays null when the reply carries no error code.
					if (tempItem.equals("serialVersionUID") ||(tempJsonObject.isNull(tempItem)) || (tempJsonObject.get(tempItem) == JSONObject.NULL)) continue;
					
					if (tempItem.equals("szSerialNO")) {
						// Using toString means a numeric serial such as 12345 is stored as the
						// text "12345".
						tempField.set(getContentJson(), tempJsonObject.get(tempItem).toString());
					}    
					else if (tempItem.equals("tVers")) {
						// The array is passed on as JSON text and parsed again by Gson, because
						// its object elements cannot be mapped by the int and string handling used
						// here.
						tempField.set(getContentJson(), getContentJson().getList(tempJsonObject.get(tempItem).toString()));
					}
					else {
						// Every remaining field, errCode included, is an Integer. getInt accepts a
						// number or numeric text, and any other value throws into the per-field
						// catch below.
						tempField.set(getContentJson(), tempJsonObject.getInt(tempItem));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//content内嵌Bean
	public class ContentBean implements Serializable {
		public Integer errCode = null; 
		
		/**
		 * converJson stores whatever string form the key has; the empty default remains when the
		 * reply omits it.
		 */
		public String    szSerialNO = "";                  //序列号
		public Integer   dwSoftwareVersion = 0;            //软件版本号
		public Integer   dwSoftwareBuildDate = 0;
		public Integer   dwDSPVersion = 0;
		public Integer   dwDSPBuildDate = 0;
		public Integer   dwWebVersion = 0;
		public Integer   dwWebBuildDate = 0;
		public Integer   dwHardwareVersion = 0;            //硬件版本号
		public Integer   btAlarmInNum = 0;					//报警输入个数
		public Integer   btAlarmOutNum = 0;                //报警输出个数
		public Integer   btType = 0;						//设备类型
		public Integer   btDiskNum = 0;                    //硬盘个数 
		public Integer   btNetworkNum = 0;                 //网卡个数
		public Integer   btUsbNum = 0;                     //USB个数
		public Integer   btHdmiNum = 0;					//HDMI个数
		public Integer   btRJ11Num = 0;					//RJ11口电话线个数
		public Integer   btAnalogVideoInNum = 0;           //视频输入个数
		public Integer   btAnalogVideoOutNum = 0;          //视频输出个数
		public Integer   btAnalogAudioInNum = 0;           //音频输入个数
		public Integer   btAnalogAudioOutNum = 0;          //音频输出个数
		public Integer   bt485Num = 0;						//RS485个数
		/**
		 * Filled from its own key, separately from tVers, so nothing here makes it agree with
		 * tVers.length.
		 */
		public Integer   iVers = 0;							//软件版本个数
		/**
		 * Stays null until a reply with a non-null tVers key is converted.
		 */
		public SoftwareVersion[]   tVers = null;						//软件版本信息
		public Integer getErrCode() {
			return errCode;
		}
		public void setErrCode(Integer errCode) {
			this.errCode = errCode;
		}
		public String getSzSerialNO() {
			return szSerialNO;
		}
		public void setSzSerialNO(String szSerialNO) {
			this.szSerialNO = szSerialNO;
		}
		public Integer getDwSoftwareVersion() {
			return dwSoftwareVersion;
		}
		public void setDwSoftwareVersion(Integer dwSoftwareVersion) {
			this.dwSoftwareVersion = dwSoftwareVersion;
		}
		public Integer getDwSoftwareBuildDate() {
			return dwSoftwareBuildDate;
		}
		public void setDwSoftwareBuildDate(Integer dwSoftwareBuildDate) {
			this.dwSoftwareBuildDate = dwSoftwareBuildDate;
		}
		public Integer getDwDSPVersion() {
			return dwDSPVersion;
		}
		public void setDwDSPVersion(Integer dwDSPVersion) {
			this.dwDSPVersion = dwDSPVersion;
		}
		public Integer getDwDSPBuildDate() {
			return dwDSPBuildDate;
		}
		public void setDwDSPBuildDate(Integer dwDSPBuildDate) {
			this.dwDSPBuildDate = dwDSPBuildDate;
		}
		public Integer getDwWebVersion() {
			return dwWebVersion;
		}
		public void setDwWebVersion(Integer dwWebVersion) {
			this.dwWebVersion = dwWebVersion;
		}
		public Integer getDwWebBuildDate() {
			return dwWebBuildDate;
		}
		public void setDwWebBuildDate(Integer dwWebBuildDate) {
			this.dwWebBuildDate = dwWebBuildDate;
		}
		public Integer getDwHardwareVersion() {
			return dwHardwareVersion;
		}
		public void setDwHardwareVersion(Integer dwHardwareVersion) {
			this.dwHardwareVersion = dwHardwareVersion;
		}
		public Integer getBtAlarmInNum() {
			return btAlarmInNum;
		}
		public void setBtAlarmInNum(Integer btAlarmInNum) {
			this.btAlarmInNum = btAlarmInNum;
		}
		public Integer getBtAlarmOutNum() {
			return btAlarmOutNum;
		}
		public void setBtAlarmOutNum(Integer btAlarmOutNum) {
			this.btAlarmOutNum = btAlarmOutNum;
		}
		public Integer getBtType() {
			return btType;
		}
		public void setBtType(Integer btType) {
			this.btType = btType;
		}
		public Integer getBtDiskNum() {
			return btDiskNum;
		}
		public void setBtDiskNum(Integer btDiskNum) {
			this.btDiskNum = btDiskNum;
		}
		public Integer getBtNetworkNum() {
			return btNetworkNum;
		}
		public void setBtNetworkNum(Integer btNetworkNum) {
			this.btNetworkNum = btNetworkNum;
		}
		public Integer getBtUsbNum() {
			return btUsbNum;
		}
		public void setBtUsbNum(Integer btUsbNum) {
			this.btUsbNum = btUsbNum;
		}
		public Integer getBtHdmiNum() {
			return btHdmiNum;
		}
		public void setBtHdmiNum(Integer btHdmiNum) {
			this.btHdmiNum = btHdmiNum;
		}
		public Integer getBtRJ11Num() {
			return btRJ11Num;
		}
		public void setBtRJ11Num(Integer btRJ11Num) {
			this.btRJ11Num = btRJ11Num;
		}
		public Integer getBtAnalogVideoInNum() {
			return btAnalogVideoInNum;
		}
		public void setBtAnalogVideoInNum(Integer btAnalogVideoInNum) {
			this.btAnalogVideoInNum = btAnalogVideoInNum;
		}
		public Integer getBtAnalogVideoOutNum() {
			return btAnalogVideoOutNum;
		}
		public void setBtAnalogVideoOutNum(Integer btAnalogVideoOutNum) {
			this.btAnalogVideoOutNum = btAnalogVideoOutNum;
		}
		public Integer getBtAnalogAudioInNum() {
			return btAnalogAudioInNum;
		}
		public void setBtAnalogAudioInNum(Integer btAnalogAudioInNum) {
			this.btAnalogAudioInNum = btAnalogAudioInNum;
		}
		public Integer getBtAnalogAudioOutNum() {
			return btAnalogAudioOutNum;
		}
		public void setBtAnalogAudioOutNum(Integer btAnalogAudioOutNum) {
			this.btAnalogAudioOutNum = btAnalogAudioOutNum;
		}
		public Integer getBt485Num() {
			return bt485Num;
		}
		public void setBt485Num(Integer bt485Num) {
			this.bt485Num = bt485Num;
		}
		public Integer getiVers() {
			return iVers;
		}
		public void setiVers(Integer iVers) {
			this.iVers = iVers;
		}
		public SoftwareVersion[] gettVers() {
			return tVers;
		}
		public void settVers(SoftwareVersion[] tVers) {
			this.tVers = tVers;
		}
		
		/**
		 * Returns an array as long as the JSON array, not capped at RALDATEC_MAX_VERSIONS. Only when
		 * Gson throws is the preallocated array of 20 null entries returned, so callers must allow
		 * null elements.
		 */
		public SoftwareVersion[] getList(String jsonString) {
			SoftwareVersion[] listData = new SoftwareVersion[RALDATEC_MAX_VERSIONS];
			try {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass carries the array type SoftwareVersion[] to
				// Gson at runtime.
				listData =  gson.fromJson(jsonString, new TypeToken<SoftwareVersion[]>(){}.getType());   
				return listData;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return listData;
		}
		
		 /**
		  * Element of tVers, filled by Gson from JSON objects whose keys match the field names
		  * szProgID and szVer exactly.
		  */
		 public class SoftwareVersion implements Serializable
		 {
			 private String szProgID  = ""; 
			 private String szVer = ""; 
			 
			public String getSzProgID() {
				return szProgID;
			}
			public void setSzProgID(String szProgID) {
				this.szProgID = szProgID;
			}
			public String getSzVer() {
				return szVer;
			}
			public void setSzVer(String szVer) {
				this.szVer = szVer;
			} 
		 }
		
		
	}
}
