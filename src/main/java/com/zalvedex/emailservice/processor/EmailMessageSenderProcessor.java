/*
 * Delivers a MessageTemplate over SMTP and records the outcome as a history status through a
 * QueryProcessor. sendEmailMessage loads the transports linked to a template and tries each host
 * in order until one send succeeds, falling back to the smtpHost property if none does. Each send
 * builds a new Mailer holding the message's attachments. For each recipient it then sets server,
 * recipient and replies, copies the message fields and sends through the cached JavaMail Session
 * for that host. Both database steps share one query processor, and each ends by calling destroy
 * on it.
 */
package com.zalvedex.emailservice.processor;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.emailservice.factory.JavaMailSessionFactory;
import com.zalvedex.messageservice.Constants;
import com.zalvedex.messageservice.EmailException;
import com.zalvedex.messageservice.bean.MessageTemplate;
import com.zalvedex.messageservice.bean.Transport;
import com.zalvedex.util.mailing.AttachmentFromFile;
import com.zalvedex.util.mailing.Mailer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.mail.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EmailMessageSenderProcessor extends BaseManager {
	private Session session = null;
	private Mailer mailer = null;
	private final static Log log = LogFactory.getLog(EmailMessageSenderProcessor.class);
	/**
	 * Returned by getConfig. The keys below are looked up with getProperty and getAttributes.
	 */
	private final static String BUNDLE_NAME = "resources.com.zalvedex.messageservice.EmailMessageSenderProcessor"; //$NON-NLS-1$
	private final static String SMTP_HOST = "smtpHost"; //$NON-NLS-1$
	private final static String GET_TRANSPORTS_ATTRIBUTES = "transportsAttributesList"; //$NON-NLS-1$
	private final static String GET_TRANSPORTS_QUERY_PROPERTY = "getTransportsQueryProperty"; //$NON-NLS-1$
	private final static String UPDATE_STATUS_QUERY_PROPERTY = "updateStatusQueryProperty"; //$NON-NLS-1$
	/**
	 * Read as a Boolean, so any value other than "true" in any letter case makes send only log
	 * each recipient instead of mailing.
	 */
	private final static String MAIL_DELIVERY = "mailDelivery";
	private QueryProcessor query = null;

	protected String getConfig() {
		return BUNDLE_NAME;
	}

	public EmailMessageSenderProcessor() {
		mailer = new Mailer();
		// Reused by getTransports and updateHistory, each of which sets its statement, inits,
		// processes and destroys it in turn.
		query = getQueryProcessor();
	}

	/**
	 * 
	 * @param message
	 *            com.zalvedex.messageservice.bean.MessageTemplate
	 * @throws EmailException
	 *             if process or DAO operations failed.
	 */
	public void sendEmailMessage(MessageTemplate message, String templateId,
			String historyId) throws EmailException {

		// Both ids arrive as strings. Null stays null, and a non-numeric string throws
		// NumberFormatException. A null emailKey turns every updateHistory call into a no-op.
		Integer emailKey = historyId == null ? null : new Integer(historyId);
		Integer templId = templateId == null ? null : new Integer(templateId);
		boolean isSent = false;

		Collection transports = getTransports(templId);
		Iterator iter = transports.iterator();

		// Transports are tried in query order, and the first success ends the loop. Each failed
		// host writes a failed status, so if host A fails and host B succeeds, the history gets
		// failed and then complete.
		while (iter.hasNext() && !isSent) {
			Transport transport = (Transport) iter.next();
			log.debug("process transport " + transport);
			try {
				send(message, transport);
				isSent = true;
			} catch (Exception e) {
				updateHistory(Constants.STATUS_CODE_FAILED, emailKey);
				isSent = false;
			}
		}

		// Also taken when the template has no transports. If the fallback host fails too, the
		// status is set to failed and the error message is rethrown as EmailException.
		if (!isSent) {
			try {
				log.debug("sending message thru " + getProperty(SMTP_HOST));
				send(message, getProperty(SMTP_HOST));
			} catch (Exception e) {
				updateHistory(Constants.STATUS_CODE_FAILED, emailKey);
				throw new EmailException(e.getMessage());
			}
		}
		// Reached only after some send succeeded, so this status overwrites any failed status
		// written for earlier hosts.
		updateHistory(Constants.STATUS_CODE_COMPLETE, emailKey);

	}

	/**
	 * Update status for the template in the history
	 * 
	 * @param Integer
	 *            status
	 * @param Integer
	 *            emailKey
	 * @throws EmailException
	 */
	public void updateHistory(Integer status, Integer emailKey)
			throws EmailException {

		// Without a history key there is nothing to record, so the status change is skipped
		// silently.
		if (emailKey == null) return;

		try {

			query.setValue(getProperty(UPDATE_STATUS_QUERY_PROPERTY));
			query.init();
			// Type 1 is used for this update, against type 0 for the select in getTransports. The
			// parameters are positional, status first and then the history key.
			query.setType(1);
			Object[] params = { status, emailKey };
			query.setParameters(params);
			query.process();

		} catch (QueryException qe) {

			throw new EmailException(qe.getMessage());

		} finally {
			// destroy runs after success and after failure, so the shared query is released before
			// its next use. An exception thrown here replaces any exception from the try block.
			try {
				query.destroy();
			} catch (QueryException qe2) {
				throw new EmailException(qe2.getMessage());
			}
		}
	}

	/**
	 * Returns the collection of transports for the template
	 * 
	 * @param Integer
	 *            templateId
	 * @return Collection
	 * @throws EmailException
	 */
	private Collection getTransports(Integer templateId) throws EmailException {
		Collection results = null;
		ArrayList transports = null;
		Object[] attributes = getAttributes(GET_TRANSPORTS_ATTRIBUTES);
		Object[] params = { templateId };

		try {

			query.setValue(getProperty(GET_TRANSPORTS_QUERY_PROPERTY));
			query.init();
			query.setType(0);
			query.setParameters(params);
			query.setAttributes(attributes);
			query.process();
			results = query.getResult();

			// Each row is a list of id (Integer), name and description in that column order. The
			// name is what send uses as the SMTP host.
			Iterator resultIter = results.iterator();
			transports = new ArrayList();
			while (resultIter.hasNext()) {
				ArrayList values = (ArrayList) resultIter.next();
				int id = ((Integer) values.get(0)).intValue();
				String name = (String) values.get(1);
				String description = (String) values.get(2);
				Transport transport = new Transport();
				transport.setId(id);
				transport.setName(name);
				transport.setDescription(description);
				transports.add(transport);
			}

		} catch (QueryException qe) {

			throw new EmailException(qe.getMessage());

		} finally {
			try {
				query.destroy();
			} catch (QueryException qe2) {
				throw new EmailException(qe2.getMessage());
			}
		}

		// An empty list when the template has no transports, which sends the caller straight to
		// the fallback host.
		return transports;
	}

	/**
	 * @param MessageTemplate
	 *            message
	 * @return void
	 */
	private void prepareMessage(MessageTemplate message) {

		// set all the available information for the message
		mailer.setFroms(message.getFroms());
		mailer.setSubject(message.getSubject());
		mailer.setCharset(message.getEncoding());
		mailer.setLocale(message.getLocale());
		Collection bodies = message.getBodies();

		// A non-empty list of body parts takes precedence over the single body string.
		if (bodies != null && bodies.size() > 0) {
			mailer.setBodies(bodies);
		} else {
			mailer.setBody(message.getBody());
		}

		// Set on every call after the bodies, so the single-body case is also sent as text/html.
		mailer.setType("text/html");
	}

	/**
	 * @param MessageTemplate
	 *            message
	 * @param Transport
	 *            transport
	 * @throws Exception
	 */
	private void send(MessageTemplate message, Transport transport)
			throws Exception {
		// recipients must be non-null. An empty list sends nothing yet returns normally, so the
		// caller treats the transport as successful.
		ArrayList recipients = message.getRecipients();
		ArrayList replies = message.getReplies();
		// Add attachments if there are any.
		ArrayList attachments = message.getAttachments();
		// A fresh mailer is used on each call, so attachments are added only once per send.
		mailer = new Mailer();
		if (attachments != null) {
			int alength = attachments.size();
			File tempFile = null;
			// Each entry is cast to File, and every attachment goes into each recipient's mail
			// below.
			for (int j = 0; j < alength; j++) {
				tempFile = (File) attachments.get(j);
				AttachmentFromFile attachment = new AttachmentFromFile();
				attachment.setFile(tempFile);
				mailer.addAttachment(attachment);
			}
		}

		int length = recipients.size();
		if (length > 0) {
			// One mail per recipient: the same mailer is reused with only the To list changed, so
			// two recipients mean two sends carrying identical attachments.
			for (int i = 0; i < length; i++) {
				String to = (String) recipients.get(i);
				mailer.setServer(transport.getName());
				mailer.setToList(to);
				mailer.setReplies(replies);
				
				log.debug("prepareing message...");
				// Message fields are reapplied on each pass, which also resets the bodies and type
				// on the mailer.
				prepareMessage(message);
				log.debug("sending...");
				
				// The Session is cached per host name, so repeated sends through one transport
				// share it.
				session = (Session) JavaMailSessionFactory.getInstance()
										.lookup(transport.getName());
				if ((new Boolean(getProperty(MAIL_DELIVERY)).booleanValue())) {
					try {
						mailer.send(session);
					} catch (Exception e) {
						// Retry once with a fresh session object
						JavaMailSessionFactory.getInstance().invalidate(transport.getName());
						session = (Session) JavaMailSessionFactory.getInstance()
												.lookup(transport.getName());
						// A second failure propagates to sendEmailMessage, which marks the status
						// failed and moves on to the next transport.
						mailer.send(session);
					}
				} else {
					log.debug(to);
				}
			}

		}
	}

	/**
	 * @param message
	 *            com.zalvedex.messageservice.bean.MessageTemplate
	 * @param transport
	 *            java.lang.String
	 * @throws Exception
	 *             if sending fails
	 */
	private void send(MessageTemplate message, String transport)
			throws Exception {
		// Wraps a bare host name so that the fallback path reuses the same send logic. The id and
		// description stay unset.
		Transport transportBean = new Transport();
		transportBean.setName(transport);

		send(message, transportBean);
	}
}
