/*
 * Pairs a header name with its value as two nullable strings on a BaseBean, with no check that
 * either one is set.
 */
package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

/**
 * A mail header of a body type.
 */
public class Header extends BaseBean {

	private String name = null;

	private String value = null;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
