/*
 * Carries a JSON storage-status reply and converts it into ContentBean, which holds a CPU rate, an
 * error code and an array of DiskState entries. After setContent, converJson reflects over the
 * current contentJson. It sends tDiskState through getList, where Gson builds the DiskState array,
 * and reads every other field with getInt.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStorageBean implements Serializable {

	/**
	 * Length of the array getList returns when Gson throws; on success the array's length follows
	 * the JSON array, not this value.
	 */
	private static final int RALDATEC_DEVICE_DISKCOUNT = 3;
	private static final long serialVersionUID = 1L;
	
	private String	      content = ""; //服务器返回的json信息
	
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
	
	public void converJson() {
		try {
			Field[]    tempFieldArray  = getContentJson().getClass().getDeclaredFields();  //属性列表
	        JSONObject tempJsonObject  = new JSONObject(getContent());
	        
	        for (int i = 0; i < tempFieldArray.length; i ++) {
	        	Field tempField = tempFieldArray[i];
	            try {
	            	String tempItem = tempFieldArray[i].getName(); //属性名称
					// Missing or null keys are skipped, so tDiskState remains null if the reply
					// has no disk list.
					if (tempItem.equals("serialVersionUID") ||(tempJsonObject.isNull(tempItem)) || (tempJsonObject.get(tempItem) == JSONObject.NULL)) continue;
					
					if (tempItem.equals("tDiskState")) {
						// The disk list is turned back into text and parsed by Gson, since its
						// object elements cannot be set with getInt.
						tempField.set(getContentJson(), getContentJson().getList(tempJsonObject.get(tempItem).toString()));
					} else {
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
		
		public Integer   btCPURate = 0;                    //CPU利用率
		public DiskState[]   tDiskState = null;								//磁盘信息
		public Integer getErrCode() {
			return errCode;
		}
		public void setErrCode(Integer errCode) {
			this.errCode = errCode;
		}
		public Integer getBtCPURate() {
			return btCPURate;
		}
		public void setBtCPURate(Integer btCPURate) {
			this.btCPURate = btCPURate;
		}
		public DiskState[] gettDiskState() {
			return tDiskState;
		}
		public void settDiskState(DiskState[] tDiskState) {
			this.tDiskState = tDiskState;
		}
		
		/**
		 * Gson's result replaces the preallocated array. If parsing throws, the exception is
		 * printed and the fallback of RALDATEC_DEVICE_DISKCOUNT null entries is returned, so
		 * callers must allow null elements.
		 */
		public DiskState[] getList(String jsonString) {
			DiskState[] listData = new DiskState[RALDATEC_DEVICE_DISKCOUNT];
			try {
				Gson gson = new Gson();
				listData =  gson.fromJson(jsonString, new TypeToken<DiskState[]>(){}.getType());   
				return listData;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return listData;
		}
		
		/**
		 * Gson fills these fields by exact name, so the JSON keys must be ID, btStatus,
		 * dwFreeSpace and dwVolume. A value beyond the int range makes Gson throw, and getList
		 * then returns its fallback array.
		 */
		public class DiskState implements Serializable
		{
			private String ID         = "";
			private Integer btStatus    = 0;
			private Integer dwFreeSpace = 0;   
			private Integer dwVolume    = 0;

			public String getID() {
				return ID;
			}

			public void setID(String iD) {
				ID = iD;
			}

			public Integer getBtStatus() {
				return btStatus;
			}

			public void setBtStatus(Integer btStatus) {
				this.btStatus = btStatus;
			}

			public Integer getDwFreeSpace() {
				return dwFreeSpace;
			}

			public void setDwFreeSpace(Integer dwFreeSpace) {
				this.dwFreeSpace = dwFreeSpace;
			}

			public Integer getDwVolume() {
				return dwVolume;
			}

			public void setDwVolume(Integer dwVolume) {
				this.dwVolume = dwVolume;
			}
			
			
		}
	}
}
