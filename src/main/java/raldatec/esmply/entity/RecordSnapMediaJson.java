package raldatec.esmply.entity;

import java.io.Serializable;

/**
 * One captured file of RecordSnapJson.snapmedia, filled by Gson by field name. Serializable
 * because the list is handed to the viewer in an Intent. resv "no" marks the placeholder entry
 * that the screen adds when there is no capture.
 */
public class RecordSnapMediaJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mediafile;//抓拍文件
	private String resv;//保留字段

	public String getMediafile() {
		return mediafile;
	}
	public void setMediafile(String mediafile) {
		this.mediafile = mediafile;
	}
	public String getResv() {
		return resv;
	}
	public void setResv(String resv) {
		this.resv = resv;
	}

}
