/*
 * Bundles what is needed to send a templated message: the template information, the recipient
 * list, and the from, subject and reply-to strings. Every field starts null and is filled through
 * its setter. None of them is checked, so code that reads the bean must handle nulls.
 */
package com.zalvedex.messageservice.client.bean;

import com.zalvedex.messageservice.bean.EmailTemplateInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The message a client publishes on the client topic: the template to use and its parameters,
 * the recipients, sender, subject and reply-to address.
 */
public class MessageTemplateBean implements Serializable {

	private EmailTemplateInfo emailTemplateInfo = null;

	/**
	 * This is a raw ArrayList with no element type, so nothing here checks what the recipients
	 * are. The list is stored by reference, so later changes made by the caller show through
	 * getRecipients.
	 */
	private ArrayList recipients = null;

	private String from = null;

	private String subject = null;

	private String replyTo = null;

	public void setEmailTemplateInfo(EmailTemplateInfo emailTemplateInfo) {
		this.emailTemplateInfo = emailTemplateInfo;
	}

	public EmailTemplateInfo getEmailTemplateInfo() {
		return emailTemplateInfo;
	}

	public void setRecipients(ArrayList recipients) {
		this.recipients = recipients;
	}

	public ArrayList getRecipients() {
		return recipients;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public String getReplyTo() {
		return replyTo;
	}
}
