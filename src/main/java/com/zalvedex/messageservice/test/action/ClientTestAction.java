/*
 * Sends one fixed test message through the email sender client. Template info with a hard-coded
 * template id and four parameters is wrapped, together with a single recipient, sender, subject
 * and reply-to address, in a message bean, and the message id the client returns is printed. Any
 * exception while building or sending is printed and swallowed, so the action always forwards to
 * "success".
 */
package com.zalvedex.messageservice.test.action;

import com.zalvedex.messageservice.bean.EmailTemplateInfo;
import com.zalvedex.messageservice.client.EmailSenderClient;
import com.zalvedex.messageservice.client.bean.MessageTemplateBean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Test action that sends a template message through the email sender client.
 *
 */
public class ClientTestAction extends Action
{

	/**
	 * Sends the test message.
	 * 
	 * @param mapping the action mapping
	 * @param form the incoming form
	 * @param request the page request
	 * @param response the response
	 */
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request, 
			HttpServletResponse response
			) 
	throws Exception
	{
		try
		{
			String templateId = "1012";
			String recipient = "tester@mail.example";
	        String from = "tester@mail.example";
			String subject = "test";
			String replyTo = "tester@mail.example";

			EmailTemplateInfo templateInfo = new EmailTemplateInfo();
			templateInfo.setTemplateId(templateId);
		
			// Hashtable rejects null keys and null values, so each put here has to use non-null
			// strings.
			Map parameters = new Hashtable();
			parameters.put("salutation", "1");
			parameters.put("url1", "2");
			parameters.put("url2", "3");
			parameters.put("url3", "4");
			templateInfo.setParameters(parameters);
			templateInfo.setDescription("test template");
		
			// The client takes a list of recipients, and this test puts exactly one in it.
			ArrayList recipients = new ArrayList();
			recipients.add(recipient);

			MessageTemplateBean messageTemplateBean = new MessageTemplateBean();
			messageTemplateBean.setRecipients(recipients);
			
			messageTemplateBean.setEmailTemplateInfo(templateInfo);
			messageTemplateBean.setFrom(from);
			messageTemplateBean.setSubject(subject);
			messageTemplateBean.setReplyTo(replyTo);
			
			EmailSenderClient client = new EmailSenderClient();
			String messageId = client.sentMessage(messageTemplateBean);
			// The returned id goes to standard output only and is not stored or passed on to the
			// page.
			System.out.println("messageId: "+messageId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
        // This line is reached after a send and also after a caught exception, so "success" does
        // not prove the message was sent.
        return mapping.findForward("success");
	}

}
