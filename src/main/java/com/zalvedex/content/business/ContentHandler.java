/*
 * Serves as one shared entry point that turns requests for content into calls on a new
 * ContentManager or ContentCategoryManager created for each call, then adds to what comes back.
 * Most listing methods turn a page number and page size into an offset and limit. They then attach
 * to each Content a breadcrumb of category URL names, built by walking its default category chain
 * upward. Those breadcrumbs are cached in a static map keyed by category id, guarded by the class
 * lock and dropped as a whole by clearContentBreadcrumbPaths. The class also picks random content
 * without repeats, syncs related-content rows from parallel lists of types and ids, and groups
 * related content into maps keyed by relationship type.
 */
package com.zalvedex.content.business;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.ContentBody;
import com.zalvedex.content.bean.ContentBodyKey;
import com.zalvedex.content.bean.ContentCategory;
import com.zalvedex.content.bean.ContentMedia;
import com.zalvedex.content.bean.Feature;
import com.zalvedex.content.bean.RelatedContent;
import com.zalvedex.content.bean.RelatedContentKey;
import com.zalvedex.content.bean.Source;
import com.zalvedex.content.dao.ContentCategoryManager;
import com.zalvedex.content.dao.ContentManager;
import com.zalvedex.content.dao.ContentManagerException;
import com.zalvedex.profile.bean.Bundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Singleton class handling the business logic for content.
 */
public class ContentHandler {
	
	/**
	 * Map keys that getRelatedContentLists uses for the relationship types it names; any other
	 * type falls back to "related" followed by the type id.
	 */
	private static final String INTERACTIVE_FEATURES = "interactiveFeatures";
	private static final String RELATED_LINKS = "relatedLinks";
	private static final String RELATED_SITES = "relatedSites";
	private static final String RELATED_FORUMS = "relatedForums";
	private static final String RELATED_TOOLS = "relatedTools";
	private static final String RELATED_POLLS = "relatedPolls";
	private static final String RELATED_LOWER_GENERIC = "relatedLowerGeneric";
	private static final String RELATED_UPPER_GENERIC = "relatedUpperGeneric";
	private static final String RELATED_ARCHIVE_LINKS = "relatedArchiveLinks";
	private static final String RELATED_SLIDESHOW_PREVIOUS = "relatedSlideshowPrevious";
	private static final String RELATED_SLIDESHOW_NEXT = "relatedSlideshowNext";
	/**
	 * Prefix of the keys under which getRelatedContentLists groups RelatedContent rows, followed
	 * by the relationship type id, e.g. relatedContentList12.
	 */
	public static final String RELATED_CONTENT_KEY_PREFIX = "relatedContentList";
	/**
	 * Content type assigned by createInternalNavContent.
	 */
	private static final int INTERNAL_NAV_CONTENT_TYPE = 10;
	/**
	 * Related content of this type is left out of both getRelatedContentLists results.
	 */
	private static final int DUMMY_CONTENT_TYPE = 99;
	/**
	 * Site passed by the single-result getRandomContent, which takes no site argument.
	 */
	private static final Integer DEFAULT_SITE_ID = new Integer(2);

	/**
	 * Created eagerly at class load; the handler has no instance fields, so all its shared state
	 * is the static breadcrumb cache below.
	 */
	private static final ContentHandler INSTANCE = new ContentHandler();
	
	/**
	 * Cache from a category id, as a decimal string, to the URL names from the top of its default
	 * category chain down to that category. Reads and writes happen under the ContentHandler.class
	 * lock, and clearContentBreadcrumbPaths swaps in a new map.
	 */
	private static HashMap CONTENT_BREADCRUMB_PATHS = new HashMap();
	/**
	 * Time of the last cache clear; each breadcrumb walk captures it at its start and stops
	 * writing to the cache if it has been replaced since.
	 */
	private static Calendar CONTENT_BREADCRUMB_PATHS_CALENDAR = Calendar.getInstance();

	public static ContentHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * A site id of -1 skips the breadcrumb lookup, so this handler sets no breadcrumb path on the
	 * result.
	 */
	public Content getContent(int contentId) throws ContentManagerException {
		return getContent(-1, contentId);
	}

	/**
	 * Breadcrumbs are built only for positive site ids.
	 */
	public Content getContent(int siteId, int contentId) throws ContentManagerException {
		ContentManager cm = new ContentManager();		
		Content content = cm.getContent(contentId);
		if (siteId > 0) {
			content.setBreadcrumbUrlPath(getBreadcrumbUrlPath(siteId, content));
		}
		return content;
	}

	public Content getContentByUrlName(String urlName) throws ContentManagerException {
		return getContentByUrlName(-1, urlName);
	}

	/**
	 * Looks up content for the site and body URL. When more than one matches, the first whose
	 * title equals the given title wins, otherwise the first in the list; nothing found gives
	 * null.
	 */
	public Content getInternalNavContent(int siteId, String bodyUrl, String title) throws ContentManagerException {
		ContentManager cm = new ContentManager();
		List contentList = cm.getContentsForIds(cm.getInternalNavContentIds(siteId, bodyUrl));
		// A single match is returned without checking its title.
		if (null != contentList && contentList.size() > 1) {
			for (int i = 0; i < contentList.size(); i++) {
				Content content = (Content) contentList.get(i);
				if (content.getTitleText().equals(title)) {
					return (Content) contentList.get(i);
				}
			}
		}
		if (null != contentList && contentList.size() >= 1) {
			return (Content) contentList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * A missing result is returned as null, and no breadcrumb is built for it.
	 */
	public Content getContentByUrlName(int siteId, String urlName) throws ContentManagerException {
		ContentManager cm = new ContentManager();
		Content content = cm.getContentByUrlName(urlName);
		if (siteId > 0 && null != content) {
			content.setBreadcrumbUrlPath(getBreadcrumbUrlPath(siteId, content));
		}
		return content;
	}

	public List searchContentByIssue(String year, String month,
			int sourceId) throws ContentManagerException {

		ContentManager contentManager = new ContentManager();
		return contentManager.getContentByIssue(year, month,
				sourceId);
	}
	

	public List searchContentByCategory(ContentCategory category,
			Integer sourceId) throws ContentManagerException {

		ContentManager contentManager = new ContentManager();
		return contentManager.getArticleForCategory(category, sourceId);
	}
	
	public int contentCountForCategoryAndSource(ContentCategory category,
			Date latestDate) throws ContentManagerException {
		return contentCountForCategoryAndSource(category, null, latestDate);
	}
	
	public int contentCountForCategoryAndSource(ContentCategory category,
			Source source) throws ContentManagerException {
		return contentCountForCategoryAndSource(category, source, null);
	}
	
	/*
	 * If the "source" or "latestDate" parameter is null
	 * then default the value to all sources or no date (no limit).
	 */
	public int contentCountForCategoryAndSource(ContentCategory category,
			Source source, Date latestDate) throws ContentManagerException {
		// The id list starts with the category itself, followed by all its descendants
		// depth-first; for category 1 with children 2 and 3, where 2 has child 4, it becomes [1,
		// 2, 4, 3].
		try {
			List ids = new ArrayList();
			ids.add(new Integer(category.getContentCategoryId()));
			ContentCategoryManager ccm = new ContentCategoryManager();		
			getChildrenCategoryIds(category, ids, ccm);
			ContentManager contentManager = new ContentManager();
			return contentManager.getArticleCountForCategoriesAndSource(ids, source, latestDate);
		} catch (ContentManagerException e) {
			// Any manager failure is rewrapped in a new ContentManagerException.
			throw new ContentManagerException(e);
		}
	}

	/**
	 * Appends the ids of every descendant of the category to ids, each child followed by its own
	 * subtree. Recursion stops only at categories with no children, so it relies on the hierarchy
	 * having no cycles.
	 */
	private void getChildrenCategoryIds(ContentCategory category, List ids, 
			ContentCategoryManager ccm) throws ContentManagerException {
		List children = ccm.getContentCategoriesForParent(category
				.getContentCategoryId());
		for (int i = 0; i < children.size(); i++) {
			ContentCategory childCategory = (ContentCategory) children.get(i);
			ids.add(new Integer(childCategory.getContentCategoryId()));
			getChildrenCategoryIds(childCategory, ids, ccm);
		}

	}

	/**
	 * Resolves the id to a category first, then delegates to the category overload.
	 */
	public Content getLatetestContent(int categoryId) throws ContentManagerException {
		ContentCategoryManager ccm = new ContentCategoryManager();
		ContentCategory category = ccm.getContentCategory(categoryId);
		return getLatetestContent(category);
	}

	public Content getLatetestContent(ContentCategory category) throws ContentManagerException {
		ContentManager cm = new ContentManager();
		return cm.getLatestContent(category);
	}
	
	/**
	 * Only active contents are returned, ordered by titleText with sort sequence 0; the character
	 * string goes to the search options as given.
	 */
	public List getOrderedContentsBeginningWith(String charactersString, Integer contentTypeId, Integer sourceId) 
	   throws ContentManagerException {
		ContentManager cm = new ContentManager();
		ContentManager.ContentSearchOptions options = cm.new ContentSearchOptions();
		options.setCharacterString(charactersString);
		options.setContentTypeId(contentTypeId);
		options.setSourceId(sourceId);
		options.setActive(Boolean.TRUE);
		options.setOrderField("titleText");
		options.setSortSequence(0);
		return cm.getListOfContents(options);
	}
	
	/**
	 * Wraps the one type id into a list and returns at most one random content from
	 * DEFAULT_SITE_ID.
	 */
	public Content getRandomContent(
			Integer contentTypeId,
			Integer sourceId, Collection contentIdsCollection) 
	    throws ContentManagerException {
		List contentTypeIds = new ArrayList();
		contentTypeIds.add(contentTypeId);
		return this.getRandomContent(contentTypeIds, sourceId, contentIdsCollection);
	}
	
	public Content getRandomContent(List contentTypeIds, 
			Integer sourceId, Collection contentIdsCollection) throws ContentManagerException {
		Content content = null;
		// Asks for exactly one result; returns null if no eligible id remains after the
		// exclusions.
		List contentList = getRandomContent(
				contentTypeIds,
				DEFAULT_SITE_ID, sourceId, contentIdsCollection, new Integer(1));
		if (contentList != null && contentList.size() > 0) {
			content = (Content) contentList.get(0);
		}			
		return content;
	}
	
	/*
	 * It can accept a list of content types as well.
	 */
	public List getRandomContent(List contentTypeIds,
			Integer siteId,
			Integer sourceId,
			Collection contentIdsCollection,
			Integer maxResults) throws ContentManagerException {
		// Fetches all ids for the types, site and source, removes those in contentIdsCollection,
		// then draws up to maxResults of the rest at random. Removal uses equals, so excluded ids
		// match only as Integer values.
		ContentManager contentManager = new ContentManager();
		List contentList = contentManager.getContentIdsForTypeAndSite(contentTypeIds,
				siteId, sourceId);
		if (null != contentIdsCollection && contentIdsCollection.size() > 0) {
			contentList.removeAll(contentIdsCollection);
		}
		return getRandomContent(contentList, maxResults);
	}

	public List getRandomContent(
			Integer contentTypeId,
			Integer siteId,
			Integer sourceId, Collection contentIdsCollection,
			Integer maxResults) 
    throws ContentManagerException {
		List contentTypeIds = new ArrayList();
		contentTypeIds.add(contentTypeId);
	    return this.getRandomContent(contentTypeIds, siteId, sourceId, contentIdsCollection, maxResults);
    }
	
	public List getRandomContentByTypeAndCategory(Integer contentTypeId, Integer contentCategoryId, 
		Collection contentIdsCollection, Integer maxResults) throws ContentManagerException {
	    ContentManager contentManager = new ContentManager();
	    // No limit or offset is passed, so every id of the type in the category is fetched.
	    List contentIdList = contentManager.getContentIdsForTypeAndCategory(contentTypeId, 
	    		contentCategoryId,
	    		null,
	    		null, null);
	    // An empty exclusion collection also reaches removeAll here, where it changes nothing.
	    if (null != contentIdsCollection) {
	    	contentIdList.removeAll(contentIdsCollection);
	    }
		
		return getRandomContent(contentIdList, maxResults);
	}

	/**
	 * Draws min(maxResults, number of ids) distinct positions and loads each chosen content by id,
	 * one manager call per pick. Example: with 5 ids and maxResults 3, three different indices in
	 * 0..4 are picked; with 2 ids, both are returned in random order. maxResults must not be null,
	 * since it is unboxed first.
	 */
	public List getRandomContent(List contentIdList, Integer maxResults)
			throws ContentManagerException {
		List finalContentList = new ArrayList();
		Random r = new Random();
		int randomNumber = 0;
		int maxSize = maxResults.intValue();
	    if (contentIdList.size() < maxSize) {
	    	maxSize = contentIdList.size();
	    }
		    
		ContentManager contentManager = new ContentManager();
		HashSet randomNumbersUsed = new HashSet();
		// Because maxSize never exceeds the list size, an unused index always remains, so no
		// position is chosen twice.
		for (int i=0; i < maxSize; i++) {
			randomNumber = getNextRandomIndex(r, contentIdList.size(), randomNumbersUsed);
		    Integer contentId = (Integer) contentIdList.get(randomNumber);
		    Content content = contentManager.getContent(contentId);
		    finalContentList.add(content);
		}
		return finalContentList;
	}
	
	/*
	 * This method avoids having the same random index from being used.
	 */
	private int getNextRandomIndex(Random r, int size, Set usedNumbers) {
		int nextIndex = r.nextInt(size);
		if (null != usedNumbers) {
		  if (size > usedNumbers.size()) {
		    while (usedNumbers.contains(new Integer(nextIndex))) {
		      nextIndex = r.nextInt(size);   
		    }
		  }
		  usedNumbers.add(new Integer(nextIndex));
		}
		return nextIndex;
	}

	/**
	 * Content counts as gated when it belongs to at least one bundle; getBundles must not return
	 * null.
	 */
	public boolean isContentGated(Content content) {
		return !content.getBundles().isEmpty();
	}
	
	/**
	 * Matches bundles by id rather than by object identity; a null content or bundle gives false.
	 */
	public boolean isContentInBundle(Content content, Bundle bundle) {
		if (content != null && bundle != null) {
			Iterator i = content.getBundles().iterator();
			while (i.hasNext()) {
				Bundle currentBundle = (Bundle)i.next();
				if (bundle.getBundleId() == currentBundle.getBundleId()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public List getContentByBundle(int bundleId) throws ContentManagerException {
		ContentManager cm = new ContentManager();
		return cm.getContentByBundle(bundleId);
	}
	
	/**
	 * Brings the content's related rows for the site in line with the parallel lists relationTypes
	 * and relatedContentIds, where entry j of each forms one requested pair. An existing row whose
	 * type and target already match consumes its pair; a row of a matching type may be repointed
	 * to the requested target; any pairs left over are inserted as new rows. The caller's lists
	 * are shortened in place as pairs are consumed, and nothing happens unless both lists are
	 * non-empty.
	 */
	public void updateRelatedContent(int siteId, int contentId, Integer commonContentId, ArrayList relatedContentIds, ArrayList relationTypes) throws ContentManagerException {
		// Highest display order seen per relationship type, used to number new rows after the
		// existing ones.
		HashMap maxRelationTypeIndexes = new HashMap();
		ContentManager cm = new ContentManager();
		if (null != relatedContentIds && relatedContentIds.size() > 0 &&
			null != relationTypes && relationTypes.size() > 0) {
			List relatedContents = cm.getRelatedContent(contentId, siteId);
			if (null != relatedContents) {
				for (int i = 0; i < relatedContents.size(); i++) {
					RelatedContent currentRelatedContent = (RelatedContent)relatedContents.get(i);
					// Tracks the maximum display order for this row's type; e.g. rows of type 10
					// with orders 0, 2, 1 leave 2 stored.
					Integer currRelationType = new Integer(currentRelatedContent.getKey().getRelationshipTypeId());
					if (maxRelationTypeIndexes.containsKey(currRelationType)) {
						Integer relationDisplayOrder = (Integer) maxRelationTypeIndexes.get(currRelationType);
						if (currentRelatedContent.getKey().getDisplayOrder() > relationDisplayOrder.intValue()) {
							maxRelationTypeIndexes.put(currRelationType, new Integer(currentRelatedContent.getKey().getDisplayOrder()));
						}
					} else {
						maxRelationTypeIndexes.put(currRelationType, new Integer(currentRelatedContent.getKey().getDisplayOrder()));
					}
					// Each existing row consumes at most one requested pair, the first of its type
					// that it matches or is allowed to update. The break after each removal also
					// keeps index j from skipping an element of the shortened lists.
					for (int j = 0; j < relationTypes.size(); j++) {
						Integer relationType = (Integer)relationTypes.get(j);
						Integer relatedContetId = (Integer)relatedContentIds.get(j);
						if (currentRelatedContent.getKey().getRelationshipTypeId() == relationType.intValue()) {
							if (currentRelatedContent.getRelatedContent().getContentId() == relatedContetId.intValue()) {
								// Don't need to do anything.
								relationTypes.remove(j);
								relatedContentIds.remove(j);
								break;
							} else {
								// Update
								boolean updateRelatedContent = true;
								// With a common content id, a row is updated only when the content
								// in its key is also related to that common content, found by
								// loading that content's related rows; for relation type 32 no
								// update is made in that case. If the update is refused, the scan
								// moves on to the next pair of the same type.
								if (null != commonContentId) {
									updateRelatedContent = false;
									if (32 != relationType.intValue()) {
										List relatedRelatedContents = cm.getRelatedContent(currentRelatedContent.getKey().getContentId(), siteId);
										for (int k = 0; k < relatedRelatedContents.size(); k++) {
											RelatedContent currentRelatedRelatedContent = (RelatedContent)relatedRelatedContents.get(k);
											if (currentRelatedRelatedContent.getRelatedContent().getContentId() == commonContentId.intValue()) {
												updateRelatedContent = true;
												break;
											}
										}
									}
								}
								if (updateRelatedContent) {
									// The row is pointed at the new related content before
									// saving; both lists are then trimmed in step, keeping
									// them aligned.
									currentRelatedContent.setRelatedContent(cm.getContent(relatedContetId));
									cm.updateRelatedContent(currentRelatedContent);
									relationTypes.remove(j);
									relatedContentIds.remove(j);
									break;
								}
							}
						} 
					}
				}
			}
			// Add any that didn't already exist.
			for (int j = 0; j < relationTypes.size(); j++) {
				Integer relationType = (Integer)relationTypes.get(j);
				Integer relatedContetId = (Integer)relatedContentIds.get(j);
				RelatedContent rc = new RelatedContent();
				RelatedContentKey relatedKey = new RelatedContentKey();
				relatedKey.setContentId(contentId);
				relatedKey.setRelationshipTypeId(relationType);
				relatedKey.setSiteId(siteId);
				if (maxRelationTypeIndexes.containsKey(relationType)) {
					// Example: if the highest order for this type is 3, the new row gets 4; a type
					// with no rows starts at 0. The stored maximum is raised after each new row, so
					// new rows of the same type get successive orders.
					relatedKey.setDisplayOrder(((Integer)maxRelationTypeIndexes.get(relationType)).intValue() + 1);
				} else {
					relatedKey.setDisplayOrder(0);					
				}
				maxRelationTypeIndexes.put(relationType, new Integer(relatedKey.getDisplayOrder()));
				rc.setKey(relatedKey);
				rc.setRelatedContent(cm.getContent(relatedContetId));
				cm.createRelatedContent(rc);
			}
		}
	}
	
	/**
	 * Builds a map from the content's related rows on the site. Only rows whose target is active
	 * and not of DUMMY_CONTENT_TYPE are kept, a null type id counting as allowed. Each kept row
	 * goes into a list under the prefix key, and its target content into a second list under a
	 * named key, so a type 12 row appears under relatedContentList12 and its content under
	 * relatedForums. List order follows the manager's rows; types without rows get no key.
	 */
	public Map getRelatedContentLists(Content content, int siteId) throws ContentManagerException {
		Map relatedContentLists = new HashMap();
		List relatedContents = new ContentManager().getRelatedContent(content.getContentId(), siteId);
		for (int i = 0; i < relatedContents.size(); i++) {
			Object relatedContentObject = relatedContents.get(i);
			// Null entries in the manager's list are skipped.
			if (relatedContentObject != null) {
				RelatedContent relatedContent = (RelatedContent) relatedContentObject;
				if ((relatedContent.getRelatedContent().getActive()) && 
					((relatedContent.getRelatedContent().getContentTypeId() == null) || 
					(relatedContent.getRelatedContent().getContentTypeId().intValue() != DUMMY_CONTENT_TYPE))) {
					// The breadcrumb is set on the target content before grouping, so both lists
					// carry it.
					relatedContent.getRelatedContent().setBreadcrumbUrlPath(getBreadcrumbUrlPath(siteId, relatedContent.getRelatedContent()));
					String relatedContentKey = new StringBuffer().append(RELATED_CONTENT_KEY_PREFIX).append(relatedContent.getKey().getRelationshipTypeId()).toString();
					if (relatedContentLists.containsKey(relatedContentKey)) {
						((ArrayList)relatedContentLists.get(relatedContentKey)).add(relatedContent);
					} else {
						ArrayList tempArray = new ArrayList();
						tempArray.add(relatedContent);
						relatedContentLists.put(relatedContentKey, tempArray);
					}		
					// also list the related content itself under a key named
					// after its relationship type.
					Content con = relatedContent.getRelatedContent();
					// A row's display title, when present, is copied onto the target content,
					// which is the same object the prefix list's row holds.
					if (null != relatedContent.getDisplayTitle()) {
						con.setRelatedDisplayTitle(relatedContent.getDisplayTitle());
					}
					
					// Types 10 through 20 map to fixed names; any other type, e.g. 25, keeps the
					// key related25.
					String relatedKey = new StringBuffer().append("related").append(relatedContent.getKey().getRelationshipTypeId()).toString();
					if (relatedContent.getKey().getRelationshipTypeId() == 10) {
						relatedKey = RELATED_LINKS;
					} else if (relatedContent.getKey().getRelationshipTypeId() == 11) {
						relatedKey = RELATED_SITES;
					} else if (relatedContent.getKey().getRelationshipTypeId() == 12) {
						relatedKey = RELATED_FORUMS;
					} else if (relatedContent.getKey().getRelationshipTypeId() == 13) {
						relatedKey = RELATED_TOOLS;
					} else if (relatedContent.getKey().getRelationshipTypeId() == 14) {
						relatedKey = RELATED_POLLS;
					} else if (relatedContent.getKey().getRelationshipTypeId() == 15) {
						relatedKey = RELATED_LOWER_GENERIC;
					} else if (relatedContent.getKey().getRelationshipTypeId() == 16) {
						relatedKey = RELATED_UPPER_GENERIC;
					} else if (relatedContent.getKey().getRelationshipTypeId() == 17) {
						relatedKey = RELATED_ARCHIVE_LINKS;
					} else if (relatedContent.getKey().getRelationshipTypeId() == 18) {
						relatedKey = INTERACTIVE_FEATURES;
					} else if (relatedContent.getKey().getRelationshipTypeId() == 19) {
						relatedKey = RELATED_SLIDESHOW_PREVIOUS;
					}  else if (relatedContent.getKey().getRelationshipTypeId() == 20) {
						relatedKey = RELATED_SLIDESHOW_NEXT;
					}
					if (relatedContentLists.containsKey(relatedKey)) {
						((ArrayList)relatedContentLists.get(relatedKey)).add(con);						
					} else {
						ArrayList tempArray = new ArrayList();
						tempArray.add(con);
						relatedContentLists.put(relatedKey, tempArray);
					}						
				}
			}
		}
		return relatedContentLists;
	}

	/**
	 * Same filtering and prefix-key grouping as the two-argument overload, but limited to the rows
	 * for the ids that getRelatedContentIds returns for this content and commonContentId. No named
	 * keys are filled and no display titles are copied.
	 */
	public Map getRelatedContentLists(Content content, int commonContentId, int siteId) throws ContentManagerException {
		Map relatedContentLists = new HashMap();
		ContentManager cm = new ContentManager();
		List commonRelatedContentIds = cm.getRelatedContentIds(content.getContentId(), commonContentId, siteId);
		List relatedContents = cm.getRelatedContentsForIds(content.getContentId(), commonRelatedContentIds, siteId);
		for (int i = 0; i < relatedContents.size(); i++) {
			Object relatedContentObject = relatedContents.get(i);
			if (relatedContentObject != null) {
				RelatedContent relatedContent = (RelatedContent) relatedContentObject;
				if ((relatedContent.getRelatedContent().getActive()) && 
					((relatedContent.getRelatedContent().getContentTypeId() == null) || 
					 (relatedContent.getRelatedContent().getContentTypeId().intValue() != DUMMY_CONTENT_TYPE))) {
					relatedContent.getRelatedContent().setBreadcrumbUrlPath(getBreadcrumbUrlPath(siteId, relatedContent.getRelatedContent()));
					String relatedContentKey = new StringBuffer().append(RELATED_CONTENT_KEY_PREFIX).append(relatedContent.getKey().getRelationshipTypeId()).toString();
					if (relatedContentLists.containsKey(relatedContentKey)) {
						((ArrayList)relatedContentLists.get(relatedContentKey)).add(relatedContent);
					} else {
						ArrayList tempArray = new ArrayList();
						tempArray.add(relatedContent);
						relatedContentLists.put(relatedContentKey, tempArray);
					}						
				}
			}
		}
		return relatedContentLists;
	}	
	
	
	public List getContentsForRelatedContentId(int relatedContentId, int relationship_type_id, int contentTypeId, int siteId) throws ContentManagerException {
		ContentManager cm = new ContentManager();
		return cm.getContentsForRelatedContentId(relatedContentId, relationship_type_id, contentTypeId, siteId);
	}
	
	/**
	 * Loads the ratings map for the content and stores as its grades the list held under the group
	 * id. Any failure, checked or not, is rethrown as ContentManagerException.
	 */
	public void addGradesToContent(Content content, int siteId, int groupId) throws ContentManagerException {
		Integer iGroupId = new Integer(groupId);
		RankingHandler rh = RankingHandler.getInstance();
		try {
			Map reportCard = rh.getRatingForContent(content.getContentId(), siteId, iGroupId);
			content.setGrades((List)reportCard.get(iGroupId));
		} catch (Exception ex) {
			throw new ContentManagerException(ex);
		}
	}	
	
	public List getListOfContent(ContentManager.ContentSearchOptions options) throws Exception {
		ContentManager cm = new ContentManager();
		return cm.getListOfContents(options);
	}
	
	/**
	 * Each type is turned into an int through its string form, so Integer and numeric String
	 * entries both work, and anything else throws NumberFormatException. Results are appended type
	 * by type with no de-duplication.
	 */
	public List getContentsByType(List contentTypes) throws Exception {
		ContentManager cManager = new ContentManager();
		List contents = new ArrayList();
		Iterator i = contentTypes.iterator();
		while (i.hasNext()) {
			contents.addAll(cManager.getContentsForType(Integer.parseInt(String.valueOf(i.next()))));
		}
		return contents;
	}
	
	public List getContentsByTypesAndCategoryByDate(List contentTypeIds, int contentCategoryId, 
			Integer maxResults, Integer firstResult) throws ContentManagerException {
		return getContentsByTypesAndCategoryByDate(
				contentTypeIds, contentCategoryId, 
				maxResults, firstResult, null);
	}
	
	public List getContentsByTypesAndCategoryByDate(List contentTypeIds, int contentCategoryId, 
			Integer maxResults, Integer firstResult, Set excludeContent) throws ContentManagerException {
		ContentManager manager = new ContentManager();
		return manager.getContentsForTypesAndCategoryByDate(contentTypeIds,
			contentCategoryId, maxResults, firstResult, excludeContent);
	}
	
	public List getContentsByTypesAndCategoryByLatestCommentDate(int contentTypeId, int contentCategoryId, 
		Integer maxResults, Integer firstResult) throws ContentManagerException {
		ContentManager manager = new ContentManager();
		return manager.getContentsByTypesAndCategoryAndLatestCommentDate(contentTypeId, contentCategoryId, 
			maxResults, firstResult);
	}
	
	public List getChannelContentsByTypesAndCategoryByLatestCommentDate(int contentTypeId, int contentCategoryId, 
		Integer maxResults, Integer firstResult) throws ContentManagerException {
		ContentManager manager = new ContentManager();
		return manager.getChannelContentsByTypesAndCategoryAndLatestCommentDate(contentTypeId, contentCategoryId, 
			maxResults, firstResult);
	}

	public List getContentsByTypesAndCategory(List contentTypeIds, int contentCategoryId, 
			Integer maxResults, Integer firstResult) throws ContentManagerException {
		ContentManager manager = new ContentManager();
		return manager.getContentsForTypesAndCategory(contentTypeIds, contentCategoryId, 
			maxResults, firstResult);
	}
	
	public List getContentIds(int contentTypeId, int contentCategoryId, 
			Integer maxResults, Integer firstResult) throws ContentManagerException {
		ContentManager manager = new ContentManager();
		return manager.getContentIdsForTypeAndCategory(contentTypeId, contentCategoryId, 
			maxResults, firstResult, null);
	}
	
	public List getMostSearchedTerms (Integer top, int categoryId) throws Exception {
		return ContentManager.getTopSearchedTerms(top, categoryId);
	}
	
	/**
	 * Loads each of the top commented ids in the order returned, via getContent without a site, so
	 * no breadcrumbs are set.
	 */
	public List getMostCommentedContents(Integer top, int siteId, String contentTypeIds) throws Exception {
		List contents = new ArrayList() ;
		ContentHandler cHandler = ContentHandler.getInstance();
		List contentIds = ContentManager.getTopCommentedContents(top, siteId, contentTypeIds);
		Iterator i = contentIds.iterator();
		while (i.hasNext()) {
			Integer contentId = (Integer)i.next();
			Content tempContent = cHandler.getContent(contentId.intValue());
			contents.add(tempContent);
		}
		
		return contents ;
	}
	
	public List getFeatureGroupArchive(int featureGroupId, Integer rankingCharacteristicId, int siteId, String orderField) throws Exception {
		return ContentManager.getFeatureGroupArchive(featureGroupId, rankingCharacteristicId, siteId, orderField);
	}	
		
	/**
	 * Passes no date limit.
	 */
	public List getArticlesForCategory(int siteId, ContentCategory category, 
			int currentPage, int itemLimit) throws ContentManagerException {
		return getArticlesForCategory(siteId, category, currentPage, itemLimit, null);
	}
	    
	/**
	 * Turns a 1-based page number into an offset: page 3 with 10 items per page starts at 20. A
	 * page of 0 or less means no offset and an item limit of 0 or less means no limit, but asking
	 * for a page with a limit of exactly 0 is rejected. Content type 6 is passed to the manager.
	 */
	public List getArticlesForCategory(int siteId, ContentCategory category, 
			int currentPage, int itemLimit, Date latestDate) throws ContentManagerException {
		
        ContentManager cm = new ContentManager();
        
        if (currentPage > 0 && itemLimit == 0) {
			throw new ContentManagerException("Can't use pagination without item limit.");
		} 
		
		Integer maxResults = itemLimit > 0 ? new Integer(itemLimit) : null;
		Integer firstResult = currentPage > 0 ? new Integer(itemLimit * (currentPage - 1)) : null;        
        
		
		List contentList = cm.getContentsForTypeAndCategory(
				6,
				category.getContentCategoryId(), maxResults, firstResult,
				latestDate);
		// Breadcrumbs are loaded one content at a time, each possibly walking the category chain.
		loadContentBreadcrumbPath(siteId, contentList);
		
		return contentList;
	}
	
	/**
	 * Same paging as the date overload, but for the one given content type through the manager's
	 * by-date type query.
	 */
	public List getArticlesForCategory(int siteId, ContentCategory category, 
			int currentPage, int itemLimit, int contentType) throws ContentManagerException {
		
        ContentManager cm = new ContentManager();
        
        if (currentPage > 0 && itemLimit == 0) {
			throw new ContentManagerException("Can't use pagination without item limit.");
		} 
		
		Integer maxResults = itemLimit > 0 ? new Integer(itemLimit) : null;
		Integer firstResult = currentPage > 0 ? new Integer(itemLimit * (currentPage - 1)) : null;        
        
		ArrayList tempContentTypeids = new ArrayList();
		tempContentTypeids.add(new Integer(contentType));
		
		List contentTypeIds = tempContentTypeids;
		
		List contentList = cm.getContentsForTypesAndCategoryByDate(
				contentTypeIds,
				category.getContentCategoryId(), maxResults, firstResult);
		loadContentBreadcrumbPath(siteId, contentList);
		
		return contentList;
	}	
	
	public List getArticlesForSpecificCategory(int siteId, ContentCategory category, 
			int currentPage, int itemLimit) throws ContentManagerException {
		return getArticlesForSpecificCategory(siteId, category, currentPage, itemLimit, false);
	}
	
	/**
	 * Paging as in getArticlesForCategory; sortByDate is passed through to the manager.
	 */
	public List getArticlesForSpecificCategory(int siteId, ContentCategory category, 
			int currentPage, int itemLimit, boolean sortByDate) throws ContentManagerException {
		ContentManager cm = new ContentManager();
		
		if (currentPage > 0 && itemLimit == 0) {
			throw new ContentManagerException("Can't use pagination without item limit.");
		} 
		
		Integer maxResults = itemLimit > 0 ? new Integer(itemLimit) : null;
		Integer firstResult = currentPage > 0 ? new Integer(itemLimit * (currentPage - 1)) : null;
		
		List contentList = cm.getContentsForCategory(category.getContentCategoryId(), 
				maxResults, firstResult, sortByDate);
		loadContentBreadcrumbPath(siteId, contentList);
		
		return contentList;
	}
	
	public List getArticlesForCategoryByDate(int siteId, ContentCategory category, 
			Set excludeContent, int currentPage, int itemLimit) throws ContentManagerException {
		return getArticlesForCategoryByDate(siteId, category, excludeContent, currentPage, itemLimit, null);
	}
		
	/**
	 * Paging as in getArticlesForCategory; excludeContent and latestDate go to the manager
	 * unchanged.
	 */
	public List getArticlesForCategoryByDate(int siteId, ContentCategory category, 
			Set excludeContent, int currentPage, int itemLimit, Date latestDate) throws ContentManagerException {
		ContentManager cm = new ContentManager();
		
		if (currentPage > 0 && itemLimit == 0) {
			throw new ContentManagerException("Can't use pagination without item limit.");
		} 
		
		Integer maxResults = itemLimit > 0 ? new Integer(itemLimit) : null;
		Integer firstResult = currentPage > 0 ? new Integer(itemLimit * (currentPage - 1)) : null;
		
		List contentList = cm.getArticleForCategoryByDate(maxResults, category, excludeContent, firstResult, latestDate);
		loadContentBreadcrumbPath(siteId, contentList);
		
		return contentList;
	}
	
	/**
	 * Delegates by category id, keeping the separate first-page size.
	 */
	public List getContentForOtherCategoryByDate(List contentTypes, int siteId,
			ContentCategory category,
			Set excludeContent, int currentPage, int itemLimit,
			int firstPageResult)
			throws ContentManagerException {
		return getContentForOtherCategoryIdByDate(contentTypes, siteId, category.getContentCategoryId(),
				excludeContent, currentPage, itemLimit, firstPageResult);
	}
	
	public List getContentForOtherCategoryByDate(List contentTypes, int siteId,
			ContentCategory category,
			Set excludeContent, int currentPage, int itemLimit)
			throws ContentManagerException {
		return getContentForOtherCategoryIdByDate(contentTypes, siteId, category.getContentCategoryId(),
				excludeContent, currentPage, itemLimit);
	}
	
	/**
	 * Same offset rule as getArticlesForCategory, applied to the given content types and category
	 * id.
	 */
	public List getContentForOtherCategoryIdByDate(List contentTypes, int siteId,
			int categoryId,
			Set excludeContent, int currentPage, int itemLimit)
			throws ContentManagerException {
		ContentManager cm = new ContentManager();

		if (currentPage > 0 && itemLimit == 0) {
			throw new ContentManagerException(
					"Can't use pagination without item limit.");
		}

		Integer maxResults = itemLimit > 0 ? new Integer(itemLimit) : null;
		Integer firstResult = currentPage > 0 ? new Integer(itemLimit
				* (currentPage - 1)) : null;

		List contentList = cm
				.getContentsForOtherCategoryIdByDate(contentTypes,
						maxResults, categoryId, excludeContent,
						firstResult);
		loadContentBreadcrumbPath(siteId, contentList);

		return contentList;
	}
	
	/**
	 * Supports a first page of firstPageResult items followed by pages of itemLimit. With
	 * itemLimit 10 and firstPageResult 6, page 1 reads 6 items from 0, page 2 reads 10 from 6, and
	 * page 3 reads 10 from 16.
	 */
	public List getContentForOtherCategoryIdByDate(List contentTypes, int siteId,
			int categoryId, Set excludeContent, int currentPage,
			int itemLimit, int firstPageResult)
			throws ContentManagerException {
		ContentManager cm = new ContentManager();

		if (currentPage > 0 && itemLimit == 0) {
			throw new ContentManagerException(
					"Can't use pagination without item limit.");
		}

		Integer maxResults = itemLimit > 0 ? new Integer(currentPage == 1 ? firstPageResult : itemLimit) : null;
		// the first page may hold a different number of items than the following ones
		int adjustmentParam = itemLimit - firstPageResult;
		// Page 1 starts at 0; pages below 1 get no offset and, not being page 1, a limit of
		// itemLimit.
		Integer firstResult = currentPage > 1 ? new Integer(itemLimit
				* (currentPage - 1) - adjustmentParam) : (currentPage == 1 ? new Integer(0) : null);

		List contentList = cm
				.getContentsForOtherCategoryIdByDate(contentTypes,
						maxResults, categoryId, excludeContent,
						firstResult);
		loadContentBreadcrumbPath(siteId, contentList);

		return contentList;
	}
	
	public int countContentForOtherCategory(List contentTypes, int categoryId)
			throws ContentManagerException {
		ContentManager cm = new ContentManager();
		return cm.countContentsForOtherCategory(contentTypes, categoryId);
	}	
	

	
	/**
	 * Same paging as getContentForOtherCategoryIdByDate, using the manager's by-title query.
	 */
	public List getContentForOtherCategoryByTitle(List contentTypes, int siteId,
			ContentCategory category,
			Set excludeContent, int currentPage, int itemLimit)
			throws ContentManagerException {
		ContentManager cm = new ContentManager();

		if (currentPage > 0 && itemLimit == 0) {
			throw new ContentManagerException(
					"Can't use pagination without item limit.");
		}

		Integer maxResults = itemLimit > 0 ? new Integer(itemLimit) : null;
		Integer firstResult = currentPage > 0 ? new Integer(itemLimit
				* (currentPage - 1)) : null;

		List contentList = cm
				.getContentsForOtherCategoryIdByTitle(contentTypes,
						maxResults, 
						category.getContentCategoryId(), excludeContent,
						firstResult);
		loadContentBreadcrumbPath(siteId, contentList);

		return contentList;
	}
	
	/**
	 * Same paging rule, selecting contents by body media type within the category.
	 */
	public List getBodyMediaContentForOtherCategoryByDate(int mediaTypeId,
			int siteId,
			ContentCategory category,
			Set excludeContent, int currentPage, int itemLimit)
			throws ContentManagerException {
		ContentManager cm = new ContentManager();

		if (currentPage > 0 && itemLimit == 0) {
			throw new ContentManagerException(
					"Can't use pagination without item limit.");
		}

		Integer maxResults = itemLimit > 0 ? new Integer(itemLimit) : null;
		Integer firstResult = currentPage > 0 ? new Integer(itemLimit
				* (currentPage - 1)) : null;

		List contentList = cm
				.getBodyMediaContentsForOtherCategoryByDate(mediaTypeId,
						maxResults, 
						category, excludeContent,
						firstResult);
		loadContentBreadcrumbPath(siteId, contentList);

		return contentList;
	}
	
	/**
	 * Offset and limit are plain ints here: pages of 0 or less start at 0, and itemLimit is passed
	 * as given, even when 0.
	 */
	public List getContentForTypeAndSiteByDate(List contentTypeIds, int siteId, 
		    int currentPage, int itemLimit) throws ContentManagerException {
			ContentManager cm = new ContentManager();
			
			if (currentPage > 0 && itemLimit == 0) {
				throw new ContentManagerException("Can't use pagination without item limit.");
			} 
			
			int firstResult = currentPage > 0 ? itemLimit * (currentPage - 1) : 0;
			
			List contentList = cm.getContentsForTypeAndSiteByDate(contentTypeIds,
					siteId, 
					firstResult, 
					itemLimit);
			loadContentBreadcrumbPath(siteId, contentList);
			
			return contentList;		
	    }	
	
	/**
	 * The id comes from the manager before anything is stored, as createInternalNavContent needs.
	 */
	public int getNewContentId() throws ContentManagerException {
		ContentManager cm = new ContentManager();
		return cm.getNewContentId();
	}
	
	/**
	 * Replaces each content's breadcrumb; every element must be a Content.
	 */
	public void loadContentBreadcrumbPath(int siteId, List contentList) throws ContentManagerException {
		for (int i = 0; i < contentList.size(); i++) {
			Content content = (Content) contentList.get(i);
			content.setBreadcrumbUrlPath(getBreadcrumbUrlPath(siteId, content));
		}
	}
	
	/**
	 * Same as loadContentBreadcrumbPath, applied to the content held by each Feature.
	 */
	public void loadFeatureContentBreadcrumbPath(int siteId, List featureList) throws ContentManagerException {
		for (int i = 0; i < featureList.size(); i++) {
			Feature feature = (Feature) featureList.get(i);
			feature.getContent().setBreadcrumbUrlPath(getBreadcrumbUrlPath(siteId, feature.getContent()));
		}
	}	
	
	/**
	 * Builds the category URL names, top first, for the content's default category on the site. It
	 * walks up through default parents, prepending each URL name, and stops at the top or at the
	 * first category whose path is cached, prepending that whole cached path. Each category met is
	 * cached with its own name, and each category passed below it gets the new names prepended to
	 * its cached path, so later calls for any of them hit the cache at once.
	 */
	private List getBreadcrumbUrlPath(int siteId, Content content) throws ContentManagerException {
		ArrayList categoryUrlPaths = new ArrayList();
		ArrayList previousCategoryKeys = new ArrayList();
		boolean found = false;
		// Captured once, so every cache write in this walk can be dropped if the cache is cleared
		// meanwhile.
		Calendar cal = CONTENT_BREADCRUMB_PATHS_CALENDAR;
		ContentCategory defaultContentCategory = 
			ContentCategoryHandler.getInstance().getDefaultContentCategory(content, siteId);
		while (null != defaultContentCategory) {
			ArrayList tempArrayList = new ArrayList();
			// Keys are the category id as a decimal string, e.g. "42".
			String catKey = new StringBuffer().append("").append(defaultContentCategory.getContentCategoryId()).toString();
			// Cache reads and writes share the class lock with clearContentBreadcrumbPaths; the
			// category lookups run outside it.
			synchronized (ContentHandler.class) {
				if (CONTENT_BREADCRUMB_PATHS.containsKey(catKey)) {
					tempArrayList = (ArrayList)CONTENT_BREADCRUMB_PATHS.get(catKey);
					categoryUrlPaths.addAll(0, tempArrayList);
					found = true;
				} else {
					// A category without a URL name adds nothing to the path but is still cached,
					// with an empty list.
					if (null != defaultContentCategory.getUrlName()) {
						tempArrayList.add(defaultContentCategory.getUrlName());
						categoryUrlPaths.addAll(0, tempArrayList);					
					}
					updateContentBreadcrumbPath(cal, catKey, tempArrayList);
				}
				// update the categories that point to this parent category as well.
				for (Iterator it = previousCategoryKeys.iterator(); it.hasNext();) {
					updateContentBreadcrumbPath(cal, (String)it.next(), tempArrayList);
				}
			}
			// Example: content in category C (url c) whose parent P (url p) is the top, with an
			// empty cache. The first pass caches C as [c]; the second caches P as [p] and prepends
			// p to C's cached list, giving [p, c], which is also the result. A later call for C
			// finds [p, c] in one lookup.
			previousCategoryKeys.add(catKey);
			// A cache hit already holds the full path up to the top, so the walk ends there.
			if (!found) {
			    defaultContentCategory = ContentCategoryHandler.getInstance().getDefaultParentContentCategory(defaultContentCategory.getContentCategoryId(), siteId);
			} else {
				defaultContentCategory = null;
			}
		}
		return categoryUrlPaths;
	}
	
	public List getContentsForCategory(int contentCategoryId) throws ContentManagerException {
		return new ContentManager().getContentsForCategory(contentCategoryId);
	}
	
	/**
	 * Writes only when the cache calendar is not later than the walk's captured one, meaning no
	 * clear has happened since the walk began. An existing list gets paths prepended unless it
	 * already contains all of them, which keeps repeated walks from duplicating names; a new key
	 * stores the given list object itself.
	 */
	private void updateContentBreadcrumbPath(Calendar calendar, String key, ArrayList paths) {
		if (!CONTENT_BREADCRUMB_PATHS_CALENDAR.after(calendar)) {
			if (CONTENT_BREADCRUMB_PATHS.containsKey(key)) {
				if (!((ArrayList)CONTENT_BREADCRUMB_PATHS.get(key)).containsAll(paths)) {
					((ArrayList)CONTENT_BREADCRUMB_PATHS.get(key)).addAll(0, paths);
				}
			} else {				
				CONTENT_BREADCRUMB_PATHS.put(key, paths);
			}
		}
	}
	
	/**
	 * Replaces the map rather than emptying it, and moves the calendar forward, so walks begun
	 * before the clear stop writing into the new map.
	 */
	public void clearContentBreadcrumbPaths() {
		synchronized (ContentHandler.class) {
			System.out.println(new StringBuffer().append("ContentHandler.clearContentBreadcrumbPaths():  clearing ").append(CONTENT_BREADCRUMB_PATHS.size()).append(" elements").toString());
			CONTENT_BREADCRUMB_PATHS_CALENDAR = Calendar.getInstance();
			CONTENT_BREADCRUMB_PATHS = new HashMap();
		}
	}

    /**
     * Allocates a content id first so the single body, sequence 0, carries the same id; the
     * content row is created before its body row. The returned content is active, typed
     * INTERNAL_NAV_CONTENT_TYPE, and both created and modified under the given site.
     */
    public Content createInternalNavContent(String link, String title, int siteId) throws ContentManagerException {
    	Content content = new Content();
    	content.setContentId(this.getNewContentId());
    	content.setContentTypeId(new Integer(INTERNAL_NAV_CONTENT_TYPE));
    	content.setCreateDate(new java.util.Date());
    	content.setSiteId(siteId);
    	content.setTitleText(title);
    	content.setModifiedSiteId(siteId);
    	content.setActive(true);
    	ContentBody body = new ContentBody();
    	ContentBodyKey bodyKey = new ContentBodyKey();
    	bodyKey.setContentId(content.getContentId());
    	bodyKey.setSequenceNo(0);
    	body.setContentBodyKey(bodyKey);
    	body.setBodyUrl(link);
    	content.setContentBodies(new ArrayList());
    	content.getContentBodies().add(body);
    	createContent(content);
		createContentBody(body);
		return content;
    }


	public void createContent(Content content) throws ContentManagerException {
		ContentManager cm = new ContentManager();
		cm.createContent(content);
	}	
	
	public void createContentBody(ContentBody contentBody) throws ContentManagerException {
		ContentManager cm = new ContentManager();
		cm.createContentBody(contentBody);
	}	
	
	public void createContentMedia(ContentMedia contentMedia) throws ContentManagerException {
		ContentManager cm = new ContentManager();
		cm.createContentMedia(contentMedia);
	}	
	
	/*
	* Fetches the latest content for the given category.
	*/
	public List getLatestContents(ContentCategory category, 
			int maxValues, List excludeContentIds)
			throws ContentManagerException {
		
		ContentManager manager = new ContentManager();
		
		return manager.getLatestContents(category, maxValues, excludeContentIds);
	}	
	
	public int countContentsForCategoryAndType(int categoryId, List contentTypeIds)
			throws ContentManagerException {
		ContentManager manager = new ContentManager();
		return manager.countContentsForCategoryAndType(categoryId, contentTypeIds);
	}	
	
	/**
	 * Wraps the single category id in a list for the multi-category count, which also takes the
	 * exclusions.
	 */
	public int countContentsForCategoryAndType(int categoryId, List contentTypeIds, 
			Set excludedContent) throws ContentManagerException {
		ArrayList contentCategoryIds = new ArrayList();
		contentCategoryIds.add(new Integer(categoryId));
		ContentManager manager = new ContentManager();
		return manager.countContentsForCategoriesAndTypes(contentCategoryIds, contentTypeIds, excludedContent);
	}
	
    public int countContentsForTypeAndSite(List contentTypeIds, Integer siteId)
    throws ContentManagerException {
    	ContentManager manager = new ContentManager();
    	return manager.countContentsForTypeAndSite(contentTypeIds, siteId);
    }
    
    public int countContentsForTypeAndSiteBySource(List contentTypeIds, Integer siteId, int sourceId)
    		throws ContentManagerException {
        	ContentManager manager = new ContentManager();
        	return manager.countContentsForTypeAndSiteBySource(contentTypeIds, siteId, sourceId);    	
    }
    
    /**
     * Paging as in getContentForTypeAndSiteByDate, restricted to one source.
     */
    public List getContentForTypeAndSiteBySource(List contentTypeIds, int siteId, 
    	    int currentPage, int itemLimit, int sourceId) throws ContentManagerException {
    		ContentManager cm = new ContentManager();
    		
    		if (currentPage > 0 && itemLimit == 0) {
    			throw new ContentManagerException("Can't use pagination without item limit.");
    		} 
    		
    		int firstResult = currentPage > 0 ? itemLimit * (currentPage - 1) : 0;
    		
    		List contentList = cm.getContentsForTypeAndSiteBySource(contentTypeIds,
    				siteId, 
    				firstResult, 
    				itemLimit,
    				sourceId);
    		loadContentBreadcrumbPath(siteId, contentList);
    		
    		return contentList;		
    }
}
