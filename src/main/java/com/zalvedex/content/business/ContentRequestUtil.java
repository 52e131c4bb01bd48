/*
 * Static helpers that fetch a content item's related-content lists from ContentHandler and expose
 * each one as a request attribute named by its map key.
 */
package com.zalvedex.content.business;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.dao.ContentManagerException;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ContentRequestUtil {

	public static void setRelatedContentInRequest(Content content, HttpServletRequest request) throws ContentManagerException {
		// The site id comes from the servlet context's "siteId" init parameter; parseInt throws
		// NumberFormatException if that parameter is missing or not a number.
		int siteId = Integer.parseInt(request.getSession().getServletContext().getInitParameter("siteId"));
		Map relatedContentLists = ContentHandler.getInstance().getRelatedContentLists(content, siteId);
		
		Iterator keys = relatedContentLists.keySet().iterator();
		
		while (keys.hasNext()) {
			String key = (String)keys.next();			
			// setAttribute replaces any attribute already stored under the same name.
			request.setAttribute(key, relatedContentLists.get(key));
		}
	}
	
	public static void setCommonRelatedContentInRequest(Content content, int commonContentId, HttpServletRequest request) throws ContentManagerException {
		int siteId = Integer.parseInt(request.getSession().getServletContext().getInitParameter("siteId"));
		Map relatedContentLists = ContentHandler.getInstance().getRelatedContentLists(content, commonContentId, siteId);
		
		Iterator keys = relatedContentLists.keySet().iterator();
		
		while (keys.hasNext()) {
			String key = (String)keys.next();			
			request.setAttribute(key, relatedContentLists.get(key));
		}
	}

}
