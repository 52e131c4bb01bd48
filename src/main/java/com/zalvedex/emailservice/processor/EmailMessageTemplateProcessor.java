/*
 * Turns a template id and a parameter map into a MessageTemplate whose bodies are rendered with
 * Velocity. processTemplate first fills a missing subject, encoding, sender and reply-to from the
 * stored template, then fills empty parameters with their defaults. It then renders each body
 * definition of the template into a BodyPart added to the message. Rendering puts every parameter
 * into a VelocityContext and merges the body's template file in its configured encoding. The
 * constructor initialises the static Velocity engine from a separate bundle. validate checks that
 * every parameter key is a known tag.
 */
package com.zalvedex.emailservice.processor;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.messageservice.EmailException;
import com.zalvedex.messageservice.PropertiesManager;
import com.zalvedex.messageservice.TagException;
import com.zalvedex.messageservice.TagManager;
import com.zalvedex.messageservice.TemplateException;
import com.zalvedex.messageservice.TemplateManager;
import com.zalvedex.messageservice.bean.BodyInfo;
import com.zalvedex.messageservice.bean.BodyPart;
import com.zalvedex.messageservice.bean.EmailTemplateInfo;
import com.zalvedex.messageservice.bean.MessageTemplate;
import com.zalvedex.messageservice.bean.ParameterBean;
import com.zalvedex.messageservice.bean.Tag;
import com.zalvedex.messageservice.bean.Template;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

public class EmailMessageTemplateProcessor extends BaseManager {
	private final static Log log = LogFactory
			.getLog(EmailMessageTemplateProcessor.class);
	private final static String BUNDLE_NAME = "resources.com.zalvedex.messageservice.EmailMessageTemplateProcessor"; //$NON-NLS-1$
	/**
	 * Velocity settings come from this bundle and are converted to Properties by PropertiesManager
	 * in initVelocity.
	 */
	private final static String VELOCITY_BUNDLE_NAME = "resources.com.zalvedex.messageservice.Velocity";
	private TagManager tagManager = null;
	private PropertiesManager propertiesManager = null;
	private TemplateManager templateManager = null;

	protected String getConfig() {
		return BUNDLE_NAME;
	}

	public EmailMessageTemplateProcessor() {
		tagManager = new TagManager();
		propertiesManager = new PropertiesManager();
		templateManager = new TemplateManager();
		// A Velocity setup failure is only logged, and construction still completes.
		try {
			initVelocity();
		} catch (Exception e) {
			log.error("failed to initialize velocity engine", e);
		}
	}

	protected void initVelocity() throws EmailException {

		ResourceBundle bundle = ResourceBundle
				.getBundle(EmailMessageTemplateProcessor.VELOCITY_BUNDLE_NAME);
		try {
			Properties properties = propertiesManager.getProperties(bundle);
			// Initialize Velocity engine.
			Velocity.init(properties);
		} catch (Exception e) {
			// Any failure, including a bad setting, becomes an EmailException that carries only
			// the original message.
			throw new EmailException(e.getMessage());
		}

	}

	/**
	 * Returns a body content for the specified body given a map
	 * of key-value parameters.
	 * 
	 * @param String
	 *            templateId
	 * @param BodyInfo
	 *            bodyInfo
	 * @param Map
	 *            parameters
	 * @param boolean
	 *            validate
	 * @returns StringBuffer bodyContent
	 * @throws EmailException
	 * 
	 * @see java.util.Map
	 * @see java.lang.String
	 * @see java.lang.StringBuffer
	 * 
	 */

	public StringBuffer getBodyContent(String templateId, BodyInfo bodyInfo,
			Map parameters, boolean validate) throws EmailException {

		StringBuffer bodyContent = new StringBuffer("");

		try {
			// processTemplate passes false, so the tag check runs only for direct callers that
			// request it.
			if (validate) {
				boolean isValid = validate(parameters, templateId);
				log.debug("Valid template: " + isValid);
				if (!isValid) {
					throw new EmailException("not valid parameters");
				}
			}

			VelocityContext context = new VelocityContext();
			String uri = bodyInfo.getURI();
			// Loading the template here raises ResourceNotFoundException or ParseErrorException
			// before the context is filled.
			Velocity.getTemplate(uri, "UTF-8");
			Set keys = parameters.keySet();
			Iterator iter = keys.iterator();
			// Each value is cast to String, so a non-String value throws ClassCastException and
			// ends up as an EmailException below. A null key is skipped.
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String value = (String) parameters.get(key);
				if (key != null) {
					context.put(key, value);
				}
			}
			StringWriter writer = new StringWriter();
			// Reads the template with the body's configured encoding name and writes the result
			// into memory. The writer's own buffer is what gets returned.
			Velocity.mergeTemplate(uri, bodyInfo.getEncoding().getName(), context, writer);
			bodyContent = writer.getBuffer();

			return bodyContent;

		} catch (ResourceNotFoundException rnfe) {
			rnfe.printStackTrace();
			throw new EmailException(rnfe.getMessage());
		} catch (ParseErrorException pee) {
			pee.printStackTrace();
			throw new EmailException(pee.getMessage());
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
			throw new EmailException(uee.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new EmailException(e.getMessage());
		}
	}

	public void processTemplate(EmailTemplateInfo templateInfo,
			MessageTemplate message) throws EmailException {
		String templateId = templateInfo.getTemplateId();

		// populate message object with the data from template
		validateMessage(message, templateId);

		// get parameters
		Map parameters = templateInfo.getParameters();
		// A null map becomes an empty one so defaults can be added. A map passed by the caller is
		// changed in place by validateParameters.
		if (parameters == null) {
			parameters = new HashMap();
		}
		validateParameters(parameters, templateId);

		try {

			// get body information.
			Collection bodyInfos = templateManager.getBodyInfos(templateId);
			// Bodies are added in the order getBodyInfos returns them. With none, the message gets
			// no parts.
			Iterator iter = bodyInfos.iterator();
			// build the body parts
			while (iter.hasNext()) {
				BodyInfo bodyInfo = (BodyInfo) iter.next();
				// The part type and encoding are copied by name from the body definition.
				String partType = bodyInfo.getBodyType().getName();
				// With false there is no tag check here, so keys unknown to the template still
				// reach the rendering context.
				StringBuffer messageBody = getBodyContent(templateId, bodyInfo,
						parameters, false);

				BodyPart bodyPart = new BodyPart();
				bodyPart.setBodyPartType(partType);
				String encoding = bodyInfo.getEncoding().getName();
				bodyPart.setEncoding(encoding);
				bodyPart.setBody(messageBody.toString());
				// add bodyPart to the message.
				message.addBody(bodyPart);

			}

		} catch (TemplateException te) {
			// Only TemplateException is rewrapped here. Rendering errors already arrive as
			// EmailException.
			throw new EmailException("TemplateException in processTemplate():  "
					+ te.getMessage());
		}

	}

	protected void validateMessage(final MessageTemplate message,
			String templateId) throws EmailException {
		try {
			// get template
			Template template = templateManager.getTemplate(templateId);
			// get Subject

			String subject = message.getSubject();
			String encoding = message.getEncoding();
			ArrayList froms = message.getFroms();
			// Template values are read up front and used only where the message lacks its own.
			String from = template.getFromAddress();
			ArrayList replies = message.getReplies();
			String replyTo = template.getReplyToAddress();
			// validate if it is empty
			if (subject == null) {
				// Only null triggers the template subject; an empty subject string is kept.
				subject = template.getSubject();
				message.setSubject(subject);
			}
			// validate if it is empty
			if (encoding == null) {
				encoding = template.getEncoding();
				message.setEncoding(encoding);
			}
			// validate if it is empty
			if (froms == null || (froms != null && froms.size() <= 0)
					|| (froms != null && (froms.get(0)) == null)) {
				// A list counts as missing when it is null, empty or has a null first entry. A
				// list whose first entry is null is therefore replaced whole, later entries
				// included.
				froms = new ArrayList();
				froms.add(from);
				message.setFroms(froms);
			}
			// validate if it is empty
			if (replies == null || (replies != null && replies.size() <= 0)
					|| (replies != null && (replies.get(0)) == null)) {
				// The same rule applies to reply-to addresses, which are replaced by the
				// template's single reply-to address.
				replies = new ArrayList();
				replies.add(replyTo);
				message.setReplies(replies);
			}

			log.info("Validating Email: " + " templateId=" + templateId
					+ ", Froms=" + froms + ",ReplyTos=" + replies
					+ ", Recipients=" + message.getRecipients() + ", local="
					+ template.getLocale());
			// The locale always comes from the template and overwrites any locale already on the
			// message.
			message.setLocale(template.getLocale());

		} catch (TemplateException te) {
			throw new EmailException(
					"TemplateException in validateMessage(templateId="
							+ templateId + "):  " + te.getMessage());
		}
	}

	protected void validateParameters(Map parameters, String templateId)
			throws EmailException {

		try {

			Collection parametersInfo = templateManager
					.getParameters(templateId);
			// validate the parameters
			Iterator iter = parametersInfo.iterator();
			while (iter.hasNext()) {
				ParameterBean parameterInfo = (ParameterBean) iter.next();

				String tagName = parameterInfo.getTagName();
				String value = parameterInfo.getValue();
				// The value is cast to String, so a non-String value throws ClassCastException. A
				// null or blank value, for example two spaces, takes the template default.
				Object mappedTag = parameters.get(tagName);
				if (mappedTag == null
						|| (mappedTag != null && ((String) mappedTag).trim()
								.length() <= 0)) {

					// Writes into the map passed by the caller.
					parameters.put(tagName, value);
				}
			}

		} catch (TemplateException te) {
			throw new EmailException(te.getMessage());
		}
	}

	protected MessageTemplate createMessageTempate(Timestamp timestamp,
			int messageStatus, String subject, String body, int type,
			ArrayList recipients, ArrayList froms, ArrayList replies,
			boolean replyToAll) {
		MessageTemplate messageTemplate = new MessageTemplate();
		messageTemplate.setTimestamp(timestamp);
		messageTemplate.setMessageStatus(messageStatus);
		messageTemplate.setSubject(subject);
		messageTemplate.setBody(body);
		messageTemplate.setType(type);
		messageTemplate.setRecipients(recipients);
		messageTemplate.setFroms(froms);
		messageTemplate.setReplies(replies);

		return messageTemplate;
	}

	/**
	 * Returns true when parameters is null. Otherwise it returns false as soon as any key is not a
	 * tag name of the template. Tags absent from the keys are fine: with tags {name, date}, keys
	 * {name} are valid and keys {name, code} are not.
	 */
	public boolean validate(Map parameters, String templateId)
			throws EmailException {
		boolean isValid = true;
		if (parameters != null) {
			Collection tags = null;
			Iterator tagsIter = null;
			try {
				tags = tagManager.getTags(templateId);
			} catch (TagException ee) {
				throw new EmailException(ee.getMessage());
			}
			if (tags != null) {
				tagsIter = tags.iterator();
			}

			ArrayList mappedTags = new ArrayList();
			while (tagsIter.hasNext()) {
				Tag tag = (Tag) tagsIter.next();
				mappedTags.add(tag.getName());
			}

			Set keys = parameters.keySet();
			Iterator iter = keys.iterator();
			if (iter != null) {
				while (iter.hasNext()) {
					String tagName = (String) iter.next();
					// contains uses equals, so tag names match case-sensitively.
					if (!(mappedTags.contains(tagName))) {
						isValid = false;
						break;
					}
				}
			}
		}
		return isValid;
	}
}
