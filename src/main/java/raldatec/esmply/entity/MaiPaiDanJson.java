/*
 * One row of the dispatch list: an elevator's identifiers and maintenance cycle, plus a last date,
 * last person and next due date for each of four levels (monthly, quarterly, half-yearly and
 * yearly). Every value is a string with a plain getter and setter. MaiPaiDan builds a list of
 * these with Gson, which matches JSON keys to these camelCase field names.
 */
package raldatec.esmply.entity;

public class MaiPaiDanJson implements java.io.Serializable {
	/**
	 * Gson writes fields directly by name rather than through the setters. A key spelled
	 * differently, for example raldatec_id instead of raldatecId, leaves the field null.
	 */
	private String raldatecId;//电梯ID
	private String cname;//电梯名
	private String deviceId;//设备id
	private String maiPeriod;//维保周期
	
	/**
	 * Dates are kept as text in whatever format the server sends, so parse them before comparing
	 * or scheduling by them.
	 */
	private String monthMaiDate;//上次月保时间
	private String monthMaiName;//上次月保人
	private String monthNextMaiDate;//下次月保时间
	
	/**
	 * The quarterly, half-year and yearly groups repeat the monthly trio's shape, each with its
	 * own three keys. A response lacking a group leaves all three of its fields null while the
	 * other groups fill normally.
	 */
	private String quarterMaiDate;//上次季保时间
	private String quarterNextMaiDate;//下次季保时间
	private String quarterMaiName;//上次季保人
	
	private String halfYearMaiDate;//上次半年保时间
	private String halfYearNextMaiDate;//下次半年保时间
	private String halfYearMaiName;//上次半年保人
	
	private String oneYearMaiDate;//上次年保时间
	private String oneYearNextMaiDate;//下次年保时间
	private String oneYearMaiName;//上次年保人
	
	
	
	
	public String getMonthMaiDate() {
		return monthMaiDate;
	}
	public void setMonthMaiDate(String monthMaiDate) {
		this.monthMaiDate = monthMaiDate;
	}
	public String getMonthNextMaiDate() {
		return monthNextMaiDate;
	}
	public void setMonthNextMaiDate(String monthNextMaiDate) {
		this.monthNextMaiDate = monthNextMaiDate;
	}
	public String getMonthMaiName() {
		return monthMaiName;
	}
	public void setMonthMaiName(String monthMaiName) {
		this.monthMaiName = monthMaiName;
	}
	public String getQuarterMaiDate() {
		return quarterMaiDate;
	}
	public void setQuarterMaiDate(String quarterMaiDate) {
		this.quarterMaiDate = quarterMaiDate;
	}
	public String getQuarterNextMaiDate() {
		return quarterNextMaiDate;
	}
	public void setQuarterNextMaiDate(String quarterNextMaiDate) {
		this.quarterNextMaiDate = quarterNextMaiDate;
	}
	public String getQuarterMaiName() {
		return quarterMaiName;
	}
	public void setQuarterMaiName(String quarterMaiName) {
		this.quarterMaiName = quarterMaiName;
	}
	public String getHalfYearMaiDate() {
		return halfYearMaiDate;
	}
	public void setHalfYearMaiDate(String halfYearMaiDate) {
		this.halfYearMaiDate = halfYearMaiDate;
	}
	public String getHalfYearNextMaiDate() {
		return halfYearNextMaiDate;
	}
	public void setHalfYearNextMaiDate(String halfYearNextMaiDate) {
		this.halfYearNextMaiDate = halfYearNextMaiDate;
	}
	public String getHalfYearMaiName() {
		return halfYearMaiName;
	}
	public void setHalfYearMaiName(String halfYearMaiName) {
		this.halfYearMaiName = halfYearMaiName;
	}
	public String getOneYearMaiDate() {
		return oneYearMaiDate;
	}
	public void setOneYearMaiDate(String oneYearMaiDate) {
		this.oneYearMaiDate = oneYearMaiDate;
	}
	public String getOneYearNextMaiDate() {
		return oneYearNextMaiDate;
	}
	public void setOneYearNextMaiDate(String oneYearNextMaiDate) {
		this.oneYearNextMaiDate = oneYearNextMaiDate;
	}
	public String getOneYearMaiName() {
		return oneYearMaiName;
	}
	public void setOneYearMaiName(String oneYearMaiName) {
		this.oneYearMaiName = oneYearMaiName;
	}
	public String getRaldatecId() {
		return raldatecId;
	}
	public void setRaldatecId(String raldatecId) {
		this.raldatecId = raldatecId;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getMaiPeriod() {
		return maiPeriod;
	}
	public void setMaiPeriod(String maiPeriod) {
		this.maiPeriod = maiPeriod;
	}
	
	
	
}
