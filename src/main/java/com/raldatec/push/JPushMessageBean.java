/*
 * Holds the fields of a JPush pass-through message and fills them from a JSON string by
 * reflection. converInfo walks the declared fields, matches each name to a JSON key and sets the
 * value on this instance. cmd and icid are read as ints; every other field receives the string
 * form of its JSON value.
 */
package com.raldatec.push;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 对应JPush透传消息数据
 */
public class JPushMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer cmd;
	private String sn;
	private String agent;
	private String agentname;
	private Integer icid;
	private String time;

	public Integer getCmd() {
		return cmd;
	}

	public void setCmd(Integer cmd) {
		this.cmd = cmd;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getAgentname() {
		return agentname;
	}

	public void setAgentname(String agentname) {
		this.agentname = agentname;
	}

	public Integer getIcid() {
		return icid;
	}

	public void setIcid(Integer icid) {
		this.icid = icid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * 转換消息内容
	 */
	public JPushMessageBean converInfo(Context context,String JsonData) {
		try {

			Field[] fields = this.getClass().getDeclaredFields();
			JSONObject jsonObject = new JSONObject(JsonData);
			for (int j = 0; j < fields.length; j++) {
				Field field = fields[j];
				try {
					String tempItem = fields[j].getName();
					// serialVersionUID is static final and has no JSON counterpart, so it is
					// skipped before any lookup or set.
					if (tempItem.equals("serialVersionUID")) {
						continue;
					}
					if(jsonObject.isNull(tempItem) || jsonObject.get(tempItem) == JSONObject.NULL)
					{
						
					}
					else
					{
						if(tempItem.equalsIgnoreCase("cmd") || tempItem.equalsIgnoreCase("icid"))
						{
							// getInt also converts numeric strings, and the int is boxed into the
							// Integer field.
							field.set(this,
									jsonObject.getInt(tempItem));
						}
						else
						{
							field.set(this,
									jsonObject.get(tempItem).toString());
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return this;
	}
}
