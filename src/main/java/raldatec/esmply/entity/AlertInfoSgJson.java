/*
 * Holds one flat record of sixty-one text values. Each private field is read and written only
 * through its own getter and setter, which return or replace the stored reference directly. No
 * method reads two fields together, so fields can be set in any order and any subset may stay
 * null. Ten numbered groups, pro1 to pro10, each have an etime, opers and opers_name member, and
 * only groups 2 and 6 add an opers_man member.
 */
package raldatec.esmply.entity;

import java.io.Serializable;

/**
 * Flat holder in which every value is a String, whatever it holds, so nothing here parses, checks
 * or converts. There is no constructor, so every field is null until its setter runs. It is
 * Serializable, as AlertInfoSg that holds it is. It defines no equals, hashCode or toString, so two
 * instances compare by identity.
 */
public class AlertInfoSgJson implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java serialization derives one from the class shape.
	 * Adding, removing or renaming any field or method here changes it, and instances written
	 * before the change then fail to read back with InvalidClassException.
	 */
	private String sn;
	/**
	 * Kept as text even when it holds digits, so two ids must be compared with equals; == on
	 * separately built Strings can be false for the same characters.
	 */
	private String id;
	private String floor;
	private String cmdtype;
	private String alerttype;
	private String alertname;
	private String alertbtime;
	private String alertrtime;
	/**
	 * A String, not a boolean: the setter keeps whatever text it is given, so any check on this
	 * value must compare text and handle null when it was never set.
	 */
	private String alertistrapped;
	private String alertmemo;
	private String alertunseq;
	private String alertstatus;
	/**
	 * Fields from here to sg_death share the sg_ prefix except ctime. The accessors keep the
	 * underscore, as in getSg_id, so callers must use those exact names.
	 */
	private String sg_id;
	private String ctime;
	private String sg_alerttype;
	private String sg_type;
	private String sg_code;
	private String sg_linkperson;
	private String sg_linkphone;
	private String sg_istrapped;
	private String sg_trapped;
	private String sg_iscasualties;
	private String sg_casualties;
	private String sg_death;
	private String memo;
	private String status;
	/**
	 * The pro fields come in numbered groups from pro1 to pro10, always in the order etime, opers,
	 * opers_name. Code that builds accessor names from the group number must not expect an
	 * opers_man in any group but 2 and 6.
	 */
	private String pro1_etime;
	private String pro1_opers;
	private String pro1_opers_name;
	private String pro2_etime;
	private String pro2_opers;
	private String pro2_opers_name;
	/**
	 * One of only two opers_man fields, the other being pro6_opers_man. Both are independent
	 * Strings with no link to the opers or opers_name of the same group.
	 */
	private String pro2_opers_man;
	private String pro3_etime;
	private String pro3_opers;
	private String pro3_opers_name;
	private String pro4_etime;
	private String pro4_opers;
	private String pro4_opers_name;
	private String pro5_etime;
	private String pro5_opers;
	private String pro5_opers_name;
	private String pro6_etime;
	private String pro6_opers;
	private String pro6_opers_name;
	private String pro6_opers_man;
	private String pro7_etime;
	private String pro7_opers;
	private String pro7_opers_name;
	private String pro8_etime;
	private String pro8_opers;
	private String pro8_opers_name;
	private String pro9_etime;
	private String pro9_opers;
	private String pro9_opers_name;
	private String pro10_etime;
	private String pro10_opers;
	private String pro10_opers_name;
	/**
	 * The last three fields sit outside the numbered groups and the sg_ run. Like every other
	 * field, each starts null and only its own setter changes it.
	 */
	private String upload_status;
    private String runsta;
    private String runfloor;
	public String getSn() {
		// Returns the stored reference as is, so a caller sees null until setSn has run.
		return sn;
	}
	public void setSn(String sn) {
		// Accepts null, which puts the field back to its unset state. There is no trimming or
		// length check, so empty text is stored as given.
		this.sn = sn;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getCmdtype() {
		return cmdtype;
	}
	public void setCmdtype(String cmdtype) {
		this.cmdtype = cmdtype;
	}
	public String getAlerttype() {
		return alerttype;
	}
	public void setAlerttype(String alerttype) {
		this.alerttype = alerttype;
	}
	public String getAlertname() {
		return alertname;
	}
	public void setAlertname(String alertname) {
		this.alertname = alertname;
	}
	public String getAlertbtime() {
		return alertbtime;
	}
	public void setAlertbtime(String alertbtime) {
		this.alertbtime = alertbtime;
	}
	public String getAlertrtime() {
		return alertrtime;
	}
	public void setAlertrtime(String alertrtime) {
		this.alertrtime = alertrtime;
	}
	public String getAlertistrapped() {
		return alertistrapped;
	}
	public void setAlertistrapped(String alertistrapped) {
		this.alertistrapped = alertistrapped;
	}
	public String getAlertmemo() {
		return alertmemo;
	}
	public void setAlertmemo(String alertmemo) {
		this.alertmemo = alertmemo;
	}
	public String getAlertunseq() {
		return alertunseq;
	}
	public void setAlertunseq(String alertunseq) {
		this.alertunseq = alertunseq;
	}
	public String getAlertstatus() {
		return alertstatus;
	}
	public void setAlertstatus(String alertstatus) {
		this.alertstatus = alertstatus;
	}
	/**
	 * Like every sg_ getter, it mirrors its field with no fallback, so an unset sg_id reads as
	 * null rather than as empty text.
	 */
	public String getSg_id() {
		return sg_id;
	}
	public void setSg_id(String sg_id) {
		this.sg_id = sg_id;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getSg_alerttype() {
		return sg_alerttype;
	}
	public void setSg_alerttype(String sg_alerttype) {
		this.sg_alerttype = sg_alerttype;
	}
	public String getSg_type() {
		return sg_type;
	}
	public void setSg_type(String sg_type) {
		this.sg_type = sg_type;
	}
	public String getSg_code() {
		return sg_code;
	}
	public void setSg_code(String sg_code) {
		this.sg_code = sg_code;
	}
	public String getSg_linkperson() {
		return sg_linkperson;
	}
	public void setSg_linkperson(String sg_linkperson) {
		this.sg_linkperson = sg_linkperson;
	}
	public String getSg_linkphone() {
		return sg_linkphone;
	}
	public void setSg_linkphone(String sg_linkphone) {
		this.sg_linkphone = sg_linkphone;
	}
	public String getSg_istrapped() {
		return sg_istrapped;
	}
	public void setSg_istrapped(String sg_istrapped) {
		this.sg_istrapped = sg_istrapped;
	}
	public String getSg_trapped() {
		return sg_trapped;
	}
	public void setSg_trapped(String sg_trapped) {
		this.sg_trapped = sg_trapped;
	}
	public String getSg_iscasualties() {
		return sg_iscasualties;
	}
	public void setSg_iscasualties(String sg_iscasualties) {
		this.sg_iscasualties = sg_iscasualties;
	}
	public String getSg_casualties() {
		return sg_casualties;
	}
	public void setSg_casualties(String sg_casualties) {
		this.sg_casualties = sg_casualties;
	}
	public String getSg_death() {
		return sg_death;
	}
	public void setSg_death(String sg_death) {
		this.sg_death = sg_death;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Starts the run of thirty pro getters for etime, opers and opers_name. Each group repeats the
	 * same three accessors with only the number changed.
	 */
	public String getPro1_etime() {
		return pro1_etime;
	}
	public void setPro1_etime(String pro1_etime) {
		this.pro1_etime = pro1_etime;
	}
	public String getPro1_opers() {
		return pro1_opers;
	}
	public void setPro1_opers(String pro1_opers) {
		this.pro1_opers = pro1_opers;
	}
	public String getPro1_opers_name() {
		return pro1_opers_name;
	}
	public void setPro1_opers_name(String pro1_opers_name) {
		this.pro1_opers_name = pro1_opers_name;
	}
	public String getPro2_etime() {
		return pro2_etime;
	}
	public void setPro2_etime(String pro2_etime) {
		this.pro2_etime = pro2_etime;
	}
	public String getPro2_opers() {
		return pro2_opers;
	}
	public void setPro2_opers(String pro2_opers) {
		this.pro2_opers = pro2_opers;
	}
	public String getPro2_opers_name() {
		return pro2_opers_name;
	}
	public void setPro2_opers_name(String pro2_opers_name) {
		this.pro2_opers_name = pro2_opers_name;
	}
	/**
	 * Present only for groups 2 and 6, so a caller that reads opers_man generically must
	 * special-case those two numbers.
	 */
	public String getPro2_opers_man() {
		return pro2_opers_man;
	}
	public void setPro2_opers_man(String pro2_opers_man) {
		this.pro2_opers_man = pro2_opers_man;
	}
	public String getPro3_etime() {
		return pro3_etime;
	}
	public void setPro3_etime(String pro3_etime) {
		this.pro3_etime = pro3_etime;
	}
	public String getPro3_opers() {
		return pro3_opers;
	}
	public void setPro3_opers(String pro3_opers) {
		this.pro3_opers = pro3_opers;
	}
	public String getPro3_opers_name() {
		return pro3_opers_name;
	}
	public void setPro3_opers_name(String pro3_opers_name) {
		this.pro3_opers_name = pro3_opers_name;
	}
	public String getPro4_etime() {
		return pro4_etime;
	}
	public void setPro4_etime(String pro4_etime) {
		this.pro4_etime = pro4_etime;
	}
	public String getPro4_opers() {
		return pro4_opers;
	}
	public void setPro4_opers(String pro4_opers) {
		this.pro4_opers = pro4_opers;
	}
	public String getPro4_opers_name() {
		return pro4_opers_name;
	}
	public void setPro4_opers_name(String pro4_opers_name) {
		this.pro4_opers_name = pro4_opers_name;
	}
	public String getPro5_etime() {
		return pro5_etime;
	}
	public void setPro5_etime(String pro5_etime) {
		this.pro5_etime = pro5_etime;
	}
	public String getPro5_opers() {
		return pro5_opers;
	}
	public void setPro5_opers(String pro5_opers) {
		this.pro5_opers = pro5_opers;
	}
	public String getPro5_opers_name() {
		return pro5_opers_name;
	}
	public void setPro5_opers_name(String pro5_opers_name) {
		this.pro5_opers_name = pro5_opers_name;
	}
	public String getPro6_etime() {
		return pro6_etime;
	}
	public void setPro6_etime(String pro6_etime) {
		this.pro6_etime = pro6_etime;
	}
	public String getPro6_opers() {
		return pro6_opers;
	}
	public void setPro6_opers(String pro6_opers) {
		this.pro6_opers = pro6_opers;
	}
	public String getPro6_opers_name() {
		return pro6_opers_name;
	}
	public void setPro6_opers_name(String pro6_opers_name) {
		this.pro6_opers_name = pro6_opers_name;
	}
	public String getPro6_opers_man() {
		return pro6_opers_man;
	}
	public void setPro6_opers_man(String pro6_opers_man) {
		this.pro6_opers_man = pro6_opers_man;
	}
	public String getPro7_etime() {
		return pro7_etime;
	}
	public void setPro7_etime(String pro7_etime) {
		this.pro7_etime = pro7_etime;
	}
	public String getPro7_opers() {
		return pro7_opers;
	}
	public void setPro7_opers(String pro7_opers) {
		this.pro7_opers = pro7_opers;
	}
	public String getPro7_opers_name() {
		return pro7_opers_name;
	}
	public void setPro7_opers_name(String pro7_opers_name) {
		this.pro7_opers_name = pro7_opers_name;
	}
	public String getPro8_etime() {
		return pro8_etime;
	}
	public void setPro8_etime(String pro8_etime) {
		this.pro8_etime = pro8_etime;
	}
	public String getPro8_opers() {
		return pro8_opers;
	}
	public void setPro8_opers(String pro8_opers) {
		this.pro8_opers = pro8_opers;
	}
	public String getPro8_opers_name() {
		return pro8_opers_name;
	}
	public void setPro8_opers_name(String pro8_opers_name) {
		this.pro8_opers_name = pro8_opers_name;
	}
	public String getPro9_etime() {
		return pro9_etime;
	}
	public void setPro9_etime(String pro9_etime) {
		this.pro9_etime = pro9_etime;
	}
	public String getPro9_opers() {
		return pro9_opers;
	}
	public void setPro9_opers(String pro9_opers) {
		this.pro9_opers = pro9_opers;
	}
	public String getPro9_opers_name() {
		return pro9_opers_name;
	}
	public void setPro9_opers_name(String pro9_opers_name) {
		this.pro9_opers_name = pro9_opers_name;
	}
	/**
	 * Group 10 is the last numbered group; there is no pro0 or pro11 accessor.
	 */
	public String getPro10_etime() {
		return pro10_etime;
	}
	public void setPro10_etime(String pro10_etime) {
		this.pro10_etime = pro10_etime;
	}
	public String getPro10_opers() {
		return pro10_opers;
	}
	public void setPro10_opers(String pro10_opers) {
		this.pro10_opers = pro10_opers;
	}
	public String getPro10_opers_name() {
		return pro10_opers_name;
	}
	public void setPro10_opers_name(String pro10_opers_name) {
		this.pro10_opers_name = pro10_opers_name;
	}
	public String getUpload_status() {
		return upload_status;
	}
	/**
	 * Stores whatever text the caller supplies. Nothing here ties it to status or alertstatus, so
	 * the three can hold unrelated values.
	 */
	public void setUpload_status(String upload_status) {
		this.upload_status = upload_status;
	}
	public String getRunsta() {
		return runsta;
	}
	public void setRunsta(String runsta) {
		this.runsta = runsta;
	}
	public String getRunfloor() {
		return runfloor;
	}
	/**
	 * Last setter. Like every setter here it returns void, so calls cannot be chained.
	 */
	public void setRunfloor(String runfloor) {
		this.runfloor = runfloor;
	}
	
}
