/*
 * Loads template data from the database: the template record itself, its body parts with their
 * type and encoding, the headers of a body type, and the tag parameters of a template. Every
 * method runs the same sequence on the one shared query processor: set the query text from a
 * property, init, set the type, bind parameters and the attribute list, process, read the result
 * rows as lists of column values, and destroy the query in a finally block. Query failures are
 * rethrown as TemplateException, and beans are built from columns read by fixed position.
 */
package com.zalvedex.messageservice;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.messageservice.bean.BodyInfo;
import com.zalvedex.messageservice.bean.BodyType;
import com.zalvedex.messageservice.bean.Encoding;
import com.zalvedex.messageservice.bean.Header;
import com.zalvedex.messageservice.bean.ParameterBean;
import com.zalvedex.messageservice.bean.Template;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Performs all database communications for the Template structures and 
 * the template specific structures such as headers, BodyInfo etc. 
 * Information may be requested individually.
 *
 */
public class TemplateManager  extends BaseManager
{	
	//properties
	private static final String BUNDLE_NAME = "resources.com.zalvedex.messageservice.TemplateManager";
	/**
	 * Keys passed to the inherited getProperty and getAttributes to fetch each query's text and
	 * its attribute list.
	 */
	private static final String GET_BODY_INFO_QUERY_PROPERTY = "getBodyInfoQueryProperty";
	private static final String GET_BODY_INFO_ATTRIBUTES = "bodyInfoAttributesList";
	private static final String GET_HEADER_QUERY_PROPERTY= "getHeaderQueryProperty";
	private static final String GET_HEADER_ATTRIBUTES = "headerAttributesList";

	private static final String GET_TEMPALE_QUERY_PROPERTY = "getTemplateQueryProperty";
	private static final String GET_TEMPALE_ATTRIBUTES = "templateAttributesList";
	private static final String GET_PARAMETERS_QUERY_PROPERTY = "getParametersQueryProperty";
	private static final String GET_PARAMETERS_BEAN_ATTRIBUTES = "parametersAttributesList";
	private static final String GET_BODY_PARAMETERS_QUERY_PROPERTY = "getBodyParametersQueryProperty";
	private static final String GET_BODY_PARAMETERS_BEAN_ATTRIBUTES = "bodyParametersAttributesList";

	/**
	 * Shared by every method of this instance; each call resets it with setValue and releases it
	 * with destroy before returning.
	 */
	private QueryProcessor query = null;
	
	public TemplateManager()
	{
		query = super.getQueryProcessor();
	}
		
	/**
	 * 
	 * @param template ID
	 * @return Template
	 * @throws TemplateException  
	 */
	public Template getTemplate(String templateId) throws TemplateException 
	{	
		Object[] attributes = super.getAttributes(GET_TEMPALE_ATTRIBUTES);
		Object[] params =  {templateId};

		Template template = null;
			
		try {
			query.setValue(super.getProperty(GET_TEMPALE_QUERY_PROPERTY));
			query.init();
			query.setType(0);
			query.setParameters(params);
			query.setAttributes(attributes);
			query.process();
			Collection results = query.getResult();
			Iterator iterator = results.iterator();
			
			// Only the first row is used and any further rows are ignored; with no row the method
			// throws, so a caller never receives a null template.
			if (iterator.hasNext()) {
				template = new Template();
				
				ArrayList values = (ArrayList)iterator.next();
				
				// Columns by position: 0 id, 1 subject, 2 encoding, 3 from address, 4 reply-to
				// address, 5 description, 6 language code, 7 country code.
				int emailTemplateId = ((Integer)values.get(0)).intValue();
				String subject = (String)values.get(1);
				String encoding = (String)values.get(2);
				String fromAddress = (String)values.get(3);
				String replyToAddress = (String)values.get(4);
				String description = (String)values.get(5);
				String langCode = null;
				String contCode = null;
				// A null language or country column leaves that code null on the template.
				if (values.get(6) != null) {
					langCode = (String)values.get(6);
				}
				if (values.get(7) != null) {
					contCode = (String)values.get(7);
				}
				template.setId(emailTemplateId);
				template.setEncoding(encoding);
				template.setSubject(subject);
				template.setFromAddress(fromAddress);
				template.setReplyToAddress(replyToAddress);
				template.setDescription(description);
				template.setLanguageCode(langCode);
				template.setCountryCode(contCode);			
			} else {
				// This TemplateException is not a QueryException, so it passes the catch below
				// unchanged, with only the finally block running before it leaves.
				throw new TemplateException("No template found in getTemplate() for templateId="+templateId);
			}
		} catch (QueryException qe) {
			throw new TemplateException("QueryException in getTemplate() for templateId="+templateId+":  "+qe.getMessage());
		} finally {
			try {
				query.destroy();
			} catch (QueryException qe) {
				// An exception thrown from finally replaces any exception already leaving the try
				// block, so a failed destroy hides the original error.
				throw new TemplateException("QueryException destroying query in getTemplate():  "+qe.getMessage());
			}
		}

		return template;	
	}
	
	/**
	 * 
	 * @param template ID
	 * @return collection of BodyInfo objects related to the given template
	 * @throws TemplateException  
	 */
	public Collection getBodyInfos(String templateId) throws TemplateException 
	{	
		Object[] attributes = super.getAttributes(GET_BODY_INFO_ATTRIBUTES);
		Object[] params =  {templateId};

		// Created before the query, so a template with no body rows yields an empty list rather
		// than null.
		ArrayList bodyInfos = new ArrayList();
			
		try {
			query.setValue(super.getProperty(GET_BODY_INFO_QUERY_PROPERTY));
			query.init();
			query.setType(0);
			query.setParameters(params);
			query.setAttributes(attributes);
			query.process();
			Collection results = query.getResult();
			Iterator iterator = results.iterator();

			while (iterator.hasNext()) 
			{
				ArrayList values = (ArrayList)iterator.next();
				// Column 0 is skipped; 1 and 2 are the body type and encoding ids, 3 the URI, 4
				// and 5 the encoding name and description, 6 and 7 the body type name and
				// description.
				int bodyTypeId = ((Integer)values.get(1)).intValue();
				int encodingId = ((Integer)values.get(2)).intValue();
				String uri = ((String)values.get(3));
				String encodingName = ((String)values.get(4));
				String encodingDescription = ((String)values.get(5));
				String bodyTypeName = ((String)values.get(6));
				String bodyTypeDescription = ((String)values.get(7));
				// Each row gets its own BodyType and Encoding objects, so two body parts sharing
				// an encoding id hold separate instances with equal values.
				BodyInfo bodyInfo = new BodyInfo();
				BodyType bodyType = new BodyType();
				bodyType.setId(bodyTypeId);
				bodyType.setName(bodyTypeName);
				bodyType.setDescription(bodyTypeDescription);
				bodyInfo.setBodyType(bodyType);
				Encoding encoding = new Encoding();
				encoding.setId(encodingId);
				encoding.setName(encodingName);
				encoding.setDescription(encodingDescription);
				bodyInfo.setEncoding(encoding);
				bodyInfo.setURI(uri);
				bodyInfos.add(bodyInfo);
			}
		} catch (QueryException qe) {
			throw new TemplateException(qe.getMessage());
		} finally {
			try {
				query.destroy();
			} catch (QueryException qe) {
				throw new TemplateException(qe.getMessage());
			}
		}

		return bodyInfos;	
	}
	
	
	/**
	 * 
	 * @param bodyTypeId body type ID
	 * @return collection of Header objects related to the given body type
	 * @throws TemplateException  
	 */
	private Collection getHeaders(int bodyTypeId) throws TemplateException 
	{	
		Object[] attributes = super.getAttributes(GET_HEADER_ATTRIBUTES);
		// Unlike the template queries, the body type id is bound as an Integer.
		Object[] params =  {new Integer(bodyTypeId)};

		ArrayList headers = null;
			
		try {
			query.setValue(super.getProperty(GET_HEADER_QUERY_PROPERTY));
			query.init();
			query.setType(0);
			query.setParameters(params);
			query.setAttributes(attributes);
			query.process();
			Collection results = query.getResult();
			Iterator iterator = results.iterator();

			headers = new ArrayList();
			while (iterator.hasNext()) 
			{
				ArrayList values = (ArrayList)iterator.next();
				// Columns: 0 header id, 1 name, 2 value; headers are added in result order.
				int headerId = ((Integer)values.get(0)).intValue();
				String name = ((String)values.get(1));
				String value = ((String)values.get(2));
				Header header = new Header();
				header.setId(headerId);
				header.setName(name);
				header.setValue(value);
				headers.add(header);
			}
		} catch (QueryException qe) {
			throw new TemplateException(qe.getMessage());
		} finally {
			try {
				query.destroy();
			} catch (QueryException qe) {
				throw new TemplateException(qe.getMessage());
			}
		}

		return headers;	
	}
	
	
	/**
	 * 
	 * @param template ID
	 * @return collection of ParameterBean objects related to the given template
	 * @throws TemplateException  
	 */
	public Collection getParameters(String templateId) throws TemplateException
	{
		ArrayList parameters = null;
		
		Object[] attributes = super.getAttributes(GET_PARAMETERS_BEAN_ATTRIBUTES);
		
		try {
			query.setValue(super.getProperty(GET_PARAMETERS_QUERY_PROPERTY));
			query.init();
			query.setType(0);
			query.setAttributes(attributes);
			Object[] params =  {templateId};
			query.setParameters(params);

			// Set before process so that an empty result returns an empty list; a QueryException
			// still leaves by throwing, never with a partial list.
			parameters = new ArrayList();
			query.process();
			Collection results = query.getResult();
			Iterator iterator = results.iterator();
			while (iterator.hasNext()) 
			{			
				ArrayList values = (ArrayList)iterator.next();
				ParameterBean parameterBean = new ParameterBean();
				// Column 0 is the tag name and column 1 its value, copied into one ParameterBean
				// per row.
				String tagName = (String)values.get(0);
				String value = (String)values.get(1);
				parameterBean.setTagName(tagName);
				parameterBean.setValue(value);
				parameters.add(parameterBean);
			}
		} catch (QueryException qe) {
			throw new TemplateException(qe.getMessage());
		} finally {
			try {
				query.destroy();
			} catch (QueryException qe) {
				throw new TemplateException(qe.getMessage());
			}
		}
		return parameters;
	}

	/**
	 * 
	 * @param template ID
	 * @return collection of parameter Strings related to the given template
	 * @throws TemplateException  
	 */
 	public Collection getBodyParameters(String templateId) throws TemplateException
	{
		ArrayList parameters = null;
		
		Object[] attributes = super.getAttributes(GET_BODY_PARAMETERS_BEAN_ATTRIBUTES);
		
		try {
			query.setValue(super.getProperty(GET_BODY_PARAMETERS_QUERY_PROPERTY));
			query.init();
			query.setType(0);
			query.setAttributes(attributes);
			Object[] params =  {templateId};
			query.setParameters(params);

			parameters = new ArrayList();
			query.process();
			Collection results = query.getResult();
			Iterator iterator = results.iterator();
			while (iterator.hasNext()) 
			{			
				ArrayList values = (ArrayList)iterator.next();
				// Only the first column is kept, so the result holds plain tag name Strings rather
				// than beans; a row with a null name adds a null entry.
				String tagName = (String)values.get(0);
				parameters.add(tagName);
			}
		} catch (QueryException qe) {
			throw new TemplateException(qe.getMessage());
		} finally {
			try {
				query.destroy();
			} catch (QueryException qe) {
				throw new TemplateException(qe.getMessage());
			}
		}
		return parameters;
	}

	
	/* (non-Javadoc)
	 * @see com.zalvedex.dao.BaseManager#getConfig()
	 */
	public String getConfig() {
		// Returns the bundle name that overrides BaseManager#getConfig for this manager.
		return BUNDLE_NAME;
	}

}
