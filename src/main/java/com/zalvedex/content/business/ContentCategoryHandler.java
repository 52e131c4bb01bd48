/*
 * Business-level singleton for content categories, where most methods build a new
 * ContentCategoryManager per call and return its result. The rest add logic on top: choosing a
 * content item's per-site default category, walking default parents up into a root-first path,
 * pruning categories that have no content for a source via ContentHandler, loading categories for
 * a list of ids, and ranking topic categories by how often they are attached to a list of content
 * items.
 */
package com.zalvedex.content.business;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.ContentCategory;
import com.zalvedex.content.bean.DefaultContentCategory;
import com.zalvedex.content.bean.Source;
import com.zalvedex.content.dao.ContentCategoryManager;
import com.zalvedex.content.dao.ContentManagerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ContentCategoryHandler {
	private static final ContentCategoryHandler INSTANCE = new ContentCategoryHandler();

	public ContentCategory getContentCategory(int contentCategoryId) throws ContentManagerException {
		try {
			ContentCategoryManager contentCategoryManager = new ContentCategoryManager();
			return contentCategoryManager.getContentCategory(contentCategoryId);			
		} catch (ContentManagerException e) {
			throw (new ContentManagerException (e));	
		}
	}
	
	public ContentCategory getCategoryByUrlName(int siteId, String urlName) throws ContentManagerException {
		try {
			ContentCategoryManager contentCategoryManager = new ContentCategoryManager();
			return contentCategoryManager.getCategoryByUrlName(siteId,urlName);			
		} catch (ContentManagerException e) {
			throw (new ContentManagerException (e));	
		}
	}
	
	/**
	 * Falls back to the content's main category, which may itself be null, when the
	 * default-category set is null or has no entry for siteId.
	 */
	public ContentCategory getDefaultContentCategory(Content content, int siteId) throws ContentManagerException {
		Set defaultContentCategories = content.getDefaultContentCategories();
		ContentCategory defaultContentCategory = content.getMainContentCategory();
		if (defaultContentCategories != null) {
			for (Iterator it = defaultContentCategories.iterator(); it.hasNext();) {	
				DefaultContentCategory dcp = (DefaultContentCategory) it.next();
				// Only the first entry matching the site is used; the break stops the scan even if
				// later entries also match.
				if (dcp.getSiteId() == siteId) {
					// When the site's default is already the main category, that object is
					// returned without a fresh load from the manager.
					if ((defaultContentCategory != null) && (defaultContentCategory.getContentCategoryId() == dcp.getContentCategoryId())) {
						return defaultContentCategory;
					}
					ContentCategoryManager contentCategoryManager = new ContentCategoryManager();
					defaultContentCategory = contentCategoryManager.getContentCategory(dcp.getContentCategoryId());
					break;
				}
			}
		}
		return defaultContentCategory;		
	}
	
	public ContentCategory getDefaultParentContentCategory(int contentCategoryId, int siteId) throws ContentManagerException {
		ContentCategoryManager contentCategoryManager = new ContentCategoryManager();
		return contentCategoryManager.getDefaultParentContentCategory(contentCategoryId, siteId);
	}

	public ContentCategory getDefaultParentContentCategory(String urlName, int siteId) throws ContentManagerException {
		ContentCategoryManager contentCategoryManager = new ContentCategoryManager();
		return contentCategoryManager.getDefaultParentContentCategory(urlName, siteId);
	}

	
	/**
	 * Returns an empty list for a null category; otherwise the list runs from the topmost default
	 * ancestor down to the given category.
	 */
	public List getDefaultContentCategoryHierarchy(ContentCategory contentCategory, int siteId) throws ContentManagerException {
		ArrayList contentCategoryHierarchy = new ArrayList();
		
		if (contentCategory != null) {
			ContentCategory tCategory = null;
			ContentCategory lCategory = contentCategory;
			
			contentCategoryHierarchy.add(lCategory);
			
			// Each parent is inserted at index 0, so for C whose default parent is B, whose parent
			// is A, the list grows [C], then [B, C], then [A, B, C]. The walk stops only when the
			// manager returns no parent, so the parent chain must end.
			while ((tCategory = getDefaultParentContentCategory(lCategory.getContentCategoryId(), siteId)) != null) {
				contentCategoryHierarchy.add(0, tCategory);
				lCategory = tCategory;
			}
		}
		
		return contentCategoryHierarchy;
	}
	
	/**
	 * Modifies the caller's list in place and issues one content-count query per category.
	 */
	public void filterEmptyContentCategories(List contentCategoryList, Source source) throws ContentManagerException {
		// Walking from the end means a removal only shifts elements that have already been
		// checked.
		for (int i = contentCategoryList.size() - 1; i >= 0; i--) {
			ContentCategory category = (ContentCategory)contentCategoryList.get(i);
			if (ContentHandler.getInstance().contentCountForCategoryAndSource(category, source) < 1) {
				contentCategoryList.remove(i);
			}
		}
	}
	
	/**
	 * Pass-through to the manager under a different method name; unlike getContentCategory,
	 * exceptions are not rewrapped here.
	 */
	public List getRdContentCategoryIdsForContentTypesAndSite(List contentTypeIdList, int siteId, int maxResults, String categoryIdsToExclude) throws ContentManagerException {
		ContentCategoryManager contentCategoryManager = new ContentCategoryManager();
		return contentCategoryManager.getContentCategoryIdsForContentTypesAndSite(contentTypeIdList, siteId, maxResults, categoryIdsToExclude);
	}
	
	public List getMostCommonContentCategories(int contentCategoryId, int contentCategoryTypeId, int siteId, int maxResults) throws ContentManagerException{
		try {
			ArrayList rtList = new ArrayList();
			ContentCategoryManager contentCategoryManager = new ContentCategoryManager();
			// Categories are fetched one at a time in the order of the returned ids, and a null id
			// list yields an empty result.
			List commonCateIds = contentCategoryManager.getMostCommonContentCategoryIds(contentCategoryId,contentCategoryTypeId,siteId, maxResults);
			if (commonCateIds != null) {
				for (int i = 0; i < commonCateIds.size(); i++) {
					Integer id = (Integer)commonCateIds.get(i);
					ContentCategory cate = contentCategoryManager.getContentCategory(id.intValue());
					rtList.add(cate);
				}	
			}		
				
			return rtList;			
		} catch (ContentManagerException e) {
			throw (new ContentManagerException (e));	
		}	
	}
	
	public List getContentCategoriesForParent(int parentContentCategoryId) throws ContentManagerException {
		ContentCategoryManager contentCategoryManager = new ContentCategoryManager();
		return contentCategoryManager.getContentCategoriesForParent(parentContentCategoryId);
	}
	
	public List getContentCategoriesForParent(int parentContentCategoryId, int type) throws ContentManagerException {
		ContentCategoryManager contentCategoryManager = new ContentCategoryManager();
		return contentCategoryManager.getContentCategoriesForParent(parentContentCategoryId, type);
	}
	
	public List getContentCategoriesForParentByTitle(int parentContentCategoryId, int type) throws ContentManagerException {
		ContentCategoryManager contentCategoryManager = new ContentCategoryManager();
		return contentCategoryManager.getContentCategoriesForParentByTitle(parentContentCategoryId, type);
	}
	
	/**
	 * Only categories whose type id is 9 are counted. Categories are HashMap keys, so two objects
	 * count as one topic only if ContentCategory's equals and hashCode treat them as equal. For
	 * example, two items linked to topic A and one linked to topic B give A=2 and B=1.
	 */
	public Map pullTopicCountFromContentList(List contentList) {
		// get a list of all the topics contained in the list of articles
		// along with the number of times the topic was linked to in the content list
		// the key is the contentCategory and the value is a count.
		Map topicMap = new HashMap();
		
		for (int i = 0; i < contentList.size(); i++) {
			Content aContent = (Content)contentList.get(i);
			
			// Every content item must have a non-null category collection, since iterator() is
			// called on it directly.
			for (Iterator it = aContent.getContentCategories().iterator(); it.hasNext(); ) {
				ContentCategory aCategory = (ContentCategory)it.next();

				if (aCategory.getType().getContentCategoryTypeId() == 9) {
					Integer count = (Integer)topicMap.get(aCategory);
					if (count == null) {
						topicMap.put(aCategory, new Integer (1));
					} else {
						count = new Integer((count.intValue() + 1));
						topicMap.put(aCategory, count);											
					}					
				}
			}
		}
		
		return topicMap;
	}
	
	/**
	 * Returns the topics in descending count order, so the most frequent comes first; ties are
	 * ordered by name.
	 */
	public List getTopicsTopChartFromContentList(List contentList) {		
		Map topicMap = pullTopicCountFromContentList(contentList);
		
		// the tree set orders the topics by the natural ordering of TopicCountPair
		Iterator keyIterator = topicMap.keySet().iterator();
		// The TreeSet keeps a single pair for any two that compare as equal, so two distinct
		// topics with the same count and the same name produce one entry in the result.
		TreeSet topicTree = new TreeSet();
	
		while (keyIterator.hasNext()) {
			ContentCategory topic = (ContentCategory)keyIterator.next();
			Integer count = (Integer)topicMap.get(topic);
			
			topicTree.add(new TopicCountPair(topic, count.intValue()));
		}

		Iterator valuePairIterator = topicTree.iterator();
		List topicList = new ArrayList();
		
		while (valuePairIterator.hasNext()) {
			TopicCountPair valuePair = (TopicCountPair)valuePairIterator.next();
			topicList.add(valuePair.topic);
		}
	
		return topicList;
	}
	
	private class TopicCountPair implements Comparable {
		private ContentCategory topic;
		private int count;
		
		public TopicCountPair(ContentCategory topic, int count) {
			this.topic = topic;
			this.count = count;
		}
		
		/**
		 * Passing the counts to Double.compare in reversed order sorts higher counts first: with
		 * this count 5 and the other 3, compare(3, 5) is negative, so the 5 comes before the 3.
		 * Ties fall through to a name comparison, which requires both topic names to be non-null.
		 */
		public int compareTo(Object object) {
			if (object instanceof TopicCountPair) {
				TopicCountPair compareTopic = (TopicCountPair)object;
				
				// order by count first, highest first, then by topic name
				int compare = Double.compare(compareTopic.getCount(), this.getCount());
				if (compare != 0) {
					return compare;
				} else {
					return this.getTopic().getName().compareTo(compareTopic.getTopic().getName());
				}								
			} else {
				throw new ClassCastException("Cannot compare TopicCountPair with " + object.getClass().getName());
			}
		}
		
		public ContentCategory getTopic() {
			return this.topic;
		}
		
		public int getCount() {
			return this.count;
		}
	}
	
	public List getPopularTopicsByChannelName(int recCount, int contentCategoryTypeId, int contentCategoryPropertyId, int parentCategoryId) throws ContentManagerException{
		ContentCategoryManager contentCategoryManager = new ContentCategoryManager();
		return contentCategoryManager.getPopularTopicsByChannelName(recCount,contentCategoryTypeId,contentCategoryPropertyId, parentCategoryId);
	}
	
	public static ContentCategoryHandler getInstance() {	
		return INSTANCE;
	}
}
