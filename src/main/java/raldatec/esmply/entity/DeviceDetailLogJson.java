/*
 * Holds one device-log row as twelve string fields that Gson fills by reflection from the row
 * objects DeviceDetailLog.getList reads. Gson matches each JSON key to the field of exactly the
 * same name, so renaming a field stops that key from loading. The getters and setters serve the
 * rest of the program, not Gson. Keys a row lacks leave their fields null.
 */
package raldatec.esmply.entity;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field makes earlier serialized copies unreadable.
 */
public class DeviceDetailLogJson implements java.io.Serializable {
	
	private String sn;	
	private String device_id;
	private String device_cname;
	private String use_corp_name;
	private String ara_addr;
	private String ara_addr_name;
	private String code;
	private String raldatec_id;
	private String raldatec_netctype;
	/**
	 * on_time and off_time hold the raw text from the reply; nothing here parses them, so a caller
	 * that compares them must parse them first.
	 */
	private String on_time;
	private String off_time;
	private String reg_ip;	
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public String getDevice_cname() {
		return device_cname;
	}
	public void setDevice_cname(String device_cname) {
		this.device_cname = device_cname;
	}
	public String getUse_corp_name() {
		return use_corp_name;
	}
	public void setUse_corp_name(String use_corp_name) {
		this.use_corp_name = use_corp_name;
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
	public String getRaldatec_netctype() {
		return raldatec_netctype;
	}
	public void setRaldatec_netctype(String raldatec_netctype) {
		this.raldatec_netctype = raldatec_netctype;
	}
	public String getOn_time() {
		return on_time;
	}
	public void setOn_time(String on_time) {
		this.on_time = on_time;
	}
	public String getOff_time() {
		return off_time;
	}
	public void setOff_time(String off_time) {
		this.off_time = off_time;
	}
	public String getReg_ip() {
		return reg_ip;
	}
	public void setReg_ip(String reg_ip) {
		this.reg_ip = reg_ip;
	}
}
