/*
 * One maintenance record row, all text apart from the picture list. It holds the elevator and
 * order identity, the operator, submit and finish times, handling opinion, description, method and
 * status, and the sign-off person, time and opinion. MaiRecord creates these through Gson, which
 * sets each field from the key of the same name. Each field has only a plain getter and setter.
 */
package raldatec.esmply.entity;

import java.util.ArrayList;
import java.util.List;

public class MaiRecordJson implements java.io.Serializable {
	private String id;//维修单单ID
	private String code;//编号
	private String raldatec_id;//电梯ID
	private String cname;//电梯名称
	private String use_corp_name;//使用单位
	private String mai_corp_name;//维保单位
	private String ara_addr;//区县ID
	private String ara_addr_name;//区县名称
	private String dt_ctype;//电梯类别
	private String sn;//工单编号ID
	private String mai_oper;//操作人ID
	private String mai_oper_name;//操作人名称
	/**
	 * Submit and finish times stay as the server's text; parse both before working out a duration
	 * or ordering records by them.
	 */
	private String mai_time;//提交时间
	private String mai_etime;//完成时间
	private String mai_content;//处理意见
	private String mai_desc;//维保描述
	private String mai_type;//维保方式
	/**
	 * The status values are not defined in this class; they are stored exactly as received, with
	 * null when the key is absent.
	 */
	private String status;
	private String chk_oper;//签核人
	private String chk_time;//签核时间
	private String chk_memo;//签核意见
	/**
	 * Gson creates the object with the no-argument constructor, which runs this initializer. An
	 * absent piclist key therefore leaves an empty list rather than null, unless setPiclist later
	 * stores null.
	 */
	private List<MaiRecordPicJson> piclist = new ArrayList<MaiRecordPicJson>();
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getRaldatec_id() {
		return raldatec_id;
	}
	public void setRaldatec_id(String raldatec_id) {
		this.raldatec_id = raldatec_id;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getUse_corp_name() {
		return use_corp_name;
	}
	public void setUse_corp_name(String use_corp_name) {
		this.use_corp_name = use_corp_name;
	}
	public String getMai_corp_name() {
		return mai_corp_name;
	}
	public void setMai_corp_name(String mai_corp_name) {
		this.mai_corp_name = mai_corp_name;
	}
	public String getAra_addr() {
		return ara_addr;
	}
	public void setAra_addr(String ara_addr) {
		this.ara_addr = ara_addr;
	}
	public String getAra_addr_name() {
		return ara_addr_name;
	}
	public void setAra_addr_name(String ara_addr_name) {
		this.ara_addr_name = ara_addr_name;
	}
	public String getDt_ctype() {
		return dt_ctype;
	}
	public void setDt_ctype(String dt_ctype) {
		this.dt_ctype = dt_ctype;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getMai_oper() {
		return mai_oper;
	}
	public void setMai_oper(String mai_oper) {
		this.mai_oper = mai_oper;
	}
	public String getMai_oper_name() {
		return mai_oper_name;
	}
	public void setMai_oper_name(String mai_oper_name) {
		this.mai_oper_name = mai_oper_name;
	}
	public String getMai_time() {
		return mai_time;
	}
	public void setMai_time(String mai_time) {
		this.mai_time = mai_time;
	}
	public String getMai_etime() {
		return mai_etime;
	}
	public void setMai_etime(String mai_etime) {
		this.mai_etime = mai_etime;
	}
	public String getMai_content() {
		return mai_content;
	}
	public void setMai_content(String mai_content) {
		this.mai_content = mai_content;
	}
	public String getMai_desc() {
		return mai_desc;
	}
	public void setMai_desc(String mai_desc) {
		this.mai_desc = mai_desc;
	}
	public String getMai_type() {
		return mai_type;
	}
	public void setMai_type(String mai_type) {
		this.mai_type = mai_type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getChk_oper() {
		return chk_oper;
	}
	public void setChk_oper(String chk_oper) {
		this.chk_oper = chk_oper;
	}
	public String getChk_time() {
		return chk_time;
	}
	public void setChk_time(String chk_time) {
		this.chk_time = chk_time;
	}
	public String getChk_memo() {
		return chk_memo;
	}
	public void setChk_memo(String chk_memo) {
		this.chk_memo = chk_memo;
	}
	/**
	 * Returns the list held by this object rather than a copy, so adding or removing pictures
	 * through it changes this record.
	 */
	public List<MaiRecordPicJson> getPiclist() {
		return piclist;
	}
	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * show up here. Passing null replaces the empty default with null.
	 */
	public void setPiclist(List<MaiRecordPicJson> piclist) {
		this.piclist = piclist;
	}
	
	
}
