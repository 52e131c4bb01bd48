package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * Describes one message: a timestamp, status, type, subject, body parts, addresses, locale and
 * attachments. The int fields default to 0 and the rest to null.
 */
public class MessageTemplate extends BaseBean {

	private Timestamp timestamp = null;

	private int messageStatus = 0;

	private String body = null;

	private int type = 0;

	private String subject = null;

	private String encoding;

	private ArrayList recipients;

	private ArrayList froms;

	private ArrayList replies;

	private boolean isReplyToAll;

	private Collection bodies = null;

	private Locale locale = null;

	private ArrayList attachments;

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	/**
	 * @return Returns the bodies.
	 */
	public Collection getBodies() {
		return bodies;
	}

	/**
	 * @param bodies
	 *               The bodies to set.
	 */
	public void setBodies(Collection bodies) {
		this.bodies = bodies;
	}

	/**
	 * The bodies collection is created on the first add. After setBodies, adding appends to
	 * whatever collection was passed in, not to a copy.
	 */
	public void addBody(BodyPart bodyPart) {
		if (bodies == null)
			bodies = new ArrayList();
		bodies.add(bodyPart);
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * @return Returns the recipients.
	 */
	public ArrayList getRecipients() {
		return recipients;
	}

	/**
	 * @param recipients
	 *         The recipients to set.
	 */
	public void setRecipients(ArrayList recipients) {
		this.recipients = recipients;
	}

	/**
	 * @param subject
	 *         The subject to set.
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return Returns the subject.
	 */
	public String getSubject() {
		return subject;
	}
	/**
	 * @param encoding
	 *         The encoding to set.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * @return Returns the encoding.
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * @param froms
	 *         The froms to set.
	 */
	public void setFroms(ArrayList froms) {
		this.froms = froms;
	}

	/**
	 * @return Returns the froms.
	 */
	public ArrayList getFroms() {
		return froms;
	}

	/**
	 * @return Returns the replies.
	 */
	public ArrayList getReplies() {
		return replies;
	}
	/**
	 * @param replies
	 *         The replies to set.
	 */
	public void setReplies(ArrayList replies) {
		this.replies = replies;
	}
	/**
	 * @param isReplyToAll
	 *         The isReplyToAll to set.
	 */
	public void setReplyToAll(boolean isReplyToAll) {
		this.isReplyToAll = isReplyToAll;
	}

	/**
	 * @return Returns the isReplyToAll.
	 */
	public boolean getReplyToAll() {
		return isReplyToAll;
	}

	/**
	 * @param recipient
	 *         The recipient to add.
	 */
	public void addRecipient(String recipient) {
		// The recipient, from, reply and attachment lists are created lazily. Their getters return
		// null until something is added or set. Duplicates are kept, and the lists are handed out
		// by reference.
		if (recipients == null)
			recipients = new ArrayList();
		recipients.add(recipient);
	}

	public void addFrom(String from) {
		if (froms == null)
			froms = new ArrayList();
		froms.add(from);
	}
	/**
	 * Adds one reply address per call, even though the name is plural.
	 */
	public void addReplies(String reply) {
		if (replies == null)
			replies = new ArrayList();
		replies.add(reply);
	}

	/**
	 * @return Returns the locale.
	 */
	public Locale getLocale() {
		return locale;
	}
	/**
	 * @param locale
	 *         The locale to set.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	/**
	 * @return Returns the attachments.
	 */
	public ArrayList getAttachments() {
		return attachments;
	}
	/**
	 * @param attachments
	 *         The attachments to set.
	 */
	public void setAttachments(ArrayList attachments) {
		this.attachments = attachments;
	}

	/**
	 * Adds a single File per call. The list stays null until the first call.
	 */
	public void addAttachments(File attachment) {
		if (attachments == null)
			attachments = new ArrayList();
		attachments.add(attachment);
	}
}
