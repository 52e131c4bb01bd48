/*
 * Servlet-hosted subscriber that takes MessageTemplate objects published on the topic and hands
 * each one to a GenericEmailMessageSender for mail delivery. Servlet init starts a background
 * thread that waits sleepTime milliseconds and then attempts initService, repeating until an
 * attempt succeeds. initService opens the connection through init and registers this object as the
 * topic listener, after which onMessage runs for each delivered message. service does nothing, and
 * destroy stops and closes the JMS resources.
 */
package com.zalvedex.messageservice;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.messageservice.bean.MessageTemplate;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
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

public class EmailMessageQueue extends BaseManager implements Servlet, MessageListener {
	
	private static final String BUNDLE_NAME = "resources.com.zalvedex.messageservice.EmailMessageQueue";
	private static final String CONNECTION_FACTORY_NAME = "connectionFactory";
	private static final String TOPIC_NAME = "topic";
	private static final String SLEEP_TIME = "sleepTime";
	private TopicConnection connection = null;
	private TopicSession session = null;	
	private Topic topic = null;
	
	private EmailMessageSender messageSender = null;
	/**
	 * Set only by the background thread once initService succeeds; it ends the retry loop.
	 */
	boolean isInit = false;
	
	public EmailMessageQueue() {
	
	}
		
	public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
		
	}
	
	/**
	 * Returns at once so servlet startup does not wait for JMS.
	 */
	public void init(final ServletConfig config) throws ServletException {		
		
		System.out.println("starting service...");	
		// retry JMS setup in the background until it succeeds
		(new Thread() {
			public void run() {
				while (!isInit) {
					try {
						System.out.println("tries JMS...");
						// Waits before every attempt, including the first. A sleepTime value that
						// does not parse as an int counts as a failed attempt, so the loop keeps
						// going; with 5000 the first try comes after five seconds.
						sleep(Integer.parseInt(getProperty(SLEEP_TIME)));
						initService();
						isInit = true;
						System.out.println("JMS initizlized...");
					} catch (Exception ee) {
						// Any exception keeps the loop retrying.
						isInit = false;
						System.out.println("JMS retries...");
					}
				}
			}
		}).start();			
	}	
	
	/**
	 * Registering the listener makes the provider call onMessage for each message published on the
	 * topic.
	 */
	protected void initService() throws ServletException {
		try {			
			init();				
			TopicSubscriber receiver = session.createSubscriber(topic);
			receiver.setMessageListener(this);			
		} catch (JMSException jmse) {
			throw new ServletException(jmse.getMessage());	
		} catch (EmailException ee) {
			throw new ServletException(ee.getMessage());
		}				
	}
		
	
	/**
	 * Also builds the sender, whose constructor loads the history statuses; if that throws, the
	 * EmailException propagates as it is.
	 */
	public void init() throws EmailException {
		InitialContext context;
		boolean done = false;
		try {
			context = new InitialContext();
			TopicConnectionFactory connectionFactory = (TopicConnectionFactory) 
			context.lookup(getProperty(CONNECTION_FACTORY_NAME));			
			connection = connectionFactory.createTopicConnection();
			topic = (Topic) context.lookup(getProperty(TOPIC_NAME));
			session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
			connection.start();
			messageSender = new GenericEmailMessageSender();
			done = true;
		} catch (NamingException ne) {
			throw new EmailException(ne.getMessage());
		} catch (JMSException jmse) {
			throw new EmailException(jmse.getMessage());
		} finally {
			// On any failure, closes the partly opened connection and clears the fields, so the
			// next retry starts fresh and destroy skips them.
			if (!done && connection != null) {
				try {
					connection.close();
				} catch (JMSException closeEx) {
					closeEx.printStackTrace();
				}
				connection = null;
				session = null;
			}
		}
	}
	
	/**
	 * Each message must carry a MessageTemplate. Errors from reading it or from sending are
	 * printed and swallowed, so one bad message does not stop the subscription.
	 */
	public void onMessage(Message message) {
		ObjectMessage messageObject = (ObjectMessage) message;
		try {				
			// This is the id the broadcaster stored in History, so the sender updates that record.
			String messageId = messageObject.getJMSMessageID();
			System.out.println("retrieved id = " + messageObject.getJMSMessageID());						
			MessageTemplate messageTemplate = (MessageTemplate) messageObject.getObject();
			messageSender.sendEmailMessage(messageTemplate, messageId);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			System.out.println("Finalize empty...");	
		}		
	}
	
	public String getServletInfo() {
		return null;
	}

	public ServletConfig getServletConfig() {
		return null;
	}
	
	/**
	 * Errors while closing are printed rather than thrown.
	 */
	public void destroy() {
		try {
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
