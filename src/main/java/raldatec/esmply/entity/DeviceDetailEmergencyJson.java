package raldatec.esmply.entity;

import java.io.Serializable;

/**
 * One element of DeviceDetailJson.emergency: an emergency call period of the device with the
 * people it calls, filled by Gson by field name. Serializable because the device detail is passed
 * between screens whole.
 */
public class DeviceDetailEmergencyJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bperiod;//时段开始时间
	private String eperiod;//时段结束时间
	private String mannick;//呼叫人名称
	private String manphone;//呼叫人号码

	public String getBperiod() {
		return bperiod;
	}
	public void setBperiod(String bperiod) {
		this.bperiod = bperiod;
	}
	public String getEperiod() {
		return eperiod;
	}
	public void setEperiod(String eperiod) {
		this.eperiod = eperiod;
	}
	public String getMannick() {
		return mannick;
	}
	public void setMannick(String mannick) {
		this.mannick = mannick;
	}
	public String getManphone() {
		return manphone;
	}
	public void setManphone(String manphone) {
		this.manphone = manphone;
	}

}
