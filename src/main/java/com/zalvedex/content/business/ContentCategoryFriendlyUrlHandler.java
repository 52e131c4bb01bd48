/*
 * Business-level singleton that serves content-category friendly URLs by creating a fresh
 * ContentCategoryFriendlyUrlManager for each lookup and rethrowing its failures wrapped in a new
 * ContentManagerException. The top-of-hierarchy URL name is memoized per category and site: the
 * cache is checked under its lock, the manager is queried without holding the lock, and the result
 * is then stored under the lock again.
 */
package com.zalvedex.content.business;

import com.zalvedex.content.bean.ContentCategoryFriendlyUrl;
import com.zalvedex.content.dao.ContentCategoryFriendlyUrlManager;
import com.zalvedex.content.dao.ContentManagerException;

import java.util.HashMap;

public class ContentCategoryFriendlyUrlHandler {
	private static ContentCategoryFriendlyUrlHandler INSTANCE = new ContentCategoryFriendlyUrlHandler();
	/**
	 * Process-wide cache keyed by "categoryId-siteId" (category 12 on site 3 gives "12-3"). It is
	 * never cleared, and it is a plain HashMap, so every access locks on the map itself.
	 */
	private static HashMap TOP_CONTENT_CATEGORY_HIERARCHY_URL_NAMES = new HashMap();
	
	public ContentCategoryFriendlyUrl getContentCategoryFriendlyUrl(String friendlyUrl, int siteId) throws ContentManagerException {
		try {
			ContentCategoryFriendlyUrlManager contentCategoryFriendlyUrlManager = new ContentCategoryFriendlyUrlManager();
			return contentCategoryFriendlyUrlManager.getContentCategoryFriendlyUrl(friendlyUrl, siteId);			
		} catch (ContentManagerException e) {
			throw (new ContentManagerException (e));	
		}		
	}
	
	public ContentCategoryFriendlyUrl getDefaultContentCategoryFriendlyUrl(int contentCategoryId, int siteId) throws ContentManagerException  {
		try {
			ContentCategoryFriendlyUrlManager contentCategoryFriendlyUrlManager = new ContentCategoryFriendlyUrlManager();
			return contentCategoryFriendlyUrlManager.getDefaultContentCategoryFriendlyUrl(contentCategoryId, siteId);			
		} catch (ContentManagerException e) {
			throw (new ContentManagerException (e));	
		}		
	}

	/**
	 * The cache key leaves out siteHomeCategoryId, so after the first call for a category and
	 * site, later calls get the stored name whatever home category they pass.
	 */
	public String getTopContentCategoryHierarchyFriendlyUrlName(int contentCategoryId, int siteId, int siteHomeCategoryId) throws ContentManagerException  {
		synchronized (TOP_CONTENT_CATEGORY_HIERARCHY_URL_NAMES) {
			// Testing containsKey rather than a null result from get means a null name returned by
			// the manager is cached too, and later calls return it without asking the manager
			// again.
			if (TOP_CONTENT_CATEGORY_HIERARCHY_URL_NAMES.containsKey("" + contentCategoryId + "-" + siteId)) {
				return (String)TOP_CONTENT_CATEGORY_HIERARCHY_URL_NAMES.get("" + contentCategoryId + "-" + siteId);
			}
		}
		
		// Two threads that miss at the same time both query the manager, and the later put wins.
		ContentCategoryFriendlyUrlManager contentCategoryFriendlyUrlManager = new ContentCategoryFriendlyUrlManager();
		String friendlyUrl = contentCategoryFriendlyUrlManager.getTopContentCategoryHierarchyFriendlyUrlName(contentCategoryId, siteId, siteHomeCategoryId);
		synchronized (TOP_CONTENT_CATEGORY_HIERARCHY_URL_NAMES) {
			TOP_CONTENT_CATEGORY_HIERARCHY_URL_NAMES.put("" + contentCategoryId + "-" + siteId, friendlyUrl);
		}
		return friendlyUrl;
	}
		
	public static ContentCategoryFriendlyUrlHandler getInstance() {
		return INSTANCE;
	}
}
