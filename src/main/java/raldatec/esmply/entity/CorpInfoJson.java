package raldatec.esmply.entity;

/**
 * Gson target for CorpInfo.data: the company's server addresses and its code lists. Field names
 * are the JSON keys; every value is kept as text, so ports arrive as "5060" and must be parsed.
 */
public class CorpInfoJson implements java.io.Serializable {
	private String cms_ip;//视频服务器地址
	private String cms_port;//视频服务器端口
	private String tcp_ip;//TCP服务器地址
	private String tcp_port;//TCP服务器端口
	private String pick_ip;//接警服务器地址
	private String pick_port;//接警服务器端口
	/**
	 * area, dt_ctype and dt_status are comma-separated name lists; a code counts from 1 into them.
	 */
	private String area;//区域类型列表
	private String dt_ctype;//电梯类别列表
	private String dt_status;//电梯状态列表
	private String tra_sdk;//转接SDK

	public String getCms_ip() {
		return cms_ip;
	}
	public void setCms_ip(String cms_ip) {
		this.cms_ip = cms_ip;
	}
	public String getCms_port() {
		return cms_port;
	}
	public void setCms_port(String cms_port) {
		this.cms_port = cms_port;
	}
	public String getTcp_ip() {
		return tcp_ip;
	}
	public void setTcp_ip(String tcp_ip) {
		this.tcp_ip = tcp_ip;
	}
	public String getTcp_port() {
		return tcp_port;
	}
	public void setTcp_port(String tcp_port) {
		this.tcp_port = tcp_port;
	}
	public String getPick_ip() {
		return pick_ip;
	}
	public void setPick_ip(String pick_ip) {
		this.pick_ip = pick_ip;
	}
	public String getPick_port() {
		return pick_port;
	}
	public void setPick_port(String pick_port) {
		this.pick_port = pick_port;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getDt_ctype() {
		return dt_ctype;
	}
	public void setDt_ctype(String dt_ctype) {
		this.dt_ctype = dt_ctype;
	}
	public String getDt_status() {
		return dt_status;
	}
	public void setDt_status(String dt_status) {
		this.dt_status = dt_status;
	}
	public String getTra_sdk() {
		return tra_sdk;
	}
	public void setTra_sdk(String tra_sdk) {
		this.tra_sdk = tra_sdk;
	}

	@Override
	public String toString() {
		return "[cms_ip=" + cms_ip + ", cms_port=" + cms_port + ", tcp_ip=" + tcp_ip
				+ ", tcp_port=" + tcp_port + ", pick_ip=" + pick_ip + ", pick_port=" + pick_port
				+ ", area=" + area + ", dt_ctype=" + dt_ctype + ", dt_status=" + dt_status
				+ ", tra_sdk=" + tra_sdk + "]";
	}
}
