/*
 * Records one opt status change: its id, its creation date, the email address involved, and the
 * link, source and tracking id tied to it. Each reference stays null until set, and nothing here
 * checks that they agree with one another.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;

import com.zalvedex.profile.bean.Email;
import java.util.Date;

public class OptStatusTransaction implements Serializable {

	private int optStatusTransactionId;
	private Date createDate;
	private Email email;
	private LinkPref link;
	private SourcePref source;
	/**
	 * Holds a whole TrackingId object rather than a bare id; that object's own key is a String.
	 */
	private TrackingId trackingId;

	public int getOptStatusTransactionId() {
		return optStatusTransactionId;
	}

	public void setOptStatusTransactionId(int optStatusTransactionId) {
		this.optStatusTransactionId = optStatusTransactionId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Email getEmail() {
		return email;
	}

	public void setEmail(Email email) {
		this.email = email;
	}

	public LinkPref getLink() {
		return link;
	}

	public void setLink(LinkPref link) {
		this.link = link;
	}

	public SourcePref getSource() {
		return source;
	}

	public void setSource(SourcePref source) {
		this.source = source;
	}

	public TrackingId getTrackingId() {
		return trackingId;
	}

	public void setTrackingId(TrackingId trackingId) {
		this.trackingId = trackingId;
	}
}
