package com.zalvedex.messageservice.test.action;

import org.apache.struts.action.ActionForm;

/**
 * The form of the schedule list: the id of the chosen schedule.
 */
public class ScheduleForm extends ActionForm
{
	/**
	 * The id arrives as request text and must be parsed before use.
	 */
	private String id = null;

	public void setId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
