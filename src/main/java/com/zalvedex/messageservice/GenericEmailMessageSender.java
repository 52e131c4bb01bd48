/*
 * Mails a MessageTemplate, trying each transport listed in the database for the history id in turn
 * and then the configured SMTP host, while writing each status change to history. Status objects
 * are loaded once in the constructor into a map keyed by the Constants status names, and
 * updateHistory looks them up there. The send methods deliver one mail per recipient through a
 * single shared Mailer. The mailDelivery property decides whether mail is really sent or the
 * address is only printed.
 */
package com.zalvedex.messageservice;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.messageservice.bean.MessageTemplate;
import com.zalvedex.messageservice.bean.Status;
import com.zalvedex.messageservice.bean.Transport;
import com.zalvedex.util.mailing.Mailer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class GenericEmailMessageSender extends BaseManager implements EmailMessageSender {
	
	/**
	 * One Mailer is shared by all sends, and each recipient's settings overwrite the previous
	 * ones.
	 */
	private Mailer mailer = new Mailer();
	private static final String BUNDLE_NAME = "resources.com.zalvedex.messageservice.GenericEmailMessageSender";
	private static final String SMTP_HOST = "smtpHost";
	private static final String GET_TRANSPORTS_ATTRIBUTES = "transportsAttributesList";
	private static final String GET_TRANSPORTS_QUERY_PROPERTY = "getTransportsQueryProperty";
	private static final String MAIL_DELIVERY = "mailDelivery";
	
	private QueryProcessor query = null;
	private HistoryManager historyManager = null;
	/**
	 * Status objects keyed by status name. A name that is missing here yields a null Status in
	 * updateHistory.
	 */
	private Map statuses = null;
	
	
	public GenericEmailMessageSender() throws EmailException {
		mailer = new Mailer();
		query = getQueryProcessor();
		historyManager = new HistoryManager();
		try {
			statuses = historyManager.getStatuses();			
		} catch (HistoryException he) {
			throw new EmailException(he.getMessage());
		}
	}
	
	/**
	 * Stops at the first transport that succeeds. With two transports, where the first fails and
	 * the second works, history goes awaiting, inProgress, failed, inProgress, complete. With no
	 * transports the SMTP fallback runs directly. If the fallback fails, history is set to failed
	 * and an EmailException is thrown.
	 */
	public void sendEmailMessage(MessageTemplate message, String historyId) throws EmailException {
		updateHistory(Constants.STATUS_AWAITING, historyId);
		boolean isSent = false;
		Collection transports = getTransports(historyId);		
		Iterator iterator = transports.iterator();
		while (iterator.hasNext() && !isSent) {
			Transport transport = (Transport )iterator.next();	
			System.out.println("process transport " + transport);			
			try {				
				updateHistory(Constants.STATUS_IN_PROGRESS, historyId);				
				send(message, transport);
				isSent = true;
			} catch (Exception e) {
				updateHistory(Constants.STATUS_FAILED, historyId);
				isSent = false;
			}
		}
		// fall back to the configured SMTP host
		if (!isSent) {
			try {
				System.out.println("sending message through " + getProperty(SMTP_HOST));
				send(message, getProperty(SMTP_HOST));
			} catch (Exception e) {
				updateHistory(Constants.STATUS_FAILED, historyId);
				throw new EmailException(e.getMessage());				
			} 
		}
		updateHistory(Constants.STATUS_COMPLETE, historyId);
	}
	
	private void updateHistory(String statusString, String historyId) throws EmailException {
		try { 
			Status status = (Status )statuses.get(statusString);
			historyManager.updateHistory(status, historyId);
		} catch (HistoryException he) {
			throw new EmailException(he.getMessage());
		}
	}
	
	/**
	 * Wraps a bare host name in a Transport that has only its name set.
	 */
	private void send(MessageTemplate message, String transport) throws Exception {
		Transport transportBean = new Transport();
		transportBean.setName(transport);
		send(message, transportBean);
	}
	
	/**
	 * Sends one mail per recipient, so recipients must not be null, and an empty list sends
	 * nothing yet counts as success. If recipient three of five fails, the first two have already
	 * been mailed, and the next transport starts again from the first recipient.
	 */
	private void send(MessageTemplate message, Transport transport) throws Exception {
		ArrayList recipients = message.getRecipients();				
		ArrayList replies = message.getReplies();	
		
		int length = recipients.size();
		if (length > 0) {
			for(int i = 0; i < length; i++) {			
				String to = (String )recipients.get(i);	
				mailer.setServer(transport.getName());		
				mailer.setToList(to);
				mailer.setReplies(replies);
				System.out.println("preparing message...");
				prepareMessage(message);
				System.out.println("sending...");
				// Mail is sent only when the property reads true, ignoring case. Any other value
				// just prints the recipient.
				if (new Boolean(getProperty(MAIL_DELIVERY)).booleanValue()) {
					mailer.send();
				} else {
					System.out.println(to);
				}
			}
		}
	}
	
	
	/**
	 * Runs the configured query with the history id as its only parameter. Each result row must be
	 * [Integer id, String name, String description], and each row becomes one Transport. The query
	 * is destroyed in a finally block, and a failure there is also rethrown as EmailException.
	 */
	private Collection getTransports(String historyId) throws EmailException {		
		ArrayList transports = null;		
		Object[] attributes = getAttributes(GET_TRANSPORTS_ATTRIBUTES);	
		
		Object[] params = {historyId};
		
		try {
			query.setValue(getProperty(GET_TRANSPORTS_QUERY_PROPERTY));
			query.init();

			query.setType(0);			
			query.setParameters(params);
			query.setAttributes(attributes);
			query.process();
				
			Collection results = query.getResult();
			Iterator iterator = results.iterator();
			transports = new ArrayList();
			while (iterator.hasNext()) {
				ArrayList values = (ArrayList )iterator.next();
				int id = ((Integer)values.get(0)).intValue();
				String name = (String )values.get(1);
				String description = (String )values.get(2);
				Transport transport = new Transport();
				transport.setId(id);
				transport.setName(name);
				transport.setDescription(description); 				
				transports.add(transport);					
			}
		} catch (QueryException qe) {	
			throw new EmailException(qe.getMessage());	
		} 
		finally {
			try {						
				query.destroy();	
			} catch (QueryException qe) {						
				throw new EmailException(qe.getMessage());
			}		
		}
		
		return transports;		
	}
	
	/**
	 * A non-empty list of body parts takes precedence over the single body, and the content type
	 * is always set to text/html.
	 */
	private void prepareMessage(MessageTemplate message) {
		mailer.setFroms(message.getFroms());
		mailer.setSubject(message.getSubject());
		mailer.setCharset(message.getEncoding());
		Collection bodies = message.getBodies();
		if (bodies != null && bodies.size() > 0) {
			mailer.setBodies(bodies);
		} else {
			mailer.setBody(message.getBody());
		}
		mailer.setType("text/html");
	}
	
	
	/**
	 * Builds a message with a single body and one sender, so no encoding or reply-to is set before
	 * it is sent as usual.
	 */
	public void sendEmailMessage(ArrayList recipients, String subject, String body, String from, String historyId) throws EmailException {
		MessageTemplate message = new MessageTemplate();
		message.setRecipients(recipients);
		message.setSubject(subject);
		message.setBody(body);
		message.addFrom(from);
		sendEmailMessage(message, historyId);
	}
	
	public String getConfig() {
		return BUNDLE_NAME;	
	}
}
