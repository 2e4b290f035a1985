/*
 * Wraps a notification's extras. content holds a raw JSON string, and converJson copies it into
 * the nested ContentBean by matching ContentBean's declared field names to JSON keys and storing
 * each value's string form. ContentBean starts with empty strings, so a key absent from the JSON
 * reads as "" rather than null. fromJson serializes the bean back to JSON with Gson. setContent
 * must be called before converJson.
 */
package com.raldatec.push;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 对应极光推送消息数据
 */
public class JPushNotificationExtrasBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content = "";
	private ContentBean contentJson = new ContentBean();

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
	 * 转換消息内容
	 */
	public void converJson() {
		try {
			// Field names are taken from ContentBean, not from this outer class, and values are
			// set on the current contentJson instance.
			Field[] fields = this.getContentJson().getClass().getDeclaredFields();
			JSONObject jsonObject = new JSONObject(this.getContent());
			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				try {
					String tempItem = fields[j].getName();
					if (tempItem.equals("serialVersionUID")) {
						continue;
					}
					if(jsonObject.isNull(tempItem) || jsonObject.get(tempItem) == JSONObject.NULL)
					{
						
					}
					else
					{
						// Every value is stored through toString, so {"id":42,"msgType":"1"} gives
						// id "42" and msgType "1"; keys not present keep their "" default.
						field.set(this.getContentJson(),jsonObject.get(tempItem).toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (JSONException e) {

			// Invalid content JSON is printed and leaves contentJson exactly as it was.
			e.printStackTrace();
		}
	}
	/*
	 * 极光推送消息识别号
	 */
	public class ContentBean {
		
		public String msgType;//消息类型
		public String id;//推送消息附带id
		public String raldatec_id;//推送消息对应的设备
		public String sg_id;//推送消息附带的PGID
		public String msgSeq;//推送消息入库id
		
		/**
		 * Empty-string defaults keep every getter non-null until a setter or converJson assigns
		 * null.
		 */
		public ContentBean()
		{
			msgType = "";
			id = "";
			raldatec_id = "";
			sg_id = "";
			msgSeq = "";
		}

		public String getMsgType() {
			return msgType;
		}

		public void setMsgType(String msgType) {
			this.msgType = msgType;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getRaldatec_id() {
			return raldatec_id;
		}

		public void setRaldatec_id(String raldatec_id) {
			this.raldatec_id = raldatec_id;
		}

		public String getSg_id() {
			return sg_id;
		}

		public void setSg_id(String sg_id) {
			this.sg_id = sg_id;
		}

		public String getMsgSeq() {
			return msgSeq;
		}

		public void setMsgSeq(String msgSeq) {
			this.msgSeq = msgSeq;
		}
		/**
		 * Serializes this bean to a JSON string with Gson; the result stays null if serialization
		 * throws.
		 */
		public String fromJson()
		{
			String result = null;
			try 
			{
				Gson gson = new Gson();
				result = gson.toJson(this);
			} 
			catch (Exception e) 
			{
			}
			return result;
		}
	}
}
