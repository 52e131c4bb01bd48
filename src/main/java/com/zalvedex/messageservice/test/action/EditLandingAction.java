/*
 * Loads one schedule for editing, plus the template and panel id lists, into the session. The
 * schedule id arrives as a String request attribute that ScheduleAction.edit sets before
 * forwarding here, so it exists only on that forward and not on a fresh request.
 */
package com.zalvedex.messageservice.test.action;

import com.zalvedex.messageservice.test.TestException;
import com.zalvedex.messageservice.test.TestManager;
import com.zalvedex.messageservice.test.bean.ScheduleBean;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditLandingAction extends Action
{
	private TestManager testManager = null;
	
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request, 
		HttpServletResponse response
	) 
		throws Exception
	{
		testManager = new TestManager();
		
		try
		{
			// A missing attribute makes parseInt throw NumberFormatException, which is not a
			// TestException and so is not turned into "failure".
			int scheduleId = Integer.parseInt((String)request.getAttribute("scheduleId"));
			ScheduleBean schedule = testManager.getSchedule(scheduleId);
			// The schedule is stored before the id lists are fetched, so a later TestException
			// still leaves it in the session.
			request.getSession().setAttribute("schedule", schedule);
			Collection templateIds = testManager.getTemplateIds();
			Collection panelIds = testManager.getPanelIds();
			request.getSession().setAttribute("templateIds", templateIds);
			request.getSession().setAttribute("panelIds", panelIds);
		}
		catch(TestException te)
		{
			return mapping.findForward("failure");
		}
		
		
		
		return mapping.findForward("success");
	}
}
