/*
 * Renders template-driven email bodies with Velocity, publishes the finished MessageTemplate to a
 * JMS topic, and records the JMS message id in history. The broadcastEmailMessage overloads wrap
 * sender, reply-to and recipients into a MessageTemplate. The four-argument version then fills
 * gaps from the stored template, adds default parameters, renders one body part per stored
 * BodyInfo and calls sendObjectMessage. The connection, session and topic fields are shared state:
 * init sets them at the start of each send and destroy releases them afterwards, so a send must
 * run between the two. Velocity is initialised in the constructor from a resource bundle.
 */
package com.zalvedex.messageservice;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.messageservice.bean.BodyInfo;
import com.zalvedex.messageservice.bean.BodyPart;
import com.zalvedex.messageservice.bean.EmailTemplateInfo;
import com.zalvedex.messageservice.bean.History;
import com.zalvedex.messageservice.bean.MessageTemplate;
import com.zalvedex.messageservice.bean.ParameterBean;
import com.zalvedex.messageservice.bean.Tag;
import com.zalvedex.messageservice.bean.Template;

import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class EmailMessageBroadcaster extends BaseManager {
	
	/**
	 * Reassigned by every init call and closed by destroy.
	 */
	private TopicConnection connection = null;
	private TopicSession session = null;		
	private Topic topic = null;
	
	/**
	 * Bundle name reported by getConfig.
	 */
	private static final String BUNDLE_NAME = "resources.com.zalvedex.messageservice.EmailMessageBroadcaster";	
	private static final String VELOCITY_BUNDLE_NAME = "resources.com.zalvedex.messageservice.Velocity";	
	/**
	 * Property keys whose values are the JNDI names that init looks up.
	 */
	private static final String CONNECTION_FACTORY_NAME = "connectionFactory";
	private static final String TOPIC_NAME = "topic";
	
	private TagManager tagManager = null;
	private PropertiesManager propertiesManager = null;
	private TemplateManager templateManager = null;
	private HistoryManager histiryManager = null;
	
	/**
	 * A Velocity setup failure is only printed, so construction succeeds even when rendering has
	 * not been configured.
	 */
	public EmailMessageBroadcaster() {
		tagManager = new TagManager();
		propertiesManager = new PropertiesManager();
		templateManager = new TemplateManager();
		histiryManager = new HistoryManager();
		try {
			initVelocity();	
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the factory, opens a connection, looks up the topic, opens a session, then starts
	 * the connection. Naming and JMS errors are rethrown as EmailException carrying only the
	 * original message.
	 */
	public void init() throws EmailException {
		try {
			InitialContext context = new InitialContext();		
			String property = getProperty(CONNECTION_FACTORY_NAME);
			Object o = context.lookup(property);
			TopicConnectionFactory connectionFactory = (TopicConnectionFactory) o;
			connection = connectionFactory.createTopicConnection();
			topic = (Topic) context.lookup(getProperty(TOPIC_NAME));
			// The session is not transacted, so each publish is sent at once without a commit.
			session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
			connection.start();	
		} catch (NamingException ne) {
			throw new EmailException(ne.getMessage());
		} catch (JMSException jmse) {
			throw new EmailException(jmse.getMessage());
		}						
	}
	
	/**
	 * Opens its own connection through init but does not close it, so callers call destroy
	 * afterwards. It returns the provider-assigned JMS id, which is also written to history.
	 */
	public String sendObjectMessage(MessageTemplate message, Template template, String clientMessageId, boolean isPersistant) throws EmailException {
		try {									
			init();
			TopicPublisher sender = session.createPublisher(topic);
			ObjectMessage objectMessage = session.createObjectMessage(message);
			// Publishers deliver persistently by default, so only the non-persistent case needs
			// setting.
			if (!isPersistant) {
				sender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
			}
			sender.publish(objectMessage);				
			sender.close();
			// The JMS id exists only after publish, so it is read here and not before.
			String messageId = objectMessage.getJMSMessageID();	
			// Links the caller's id to the JMS id, then stores a History row for that id.
			// EmailMessageQueue later passes the same JMS id to the sender as the history id for
			// status updates.
			histiryManager.updateClientRecord(clientMessageId, messageId);	
			History history = new History();
			history.setMessageId(messageId);
			history.setTemplate(template);			
			histiryManager.addHistory(history);
			System.out.println("message sent...");	
			return messageId;
		} catch (JMSException jmse) {
			throw new EmailException(jmse.getMessage());
		} catch (HistoryException he) {
			throw new EmailException(he.getMessage());
		}					
	}
	
	/**
	 * Always publishes persistently, discards the returned id, and closes the connection even when
	 * publishing fails.
	 */
	public void sendObjectMessage(MessageTemplate message, Template template, String clientMessageId) throws EmailException {
		try {
			sendObjectMessage(message, template, clientMessageId, true);
		} finally {
			destroy();
		}
	}
	
	/**
	 * Takes one sender and no reply-to; validateMessage later fills the reply-to from the stored
	 * template. Delivery is persistent and parameters are validated.
	 */
	public String broadcastEmailMessage(EmailTemplateInfo templateInfo, ArrayList recipients, String subject, String from) throws EmailException {
		ArrayList froms = new ArrayList();		
		froms.add(from);
		// A null subject is replaced by the template subject in validateMessage. The body stays
		// null because rendered body parts are added later.
		MessageTemplate message = createMessageTempate(new Timestamp(System.currentTimeMillis()), Constants.MESSAGE_STATUS_DEFAULT, subject, null, Constants.MESSAGE_TYPE_DEFAULT, recipients, froms, null, false);
		return broadcastEmailMessage(templateInfo, message, true, true);					
	}
	
	public String broadcastEmailMessage(EmailTemplateInfo templateInfo, ArrayList recipients, String subject, String from, String replyTo) throws EmailException {
		ArrayList froms = new ArrayList();		
		froms.add(from);
		ArrayList replies = new ArrayList();
		replies.add(replyTo);
		MessageTemplate message = createMessageTempate(new Timestamp(System.currentTimeMillis()), Constants.MESSAGE_STATUS_DEFAULT, subject, null, Constants.MESSAGE_TYPE_DEFAULT, recipients, froms, replies, false);
		return broadcastEmailMessage(templateInfo, message, true, true);
	}
	
	/**
	 * Same as the reply-to overload, but the caller chooses persistence and validation.
	 */
	public String broadcastEmailMessage(EmailTemplateInfo templateInfo, ArrayList recipients, String subject, String from, String replyTo, boolean isPersistent, boolean isValidate) throws EmailException {
		ArrayList froms = new ArrayList();		
		froms.add(from);
		ArrayList replies = new ArrayList();
		replies.add(replyTo);
		MessageTemplate message = createMessageTempate(new Timestamp(System.currentTimeMillis()), Constants.MESSAGE_STATUS_DEFAULT, subject, null, Constants.MESSAGE_TYPE_DEFAULT, recipients, froms, replies, false);
		return broadcastEmailMessage(templateInfo, message, isPersistent, isValidate);				
	}
	
	/**
	 * When validate is true, fails if any parameter key is not a tag of the template. It then
	 * merges every non-null key into the Velocity template at the body's URI. For example,
	 * {name=Ann} with "Hello $name" yields "Hello Ann". Values are cast to String. Every
	 * exception, including the validation failure, comes back as an EmailException holding only
	 * its message.
	 */
	public StringBuffer getBodyContent(String templateId, BodyInfo bodyInfo, Map parameters, boolean validate) throws EmailException {
		try {
			if (validate) {
				boolean isValid = validate(parameters, templateId);
				System.out.println("Valid template: " + isValid);
				if (!isValid) {
					throw new EmailException("not valid parameters");
				}
			}
				
			VelocityContext context = new VelocityContext();
			String uri = bodyInfo.getURI();	
			
			org.apache.velocity.Template template = Velocity.getTemplate(uri);
			Set keys = parameters.keySet();
			Iterator keysIterator = keys.iterator();
			while (keysIterator.hasNext()) {
				String key = (String )keysIterator.next();
				String value = (String )parameters.get(key);
				if (key != null) {
					context.put(key, value);
				}
			}
			
			StringWriter writer = new StringWriter();
			template.merge(context, writer);
			// Returns the writer's own buffer holding the merged text.
			return writer.getBuffer();
			
		} catch (Exception e) {
			throw new EmailException(e.getMessage());
		}
	}				
	
	/**
	 * The order matters. validateMessage fills the subject, encoding, senders and reply-to first,
	 * and validateParateters adds defaults into the caller's map before any rendering, so both
	 * rendering and tag validation see the defaults. Each stored BodyInfo becomes one BodyPart,
	 * and tag validation runs again for each part. The templateInfo message id is the client id
	 * linked in history.
	 */
	public String broadcastEmailMessage(EmailTemplateInfo templateInfo, MessageTemplate message, boolean isPersistant, boolean validate) throws EmailException {
		
		String templateId = templateInfo.getTemplateId();
		String messageId = templateInfo.getMessageId();		
		
		validateMessage(message, templateId);
						
		Map parameters = templateInfo.getParameters();
		
		validateParateters(parameters, templateId);
				
		Template template;
		try {
			Collection bodyInfos = templateManager.getBodyInfos(templateId);
			Iterator iterator = bodyInfos.iterator();
			
			while (iterator.hasNext()) {
				BodyInfo bodyInfo = (BodyInfo )iterator.next();
				String partType = bodyInfo.getBodyType().getName();
				String encoding = bodyInfo.getEncoding().getName();
				StringBuffer messageBody = getBodyContent(templateId, bodyInfo, parameters, validate);
				BodyPart bodyPart = new BodyPart();
				bodyPart.setBodyPartType(partType);
				bodyPart.setEncoding(encoding);
				bodyPart.setBody(messageBody.toString());
				message.addBody(bodyPart);
			}
			
			// Fetched for the History record; validateMessage fetched the same template
			// separately.
			template = templateManager.getTemplate(templateId);
			
		} catch (TemplateException te) {
			throw new EmailException(te.getMessage());
		}	

		try {
			return sendObjectMessage(message, template, messageId, isPersistant);
		}	finally {
			destroy();
		}
	}
	
	/**
	 * Only fills gaps from the stored template. The subject is replaced only when it is null, but
	 * the encoding is always overwritten with the template encoding. Senders are replaced when the
	 * list is null, empty or starts with null, so the [null] built from a null from argument
	 * becomes [template from address]. Only the first entry is checked, so [a, null] is kept.
	 * Reply-to follows the same rule.
	 */
	protected void validateMessage(MessageTemplate message, String templateId) throws EmailException {
		try {
			Template template = templateManager.getTemplate(templateId);			
			String subject = message.getSubject();
			ArrayList froms = message.getFroms();
			String from = template.getFromAddress();
			ArrayList replies = message.getReplies();
			String replyTo = template.getReplyToAddress();
			if (subject == null) {
				subject = template.getSubject();
				message.setSubject(subject);
			}
			String charset = template.getEncoding();
			message.setEncoding(charset);
				
			if (froms == null 
				|| (froms != null && froms.size() <= 0 ) 
				|| (froms != null && froms.get(0) == null )) {
				
				froms = new ArrayList();
				froms.add(from);		
				message.setFroms(froms);
			}
			
			if (replies == null
				|| (replies != null && replies.size() <= 0)
				|| (replies != null && replies.get(0) == null)) {
				
				replies = new ArrayList();
				replies.add(replyTo);		
				message.setReplies(replies);
			}
						
			
		} catch (TemplateException te) {
			throw new EmailException(te.getMessage());		
		}
	}
	
	/**
	 * For each stored parameter of the template, writes its default value into the caller's map
	 * unless the map already holds a non-blank value. For example, {greeting=" "} with the default
	 * "Hi" becomes {greeting="Hi"}. The map must not be null.
	 */
	protected void validateParateters(Map parameters, String templateId) throws EmailException {
		try {
			Collection uris = templateManager.getParameters(templateId);
			Iterator iterator = uris.iterator();
			while (iterator.hasNext()) {
				ParameterBean parameter = (ParameterBean )iterator.next();
				String tagName = parameter.getTagName();
				String value = parameter.getValue();
				String mapedTag = (String )parameters.get(tagName);
				if (mapedTag != null && mapedTag.trim().length() > 0) {
					continue;
				}
				parameters.put(tagName, value);
			}
		} catch (TemplateException te) {
			throw new EmailException(te.getMessage());
		}		
	}
	
	/**
	 * The bundle is converted to Properties and used to initialise the static Velocity engine.
	 * After that, this object is registered as the log system.
	 */
	protected void initVelocity() throws EmailException {
		ResourceBundle bundle = ResourceBundle.getBundle(VELOCITY_BUNDLE_NAME);
		try {	
			Properties properties = propertiesManager.getProperties(bundle);
			Velocity.init(properties);			
			Velocity.setProperty("runtime.log.logsystem", this);
		} catch (Exception e) {
			throw new EmailException(e.getMessage());
		}
	}
	
		
	/**
	 * Copies the arguments into a new MessageTemplate field by field.
	 */
	protected MessageTemplate createMessageTempate(Timestamp timestamp, int status, String subject, String body, int type, ArrayList recipients, ArrayList froms, ArrayList replies, boolean isReplyToAll) {
		MessageTemplate template = new MessageTemplate();
		template.setTimestamp(timestamp);
		template.setMessageStatus(status);
		template.setSubject(subject);
		template.setBody(body);
		template.setType(type);
		template.setRecipients(recipients);
		template.setFroms(froms);
		template.setReplies(replies);
		return template;
	}
	
	/**
	 * Returns true when parameters is null. Otherwise it returns true only if every key is a tag
	 * name of the template. With tags {name, date}, the keys {name} pass and the keys {name, code}
	 * fail. Tags that have no matching key never cause a failure.
	 */
	public boolean validate(Map parameters, String templateId) throws EmailException {
		if (parameters != null) {
			Collection tags;
			Iterator tagsIterator = null;
			try {	
				tags = tagManager.getTags(templateId);	
			} catch (TagException ee) {
				throw new EmailException(ee.getMessage());
			}
			
			if (tags != null) {	
				tagsIterator = tags.iterator();
			}
	
			ArrayList mappedTags = new ArrayList();
			while (tagsIterator.hasNext()) {
				Tag tag = (Tag )tagsIterator.next();
				mappedTags.add(tag.getName());	
			}
				
			Set keys = parameters.keySet();
			Iterator keyIterator = keys.iterator();
			if (keyIterator != null) {
				while (keyIterator.hasNext()) {
					String tagName = (String )keyIterator.next();
					if (! mappedTags.contains(tagName)) {
						return false;
					} 
				}
			}
		}
		return true;
	}
	
	/**
	 * Stops the connection, then closes the session and the connection. Each step is skipped when
	 * its field is null, so calling it before init does nothing.
	 */
	public void destroy() throws EmailException {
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
			throw new EmailException(jmse.getMessage());
		}
	}
	
	/**
	 * Bundle name this manager reports as its configuration.
	 */
	public String getConfig() {
		return BUNDLE_NAME;	
	}
}
