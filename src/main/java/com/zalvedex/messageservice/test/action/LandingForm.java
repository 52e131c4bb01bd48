/*
 * Form bean carrying one template id string, which stays null until Struts populates it from the
 * request.
 */
package com.zalvedex.messageservice.test.action;

import org.apache.struts.action.ActionForm;

public class LandingForm extends ActionForm
{
private	String templateId = null;

	public void setTemplateId(String templateId)
	{
		this.templateId = templateId;
	}

	public String getTemplateId()
	{
		return templateId;
	}
}
