package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * The key of a RelatedContent row: the content, the site, the relationship type and the place of
 * the related item among those of its type.
 */
public class RelatedContentKey implements Serializable {

	private int contentId;

	private int siteId;

	private int relationshipTypeId;

	private int displayOrder;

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

	public int getRelationshipTypeId() {
		return relationshipTypeId;
	}

	public void setRelationshipTypeId(int relationshipTypeId) {
		this.relationshipTypeId = relationshipTypeId;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * All four fields take part, so two related items of one type on one content and site differ
	 * only by displayOrder.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof RelatedContentKey)) return false;
		RelatedContentKey k = (RelatedContentKey) o;
		return k.contentId == contentId && k.siteId == siteId && k.relationshipTypeId == relationshipTypeId
			&& k.displayOrder == displayOrder;
	}

	public int hashCode() {
		// Uses the same four fields as equals, so equal keys hash alike. For example, 1, 2, 3, 4
		// gives 7+22+39+68 = 136, and overflow just wraps.
		return 7 * contentId + 11 * siteId + 13 * relationshipTypeId + 17 * displayOrder;
	}
}
