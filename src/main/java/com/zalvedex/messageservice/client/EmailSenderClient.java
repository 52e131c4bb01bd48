/*
 * Publishes MessageTemplateBean objects to a JMS topic found through JNDI, and can also pass
 * attribute maps to a remote EmailBroadcaster when one is configured. init reads the naming
 * settings, connection factory, topic and broadcaster names through getProperty, then keeps a
 * connection and a non-transacted, auto-acknowledging session in fields. The public sentMessage
 * runs init, publishes one message and then calls destroy in a finally block, so each call opens
 * and closes its own connection. sendMessage uses only the broadcaster field, which only init
 * sets.
 */
package com.zalvedex.messageservice.client;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.emailservice.interfaces.EmailBroadcaster;
import com.zalvedex.emailservice.interfaces.EmailBroadcasterHome;
import com.zalvedex.messageservice.EmailException;
import com.zalvedex.messageservice.client.bean.MessageTemplateBean;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class EmailSenderClient extends BaseManager {

	private TopicConnection connection = null;

	private TopicSession session = null;

	private Topic topic = null;

	private EmailBroadcaster broadcaster = null;

	private static final String BUNDLE_NAME = "resources.com.zalvedex.messageservice.client.EmailSenderClient";

	private static final String CONNECTION_FACTORY_NAME = "connectionFactory";

	private static final String CONTEXT_FACTORY_NAME = "contextFactory";
	private static final String PROVIDER_URI = "providerURI";

	private static final String EMAIL_BROADCASTER_JNDI = "JNDI.EmailBroadcaster";

	private static final String TOPIC_NAME = "topic";

	// initialises this class
	public void init() throws EmailException {
		try {
			Properties properties = new Properties();
			String contextFactory = getProperty(CONTEXT_FACTORY_NAME);
			// These two standard JNDI keys point the context at the configured naming service
			// rather than the environment default.
			properties.setProperty("java.naming.factory.initial", contextFactory);
			String providerURI = getProperty(PROVIDER_URI);
			properties.setProperty("java.naming.provider.url", providerURI);

			InitialContext context = new InitialContext(properties);
			String connectionFactoryName = getProperty(CONNECTION_FACTORY_NAME);
			if (getProperty(EMAIL_BROADCASTER_JNDI) != null) {
				try {
					// narrow is the RMI-IIOP way to cast a remote home stub. Any failure here,
					// whether a bad name or a create error, leaves broadcaster as it was.
					EmailBroadcasterHome home = (EmailBroadcasterHome) PortableRemoteObject.narrow(context.lookup(getProperty(EMAIL_BROADCASTER_JNDI)),
							EmailBroadcasterHome.class);

					broadcaster = home.create();

				} catch (Exception ex) {
					// the broadcaster is optional; without it sendMessage does nothing
				}
			}

			Object connectionFactoryObject = context.lookup(connectionFactoryName);
			TopicConnectionFactory connectionFactory = (TopicConnectionFactory) connectionFactoryObject;
			connection = connectionFactory.createTopicConnection();

			topic = (Topic) context.lookup(getProperty(TOPIC_NAME));
			session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			connection.start();
			System.out.println("connection is started: " + connection);
		} catch (NamingException ne) {
			throw new EmailException(ne.getMessage());
		} catch (JMSException jmse) {
			throw new EmailException(jmse.getMessage());
		}
	}

	/**
	 * Calls init first, so fresh connection and session objects replace the fields on every
	 * publish. This overload never calls destroy and leaves closing to its caller.
	 */
	protected String sentMessage(MessageTemplateBean message, boolean isPersistant) throws EmailException {

		try {

			init();

			TopicPublisher sender = session.createPublisher(topic);
			ObjectMessage objectMessage = session.createObjectMessage(message);
			// Only the non-persistent case changes the publisher. Otherwise the JMS default
			// delivery mode, persistent, applies.
			if (!isPersistant) {
				sender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

			}
			sender.publish(objectMessage);
			sender.close();
			// The provider assigns the JMS message ID during publish, so it is read only after
			// publish returns.
			return objectMessage.getJMSMessageID();
		} catch (JMSException jmse) {
			throw new EmailException(jmse.getMessage());
		} catch (Exception he) {
			throw new EmailException(he.getMessage());
		}

	}

	public void sendMessage(Map attributes) throws EmailException {

		try {
			if (broadcaster != null) {
				broadcaster.sendEmail(attributes);

			}
		} catch (RemoteException re) {
			throw new EmailException(re.getMessage());
		}
	}

	public String sentMessage(MessageTemplateBean message) throws EmailException {

		try {
			// Always publishes non-persistent. destroy runs even when publishing fails, and an
			// exception thrown by destroy would replace the original one.
			return sentMessage(message, false);
		} finally {
			destroy();
		}

	}

	//destroys this class
	public void destroy() throws EmailException {
		try {
			// The connection is stopped before the session and the connection are closed. Each
			// step is skipped while its field is still null, for example when init never ran.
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
			throw new EmailException(jmse.getMessage());
		}
	}

	public String getConfig() {
		return BUNDLE_NAME;
	}

}
