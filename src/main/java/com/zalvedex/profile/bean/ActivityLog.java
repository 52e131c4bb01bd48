/*
 * Records one member activity: the member, the application, a type code, a free comment, the date,
 * and an optional content item.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.Date;

public class ActivityLog implements Serializable {

	private int activityLogId;
	private int memberId;
	private int applicationId;
	/**
	 * This is a numeric type code. Nothing here limits or checks its values.
	 */
	private int typeId;
	private String comment;
	private Date activityDate;
	/**
	 * This is an Integer, not an int, so an entry with no content item keeps null here, while the
	 * int ids above default to 0.
	 */
	private Integer contentId;

	public int getActivityLogId() {
		return activityLogId;
	}

	public void setActivityLogId(int activityLogId) {
		this.activityLogId = activityLogId;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getActivityDate() {
		return activityDate;
	}

	public void setActivityDate(Date activityDate) {
		this.activityDate = activityDate;
	}

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}
}
