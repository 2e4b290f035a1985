package raldatec.esmply.entity;

/**
 * One entry of BusiInfo.rows (a business type of a unit), filled by Gson by field name.
 */
public class BusiInfoJson implements java.io.Serializable {
	private String id;//业务类型ID
	private String cname;//业务类型名称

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

}
