/*
 * Holds one tag name and value pair, tied to an email template by an int id. The id defaults to 0
 * when it is never set, while the two strings default to null.
 */
package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

public class ParameterBean extends BaseBean {
	private int emailTempaleId;

	private String tagName = null;

	private String value = null;

	public void setEmailTempaleId(int emailTempaleId) {
		this.emailTempaleId = emailTempaleId;
	}

	public int getEmailTempaleId() {
		return emailTempaleId;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
