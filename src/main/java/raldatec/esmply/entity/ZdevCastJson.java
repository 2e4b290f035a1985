package raldatec.esmply.entity;

/**
 * One person of ZdevCast.rows that a device's calls can be passed to, filled by Gson by field
 * name. createdate is the paging cursor: the screen sends the last row's value to get the next
 * page.
 */
public class ZdevCastJson implements java.io.Serializable {
	private String id;//转接人ID
	private String cname;//转接人名称
	private String phone;//转接人电话
	private String createdate;//创建时间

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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

}
