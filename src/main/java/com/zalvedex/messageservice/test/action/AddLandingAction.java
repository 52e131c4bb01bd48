/*
 * Prepares the add-schedule page by loading the template ids and panel ids from the test manager
 * and storing them in the session as "templateIds" and "panelIds". Both lists are fetched before
 * either is stored, so a TestException from either lookup leaves the session as it was and returns
 * "failure".
 */
package com.zalvedex.messageservice.test.action;

import com.zalvedex.messageservice.test.TestException;
import com.zalvedex.messageservice.test.TestManager;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddLandingAction extends Action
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
