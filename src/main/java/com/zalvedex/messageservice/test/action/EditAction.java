/*
 * Saves changes to an existing schedule from the edit form. The schedule id comes from the
 * "schedule" bean that EditLandingAction put in the session, not from the form, so this action has
 * to follow that step in the same session. Ids and dates are converted the same way as for an add,
 * and the manager's update picks the "failure" or "success" forward.
 */
package com.zalvedex.messageservice.test.action;

import com.zalvedex.messageservice.test.TestException;
import com.zalvedex.messageservice.test.TestManager;
import com.zalvedex.messageservice.test.bean.ScheduleBean;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditAction extends Action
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
		EditForm editForm = (EditForm)form;
		String templateId = editForm.getTemplateId();
		String panelId = editForm.getPanelId();
		String name = editForm.getName();
		String description = editForm.getDescription();
		String active = editForm.getActive();
		String startDate = editForm.getStartDate();
		String endDate = editForm.getEndDate();
		
		// If the session holds no "schedule" attribute, this throws NullPointerException before
		// anything is updated.
		int scheduleId = ((ScheduleBean)request.getSession().getAttribute("schedule")).
			getTemplateScheduleId();
		
		// A new bean is built instead of changing the session copy, so the session's schedule
		// keeps its old values after the update.
		ScheduleBean scheduleBean = new ScheduleBean();
		scheduleBean.setTemplateScheduleId(scheduleId);
		scheduleBean.setEmailTemplateId(Integer.parseInt(templateId));
		scheduleBean.setPanelDefinitionId(Integer.parseInt(panelId));
		scheduleBean.setTemplateScheduleName(name);
		scheduleBean.setDescription(description);
		scheduleBean.setActive(active);
		
	// A ParseException here, or a NumberFormatException above, propagates out of execute rather
	// than leading to "failure".
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	scheduleBean.setSendingStartDate(new Timestamp(df.parse(startDate)
		.getTime()));
	scheduleBean.setSendingEndDate(new Timestamp(df.parse(endDate).getTime()));

		try
		{
			testManager.updateSchedule(scheduleBean);
		}
		catch(TestException te)
		{
				return mapping.findForward("failure");
		}
		
		return mapping.findForward("success");
	}
}
