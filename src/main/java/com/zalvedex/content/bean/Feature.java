/*
 * Places one content item, with its own title and position, in a feature group schedule as a
 * serializable bean.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * One content item featured in a feature group schedule.
 */
public class Feature implements Serializable {

	private int featureId;

	/**
	 * Refers to the schedule by id while the content is held as an object; the two are set
	 * separately.
	 */
	private int featureGroupScheduleId;

	private Content content;

	private String title;

	/**
	 * Position among the schedule's features; nothing here sorts by it or checks for duplicates.
	 */
	private int displayOrder;

	public int getFeatureId() {
		return featureId;
	}

	public void setFeatureId(int featureId) {
		this.featureId = featureId;
	}

	public int getFeatureGroupScheduleId() {
		return featureGroupScheduleId;
	}

	public void setFeatureGroupScheduleId(int featureGroupScheduleId) {
		this.featureGroupScheduleId = featureGroupScheduleId;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
}
