/*
 * Plain bean for one item in the rows array that AnnNotice.getList builds with Gson, which fills
 * fields by their exact names. Renaming a field silently leaves it null for every item.
 */
package raldatec.esmply.entity;

public class AnnNoticeJson implements java.io.Serializable {
    /**
     * All twelve fields are Strings. Gson stores a JSON number here as its text, so daycnt 5
     * becomes "5", and any arithmetic needs a parse that handles null.
     */
    private String id;
    private String cname;
    private String use_corp_name;
	private String sup_corp_name;
    private String ara_addr_name;
    private String dt_ctype;
    private String raldatec_id;
    private String ann_period;
    private String ann_curdate;
    private String daycnt;
    private String ann_curoper;
    private String ann_curoper_name;
    
	/**
	 * No serialVersionUID is declared, so the computed one changes whenever fields or methods
	 * change. That breaks reading instances serialized before the change.
	 */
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
	public String getSup_corp_name() {
		return sup_corp_name;
	}
	public void setSup_corp_name(String sup_corp_name) {
		this.sup_corp_name = sup_corp_name;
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
	public String getAnn_period() {
		return ann_period;
	}
	public void setAnn_period(String ann_period) {
		this.ann_period = ann_period;
	}
	public String getAnn_curdate() {
		return ann_curdate;
	}
	public void setAnn_curdate(String ann_curdate) {
		this.ann_curdate = ann_curdate;
	}
	public String getAnn_curoper() {
		return ann_curoper;
	}
	public void setAnn_curoper(String ann_curoper) {
		this.ann_curoper = ann_curoper;
	}
	public String getAnn_curoper_name() {
		return ann_curoper_name;
	}
	public void setAnn_curoper_name(String ann_curoper_name) {
		this.ann_curoper_name = ann_curoper_name;
	}
	/**
	 * Its getter and setter sit last although the field is declared tenth; the order has no effect
	 * on Gson or on the bean.
	 */
	public String getDaycnt() {
		return daycnt;
	}
	public void setDaycnt(String daycnt) {
		this.daycnt = daycnt;
	}

}
