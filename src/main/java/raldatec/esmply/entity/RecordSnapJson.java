/*
 * Holds one capture record as Gson builds it from one element of a rows array. Gson fills the
 * private fields directly by matching JSON keys to field names, so the accessors serve callers
 * only, and renaming a field changes which key it reads.
 */
package raldatec.esmply.entity;

import java.util.ArrayList;
import java.util.List;

public class RecordSnapJson implements java.io.Serializable {
	private String sn;  //报警抓拍序列号
	private String raldatec_id;  //公司ID
	private String ctype;  //报警类型
	private String unseq;  //单元编号
	private String ctime;  //抓拍时间日期
	private String icount;//抓拍帧数
	/**
	 * Starts as an empty list, so a record whose JSON lacks snapmedia yields no items rather than
	 * null.
	 */
	private List<RecordSnapMediaJson> snapmedia = new ArrayList<RecordSnapMediaJson>();

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getRaldatec_id() {
		return raldatec_id;
	}

	public void setRaldatec_id(String raldatec_id) {
		this.raldatec_id = raldatec_id;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getUnseq() {
		return unseq;
	}

	public void setUnseq(String unseq) {
		this.unseq = unseq;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getIcount() {
		return icount;
	}

	public void setIcount(String icount) {
		this.icount = icount;
	}

	public List<RecordSnapMediaJson> getSnapmedia() {
		return snapmedia;
	}

	public void setSnapmedia(List<RecordSnapMediaJson> snapmedia) {
		this.snapmedia = snapmedia;
	}

	
}
