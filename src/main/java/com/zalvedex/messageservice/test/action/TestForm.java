/*
 * Validates the message sender form, and only the recipient field is enforced. An absent or empty
 * recipient adds a "recipient" error with the "errors.required" message and the "<To>" argument.
 * The subject and from checks have empty bodies and never add errors.
 */
package com.zalvedex.messageservice.test.action;

import com.zalvedex.tools.form.validation.EmailValidator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 *	The message sender form.
 */
public class TestForm extends ActionForm
{
	
	/**
	 * Validates the incoming form data.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) 
	{
		ActionErrors errors = new ActionErrors();
		String subject = request.getParameter("subject");
    String from = request.getParameter("from");
    String recipient = request.getParameter("recipient");
    EmailValidator emailValidator = new EmailValidator();

    if((subject != null) && (subject.length() < 1)) {}
    
    if((from != null) && (from.length() < 1)) {}
    
    // The length is not trimmed, so a recipient made only of spaces passes this check.
    if((recipient == null) || (recipient.length() < 1))
    	errors.add("recipient", new ActionError("errors.required", "<To>"));
    
		return errors;
	}
}
