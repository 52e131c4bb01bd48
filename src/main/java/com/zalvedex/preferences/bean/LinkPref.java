/*
 * Describes a link by id, URL and description. The id is an Integer, so it can be null, where an
 * int would default to 0.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;

public class LinkPref implements Serializable {

	private Integer linkId;
	private String url;
	private String description;

	public Integer getLinkId() {
		return linkId;
	}

	public void setLinkId(Integer linkId) {
		this.linkId = linkId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
