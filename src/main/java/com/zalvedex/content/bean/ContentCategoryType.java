/*
 * Holds a content category type's int id and name as a serializable bean; the id is 0 and the name
 * null until set.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * The type of a content category.
 */
public class ContentCategoryType implements Serializable {

	private int contentCategoryTypeId;

	private String name;

	public int getContentCategoryTypeId() {
		return contentCategoryTypeId;
	}

	public void setContentCategoryTypeId(int contentCategoryTypeId) {
		this.contentCategoryTypeId = contentCategoryTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
