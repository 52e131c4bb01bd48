/*
 * Holds a Status together with two timestamps, the scheduled send time and the actual send time.
 * All three start null, and nothing here checks their order or keeps them consistent.
 */
package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

import java.sql.Timestamp;

public class Panel extends BaseBean {

	private Status status = null;

	private Timestamp scheduledSendDate = null;

	private Timestamp dateSent = null;
	
	public void setStatus(Status status) {
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}

	public void setScheduledSendDate(Timestamp scheduledSendDate) {
		this.scheduledSendDate = scheduledSendDate;
	}

	public Timestamp getScheduledSendDate() {
		return scheduledSendDate;
	}

	public void setDateSent(Timestamp dateSent) {
		this.dateSent = dateSent;
	}

	public Timestamp getDateSent() {
		return dateSent;
	}
}
