package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

/**
 * A body part type of a template, such as text/html.
 */
public class BodyType extends BaseBean {

	/**
	 * Fields start null and no setter checks its argument, so unset names stay null.
	 */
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
