/*
 * Holds the description of one message body: its encoding, its body type and a URI string. Each
 * starts null and is read and written only through plain getters and setters, with no checks.
 */
package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

public class BodyInfo extends BaseBean {

	private Encoding encoding = null;

	private BodyType bodyType = null;

	private String uri = null;

	public Encoding getEncoding() {
		return encoding;
	}

	public void setEncoding(Encoding encoding) {
		this.encoding = encoding;
	}

	public BodyType getBodyType() {
		return bodyType;
	}

	public void setBodyType(BodyType bodyType) {
		this.bodyType = bodyType;
	}

	public void setURI(String uri) {
		this.uri = uri;
	}

	public String getURI() {
		return uri;
	}

}
