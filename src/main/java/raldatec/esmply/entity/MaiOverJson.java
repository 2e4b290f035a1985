/*
 * Holds one maintenance order's summary as plain strings: order and elevator identifiers, elevator
 * name, using and maintaining units, district ID and name, elevator category, planned time,
 * planned and current maintenance counts, and the maintenance cycle. It has no logic beyond a
 * plain getter and setter per field. Implementing Serializable lets an instance be written with
 * Java object serialization.
 */
package raldatec.esmply.entity;

public class MaiOverJson implements java.io.Serializable {
	/**
	 * If this bean is filled by a name-based mapper such as Gson, each field gets only the key
	 * spelled exactly like it, underscores included. Renaming a field then leaves it null without
	 * any error.
	 */
	private String id;//维修单单ID
	private String code;//编号
	private String raldatec_id;//电梯ID
	private String cname;//电梯名称
	private String use_corp_name;//使用单位
	private String mai_corp_name;//维保单位
	private String ara_addr;//区县ID
	private String ara_addr_name;//区县名称
	private String dt_ctype;//电梯类别
	private String mai_pretime;//预计计划时间
	/**
	 * The counts are text, not numbers, so comparing mai_presta with mai_curtime needs parsing
	 * first. Either one may be null when its key was absent.
	 */
	private String mai_presta;//预计维保次数
	private String mai_curtime;//当前维保次数
	private String mai_period;//维保周期
	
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
	public String getMai_pretime() {
		return mai_pretime;
	}
	public void setMai_pretime(String mai_pretime) {
		this.mai_pretime = mai_pretime;
	}
	public String getMai_presta() {
		return mai_presta;
	}
	public void setMai_presta(String mai_presta) {
		this.mai_presta = mai_presta;
	}
	public String getMai_curtime() {
		return mai_curtime;
	}
	public void setMai_curtime(String mai_curtime) {
		this.mai_curtime = mai_curtime;
	}
	public String getMai_period() {
		return mai_period;
	}
	public void setMai_period(String mai_period) {
		this.mai_period = mai_period;
	}
	
	
}
