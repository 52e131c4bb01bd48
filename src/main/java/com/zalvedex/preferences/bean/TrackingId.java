/*
 * Describes one tracking code: a string id, a name, a description, and creation and modification
 * dates, all null until set.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;
import java.util.Date;

public class TrackingId implements Serializable {

	/**
	 * The class defines no equals or hashCode, so two instances with the same id count as equal
	 * only when they are the same object.
	 */
	private String trackingId;
	private String trackingName;
	private String description;
	private Date createDate;
	private Date modifyDate;

	public String getTrackingId() {
		return trackingId;
	}

	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	public String getTrackingName() {
		return trackingName;
	}

	public void setTrackingName(String trackingName) {
		this.trackingName = trackingName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
}
