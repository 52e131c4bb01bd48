/*
 * Holds one moderation alert as a plain serializable bean: its own id, the id of the comment it
 * targets, the reason text and when it was made. All are set and read through accessors with no
 * validation.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * An alert a reader raises to the moderators about a user comment.
 */
public class UserCommentAlert implements Serializable {

	private int alertId;

	private int userCommentId;

	private String reason;

	/**
	 * The setter stores the caller's Date object itself, so changing that object later also
	 * changes the alert's date.
	 */
	private Date createDate;

	public int getAlertId() {
		return alertId;
	}

	public void setAlertId(int alertId) {
		this.alertId = alertId;
	}

	public int getUserCommentId() {
		return userCommentId;
	}

	public void setUserCommentId(int userCommentId) {
		this.userCommentId = userCommentId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
