package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * The category a content item defaults to on one site.
 */
public class DefaultContentCategory implements Serializable {

	/**
	 * There is one entry per site, pairing siteId with the category the item defaults to there.
	 */
	private int siteId;

	private int contentCategoryId;

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public int getContentCategoryId() {
		return contentCategoryId;
	}

	public void setContentCategoryId(int contentCategoryId) {
		this.contentCategoryId = contentCategoryId;
	}
}
