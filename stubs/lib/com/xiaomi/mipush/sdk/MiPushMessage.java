// Stand-in for com.xiaomi.mipush.sdk.MiPushMessage of the Xiaomi MiPush client SDK: one pushed message
// (pass-through when passThrough is 1, otherwise a notification) with its extra key/values.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries fewer fields than the MiPush SDK's MiPushMessage, which also holds the topic, user
 * account and category a message was sent with; this stub has no accessors for those.
 */
public class MiPushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String messageId;
	private String content;
	private String title;
	private String description;
	private String alias;
	private int passThrough;
	private int notifyId;
	private HashMap<String, String> extra = new HashMap<String, String>();

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getPassThrough() {
		return passThrough;
	}

	public void setPassThrough(int passThrough) {
		this.passThrough = passThrough;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	public Map<String, String> getExtra() {
		return extra;
	}

	public void setExtra(Map<String, String> extra) {
		this.extra = new HashMap<String, String>();
		if (extra != null)
			this.extra.putAll(extra);
	}

	@Override
	public String toString() {
		return "messageId={" + messageId + "},passThrough={" + passThrough + "},alias={" + alias
				+ "},content={" + content + "},description={" + description + "},title={" + title
				+ "},notifyId={" + notifyId + "},extra={" + extra + "}";
	}
}
