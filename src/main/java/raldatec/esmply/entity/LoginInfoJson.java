/*
 * Holds the user record in a login-info reply as string fields that Gson fills by reflection when
 * LoginInfo.converInfo parses the data object. Each JSON key maps only to the field of exactly the
 * same name, so a renamed field stops loading without any error, and a key the reply omits leaves
 * its field null. Gson does not use the getters and setters; they let the rest of the program read
 * or change this in-memory copy after parsing.
 */
package raldatec.esmply.entity;

/**
 * Without a declared serialVersionUID, Java computes one from the class shape, so any field change
 * makes copies serialized before it unreadable.
 */
public class LoginInfoJson implements java.io.Serializable {
	/**
	 * Gson's string handling turns a JSON number or boolean into text, so a value sent as 1 is
	 * stored as "1"; a nested object or array under one of these keys makes Gson throw, which
	 * LoginInfo catches, leaving data at its previous value.
	 */
	private String	id;	
	private String pwd;
	private String	cname;	
	private String	sex;	
	private String	birthday;	
	private String	tel;	
	private String	addr;	
	private String	status;
	private String	onoff;
	private String	onoff_app;
	private String	job_id	;
	private String	job_position;	
	private String	sys_id	;
	private String	video_id;
	private String	video_id_app;
	private String	video_pwd;	
	private String	video_bcip;
	/**
	 * fp_role, fp_role_name and fp_role_point arrive as three separate keys; nothing here keeps
	 * them consistent with one another.
	 */
	private String	fp_role	;
	private String	fp_role_name;
	private String	fp_role_point;	
	/**
	 * The manage_role group works the same way, with each of the three values copied independently
	 * from its own key.
	 */
	private String	manage_role;	
	private String	manage_role_name;	
	private String	manage_role_point;
	private String	dept_id;
	private String	dept_name;
	private String	ic_card;
	private String	ctype_id	;
	private String	ctype_unit;	
	private String	ctype_unit_name;
	/**
	 * hwpushtoken and hwpushstatus are stored exactly as received, with no check on their format.
	 */
	private String	hwpushtoken;
	private String	hwpushstatus;
	/**
	 * The three count fields are text, so callers must parse them and handle null when the key was
	 * missing.
	 */
	private String	alertcnt;
	private String	maitaskcnt;
	private String	anntaskcnt;
	
	/**
	 * Getters return null for any key that was absent from the parsed data object.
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
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOnoff() {
		return onoff;
	}
	public void setOnoff(String onoff) {
		this.onoff = onoff;
	}
	public String getOnoff_app() {
		return onoff_app;
	}
	public void setOnoff_app(String onoff_app) {
		this.onoff_app = onoff_app;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getJob_id() {
		return job_id;
	}
	public void setJob_id(String job_id) {
		this.job_id = job_id;
	}
	public String getJob_position() {
		return job_position;
	}
	public void setJob_position(String job_position) {
		this.job_position = job_position;
	}
	public String getSys_id() {
		return sys_id;
	}
	public void setSys_id(String sys_id) {
		this.sys_id = sys_id;
	}
	public String getVideo_id() {
		return video_id;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
	public String getVideo_id_app() {
		return video_id_app;
	}
	public void setVideo_id_app(String video_id_app) {
		this.video_id_app = video_id_app;
	}
	public String getVideo_pwd() {
		return video_pwd;
	}
	public void setVideo_pwd(String video_pwd) {
		this.video_pwd = video_pwd;
	}
	public String getVideo_bcip() {
		return video_bcip;
	}
	public void setVideo_bcip(String video_bcip) {
		this.video_bcip = video_bcip;
	}
	public String getFp_role() {
		return fp_role;
	}
	public void setFp_role(String fp_role) {
		this.fp_role = fp_role;
	}
	public String getFp_role_name() {
		return fp_role_name;
	}
	public void setFp_role_name(String fp_role_name) {
		this.fp_role_name = fp_role_name;
	}
	public String getFp_role_point() {
		return fp_role_point;
	}
	public void setFp_role_point(String fp_role_point) {
		this.fp_role_point = fp_role_point;
	}
	public String getManage_role() {
		return manage_role;
	}
	public void setManage_role(String manage_role) {
		this.manage_role = manage_role;
	}
	public String getManage_role_name() {
		return manage_role_name;
	}
	public void setManage_role_name(String manage_role_name) {
		this.manage_role_name = manage_role_name;
	}
	public String getManage_role_point() {
		return manage_role_point;
	}
	public void setManage_role_point(String manage_role_point) {
		this.manage_role_point = manage_role_point;
	}
	public String getDept_id() {
		return dept_id;
	}
	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}
	public String getDept_name() {
		return dept_name;
	}
	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}
	public String getIc_card() {
		return ic_card;
	}
	public void setIc_card(String ic_card) {
		this.ic_card = ic_card;
	}
	public String getCtype_id() {
		return ctype_id;
	}
	public void setCtype_id(String ctype_id) {
		this.ctype_id = ctype_id;
	}
	public String getCtype_unit() {
		return ctype_unit;
	}
	public void setCtype_unit(String ctype_unit) {
		this.ctype_unit = ctype_unit;
	}
	public String getCtype_unit_name() {
		return ctype_unit_name;
	}
	public void setCtype_unit_name(String ctype_unit_name) {
		this.ctype_unit_name = ctype_unit_name;
	}
	public String getHwpushtoken() {
		return hwpushtoken;
	}
	public void setHwpushtoken(String hwpushtoken) {
		this.hwpushtoken = hwpushtoken;
	}
	public String getHwpushstatus() {
		return hwpushstatus;
	}
	public void setHwpushstatus(String hwpushstatus) {
		this.hwpushstatus = hwpushstatus;
	}
	public String getAlertcnt() {
		return alertcnt;
	}
	public void setAlertcnt(String alertcnt) {
		this.alertcnt = alertcnt;
	}
	public String getMaitaskcnt() {
		return maitaskcnt;
	}
	public void setMaitaskcnt(String maitaskcnt) {
		this.maitaskcnt = maitaskcnt;
	}
	public String getAnntaskcnt() {
		return anntaskcnt;
	}
	public void setAnntaskcnt(String anntaskcnt) {
		this.anntaskcnt = anntaskcnt;
	}
}
