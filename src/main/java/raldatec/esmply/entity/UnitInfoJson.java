package raldatec.esmply.entity;

/**
 * One unit of UnitInfo.rows, filled by Gson by field name. Absent keys stay null.
 */
public class UnitInfoJson implements java.io.Serializable {
	private String id;//单位ID
	private String brief;//单位简称
	private String private_phone;//单位秘密号码

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getPrivate_phone() {
		return private_phone;
	}
	public void setPrivate_phone(String private_phone) {
		this.private_phone = private_phone;
	}

}
