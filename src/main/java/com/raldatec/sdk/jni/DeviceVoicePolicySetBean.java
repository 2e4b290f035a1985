/*
 * Holds a voice-policy reply: the raw JSON in content, and the parsed values in an inner
 * ContentBean with an error code, an enable flag and a list of timed entries. After setContent,
 * converJson walks ContentBean's fields and picks a conversion for each one. The tItems array goes
 * through getList to Gson, boolean fields accept true or any non-zero number, and the rest are
 * read as ints. ContentBean.fromJson writes the result back out with Gson.
 */
package com.raldatec.sdk.jni;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceVoicePolicySetBean implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * {"errCode":12561,
	"tItems":[{"bValid":1,  //集合
	"bOpen":0, //打开/关闭
	"btBrightness":208, //音调
	"btHour":6, //时
	"btMin":20, //分
	"btSec":0,   //秒
	"btVolume":0 //音量
	},
	 {.......}
	}
	 */
	private String content = "";//json数据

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
					//注意并非所有的都为int型
					if(tempItem.equals("tItems")){
						//数组
                        t.set(getContentJson(), getList(jsonObject.get(tempItem).toString()));
					}else if(t.getType()==boolean.class){
						// Either form turns the flag on: a JSON true, or a number such as 1.
						// optBoolean yields false for a number, and optInt then tests for
						// non-zero, so 0 leaves the flag false.
						t.setBoolean(getContentJson(), jsonObject.optBoolean(tempItem) || jsonObject.optInt(tempItem)!=0);
					}else{
						// Here that is only errCode; a value getInt cannot read skips just this
						// field.
						t.set(getContentJson(), jsonObject.getInt(tempItem));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The TypeToken subclass keeps the element type, so Gson builds DeviceVoicePolicySetGroupBean
	 * objects rather than maps. Gson's result replaces the list created first. A Gson parse error
	 * propagates to converJson's inner catch and leaves tItems as it was.
	 */
	private ArrayList<DeviceVoicePolicySetGroupBean> getList(String str){
		ArrayList<DeviceVoicePolicySetGroupBean> list = new ArrayList<DeviceVoicePolicySetGroupBean>();
		Gson gson = new Gson();
		list = gson.fromJson(str, new TypeToken<ArrayList<DeviceVoicePolicySetGroupBean>>(){}.getType());

		return list;
	}

	
public class ContentBean implements Serializable{
	
	public Integer errCode;

	/**
	 * Starts empty, so gettItems returns an empty list until converJson reads a tItems array.
	 */
	public ArrayList<DeviceVoicePolicySetGroupBean> tItems = new ArrayList<DeviceVoicePolicySetGroupBean>();

	public boolean bEnable;

	public Integer getErrCode() {
		return errCode;
	}

	public void setErrCode(Integer errCode) {
		this.errCode = errCode;
	}

	public boolean isbEnable() {
		return bEnable;
	}

	public void setbEnable(boolean bEnable) {
		this.bEnable = bEnable;
	}

	public ArrayList<DeviceVoicePolicySetGroupBean> gettItems() {
		return tItems;
	}

	public void settItems(ArrayList<DeviceVoicePolicySetGroupBean> tItems) {
		this.tItems = tItems;
	}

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
