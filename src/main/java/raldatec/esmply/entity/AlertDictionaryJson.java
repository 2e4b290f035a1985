package raldatec.esmply.entity;

/**
 * Gson target for AlertDictionary.data: the details of one alert type. Absent keys stay null.
 */
public class AlertDictionaryJson implements java.io.Serializable {
	private String level;//报警级别
	private String reason;//报警原因
	private String solution;//处理方法

	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getSolution() {
		return solution;
	}
	public void setSolution(String solution) {
		this.solution = solution;
	}

	@Override
	public String toString() {
		return "[level=" + level + ", reason=" + reason + ", solution=" + solution + "]";
	}
}
