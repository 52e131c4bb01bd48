/*
 * Holds one parameter of a content media entry, made of its int id plus a name and a value, as a
 * serializable bean.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * One name/value parameter of a content media entry.
 */
public class ContentMediaParameter implements Serializable {

	private int contentMediaParameterId;

	private String name;

	/**
	 * Kept as a String whatever kind of value it holds; this class neither parses nor checks it.
	 */
	private String value;

	public int getContentMediaParameterId() {
		return contentMediaParameterId;
	}

	public void setContentMediaParameterId(int contentMediaParameterId) {
		this.contentMediaParameterId = contentMediaParameterId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
