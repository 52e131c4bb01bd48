package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * The number of times a content item was viewed on a site.
 */
public class ContentViews implements Serializable {

	/**
	 * key is null on a new instance, and viewed counts from 0.
	 */
	private ContentViewsKey key;

	private int viewed;

	public ContentViewsKey getKey() {
		return key;
	}

	public void setKey(ContentViewsKey key) {
		this.key = key;
	}

	public int getViewed() {
		return viewed;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}
}
