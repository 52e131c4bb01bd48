package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * The source (magazine, book, partner) a content item comes from.
 */
public class Source implements Serializable {

	/**
	 * Holds only an id and a name. There is no equals or hashCode, so sources compare by identity.
	 */
	private int sourceId;

	private String name;

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
