/*
 * Carries a template id, a description, an untyped parameter map and a message id.
 * EmailSenderQueue.onMessage stores the JMS message ID here before handing the object to the
 * broadcaster.
 */
package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

import java.util.Map;

public class EmailTemplateInfo extends BaseBean {
	private String templateId = null;

	private String description = null;

	/**
	 * Raw Map, so the types of keys and values are never checked. setParameters keeps the caller's
	 * reference as it is.
	 */
	private Map parameters;
	
	
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	private String messageId = null;

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}

	public Map getParameters() {
		return parameters;
	}
}
