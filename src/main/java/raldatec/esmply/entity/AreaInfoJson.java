package raldatec.esmply.entity;

/**
 * One entry of AreaInfo.rows, filled by Gson from keys with these exact names. The id's length
 * tells the level: 4 characters for a city, 6 for a district whose first 4 are its city's id.
 */
public class AreaInfoJson implements java.io.Serializable {
	private String id;//区域编号
	private String cname;//区域名称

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
