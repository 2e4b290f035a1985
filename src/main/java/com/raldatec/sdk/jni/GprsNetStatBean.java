/*
 * Holds a network-status report: a command number, the raw JSON text, and its parsed connected and
 * login values. After setContent, converJson reads the text and copies each matching key into
 * ContentBean as an int. A key that is absent or null leaves its field unchanged.
 */
package com.raldatec.sdk.jni;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class GprsNetStatBean implements Serializable{

	private static final long serialVersionUID = 1L;
	//{
	//	"connected" = 0/1;0-未成功连接或断开连接,1-成功连接.
	//	"login" = 0/1;0-未登陆,1-成功登陆.
	//}
	private Integer lCommand = 0;//命令
	private String content = "";//json数据
	private ContentBean contentJson = new ContentBean();
	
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

	public ContentBean getContentJson() {
		return contentJson;
	}

	public void setContentJson(ContentBean contentJson) {
		this.contentJson = contentJson;
	}

	/**
	 * Updates contentJson in place. Invalid text, such as the empty default, makes the JSONObject
	 * constructor throw, so every field stays unchanged. Example: {"connected":1} sets connected
	 * to 1 while login stays -1.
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
					// A value getInt cannot convert throws, the inner catch prints it, and only
					// that field is skipped; the loop goes on with the next field.
					t.set(getContentJson(), jsonObject.getInt(tempItem));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class ContentBean implements Serializable{
		/**
		 * -1 marks a value never received, kept apart from the 0 and 1 states a report can set.
		 */
		public Integer connected = -1;
		public Integer login = -1;
		public Integer getConnected() {
			return connected;
		}

		public void setConnected(Integer connected) {
			this.connected = connected;
		}

		public Integer getLogin() {
			return login;
		}

		public void setLogin(Integer login) {
			this.login = login;
		}

		
	}
}
