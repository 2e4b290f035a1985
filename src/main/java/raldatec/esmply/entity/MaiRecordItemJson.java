/*
 * One maintenance check item bound to an elevator model, held as text: the order it belongs to,
 * the binding and its flag, the model, the parent item, and the item's id, name and standard.
 * MaiRecordItem fills these through Gson, which matches keys to these snake_case field names.
 */
package raldatec.esmply.entity;

public class MaiRecordItemJson implements java.io.Serializable {
	private String sn;//维保单ID
	private String bind_id;//保养项与电梯型号绑定ID
	/**
	 * The flag is a string, so test it with "1".equals(bind_ok) rather than a numeric compare;
	 * that form also returns false when the key was missing and the field is null.
	 */
	private String bind_ok;//反维保的保养项(0:正常 1:被维保)
	private String lift_id;//电梯型号ID
	private String type_id;//保养项父级ID
	private String item_id;//保养项ID
	private String item_name;//保养项名称
	private String item_standard;//保养项标准
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getBind_id() {
		return bind_id;
	}
	public void setBind_id(String bind_id) {
		this.bind_id = bind_id;
	}
	public String getBind_ok() {
		return bind_ok;
	}
	public void setBind_ok(String bind_ok) {
		this.bind_ok = bind_ok;
	}
	public String getLift_id() {
		return lift_id;
	}
	public void setLift_id(String lift_id) {
		this.lift_id = lift_id;
	}
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getItem_id() {
		return item_id;
	}
	public void setItem_id(String item_id) {
		this.item_id = item_id;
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
	
	
}
