/*
 * Names one character encoding with an optional description. Both strings start null and are set
 * and read through plain accessors added to BaseBean.
 */
package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

/**
 * A character encoding of a template body.
 */
public class Encoding extends BaseBean {

	private String name = null;

	private String description = null;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
