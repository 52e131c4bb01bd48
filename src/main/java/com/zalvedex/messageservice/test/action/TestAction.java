/*
 * Sends a test broadcast of a stored template using the template id, subject, sender, recipients
 * and reply-to read from the request. Parameters are collected first from the test manager's
 * stored values and then from request fields named after the session's "tags". A blank sender,
 * reply-to or subject is filled from the template itself, and the merged parameters go to the
 * broadcaster inside template info. The code depends on LandingAction having put "tags" in the
 * session for a chosen template.
 */
package com.zalvedex.messageservice.test.action;

import com.zalvedex.messageservice.EmailMessageBroadcaster;
import com.zalvedex.messageservice.TemplateManager;
import com.zalvedex.messageservice.bean.EmailTemplateInfo;
import com.zalvedex.messageservice.bean.Tag;
import com.zalvedex.messageservice.bean.Template;
import com.zalvedex.messageservice.test.TestManager;
import com.zalvedex.messageservice.test.bean.ParameterBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TestAction extends Action 
{
	private EmailMessageBroadcaster emailMessageBroadcaster = null;
	private TemplateManager templateManager = null;
	private TestManager testManager = null;
	
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request, 
		HttpServletResponse response
	) 
		throws Exception
	{
		super.execute(mapping, form, request, response);
		templateManager = new TemplateManager();
		testManager = new TestManager();
		
		System.out.println("process test action...");
		String templateId = request.getParameter("template");
		String subject = request.getParameter("subject");
		String from = request.getParameter("from");
		String recipient = request.getParameter("recipient");
		Template template = templateManager.getTemplate(templateId);
		ArrayList recipients = new ArrayList();
		StringTokenizer st = new StringTokenizer(recipient);
		while(st.hasMoreTokens())
		{
			// Passing ";" switches the tokenizer's delimiters from whitespace to semicolons for
			// this call and every later one. For example, "one; two" yields "one" and "two" after
			// trimming, and an empty recipient yields an empty list.
			String address = st.nextToken(";").trim();
			recipients.add(address);
			System.out.println(address);
		}
		
		String replyTo = request.getParameter("replyTo");
		Map parameters = new Hashtable();
		// A non-numeric template id throws NumberFormatException here, after getTemplate has
		// already been called with the raw string.
		Collection urlParams = testManager
			.getParameters(Integer.parseInt(templateId));
		
		Iterator iterator = urlParams.iterator();
		while(iterator.hasNext())
		{
			ParameterBean parameter = (ParameterBean)iterator.next();
			String tagName = parameter.getTagName();
			String value = parameter.getValue();
			System.out.println("tag = "+tagName+" value = "+value);
			parameters.put(tagName, value);
		}

		// This loop runs after the stored parameters are added, so a non-blank request value for a
		// tag overrides the stored value of the same name, while a blank value keeps the stored
		// one. If the session has no "tags", for instance after "default" was chosen, tags is null
		// and the next line throws NullPointerException.
		Collection tags = (Collection)request.getSession().getAttribute("tags");
		Iterator tagIterator = tags.iterator();
		while(tagIterator.hasNext())
		{
			
			Tag tag = (Tag)tagIterator.next();
			String name = tag.getName();
			String value = request.getParameter(name);
			if((value != null) && (value.trim().length() > 0)) parameters.put(name, value);
		}
		
		emailMessageBroadcaster = new EmailMessageBroadcaster();
		templateManager = new TemplateManager();
				
		EmailTemplateInfo templateInfo = new EmailTemplateInfo();
		templateInfo.setTemplateId(templateId);
		templateInfo.setParameters(parameters);
		templateInfo.setDescription("test template");
		// A value of length one or less counts as missing, so a single-character entry is also
		// replaced by the template's default.
		if((from == null) || (from.length() <= 1)) from = template.getFromAddress();
		if((replyTo == null) || (replyTo.length() <= 1)) replyTo = template.getReplyToAddress();
		if((subject == null) || (subject.length() <= 1)) subject = template.getSubject();
		System.out.println("from: "+from);
		System.out.println("replyTo: "+replyTo);
		System.out.println("subject: "+subject);
		
		emailMessageBroadcaster.broadcastEmailMessage(templateInfo, recipients, subject, from, replyTo);
		
		
		
		
		return mapping.findForward("success");
	}
}
