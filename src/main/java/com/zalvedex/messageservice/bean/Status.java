/*
 * Describes one status by name and description, both null until set. The class adds only accessors
 * to what BaseBean provides.
 */
package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

/**
 * A message status of the send history.
 */
public class Status extends BaseBean {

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
