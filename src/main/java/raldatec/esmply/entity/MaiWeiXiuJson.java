/*
 * One repair order held as text. It covers the report (number, fault description, remark, level,
 * declarer and time) and the platform's status, opinion and handling time. It also records manual
 * intake by insurer email and time, payment state, amount, comment and time, and repair state,
 * comment and time. The elevator and device ids, elevator name and attached pictures complete it.
 * MaiWeiXiu builds these through Gson by field name.
 */
package raldatec.esmply.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaiWeiXiuJson implements Serializable {
	/**
	 * Because the field is named in capitals, Gson reads only the key "SN", not "sn", even though
	 * the accessors are getSN and setSN.
	 */
	private String SN;//接修单编号
	private String reDesc;//故障描述
	private String reQuote;//备注
	private String repairLevel;//维修等级
	private String addOper;//申报人
	private String addTime;//申报时间
	private String platStatus;//平台状态
	private String platMemo;//平台意见
	private String platTime;//平台处置时间
	private String peoInsEmail;//人工接修（保险公司邮箱地址）
	private String peoInsTime;//人工接修时间
	/**
	 * Held as text, so compare with "0", "1" or "2" as strings. Any other value, or null when the
	 * key is missing, matches none of those three states.
	 */
	private String payStatus;//支付状态(0：未申请1：已申请2：已支付)
	/**
	 * The amount is a string, so parse it before any arithmetic; a blank or non-numeric value
	 * makes the parse throw.
	 */
	private String payMoney;//支付金额
	private String payMemo;//支付评论
	private String payTime;//支付时间
	private String repairStatus;//维修状态
	private String repairMemo;//维修评论
	private String repairTime;//维修时间
	private String raldatecId;//电梯ID
	private String deviceId;//设备ID
	private String cname;//电梯名称
	/**
	 * An absent pics key leaves this empty list, because Gson runs the no-argument constructor and
	 * its initializer before setting fields.
	 */
	private List<MaiWeiXiuPicJson> pics = new ArrayList<MaiWeiXiuPicJson>();
	public String getSN() {
		return SN;
	}
	/**
	 * The parameter sN differs from the field only in case, so the unqualified assignment reaches
	 * the field SN.
	 */
	public void setSN(String sN) {
		SN = sN;
	}
	public String getReDesc() {
		return reDesc;
	}
	public void setReDesc(String reDesc) {
		this.reDesc = reDesc;
	}
	public String getReQuote() {
		return reQuote;
	}
	public void setReQuote(String reQuote) {
		this.reQuote = reQuote;
	}
	public String getRepairLevel() {
		return repairLevel;
	}
	public void setRepairLevel(String repairLevel) {
		this.repairLevel = repairLevel;
	}
	public String getAddOper() {
		return addOper;
	}
	public void setAddOper(String addOper) {
		this.addOper = addOper;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getPlatStatus() {
		return platStatus;
	}
	public void setPlatStatus(String platStatus) {
		this.platStatus = platStatus;
	}
	public String getPlatMemo() {
		return platMemo;
	}
	public void setPlatMemo(String platMemo) {
		this.platMemo = platMemo;
	}
	public String getPlatTime() {
		return platTime;
	}
	public void setPlatTime(String platTime) {
		this.platTime = platTime;
	}
	public String getPeoInsEmail() {
		return peoInsEmail;
	}
	public void setPeoInsEmail(String peoInsEmail) {
		this.peoInsEmail = peoInsEmail;
	}
	public String getPeoInsTime() {
		return peoInsTime;
	}
	public void setPeoInsTime(String peoInsTime) {
		this.peoInsTime = peoInsTime;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public String getPayMemo() {
		return payMemo;
	}
	public void setPayMemo(String payMemo) {
		this.payMemo = payMemo;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getRepairStatus() {
		return repairStatus;
	}
	public void setRepairStatus(String repairStatus) {
		this.repairStatus = repairStatus;
	}
	public String getRepairMemo() {
		return repairMemo;
	}
	public void setRepairMemo(String repairMemo) {
		this.repairMemo = repairMemo;
	}
	public String getRepairTime() {
		return repairTime;
	}
	public void setRepairTime(String repairTime) {
		this.repairTime = repairTime;
	}
	public String getRaldatecId() {
		return raldatecId;
	}
	public void setRaldatecId(String raldatecId) {
		this.raldatecId = raldatecId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public List<MaiWeiXiuPicJson> getPics() {
		return pics;
	}
	public void setPics(List<MaiWeiXiuPicJson> pics) {
		this.pics = pics;
	}
	
	
	
}
