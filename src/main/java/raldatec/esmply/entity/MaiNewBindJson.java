package raldatec.esmply.entity;

/**
 * One maintenance item of MaiNewBind.rows, filled by Gson by field name. bind_ok is the screen's
 * own tick: false when the row arrives unless the reply carries it, and set as the user checks it.
 */
public class MaiNewBindJson implements java.io.Serializable {
	private String id;//保养项ID
	private String item_name;//保养项名称
	private String item_standard;//保养项标准
	private boolean bind_ok;//是否选中

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getItem_standard() {
		return item_standard;
	}
	public void setItem_standard(String item_standard) {
		this.item_standard = item_standard;
	}
	public boolean isBind_ok() {
		return bind_ok;
	}
	public void setBind_ok(boolean bind_ok) {
		this.bind_ok = bind_ok;
	}

}
