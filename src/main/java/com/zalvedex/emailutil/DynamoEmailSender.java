/*
 * Servlet that copies the to, templateId and tokenString request parameters into its fields and
 * sends one templated email through a new EmailSender. Direct callers can instead set the fields
 * and call sendEmail, which returns the sender's result code, while service ignores that code.
 */
package com.zalvedex.emailutil;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;

import java.io.IOException;

import javax.servlet.ServletException;

public class DynamoEmailSender extends DynamoServlet{

	// All the parameters that the servlets needs
	private String to = null;
	private int templateId = 0;
	private String tokenString = null;

	public void setTo(String to) {
		this.to = to;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public void setTokenString(String tokenString) {
		this.tokenString = tokenString;
	}


	public int sendEmail()
	{
		EmailSender sender = new EmailSender();
		// A null or empty token string uses the two-argument send, which skips token substitution.
		if (tokenString != null)
		{
			if ( tokenString.length() > 0)
			{
				return sender.sendEmail(to, templateId, tokenString);
			}
			else
			{
				return sender.sendEmail(to, templateId);
			}
		}
		else
		{
			return sender.sendEmail(to, templateId);
		}
	}

	public synchronized void service(DynamoHttpServletRequest request, DynamoHttpServletResponse response) throws ServletException, IOException
	{
		// get the parameters from the request
		to = request.getParameter("to");
		// parseInt throws NumberFormatException when templateId is missing or not numeric, so
		// nothing is sent.
		templateId = Integer.parseInt(request.getParameter("templateId"));
		tokenString = request.getParameter("tokenString");
		sendEmail();
	}


}
