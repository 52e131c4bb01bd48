/*
 * Dispatches the schedule page's buttons: LookupDispatchAction maps the submitted button label's
 * message key through getKeyMethodMap and calls the method of that name. add only forwards, edit
 * passes the chosen id on as a request attribute for EditLandingAction, and delete removes the
 * schedule through the test manager at once.
 */
package com.zalvedex.messageservice.test.action;

import com.zalvedex.messageservice.test.TestException;
import com.zalvedex.messageservice.test.TestManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.LookupDispatchAction;

public class ScheduleAction extends LookupDispatchAction 
{ 
	private TestManager testManager  = null;
	
	/**
	 * One manager is created per action instance, and every request Struts routes to this instance
	 * shares it.
	 */
	public ScheduleAction()
	{
		testManager = new TestManager();
    }
    
    /**
     * Each key has to match the message resource key behind a button label, or that button cannot
     * be dispatched. Each value has to name one of the public methods below.
     */
    protected Map getKeyMethodMap() 
    {
		Map map = new HashMap();
		map.put("shcheduleForm.addButton.displayname", "add");
		map.put("shcheduleForm.deleteButton.displayname", "delete");
		map.put("shcheduleForm.editButton.displayname", "edit");
		return map;
		}
		
	public ActionForward delete(ActionMapping mapping, 
								 ActionForm form, 
								 HttpServletRequest request, 
								 HttpServletResponse response)
							throws Exception
	{
		
		ScheduleForm scheduleForm = (ScheduleForm)form;
		// A null or non-numeric id throws NumberFormatException, which escapes execute instead of
		// giving "failure".
		int scheduleId = Integer.parseInt(scheduleForm.getId());
		
		try
		{
			testManager.deleteSchedule(scheduleId);
		}
		catch(TestException te)
		{
				return mapping.findForward("failure");
		}
		
		return mapping.findForward("forwardDelete");
	}
	
	public ActionForward add(ActionMapping mapping, 
                                 ActionForm form, 
                                 HttpServletRequest request, 
                                 HttpServletResponse response)
                            throws Exception
	{
		return mapping.findForward("forwardAdd");
    }

	public ActionForward edit(ActionMapping mapping, 
                                 ActionForm form, 
                                 HttpServletRequest request, 
                                 HttpServletResponse response)
                            throws Exception
	{
		ScheduleForm scheduleForm = (ScheduleForm)form;
		int scheduleId = Integer.parseInt(scheduleForm.getId());
	
		// The id is stored as a String because EditLandingAction casts the attribute to String
		// before parsing it. Being a request attribute, it survives only a server-side forward.
		request.setAttribute("scheduleId", ""+scheduleId);
	
		return mapping.findForward("forwardEdit");
	}

}
