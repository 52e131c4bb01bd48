/*
 * Pairs a message id with the Template it was built from. Both fields start null and change only
 * through their setters.
 */
package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

public class History extends BaseBean {

	private String messageId = null;

	private Template template = null;

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public Template getTemplate() {
		return template;
	}
}
