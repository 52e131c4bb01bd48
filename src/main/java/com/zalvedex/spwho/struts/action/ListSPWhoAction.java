/*
 * Struts action behind the process list page. A request with a "sort" parameter reorders the list
 * already held in the session. A request without it clears that list and, when action is "list",
 * reloads it for the form's target database and records that database in the session. Sorting uses
 * a comparator that reads one field of each row by reflection, and the field is named by the
 * shared sortBy value.
 */
package com.zalvedex.spwho.struts.action;

import com.zalvedex.spwho.struts.form.ListForm;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListSPWhoAction extends Action {

	/**
	 * Shared across requests because the action instance is reused. It holds the last sorted field
	 * between requests and tells getColumnValue which field to read while a sort runs.
	 */
	private String sortBy = null;
	
    public ActionForward execute(ActionMapping mapping, 
  			 ActionForm form, 
  			 HttpServletRequest request, 
  			 HttpServletResponse response) throws Exception {
  	
  		HttpSession session = request.getSession();
  	
  		ListForm listForm = (ListForm)form;
	
		String action = request.getParameter("action");
		String sortField = request.getParameter("sort");
		List spwhoList = (List)session.getAttribute("spwhoList");
		
		
		if (sortField != null) {
			synchronized (this) {
			if (spwhoList != null) {
				Comparator objCmp = getComparator(sortField);				
				// Sorting the same field twice in a row reverses the order and clears sortBy, so a
				// third request sorts ascending again. sortBy is set before each sort because the
				// comparator reads it.
				if (sortBy != null && sortBy.equalsIgnoreCase(sortField)) {
					objCmp = new ReverseComparator(objCmp);
					sortBy = sortField;
					Collections.sort(spwhoList, objCmp);
					sortBy = null;
				}
				else {
					sortBy = sortField;
					Collections.sort(spwhoList, objCmp);
				}
			}
			}
		}
		else {
	  		// refresh list
	  		session.setAttribute("spwhoList", null);
	  
			// Without action=list, the request only empties the session list.
			if (action != null && action.equalsIgnoreCase("list")) {
			 	System.out.println(listForm.getTargetDatabase());
			 	session.setAttribute("targetDatabase",listForm.getTargetDatabase());
				SPWhoManager mgr = new SPWhoManager(listForm.getTargetDatabase());
	
				spwhoList = mgr.search(listForm.getTargetDatabase());			
			   	session.setAttribute("spwhoList", spwhoList);	
		  	}
		}	
	
		return mapping.findForward("list");
    }
    
    
    private Comparator getComparator(String sortField) {
    	// Every field gets the same comparator; the chosen field reaches it only through sortBy.
    	return new DefaultTableComparator();
    }
    


	/**
	 * Matches the row class's own declared fields by name, ignoring case, so inherited fields are
	 * not searched. Returns "" when no field matches or reading fails.
	 */
	public Object getColumnValue(Object objRow) {
		Field[] fields =null;		
		fields = objRow.getClass().getDeclaredFields();
    	for (int i = 0; i < fields.length; i++) {
    		if (fields[i].getName().equalsIgnoreCase(sortBy)) {
    		    try {
    		    	fields[i].setAccessible(true);
    				return fields[i].get(objRow);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return "";
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return "";
				}    			
    		}
    	}
    	return "";
	}
    
    
	public class DefaultTableComparator implements Comparator, Serializable {
		public int compare(Object objRow1, Object objRow2) {
			
			Object objValue1 = getColumnValue(objRow1);
			Object objValue2 = getColumnValue(objRow2);
			// The same reference, including two nulls, compares equal. A null or non-Comparable
			// value sorts before a Comparable one.
			if (objValue1 == objValue2) {
			    return 0;
			}
	
			boolean bComparable1 = objValue1 instanceof Comparable;
			boolean bComparable2 = objValue2 instanceof Comparable;
			if ( ! bComparable1 && ! bComparable2) {
			    return 0;
			}
			if ( ! bComparable1) { // Non-comparable values sort first.
			    return -1;
			}
			if ( ! bComparable2) { // Non-comparable values sort first.
			    return 1;
			}
			return ((Comparable) objValue1).compareTo(objValue2);
		}
	}
	   
}
