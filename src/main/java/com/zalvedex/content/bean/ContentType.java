/*
 * Holds a content type's int id and name as a serializable bean, with plain getters and setters.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * A type of content (article, video, photo, ...).
 */
public class ContentType implements Serializable {

	private int contentTypeId;

	private String name;

	public int getContentTypeId() {
		return contentTypeId;
	}

	public void setContentTypeId(int contentTypeId) {
		this.contentTypeId = contentTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
