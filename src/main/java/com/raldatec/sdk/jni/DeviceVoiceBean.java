/*
 * Holds a device voice-settings reply: the raw JSON text in content and its parsed values in an
 * inner ContentBean. A caller stores the text with setContent and then calls converJson.
 * converJson copies each top-level JSON key whose name matches a public ContentBean field into
 * that field as an int. fromJson on the ContentBean turns the values back into JSON with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceVoiceBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	{"errCode":12560,
		"btPhoneMic":13,//蓝牙-手机 麦克风音调
		"btPhoneSpeaker":18,//蓝牙-手机 扬声器音调
		"btPlayerSpeaker":22,//蓝牙-语音播放 扬声器音量
		"btGsmMic":17,//蓝牙双工万能通信 麦克风音调
		"btMask":2//选通蓝牙标志:1=手机,  2=播放,   4=GSM
	}
	*/

	private String content = "";//json数据

	/**
	 * Starts with every level field at 0 and errCode null, so values absent from the JSON keep
	 * these defaults after converJson.
	 */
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
	 * Must run after setContent, and it updates the existing contentJson in place. If content is
	 * not valid JSON, including the empty default, the JSONObject constructor throws and no field
	 * changes. Example: {"errCode":12560,"btMask":2} sets errCode to 12560 and btMask to 2 and
	 * leaves the other fields at 0.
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
					// getInt also accepts numeric strings and doubles. A value it cannot read as
					// an int throws, the inner catch prints it, and only that field is skipped.
					t.set(getContentJson(), jsonObject.getInt(tempItem));//注意并非所有的都为int型
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class ContentBean implements Serializable{
		public Integer errCode;
		public Integer btPhoneMic = 0;//蓝牙-手机 麦克风音调
		public Integer btPhoneSpeaker = 0;//蓝牙-手机 扬声器音调
		public Integer btPlayerSpeaker = 0;//蓝牙-语音播放 扬声器音量
		public Integer btGsmMic = 0;//蓝牙双工万能通信 麦克风音调
		public Integer btMask = 0;//选通蓝牙标志:1=手机,  2=播放,   4=GSM
		public Integer getErrCode() {
			return errCode;
		}
		public void setErrCode(Integer errCode) {
			this.errCode = errCode;
		}
		public Integer getBtPhoneMic() {
			return btPhoneMic;
		}
		public void setBtPhoneMic(Integer btPhoneMic) {
			this.btPhoneMic = btPhoneMic;
		}
		public Integer getBtPhoneSpeaker() {
			return btPhoneSpeaker;
		}
		public void setBtPhoneSpeaker(Integer btPhoneSpeaker) {
			this.btPhoneSpeaker = btPhoneSpeaker;
		}
		public Integer getBtPlayerSpeaker() {
			return btPlayerSpeaker;
		}
		public void setBtPlayerSpeaker(Integer btPlayerSpeaker) {
			this.btPlayerSpeaker = btPlayerSpeaker;
		}
		public Integer getBtGsmMic() {
			return btGsmMic;
		}
		public void setBtGsmMic(Integer btGsmMic) {
			this.btGsmMic = btGsmMic;
		}
		public Integer getBtMask() {
			return btMask;
		}
		public void setBtMask(Integer btMask) {
			this.btMask = btMask;
		}
		/**
		 * Returns null only if Gson throws; otherwise returns a JSON object keyed by the field
		 * names.
		 */
		public String fromJson(){
			String jsonn = null;
			try {
				Gson gson = new Gson();
				jsonn = gson.toJson(this);
			} catch (Exception e) {
				return jsonn;
			}
			return jsonn;
		}
	}

}
