/*
 * Pairs a content id with a site id as a key compared by value.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * The key of a ContentViews row: content id and site id.
 */
public class ContentViewsKey implements Serializable {

	private int contentId;

	private int siteId;

	public ContentViewsKey() {
	}

	public ContentViewsKey(int contentId, int siteId) {
		this.contentId = contentId;
		this.siteId = siteId;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	/**
	 * True only for another ContentViewsKey with the same contentId and siteId; null or any other
	 * type gives false.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof ContentViewsKey)) return false;
		ContentViewsKey k = (ContentViewsKey) o;
		return k.contentId == contentId && k.siteId == siteId;
	}

	/**
	 * Equal keys give equal hashes; for example, contentId 3 and siteId 5 give 7*3 + 11*5 = 76.
	 */
	public int hashCode() {
		return 7 * contentId + 11 * siteId;
	}
}
