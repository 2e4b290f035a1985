/*
 * Plain bean for one element of the rows array. AppSvr.getList builds these with Gson, which
 * matches JSON keys to these field names, so renaming a field drops that key silently.
 */
package raldatec.esmply.entity;

public class AppSvrJson implements java.io.Serializable {
    /**
     * Every field is a String. A key missing from the JSON item leaves its field null, and the
     * getters pass that null through.
     */
    private String id;
	private String cname;
    private String http_addr;
    private String http_maipic;
    private String http_record;
    private String http_logo;
    private String push_prefix;
    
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
	public String getHttp_addr() {
		return http_addr;
	}
	public void setHttp_addr(String http_addr) {
		this.http_addr = http_addr;
	}
	public String getHttp_maipic() {
		return http_maipic;
	}
	public void setHttp_maipic(String http_maipic) {
		this.http_maipic = http_maipic;
	}
	public String getHttp_record() {
		return http_record;
	}
	public void setHttp_record(String http_record) {
		this.http_record = http_record;
	}
	public String getHttp_logo() {
		return http_logo;
	}
	public void setHttp_logo(String http_logo) {
		this.http_logo = http_logo;
	}
	public String getPush_prefix() {
		return push_prefix;
	}
	public void setPush_prefix(String push_prefix) {
		this.push_prefix = push_prefix;
	}
	
}
