/*
 * Holds an incoming message: a command number, an agent string, the raw JSON text, and its parsed
 * reason, state and connection-id values. After setContent, converJson copies each JSON key that
 * matches a MessageContentBean field into that field as an int. The meaning of iState depends on
 * iReason, as the class comment lists.
 */
package com.raldatec.sdk.jni;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean implements Serializable{
	//{"iReason":1,"iState":3,"iCID":1}
	//iReason =1 语音应答处理 iState =1连接成功，0连接失败
	//iReason =2 连接状态改变 iState=0:未连接 1:连接中 2:预备 3: 连接
	private static final long serialVersionUID = 1L;
	
	private Integer lCommand = 0;//命令
	private String content = "";//json数据
	private String strAgent = "";
	private MessageContentBean contentJson = new MessageContentBean();
	
	public Integer getlCommand() {
		return lCommand;
	}
	public void setlCommand(Integer lCommand) {
		this.lCommand = lCommand;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStrAgent() {
		return strAgent;
	}

	public void setStrAgent(String strAgent) {
		this.strAgent = strAgent;
	}

	public MessageContentBean getContentJson() {
		return contentJson;
	}

	public void setContentJson(MessageContentBean contentJson) {
		this.contentJson = contentJson;
	}

	/**
	 * Updates contentJson in place. Example: {"iReason":2,"iState":3,"iCID":1} sets the three
	 * fields to 2, 3 and 1. A key holding a non-integer string fails getInt and is printed and
	 * skipped, while the other keys still apply.
	 */
	public void converJson(){
		try {
			Field[] temp = this.getContentJson().getClass().getDeclaredFields();
			JSONObject jsonObject = new JSONObject(getContent());
			for(int i=0 ;i<temp.length;i++){
		     	Field t = temp[i];
		     	try {
		     		String tempItem= temp[i].getName();
		     		if(tempItem.equals("serialVersionUID") || jsonObject.isNull(tempItem) || jsonObject.get(tempItem)==JSONObject.NULL)
		     			continue;
					
		     		t.set(getContentJson(), jsonObject.getInt(tempItem));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
public class MessageContentBean implements Serializable{
	
	public Integer iReason = 0;//1=语音应答处理, 2=连接状态改变
	public Integer iState = 0;//状态值, 含义随 iReason 而定
	/**
	 * Like the other fields, it stays 0 when the JSON lacks the key.
	 */
	public Integer iCID = 0;

		public Integer getiReason() {
			return iReason;
		}

		public void setiReason(Integer iReason) {
			this.iReason = iReason;
		}

		public Integer getiState() {
			return iState;
		}

		public void setiState(Integer iState) {
			this.iState = iState;
		}

		public Integer getiCID() {
			return iCID;
		}

		public void setiCID(Integer iCID) {
			this.iCID = iCID;
		}
		
	}

}
