/*
 * Plain data holder for one tab: an id and the label text, each with a getter and a setter.
 */
package raldatec.esmply.pager;

/**
 * 一个栏目标签：id 用来找对应的页面和记住选中项，text 是标签上显示的文字。
 */
public class BaseFragmentPagerTabJson {
	private String id;
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
