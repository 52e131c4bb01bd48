package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * A page template that content and categories are displayed with.
 */
public class DisplayTemplate implements Serializable {

	/**
	 * displayTemplateId reads 0 on a new instance. The name is the only other state this template
	 * holds.
	 */
	private int displayTemplateId;

	private String name;

	public int getDisplayTemplateId() {
		return displayTemplateId;
	}

	public void setDisplayTemplateId(int displayTemplateId) {
		this.displayTemplateId = displayTemplateId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
