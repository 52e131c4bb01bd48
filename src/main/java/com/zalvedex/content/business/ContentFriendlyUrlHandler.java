/*
 * Singleton that returns a content item's default friendly URL for a site by calling a static
 * ContentFriendlyUrlManager method, rewrapping any ContentManagerException in a new one.
 */
package com.zalvedex.content.business;

import com.zalvedex.content.bean.ContentFriendlyUrl;
import com.zalvedex.content.dao.ContentFriendlyUrlManager;
import com.zalvedex.content.dao.ContentManagerException;

public class ContentFriendlyUrlHandler {
	private static ContentFriendlyUrlHandler INSTANCE = new ContentFriendlyUrlHandler();
	
	public ContentFriendlyUrl getDefaultContentFriendlyUrl(int contentId, int siteId) throws ContentManagerException  {
		try {
			// No manager instance is created here, unlike in the category friendly-URL handler.
			return ContentFriendlyUrlManager.getDefaultContentFriendlyUrl(contentId, siteId);			
		} catch (ContentManagerException e) {
			throw (new ContentManagerException (e));	
		}		
	}

	public static ContentFriendlyUrlHandler getInstance() {
		return INSTANCE;
	}
}
