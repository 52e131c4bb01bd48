/*
 * Holds one body of a message as a BaseBean subclass with four fields: text, type, encoding and
 * creation date. Each field stays null until its setter runs.
 */
package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

/**
 * One body of a message: its text, MIME type and encoding.
 */
public class BodyPart extends BaseBean {

	private String body = null;

	private String bodyPartType = null;

	private String encoding = null;

	/**
	 * This is java.sql.Date rather than java.util.Date, so a caller holding a java.util.Date must
	 * convert it before calling setCreationDate.
	 */
	private java.sql.Date creationDate = null;

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public void setBodyPartType(String bodyPartType) {
		this.bodyPartType = bodyPartType;
	}

	public String getBodyPartType() {
		return bodyPartType;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setCreationDate(java.sql.Date creationDate) {
		this.creationDate = creationDate;
	}

	public java.sql.Date getCreationDate() {
		return creationDate;
	}
}
