/*
 * Struts form bean holding the edited values of a schedule in seven string fields: template and
 * panel ids, name, description, active flag and two dates. Each field is null until Struts calls
 * its setter from a request parameter. No validate method is overridden here, so empty or
 * malformed values pass through as given.
 */
package com.zalvedex.messageservice.test.action;

import org.apache.struts.action.ActionForm;

/**
 * The form of a changed schedule.
 */
public class EditForm extends ActionForm
{
	private String templateId = null;
	private String panelId = null;
	private String name = null;
	private String description = null;
	private String active = null;
	/**
	 * Start and end dates are kept as raw strings in whatever format the page submits.
	 */
	private String startDate = null;
	private String endDate = null;

	public void setTemplateId(String templateId)
	{
		this.templateId = templateId;
	}

	public String getTemplateId()
	{
		return templateId;
	}

	public void setPanelId(String panelId)
	{
		this.panelId = panelId;
	}

	public String getPanelId()
	{
		return panelId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public void setActive(String active)
	{
		this.active = active;
	}

	public String getActive()
	{
		return active;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public String getStartDate()
	{
		return startDate;
	}

	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

	public String getEndDate()
	{
		return endDate;
	}
}
