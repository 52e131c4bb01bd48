/*
 * Subscribes to a JMS topic inside a servlet container and turns each published
 * MessageTemplateBean into an email broadcast. init(ServletConfig) starts a background thread that
 * keeps retrying initService until it succeeds. initService calls init to open the connection, the
 * session and the HistoryManager, then registers this object as the topic's listener. onMessage
 * records each JMS message ID with the HistoryManager, copies it into the template info, and
 * passes the recipients, subject, sender and reply-to to a new EmailMessageBroadcaster. The isInit
 * flag is shared between that thread and the instance, and destroy closes what init opened.
 */
package com.zalvedex.messageservice.client;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.messageservice.EmailException;
import com.zalvedex.messageservice.EmailMessageBroadcaster;
import com.zalvedex.messageservice.HistoryManager;
import com.zalvedex.messageservice.bean.EmailTemplateInfo;
import com.zalvedex.messageservice.client.bean.MessageTemplateBean;

import java.io.IOException;
import java.util.ArrayList;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class EmailSenderQueue extends BaseManager implements Servlet, MessageListener {
	private static final String BUNDLE_NAME = "resources.com.zalvedex.messageservice.client.EmailSenderQueue";

	private static final String CONNECTION_FACTORY_NAME = "connectionFactory";

	private static final String TOPIC_NAME = "topic";

	private static final String SLEEP_TIME = "sleepTime";

	private static final String PERSISTENT_PROPERTY = "persistent";

	private static final String VALIDATE_PROPERTY = "validate";

	private TopicConnection connection = null;

	private TopicSession session = null;

	private Topic topic = null;

	private HistoryManager historyManager = null;

	boolean isInit = false;

	/**
	 * Initialise the servlet.
	 * @param config A ServletConfig object
	 */
	public void init(ServletConfig config) throws ServletException {
		System.out.println("starting client service...");
		new Thread() {
			public void run() {

				// Each pass sleeps sleepTime milliseconds before it tries, so even the first
				// attempt is delayed. Any failure, including a missing or non-numeric sleepTime,
				// resets isInit and loops again, with no limit on attempts.
				while (!isInit) {
					try {
						System.out.println("tries JMS...");
						sleep(Integer.parseInt(getProperty(SLEEP_TIME)));

						//call back initService
						initService();
						isInit = true;
						System.out.println("Client JMS initiazlized...");

					} catch (Exception ee) {
						isInit = false;
						System.out.println("Client JMS retries...");
					}
				}

			}
		}.start();

	}

	/**
	 * initialise the topic services
	 * @throws ServletException 
	 */
	protected void initService() throws ServletException {
		try {
			init();

			// The subscriber is created only after init has set historyManager, so onMessage can
			// rely on it being non-null.
			TopicSubscriber receiver = session.createSubscriber(topic);
			receiver.setMessageListener(this);

		} catch (JMSException jmse) {
			throw new ServletException(jmse.getMessage());

		} catch (EmailException ee) {
			throw new ServletException(ee.getMessage());
		}
	}

	/**
	* Opens the topic connection and session.
	*/
	public void init() throws EmailException {
		try {
			// Uses the default InitialContext, so the JNDI settings come from the environment and
			// not from this class's properties.
			InitialContext context = new InitialContext();
			TopicConnectionFactory tcFactory = (TopicConnectionFactory) context.lookup(getProperty(CONNECTION_FACTORY_NAME));
			connection = tcFactory.createTopicConnection();
			topic = (Topic) context.lookup(getProperty(TOPIC_NAME));
			session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			connection.start();
			historyManager = new HistoryManager();
		} catch (NamingException ne) {
			throw new EmailException(ne.getMessage());
		} catch (JMSException jmse) {
			throw new EmailException(jmse.getMessage());
		}
	}

	/**
	 * The sesrvlet's service method, responds to requests.
	 * @param request	A ServletRequest object
	 * @param response A ServletResponse object
	 */
	public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {

	}

	/**
	 * The servlet's JMS callback method.
	 */
	public void onMessage(Message message) {
		System.out.println("call client onMessage... ");
		// The cast sits outside the try, so a message that is not an ObjectMessage throws out of
		// onMessage instead of being printed.
		ObjectMessage messageObject = (ObjectMessage) message;
		try {
			String messageId = messageObject.getJMSMessageID();

			// The ID is recorded before the payload is read, so it is kept even when reading the
			// payload or broadcasting fails later.
			historyManager.addClientMessage(messageId);
			System.out.println("MessageId on the server = " + messageId);
			MessageTemplateBean messageTemplate = (MessageTemplateBean) messageObject.getObject();
			EmailTemplateInfo emailTemplateInfo = messageTemplate.getEmailTemplateInfo();
			emailTemplateInfo.setMessageId(messageId);

			String from = messageTemplate.getFrom();
			ArrayList recipients = messageTemplate.getRecipients();
			String replyTo = messageTemplate.getReplyTo();
			String subject = messageTemplate.getSubject();
			EmailMessageBroadcaster emailMessageBroadcaster = new EmailMessageBroadcaster();
			// Both flags are read again for each message. Boolean.valueOf yields true only for the
			// text true in any letter case, so a missing property means false.
			String isPersistentString = getProperty(PERSISTENT_PROPERTY);
			String isValidate = getProperty(VALIDATE_PROPERTY);
			emailMessageBroadcaster.broadcastEmailMessage(emailTemplateInfo, recipients, subject, from, replyTo, Boolean.valueOf(
					isPersistentString).booleanValue(), Boolean.valueOf(isValidate).booleanValue());
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	/** 
	* Return info about the servlet.
	* @return A String with information about the servlet
	*/
	public String getServletInfo() {
		return null;

	}

	/** 
	* This method returns a configuration object that may be used by this 
	* servlet Generic servlet in case they wish to access the Servlet's configuration.
	* @return A ServletConfig object, or null if none
	*/
	public ServletConfig getServletConfig() {
		// The ServletConfig passed to init is not kept, so this always returns null.
		return null;
	}

	/** 
	*
	* Destroy the servlet.
	*
	*/
	public void destroy() {
		try {
			// Stops, then closes the session and then the connection. JMS errors are only printed,
			// so servlet shutdown carries on.
			if (connection != null) {
				connection.stop();
			}
			if (session != null) {
				session.close();
			}
			if (connection != null) {
				connection.close();
			}
		} catch (JMSException jmse) {
			jmse.printStackTrace();
		}
	}

	public String getConfig() {
		return BUNDLE_NAME;
	}

}
