/*
 * Result holder for TcpClient: rst stays 9999 and obj stays empty until a parsed reply sets them.
 */
package raldatec.esmply.http;

import java.io.Serializable;

public class TcpClientResp implements Serializable{

	private int rst = 9999;
	private String obj = "";

	public int getRst() {
		return rst;
	}

	public void setRst(int rst) {
		this.rst = rst;
	}

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}
}
