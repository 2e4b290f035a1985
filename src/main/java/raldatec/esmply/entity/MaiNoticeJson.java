/*
 * Holds one row of a MaiNotice reply as twelve string fields that Gson fills by reflection when
 * MaiNotice.getList converts the rows array. Each field loads only from a JSON key spelled exactly
 * like it, so renaming a field drops that value, and keys missing from a row leave the field null.
 * The accessors serve the rest of the program; Gson does not call them.
 */
package raldatec.esmply.entity;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one and any change to the
 * fields breaks reading older serialized rows.
 */
public class MaiNoticeJson implements java.io.Serializable {
	private String	id;
	private String	cname;
	private String	use_corp_name;
	private String	mai_corp_name;
	private String	ara_addr_name;
	private String	dt_ctype;
	private String	raldatec_id;
	private String	mai_period;
	private String	mai_curdate;
	private String	mai_curoper;
	private String	mai_curoper_name;
	/**
	 * daycnt is stored as text, so a number sent as 7 reads back as "7" and needs parsing before
	 * use as a number.
	 */
	private String	daycnt;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getRaldatec_id() {
		return raldatec_id;
	}
	public void setRaldatec_id(String raldatec_id) {
		this.raldatec_id = raldatec_id;
	}
	public String getMai_period() {
		return mai_period;
	}
	public void setMai_period(String mai_period) {
		this.mai_period = mai_period;
	}
	public String getMai_curdate() {
		return mai_curdate;
	}
	public void setMai_curdate(String mai_curdate) {
		this.mai_curdate = mai_curdate;
	}
	public String getMai_curoper() {
		return mai_curoper;
	}
	public void setMai_curoper(String mai_curoper) {
		this.mai_curoper = mai_curoper;
	}
	public String getMai_curoper_name() {
		return mai_curoper_name;
	}
	public void setMai_curoper_name(String mai_curoper_name) {
		this.mai_curoper_name = mai_curoper_name;
	}
	public String getDaycnt() {
		return daycnt;
	}
	public void setDaycnt(String daycnt) {
		this.daycnt = daycnt;
	}
}
