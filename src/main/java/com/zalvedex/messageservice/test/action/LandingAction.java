/*
 * Fills the session for the tag test page. The template id list is always stored as "ids". When
 * the request names a template, that id and its tags from the tag manager are stored as well.
 */
package com.zalvedex.messageservice.test.action;

import com.zalvedex.messageservice.TagManager;
import com.zalvedex.messageservice.test.TestManager;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LandingAction extends Action
{
	private TagManager tagManager = null;
	private TestManager testManager = null;
	
	
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request, 
		HttpServletResponse response
	) 
		throws Exception
	{
		tagManager = new TagManager();
		testManager = new TestManager();
		Collection ids = testManager.getTemplateIds();
		request.getSession().setAttribute("ids", ids);
		
		String templateId = request.getParameter("templateId");
		
		// With no parameter, or the "default" choice, setting "tags" to null removes it from the
		// session while any earlier "template" value stays.
		if((templateId == null) || templateId.equals("default")) 
				request.getSession().setAttribute("tags", null);
		else
		{
			// The id is passed to the tag manager as the raw request string, with no numeric check
			// here.
			Collection tags = tagManager.getTags(templateId);
			request.getSession().setAttribute("template", templateId);
			request.getSession().setAttribute("tags", tags);
		}
		
		return mapping.findForward("success");
	}
}
