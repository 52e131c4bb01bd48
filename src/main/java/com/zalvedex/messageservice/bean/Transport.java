package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

/**
 * A mail transport: its name is the SMTP host.
 */
public class Transport extends BaseBean {

	/**
	 * Stores the SMTP host name. Nothing here checks that it resolves or whether it holds a port.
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
