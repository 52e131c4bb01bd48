/*
 * Struts action that shows one lock entry. It takes the spid from the "index" request parameter
 * and looks it up through an SPLockManager built for the target database held in the session. The
 * result is stored under "splock" in the session, and the action forwards to "detail".
 */
package com.zalvedex.spwho.struts.action;

import com.zalvedex.spwho.struts.form.SPLockResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DetailSPLockAction extends Action {
	
    public DetailSPLockAction() {
    }

    public ActionForward execute(ActionMapping mapping, 
  			 	 ActionForm form, 
  			 	 HttpServletRequest request, 
  			 	 HttpServletResponse response) throws Exception {
				 	  	
		// the spid of the record is passed as the index parameter
		int spid = Integer.parseInt(request.getParameter("index"));

		// ListSPWhoAction puts targetDatabase in the session when it loads a list. A missing or
		// non-numeric index makes parseInt throw before this point.
		String target = (String)request.getSession().getAttribute("targetDatabase");	

	    SPLockManager mgr 	= new SPLockManager(target);
	
		SPLockResult splock	= mgr.findSPLock(new Integer(spid));		
			
    	HttpSession session = request.getSession();
    
        session.setAttribute("splock", splock);
	
	return mapping.findForward("detail");
    }

}
