/*
 * Fills a maintenance record from a JSON object string by reflection. converInfo walks the class's
 * declared fields and copies each matching non-null JSON value into the public field of the same
 * name, then returns the same instance. toString renders the fields for logging.
 */
package raldatec.esmply.entity;

import android.content.Context;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCodeSceneForMaiJson implements Serializable {
	
	/**
	 * Fields must stay public and be named exactly as the JSON keys, because converInfo sets them
	 * through Field.set without setAccessible, and that call fails on private fields.
	 */
	public String rst;
	public String url;
	public int maiFlag; 	// * 维修动停标志
	public String maiTime; 		// * 打开安全回路的时间
	public String devRaldatecId; 	// * 电梯注册ID
	public String devId; 		// * 电梯内部id
	public String devName; 		// * 电梯注册名
	public String devUseCorp; 	// * 电梯使用证id
	public String devCtype; 		// * 电梯注册码
	public String maiSn; 		// * 维保单位成员工卡号
	
	
	// 根据传入的jsonData字符串转成相对应的实体对象
	public BaseCodeSceneForMaiJson converInfo(Context context, String jsonData) {
		try {
			// 根据对象，获取对象属性名数组
			Field[] proArray = this.getClass().getDeclaredFields();
			JSONObject p_jsonObject = new JSONObject(jsonData);
			// 循环获取对象属性值，并设置到对应的属性中
			for (int k = 0; k < proArray.length; k++) {
				Field p_field = proArray[k];
				try {
					// 根据属性名取得json对应的值
					String p_strName = proArray[k].getName();
					// isNull is true both for a missing key and for an explicit null, so such
					// fields keep their current value, and calling converInfo twice merges the two
					// replies.
					if (!p_strName.equals("serialVersionUID") 
							&& !p_jsonObject.isNull(p_strName) 
							&& p_jsonObject.get(p_strName) != JSONObject.NULL) {
						// maiFlag is the only int field, so it alone is read with getInt. getInt
						// also accepts a numeric string, e.g. "1" becomes 1. A non-numeric value
						// throws, is caught below, and leaves maiFlag at 0.
						if (p_strName.equals("maiFlag")) {
							p_field.set(this, p_jsonObject.getInt(p_strName));
						} else {
							// Every other value is stored as its text, so {"rst":0} gives rst "0"
							// and a nested object gives its JSON string.
							p_field.set(this, p_jsonObject.get(p_strName)
									.toString());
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
	
	@Override
	public String toString() {
		return "[rst=" + rst + ", url=" + url + 
				", maiFlag=" + maiFlag + 
				", maiTime=" + maiTime + 
				", devRaldatecId=" + devRaldatecId + 
				", devId=" + devId + 
				", devName=" + devName + 
				", devUseCorp=" + devUseCorp + 
				", devCtype=" + devCtype + "]";
	}

}
