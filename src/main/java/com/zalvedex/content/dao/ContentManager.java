/*
 * Reads and writes Content records and the sources, categories and related-content links around
 * them, using a Hibernate session and plain JDBC on that session's connection. Most list lookups
 * take one path: a method fills a ContentSearchOptions, getListOfContentIDs turns it into paged
 * SQL with getQueryWhere and getQueryOrder, and buildPreparedStatement binds the values in the
 * same order those clauses wrote their placeholders. getContentsForIds then loads the matching
 * Content objects and sorts them again with a Criteria query. Other methods hand-build count or id
 * queries, or run HQL fetched with getProperty under the query-key constants. Category filters
 * widen a category id to all its descendants through getChildrenCategoryIds, and failures are
 * logged and rethrown as ContentManagerException.
 */
package com.zalvedex.content.dao;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.ContentBody;
import com.zalvedex.content.bean.ContentCategory;
import com.zalvedex.content.bean.ContentMedia;
import com.zalvedex.content.bean.RelatedContent;
import com.zalvedex.content.bean.Source;
import com.zalvedex.content.business.ContentCategoryHandler;
import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.expression.Expression;
import net.sf.hibernate.expression.Order;
import net.sf.hibernate.type.NullableType;

/**
 * Holds no per-instance state. Its only fields are constants and three static Class caches, so
 * every instance behaves the same and each call works against the session HibernateUtil.getSession
 * returns at that moment.
 */
public class ContentManager extends BaseHibernateManager {
    /**
     * Serves as the logging bundle in the LoggerImpl calls and is also the value getConfig
     * returns, so changing it affects both at once.
     */
    private final static String  BUNDLE_NAME = "com.zalvedex.content.dao.ContentManager";
    /**
     * These four are keys, not HQL. getProperty looks each one up to get the query text used by
     * getContentIdsForType, getContentsForType, getPollForCategory and
     * getContentsForCategoryByDate, in that order.
     */
    private final static String  CONTENT_IDS_FOR_TYPE_QUERY = "contentIdsForTypeQuery";
    private final static String  CONTENTS_FOR_TYPE_QUERY = "contentsForTypeQuery";
    private final static String  CONTENTS_POLLS_AND_CATEGORY_QUERY = "contentsPollsAndCategoryQuery";
    private final static String  CONTENTS_FOR_CATEGORY_BY_DATE_QUERY = "contentArticlesForCategoryByDateDescQuery";
    /**
     * Key whose looked-up value is a database name. The native queries below splice it straight
     * into the SQL text, either as name..table or inside square brackets.
     */
    private final static String  CONTENT_DATABASE = "contentDatabase";

    /**
     * Type id that getNewsletterForCategory and getLatestNewsletterForCategory filter on.
     */
    private final static int NEWSLETTER_CONTENT_TYPE = 25;

    /**
     * Class objects resolved on first use through classForName and then reused. Each query site
     * checks for null and assigns inline, so no separate setup step is needed before the first
     * call.
     */
    private static Class contentClass = null;
    private static Class sourceClass = null;
    private static Class relatedContentClass = null;

    /**
     * Loads the content object.
     *
     * @param int contentId
     */
    public Content getContent(int contentId) throws ContentManagerException{
        try {
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.FINE,
                           getClass().getName(),
                           "getContent(int contentId)",
                           "Begin: getContent");
            Session session = HibernateUtil.getSession();
            // load, unlike the session.get used in getLatestContent, assumes the row exists. A
            // missing id surfaces as a Hibernate failure, possibly only when the returned object
            // is first used rather than here.
            return (Content) session.load(contentClass==null?(contentClass=classForName("com.zalvedex.content.bean.Content")):contentClass,
                                          new Integer(contentId));
        }catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContent(int contentId)",
                           "HibernateException getting content(" + contentId + "):  " + he.getMessage());
            // Wrapping keeps the checked HibernateException out of callers' signatures. The same
            // log-then-wrap pattern repeats in most methods below.
            throw new ContentManagerException(he);
        }
    }

    /**
     * Load the content by url title
     *
     * @param String urlName
     * @return Content
     * @throws ContentManagerException
     */

    public Content getContentByUrlName(String urlName) throws ContentManagerException{
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.FINE,
                           getClass().getName(),
                           "getContentByUrlTitle(String urlTitle, int siteId)",
                           "Begin: getContentByUrlTitle");
            // Only the url name is set on the options, so the Criteria path adds no active filter
            // and no ORDER BY. Inactive content carrying this url name can therefore match too.
            ContentSearchOptions options = new ContentSearchOptions();
            options.setUrlName(urlName);
            List contents = getListOfContents(options);

            // Returns null when no content has this url name. With several
            // matches, the first in query order is returned.
            if (contents.isEmpty()) {
                return null;
            }
            return (Content)contents.get(0);
    }
    /**
     * Gets List of contents for the given content category
     *
     * @param int contentCategoryId
     * @param Integer maxResults
     * @param Integer firstResult
     * @param boolean sortByDate
     */
    public List getContentsForCategory(int contentCategoryId,
                                       Integer maxResults, Integer firstResult,
                                       boolean sortByDate) throws ContentManagerException {
        // true maps to publishedDate descending, newest first. false passes a null property, so no
        // ORDER BY is added at all and the database decides the row order.
        if (sortByDate) {
            return getContentsForCategory(contentCategoryId, maxResults,
                                          firstResult, "publishedDate", true);
        } else {
            return getContentsForCategory(contentCategoryId, maxResults,
                                          firstResult, null, false);
        }
    }

    /**
     * Matches content whose main category is the given id, or that is linked to it in
     * content_to_content_category, and keeps only active rows. Unlike getListOfContents, child
     * categories are not added, so content filed only under a subcategory is not returned.
     */
    public List getContentsForCategory(int contentCategoryId, Integer maxResults,
                                       Integer firstResult,
                                       String sortByProperty,
                                       boolean desc) throws ContentManagerException {
        try {
            // get the session
            Session session = HibernateUtil.getSession();

            // create the criteria query
            Criteria criterias =
                    session.createCriteria((contentClass == null?(contentClass = classForName("com.zalvedex.content.bean.Content")):contentClass));
            // add restriction for category
            String sqlSnippet = "{alias}.content_id IN (SELECT content_id FROM content_to_content_category WHERE content_category_id = ?)";
            // The OR joins a mapped-property test with a raw SQL subquery. Hibernate replaces
            // {alias} with the root table alias, and the single ? is bound from the Integer and
            // type passed next to it.
            criterias.add(Expression.or(Expression.eq("mainContentCategory.contentCategoryId",
                                                      new Integer(contentCategoryId)),
                                        Expression.sql(sqlSnippet,
                                                       new Integer(contentCategoryId),
                                                       Hibernate.INTEGER)));

            // Both paging values are unboxed to int, so null for either throws before the query
            // runs. firstResult counts rows from zero, so 0 starts at the first row.
            criterias.setMaxResults(maxResults);
            criterias.setFirstResult(firstResult);
            criterias.add(Expression.eq("active", new Boolean(true)));
            if (sortByProperty != null) {
                // sortByProperty must be a mapped Content property name such as publishedDate, not
                // a column name, because Criteria resolves it against the mapping.
                criterias.addOrder(desc?Order.desc(sortByProperty):Order.asc(sortByProperty));
            }
            return criterias.list();
        } catch(HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE,
                           BUNDLE_NAME,
                           "getContentsForCategory(int contentCategoryId," +
                           "Integer maxResults, Integer firstResult, boolean sortByDate)",
                           "HibernateException getting contents: " +
                           he.getMessage());
            throw new ContentManagerException(he);
        }
    }

    /**
     * Counts distinct active content linked to any of the given categories through
     * content_to_content_category only. The main category column is not consulted, and child
     * categories are not added here.
     */
    public int countContentsForCategoryIds(List contentCategoryIds)
        throws ContentManagerException {
            PreparedStatement statement = null;
            ResultSet result = null;
            int count = 0;
            try {
                StringBuffer sql = new StringBuffer();
                // The WHERE test on ccc.content_category_id drops the unmatched rows the left join
                // would keep, so only linked content is counted. count(distinct) stops content
                // linked to two of the listed categories from being counted twice.
                sql.append ("SELECT count(distinct content.content_id) ")
                .append("FROM content left join content_to_content_category ccc ")
                .append ("   ON content.content_id = ccc.content_id ")
                .append ("WHERE content.active = 'Y' ")
                .append ("AND ccc.content_category_id IN (") ;
                // Writes one ? per id with commas between, so three ids give IN (?,?,?). An empty
                // list yields IN () with nothing bound.
                for (int i=0; i<contentCategoryIds.size(); i++) {
                if (i>0) {
                    sql.append (',');
                }
                sql.append ('?');
                }
                sql.append (")");
                Session session = HibernateUtil.getSession();
                statement  = session.connection().prepareStatement(sql.toString());
                for (int i=0; i<contentCategoryIds.size(); i++) {
                    // setObject passes each element as it is, and JDBC picks the SQL type from the
                    // element's Java class.
                    statement.setObject(i + 1, contentCategoryIds.get(i));
                }
                result = statement.executeQuery();
                // An aggregate with no GROUP BY always yields exactly one row, so the result of
                // next() is not checked.
                result.next();
                count = result.getInt(1);
                return count;
            } catch (Exception e) {
                LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                               getClass().getName(),
                               "countContentsForCategory(" + contentCategoryIds +")",
                               "Failed: countContentsForCategory" + e.getMessage());
                throw new ContentManagerException(e);
            } finally{
                // Runs whether the count succeeded or failed, releasing the result set and
                // statement opened on the session's connection.
                closeResultAndStatement(result, statement,
                                        "countContentsForCategoryIds(List)");
            }
    }


    /**
     * Wraps the single category id in a one-element list and delegates with no exclusions.
     */
    public int countContentsForCategoryAndType(int contentCategoryId ,
                                               List contentTypeIds)  throws ContentManagerException {
        List contentCategoryIds = new ArrayList();
        contentCategoryIds.add(new Integer(contentCategoryId));
        return countContentsForCategoriesAndTypes(contentCategoryIds,contentTypeIds);
    }

    /**
     * Delegates with a null excluded set, so no NOT IN clause is written.
     */
    public int countContentsForCategoriesAndTypes(List contentCategoryIds , List contentTypeIds) throws ContentManagerException{
        return countContentsForCategoriesAndTypes(contentCategoryIds,contentTypeIds,  null);
    }


    /**
     * Unlike countContentsForCategoryIds, this matches on content.main_content_category_id. The
     * left join to content_to_content_category is not filtered and only multiplies rows, which
     * count(distinct) collapses back to one per content.
     */
    public int countContentsForCategoriesAndTypes(List contentCategoryIds , List contentTypeIds, Set excludedContent)
        throws ContentManagerException {
            PreparedStatement statement = null;
            ResultSet result = null;
            int count = 0;
            try {
                StringBuffer sql = new StringBuffer();
                sql.append ("SELECT count(distinct content.content_id) ")
                .append("FROM content left join content_to_content_category ccc ")
                .append ("   ON content.content_id = ccc.content_id ")
                .append("WHERE content.content_type_id IN (") ;
                // The first ? is written unconditionally and the loop adds the rest, so the type
                // list needs at least one id. Two types give IN (?, ?).
                sql.append ("?");
                for (int i=1; i<contentTypeIds.size(); i++) {
                    sql.append (", ?");
                }
                sql.append (")");
                sql.append (" AND content.active = 'Y'")
                .append(" AND content.main_content_category_id IN(");
                sql.append ("?");
                for (int i=1; i<contentCategoryIds.size(); i++) {
                    sql.append (", ?");
                }
                sql.append (")");
                // A null or empty excluded set adds no clause at all, so NOT IN () is never
                // written.
                if (excludedContent != null &&
                    !excludedContent.isEmpty()) {
                    sql.append(" and content.content_id not in (?");
                    for (int i = 1;
                         i < excludedContent.size(); i++) {
                        sql.append(", ?");
                    }
                    sql.append(")");

                }

                Session session = HibernateUtil.getSession();
                statement  = session.connection().prepareStatement(sql.toString());
                // param runs across all three lists in the order their clauses appear: types, then
                // categories, then excluded ids. For example, types [1, 2], category [3] and one
                // excluded item bind positions 1 and 2, then 3, then 4.
                int param = 1;
                for (int i=0; i<contentTypeIds.size(); i++) {
                    // toString followed by parseInt accepts Integer and numeric String ids alike.
                    // Any other element fails with NumberFormatException, which the catch below
                    // logs and wraps.
                    statement.setInt(param++,Integer.parseInt(contentTypeIds.get(i).toString()));
                }
                for (int i=0; i<contentCategoryIds.size(); i++) {
                    statement.setInt(param++,Integer.parseInt(contentCategoryIds.get(i).toString()));
                }
                if (excludedContent != null &&
                    !excludedContent.isEmpty()) {
                    Iterator excludedContentIt =
                            excludedContent.iterator();
                    while (excludedContentIt.hasNext()) {
                        // Excluded entries must be Content objects. Their ids are bound in the
                        // set's iteration order, which is harmless because NOT IN ignores order;
                        // only the number of placeholders has to equal size(), and both loops
                        // derive it from there.
                        statement.setInt(param++,
                                         ((Content)excludedContentIt.next()).getContentId());
                    }
                }
                result = statement.executeQuery();
                result.next();
                count = result.getInt(1);
                return count;
            } catch (Exception e) {
                LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                               getClass().getName(),
                               "countContentsForCategoriesAndTypes(" + contentCategoryIds +")",
                               "Failed: countContentsForCategoriesAndTypes" + e.getMessage());
                throw new ContentManagerException(e);
            } finally{
                closeResultAndStatement(result, statement,
                                        "countContentsForCategoriesAndTypes(List , List,List)");
            }
    }

    /**
     * Gets the count of contents for the given content type and site if provided.
     *
     * @param List contentTypeIds
     * @param Integer siteId
     */
    public int countContentsForTypeAndSite(List contentTypeIds, Integer siteId)
        throws ContentManagerException {
        // Counts active content of the given types, optionally limited to one creating site,
        // merged with content listed for the site in default_content_category.
        LoggerImpl.log(BUNDLE_NAME,
                       LoggerImpl.FINE,
                       getClass().getName(),
                       "countContentsForTypeAndSite(List contentTypeIds, Integer siteId)",
                       "Begin: countContentsForTypeAndSite");

        // With a site id, each branch gets a leading condition ending in AND. Without one, both
        // stay empty and the WHERE starts directly at the next test. The site id is written into
        // the SQL text, while the type ids are bound.
        String contentSiteCondition = "";
        String defaultContentCatSiteCondition = "";
        if (siteId != null) {
            contentSiteCondition =
                    "created_site_id = " + siteId + " AND";
            defaultContentCatSiteCondition =
                    "defaultContentCategory.site_id = " + siteId + " AND";
        }

        // Counts the UNION of two id sets. The first is active content of the given types, created
        // on the site. The second is the ids in default_content_category for the site whose
        // content has one of the types. UNION drops duplicate ids, so content in both sets is
        // counted once.
        StringBuffer sql =
            new StringBuffer("SELECT count(*) FROM (SELECT c.content_id FROM content AS c WHERE " + contentSiteCondition +
                             " c.active like 'Y' AND c.content_type_id IN (");
        sql.append("?");
        for (int i = 1; i < contentTypeIds.size(); i++) {
            sql.append(", ?");
        }
        sql.append(") UNION SELECT defaultContentCategory.content_id FROM default_content_category AS defaultContentCategory WHERE " +
                   defaultContentCatSiteCondition +
                   " defaultContentCategory.content_id IN (" +
                   "SELECT content2.content_id FROM content AS content2 " +
                   "WHERE content2.content_type_id IN (");

        sql.append("?");
        for (int i = 1; i < contentTypeIds.size(); i++) {
            sql.append(", ?");
        }
        // The closing ") u" that names the derived table is appended when the statement is
        // prepared, not here.
        sql.append("))");

        PreparedStatement statement = null;
        ResultSet results = null;
        int count = 0;
        try {
            Session session = HibernateUtil.getSession();
            Connection connection = session.connection();
            // Guard for a null connection. The NullPointerException is not one of the two
            // exception types caught below, so it reaches the caller unwrapped.
            if (connection == null) {
                throw new NullPointerException("Cannot acquire a connection to the database.");
            }
            statement = connection.prepareStatement(sql.toString() + ") u");
            int param = 1;
            int contentTypeId = 0;
            // The same type list is bound twice, once per UNION branch. With types [1, 2],
            // positions 1–2 and 3–4 both receive 1 and 2.
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < contentTypeIds.size(); j++) {
                    // Number elements are read directly with intValue. Any other element is parsed
                    // from its string form, and a non-numeric value throws NumberFormatException,
                    // which is not caught here.
                    if (contentTypeIds.get(j) instanceof Number) {
                        contentTypeId =
                                ((Number)contentTypeIds.get(j)).intValue();
                    } else {
                        contentTypeId =
                                Integer.parseInt(contentTypeIds.get(j).toString());
                    }
                    statement.setInt(param++, contentTypeId);
                }
            }

            results = statement.executeQuery();
            results.next();
            count = results.getInt(1);
            return count;
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "countContentsForTypeAndSite(" + contentTypeIds +
                           ", " + siteId + ")",
                           "Failed: getContentIdsForTypeAndSite: " +
                           he.getMessage());
            throw new ContentManagerException(he);
        } catch (SQLException sqle) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "countContentsForTypeAndSite(" + contentTypeIds +
                           ", " + siteId + ")",
                           "Failed: getContentIdsForTypeAndSite: " +
                           sqle.getMessage());
            throw new ContentManagerException(sqle);
        } finally {
            closeResultAndStatement(results, statement,
                                    "countContentsForTypeAndSite(List, Integer)");
        }
    }

    /**
     * Gets the count of contents for the given content type, source, and site if provided.
     *
     * @param List contentTypeIds
     * @param Integer siteId
     * @param int sourceId
     */
    public int countContentsForTypeAndSiteBySource(List contentTypeIds,
                                                   Integer siteId, int sourceId)
        throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME,
                       LoggerImpl.FINE,
                       getClass().getName(),
                       "countContentsForTypeAndSiteBySource(List contentTypeIds, Integer siteId, int sourceId)",
                       "Begin: countContentsForTypeAndSiteBySource");

        // Same site handling as countContentsForTypeAndSite. The site id is written into the SQL
        // text and each branch's condition ends in AND.
        String contentSiteCondition = "";
        String defaultContentCatSiteCondition = "";
        if (siteId != null) {
            contentSiteCondition = "created_site_id = " + siteId + " AND";
            defaultContentCatSiteCondition =
                    "defaultContentCategory.site_id = " + siteId + " AND";
        }

        // Same UNION as countContentsForTypeAndSite, but only the first branch tests c.source_id.
        // Ids taken from default_content_category are counted whatever their source.
        StringBuffer sql =
            new StringBuffer("SELECT count(*) FROM (SELECT c.content_id FROM content AS c WHERE " + contentSiteCondition +
                             " c.active like 'Y' AND c.source_id = ? AND c.content_type_id IN (");
        sql.append("?");
        for (int i = 1; i < contentTypeIds.size(); i++) {
            sql.append(", ?");
        }
        sql.append(") UNION SELECT defaultContentCategory.content_id FROM default_content_category AS defaultContentCategory WHERE " +
                   defaultContentCatSiteCondition +
                   " defaultContentCategory.content_id IN (" +
                   "SELECT content2.content_id FROM content AS content2 " +
                   "WHERE content2.content_type_id IN (");

        sql.append("?");
        for (int i = 1; i < contentTypeIds.size(); i++) {
            sql.append(", ?");
        }
        sql.append("))");

        PreparedStatement statement = null;
        ResultSet results = null;
        int count = 0;
        try {
            Session session = HibernateUtil.getSession();
            Connection connection = session.connection();
            if (connection == null) {
                throw new NullPointerException("Cannot acquire a connection to the database.");
            }
            statement = connection.prepareStatement(sql.toString() + ") u");
            int param = 1;
            // The source placeholder comes before the first type list in the SQL, so it is bound
            // at position 1 and the two type lists follow. With one type, that is source at 1,
            // then types at 2 and 3.
            statement.setInt(param++, sourceId);
            int contentTypeId = 0;
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < contentTypeIds.size(); j++) {
                    if (contentTypeIds.get(j) instanceof Number) {
                        contentTypeId =
                                ((Number)contentTypeIds.get(j)).intValue();
                    } else {
                        contentTypeId =
                                Integer.parseInt(contentTypeIds.get(j).toString());
                    }
                    statement.setInt(param++, contentTypeId);
                }
            }

            results = statement.executeQuery();
            results.next();
            count = results.getInt(1);
            return count;
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "countContentsForTypeAndSite(" + contentTypeIds +
                           ", " + siteId + ")",
                           "Failed: getContentIdsForTypeAndSite: " +
                           he.getMessage());
            throw new ContentManagerException(he);
        } catch (SQLException sqle) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "countContentsForTypeAndSite(" + contentTypeIds +
                           ", " + siteId + ")",
                           "Failed: getContentIdsForTypeAndSite: " +
                           sqle.getMessage());
            throw new ContentManagerException(sqle);
        } finally {
            closeResultAndStatement(results, statement,
                                    "countContentsForTypeAndSiteBySource(List, Integer , int)");
        }
    }

    /**
     * Loads the source object.
     *
     * @param int sourceId
     */
    public Source getSource(int sourceId) throws ContentManagerException {
        try {
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.FINE,
                           getClass().getName(),
                           "getSource(int sourceId)",
                           "Begin: getContent");
            Session session = HibernateUtil.getSession();
            // Resolves the Source class through the same lazy cache pattern as contentClass, with
            // the same load behaviour for a missing id as getContent.
            return (Source)session.load(sourceClass == null?(sourceClass =
                                                             classForName("com.zalvedex.content.bean.Source")):sourceClass,
                                        new Integer(sourceId));
        } catch(HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getSource(int sourceId)",
                           "HibernateException getting source(" + sourceId +
                           "):  " + he.getMessage());
            throw new ContentManagerException(he);
        }
    }

    /**
     * Loads all ids for the given content type id.
     *
     * @param int contentTypeId
     */
    public List getContentIdsForType(int contentTypeId) throws ContentManagerException {
        try {
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.FINE,
                           getClass().getName(),
                           "getContentIdsForType(int contentTypeId)",
                           "Begin: getContentIdsForType");
            Session session = HibernateUtil.getSession();
            // The HQL text comes from getProperty under CONTENT_IDS_FOR_TYPE_QUERY. It must
            // declare a :contentTypeId parameter, because setInteger binds by that name.
            Query contentIdQuery =
                session.createQuery(getProperty(CONTENT_IDS_FOR_TYPE_QUERY));
            contentIdQuery.setInteger("contentTypeId", contentTypeId);
            List contentIds = contentIdQuery.list();
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE,
                           getClass().getName(),
                           "getContentIdsForType(int contentTypeId)",
                           "End: getContentIdsForType");
            return contentIds;
        } catch(HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentIdsForType(int contentTypeId)",
                           "Failed: getContentIdsForType");
            throw new ContentManagerException(he);
        }
    }

    /**
     * Gets the ids of active contents for the given content types, with the site and source if provided.
     *
     * @param List contentTypeIds
     * @param Integer siteId
     * @param Integer sourceId
     */
    public List getContentIdsForTypeAndSite(List contentTypeIds,
                                               Integer siteId, Integer sourceId)
        throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME,
                       LoggerImpl.FINE,
                       getClass().getName(),
                       "getArticleCountForCategoriesAndSource(List ids, Source source)",
                       "Begin: getArticleCountForCategoriesAndSource");
        // always-true default so the conditions below can start with AND
        String contentSiteCondition = "1 = 1";
        String sourceCondition = "";
        String defaultContentCatSiteCondition = "";
        // Site and source ids are concatenated into the SQL, and only the type ids are
        // placeholders. The site condition here has no trailing AND because it takes the place of
        // the always-true default, and the conditions after it supply their own AND.
        if (siteId != null) {
            contentSiteCondition =
                    "created_site_id = " + siteId;
            defaultContentCatSiteCondition =
                    "defaultContentCategory.site_id = " + siteId + " AND";
        }
        // The source filter applies to the first UNION branch only. Ids from
        // default_content_category are not filtered by source.
        if (sourceId != null) {
            sourceCondition = " AND c.source_id = " + sourceId;
        }

        // Unlike the count variants, this query is not wrapped in a derived table and is prepared
        // as built. UNION still removes duplicate ids. No ORDER BY is written, so the list follows
        // whatever order the database returns.
        StringBuffer sql =
            new StringBuffer("SELECT content_id FROM content AS c WHERE " + contentSiteCondition + sourceCondition +
                             " AND c.active like 'Y' AND c.content_type_id IN (");
        sql.append("?");
        for (int i = 1; i < contentTypeIds.size(); i++) {
            sql.append(", ?");
        }
        sql.append(") UNION SELECT defaultContentCategory.content_id FROM default_content_category AS defaultContentCategory WHERE " +
                   defaultContentCatSiteCondition +
                   " defaultContentCategory.content_id IN (" +
                   "SELECT content2.content_id FROM content AS content2 " +
                   "WHERE content2.content_type_id IN (");
        sql.append("?");
        for (int i = 1; i < contentTypeIds.size(); i++) {
            sql.append(", ?");
        }
        sql.append("))");

        PreparedStatement statement = null;
        ResultSet results = null;
        List contentIds = new ArrayList();
        try {
            Session session = HibernateUtil.getSession();
            Connection connection = session.connection();
            if (connection == null) {
                throw new NullPointerException("Cannot acquire a connection to the database.");
            }
            statement = connection.prepareStatement(sql.toString());
            int param = 1;
            int contentTypeId = 0;
            // Types are bound twice, once per branch, exactly as in countContentsForTypeAndSite.
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < contentTypeIds.size(); j++) {
                    if (contentTypeIds.get(j) instanceof Number) {
                        contentTypeId =
                                ((Number)contentTypeIds.get(j)).intValue();
                    } else {
                        contentTypeId =
                                Integer.parseInt(contentTypeIds.get(j).toString());
                    }
                    statement.setInt(param++, contentTypeId);
                }
            }

            results = statement.executeQuery();
            // When no rows match, the method returns an empty list, not null.
            if (results != null) {
                while (results.next()) {
                    contentIds.add(new Integer(results.getInt(1)));
                }
            }
            return contentIds;
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentIdsForTypeAndSite(" + contentTypeIds +
                           ", " + siteId + ")",
                           "Failed: getContentIdsForTypeAndSite: " +
                           he.getMessage());
            throw new ContentManagerException(he);
        } catch (SQLException sqle) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentIdsForTypeAndSite(" + contentTypeIds +
                           ", " + siteId + ")",
                           "Failed: getContentIdsForTypeAndSite: " +
                           sqle.getMessage());
            throw new ContentManagerException(sqle);
        } finally {
            closeResultAndStatement(results, statement,
                                    "getContentIdsForTypeAndSite(List, Integer, Integer)");
        }
    }

    /**
     * Gets the list of contents for the given content types and site, newest first.
     *
     * @param List contentTypeIds
     * @param int siteId
     * @param int firstResult
     * @param int maxResults
     */
    public List getContentsForTypeAndSiteByDate(List contentTypeIds, int siteId, int firstResult, int maxResults)
        throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE,
                       getClass().getName(),
                       "getArticleCountForCategoriesAndSource(List ids, Source source)",
                       "Begin: getArticleCountForCategoriesAndSource");
        // top is the last row position wanted. For example, firstResult 10 and maxResults 5 give
        // top 15, and the loop below keeps rows 11 to 15. Each branch and the outer query are
        // capped at top. That is enough because both branches use the same ordering, so no row
        // past position top in a branch can reach the first top rows of the merged result.
        int top = firstResult + maxResults;
        StringBuffer query = new StringBuffer();
        query.append("SELECT TOP ");
        query.append(top);
        query.append(" c3.content_id ");
        query.append("from ( ");
        query.append("SELECT top ");
        query.append(top);
        query.append(" c.content_id, c.published_date ");
        query.append("FROM content AS c ");
        // created_site_id is a placeholder here, unlike in the Integer-based variants. siteId is
        // therefore bound twice, once before each branch's type list.
        query.append("WHERE c.created_site_id = ? AND c.active = 'Y' AND c.content_type_id IN (?");
        for (int i=1; i<contentTypeIds.size(); i++) {
            query.append(", ?");
        }        
        // Each branch orders by published_date then content_id, both descending, so its TOP keeps
        // that branch's newest rows. content_id settles ties between equal dates.
        query.append(") ORDER BY c.published_date desc,c.content_id desc ");
        query.append("UNION ");
        query.append("SELECT top ");
        query.append(top);
        query.append(" defaultContentCategory.content_id, c2.published_date ");
        query.append("FROM default_content_category AS defaultContentCategory JOIN content as c2 on defaultContentCategory.content_id=c2.content_id ");
        query.append("WHERE defaultContentCategory.site_id = ? and c2.active='Y' and c2.content_type_id IN (?");
        for (int i=1; i<contentTypeIds.size(); i++) {
            query.append(", ?");
        }
        // The outer query repeats the same two-key descending order over the merged rows, which it
        // reads as c3.
        query.append(")ORDER BY c2.published_date desc,defaultContentCategory.content_id desc) c3 ORDER BY c3.published_date desc,c3.content_id desc ");

        PreparedStatement statement = null;
        ResultSet results = null;
        List contentIds = new ArrayList();
        try {
            Session session = HibernateUtil.getSession();
            Connection connection = session.connection();
            if (connection == null) {
                throw new NullPointerException("Cannot acquire a connection to the database.");
            }
            statement = connection.prepareStatement(query.toString());
            int parameterCount = 1;
            // Binding follows the SQL text: site, types, site, types. With two types, that is
            // position 1 for the site, 2–3 for the types, 4 for the site again and 5–6 for the
            // types again.
            statement.setInt(parameterCount, siteId);
            for(int i=0; i< contentTypeIds.size(); i++) {
                // Each element is cast to Integer, so a list of Strings or Longs fails here with
                // ClassCastException. Neither catch block below handles that exception.
                Integer contentType = (Integer)contentTypeIds.get(i);
                parameterCount++;
                statement.setInt(parameterCount,contentType.intValue());
            }
            parameterCount++;
            statement.setInt(parameterCount, siteId);
            for(int i=0; i< contentTypeIds.size(); i++) {
                Integer contentType = (Integer)contentTypeIds.get(i);
                parameterCount++;
                statement.setInt(parameterCount,contentType.intValue());
            }                        

            results = statement.executeQuery();
            int resultCount = 0;
            // Rows are counted from 1. The break stops at top even if the database returns more,
            // and rows up to firstResult are skipped. With firstResult 0, every row up to top is
            // kept.
            while (results.next()) {
                resultCount++;
                if ((top > 0) && (resultCount > top))
                    break;
                if (resultCount > firstResult)
                    contentIds.add(new Integer(results.getInt("content_id")));
            }

            // getContentsForIds reloads the objects in one IN query and sorts them itself, with 1
            // meaning descending on publishedDate. The id order built above is not carried over.
            return getContentsForIds(contentIds, "publishedDate", 1);
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentIdsForTypeAndSiteByDate(" + contentTypeIds +
                           ", " + siteId + ")",
                           "Failed: getContentIdsForTypeAndSiteByDate: " +
                           he.getMessage());
            throw new ContentManagerException(he);
        } catch (SQLException sqle) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentIdsForTypeAndSiteByDate(" + contentTypeIds +
                           ", " + siteId + ")",
                           "Failed: getContentIdsForTypeAndSiteByDate: " +
                           sqle.getMessage());
            throw new ContentManagerException(sqle);
        } finally {
            closeResultAndStatement(results, statement,
                                    "getContentsForTypeAndSiteByDate(List, int, int, int)");
        }
    }

    /**
     * Gets the list of contents for the given content types, source and site, newest first.
     *
     * @param List contentTypeIds
     * @param int siteId
     * @param int firstResult
     * @param int maxResults
     * @param int sourceId
     */
    public List getContentsForTypeAndSiteBySource(List contentTypeIds,
                                                  int siteId,
                                                  int firstResult,
                                                  int maxResults,
                                                  int sourceId) throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE,
                       getClass().getName(),
                       "getContentsForTypeAndSiteBySource(List contentTypeIds, int siteId, int firstResult, int maxResults, int sourceId)",
                       "Begin: getContentsForTypeAndSiteBySource");
        // Same paging and two-branch query as getContentsForTypeAndSiteByDate. Here the first
        // branch also tests source_id; the default_content_category branch does not.
        int top = firstResult + maxResults;
        StringBuffer query = new StringBuffer();
        query.append("SELECT TOP ");
        query.append(top);
        query.append(" c3.content_id ");
        query.append("from ( ");
        query.append("SELECT top ");
        query.append(top);
        query.append(" c.content_id, c.published_date ");
        query.append("FROM content AS c ");
        query.append("WHERE c.created_site_id = ? AND c.active = 'Y' AND c.source_id = ? AND c.content_type_id IN (?");
        for (int i=1; i<contentTypeIds.size(); i++) {
            query.append(", ?");
        }        
        query.append(") ORDER BY c.published_date desc,c.content_id desc ");
        query.append("UNION ");
        query.append("SELECT top ");
        query.append(top);
        query.append(" defaultContentCategory.content_id, c2.published_date ");
        query.append("FROM default_content_category AS defaultContentCategory JOIN content as c2 on defaultContentCategory.content_id=c2.content_id ");
        query.append("WHERE defaultContentCategory.site_id = ? and c2.active='Y' and c2.content_type_id IN (?");
        for (int i=1; i<contentTypeIds.size(); i++) {
            query.append(", ?");
        }
        query.append(")ORDER BY c2.published_date desc,defaultContentCategory.content_id desc) c3 ORDER BY c3.published_date desc,c3.content_id desc ");

        PreparedStatement statement = null;
        ResultSet results = null;
        List contentIds = new ArrayList();
        try {
            Session session = HibernateUtil.getSession();
            Connection connection = session.connection();
            if (connection == null) {
                throw new NullPointerException("Cannot acquire a connection to the database.");
            }
            statement = connection.prepareStatement(query.toString());
            int parameterCount = 1;
            // Binding order is site, source, types, site, types, matching the placeholders. With
            // one type: 1 site, 2 source, 3 type, 4 site, 5 type.
            statement.setInt(parameterCount, siteId);
            parameterCount++;
            statement.setInt(parameterCount, sourceId);
            for(int i=0; i< contentTypeIds.size(); i++) {
                Integer contentType = (Integer)contentTypeIds.get(i);
                parameterCount++;
                statement.setInt(parameterCount,contentType.intValue());
            }
            parameterCount++;
            statement.setInt(parameterCount, siteId);
            for(int i=0; i< contentTypeIds.size(); i++) {
                Integer contentType = (Integer)contentTypeIds.get(i);
                parameterCount++;
                statement.setInt(parameterCount,contentType.intValue());
            }            

            results = statement.executeQuery();
            int resultCount = 0;
            while (results.next()) {
                resultCount++;
                if ((top > 0) && (resultCount > top))
                    break;
                if (resultCount > firstResult)
                    contentIds.add(new Integer(results.getInt("content_id")));
            }

            return getContentsForIds(contentIds, "publishedDate", 1);
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentIdsForTypeAndSiteByDate(" + contentTypeIds +
                           ", " + siteId + ")",
                           "Failed: getContentIdsForTypeAndSiteByDate: " +
                           he.getMessage());
            throw new ContentManagerException(he);
        } catch (SQLException sqle) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentIdsForTypeAndSiteByDate(" + contentTypeIds +
                           ", " + siteId + ")",
                           "Failed: getContentIdsForTypeAndSiteByDate: " +
                           sqle.getMessage());
            throw new ContentManagerException(sqle);
        } finally {
            closeResultAndStatement(results, statement,
                                    "getContentsForTypeAndSiteBySource(List , int , int , int , int)");
        }
    }

    /**
     * Loads all contents for the given content type id.
     *
     * @param int contentTypeId
     */
    public List getContentsForType(int contentTypeId) throws ContentManagerException {
        try {
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.FINE,
                           getClass().getName(),
                           "getContentsForType(int contentTypeId)",
                           "Begin: getContentIdsForType");
            Session session = HibernateUtil.getSession();
            // The HQL under CONTENTS_FOR_TYPE_QUERY must declare :contentTypeId. Its result list
            // is returned unchanged.
            Query contentQuery =
                session.createQuery(getProperty(CONTENTS_FOR_TYPE_QUERY));
            contentQuery.setInteger("contentTypeId", contentTypeId);
            List contents = contentQuery.list();
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE,
                           getClass().getName(),
                           "getContentsForType(int contentTypeId)",
                           "End: getContentIdsForType");
            return contents;
        } catch(HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentsForType(int contentTypeId)",
                           "Failed: getContentIdsForType");
            throw new ContentManagerException(he);
        }
    }

    /**
     * Gets the Articles contents for the given for category ordered by date
     *
     * @param ContentCategory category
     * @return List
     */

    public List getContentsForCategoryByDate(ContentCategory category) throws ContentManagerException {
        try {
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.FINE,
                           getClass().getName(),
                           "getContentsForCategoryByDate(ContentCategory category)",
                           "Begin: getContentsForCategoryByDate");
            Session session = HibernateUtil.getSession();
            Query contentQuery =
                session.createQuery(getProperty(CONTENTS_FOR_CATEGORY_BY_DATE_QUERY));
            // setEntity binds the category object as the :category parameter, so the looked-up HQL
            // must compare against a ContentCategory entity rather than an id.
            contentQuery.setEntity("category", category);
            List contents = contentQuery.list();
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE,
                           getClass().getName(),
                           "getContentsForCategoryByDate(ContentCategory category)",
                           "End: getContentsForCategoryByDate");
            return contents;
        } catch(HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentsForCategoryByDate(ContentCategory category)",
                           "Failed: getContentsForCategoryByDate");
            throw new ContentManagerException(he);
        }
    }

    /**
     * Gets the active contents of the given types for the given other category
     * (and its children), newest first
     *
     * @param contentTypes The content type ids
     * @param maxResults The maximum number of results to return
     * @param categoryId The other category ID
     * @param excludeContent The content objects to exclude
     * @param firstResult The first row to return
     * @return List
     */

    public List getContentsForOtherCategoryIdByDate(List contentTypes ,
                                                    Integer maxResults,
                                                    int categoryId,
                                                    Set excludeContent, Integer firstResult) throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE,
                       getClass().getName(),
                       "getArticleForCategoryByDate(ContentCategory)",
                       "Entering method");
        // Setting otherCategoryId sends getListOfContentIDs down its category branch. That branch
        // joins content_to_content_category only, without the main-category UNION, and widens the
        // id to all its descendants.
        ContentSearchOptions options = new ContentSearchOptions();

        options.setOtherCategoryId(new Integer(categoryId));
        options.setOrderField(ContentSearchOptions.PUBLISHED_DATE_FIELD);

        options.setSortSequence(ContentSearchOptions.DESC_ORDERING);
        options.setActive(Boolean.TRUE);
        options.setMaxResults(maxResults);
        options.setFirstResult(firstResult);
        // Empty exclusion sets and empty type lists are left unset, so no empty IN or NOT IN
        // clause is written. With no types given, every content type matches.
        if (excludeContent != null && excludeContent.size() > 0){
            options.setExcludedContent(excludeContent);
        }
        if (contentTypes != null && contentTypes.size() > 0){
            options.setContentTypeIds(contentTypes);
        }

        // Paging is applied in SQL to the ids, in published-date order. getContentsForIds then
        // reloads that page and sorts it newest first again, since its IN query keeps no order of
        // its own.
        return getContentsForIds(getListOfContentIDs(options), ContentSearchOptions.PUBLISHED_DATE_FIELD, ContentSearchOptions.DESC_ORDERING);
    }
    /**
     * Returns the count of records with pertaining to the category and content type.
     *
     * @param contentTypeIds The content types
     * @param categoryId The category ID
     * @return count
     */
    public int countContentsForOtherCategory(List contentTypeIds, int categoryId) throws ContentManagerException {
        // Counts distinct active content of the given types linked to the category or any
        // descendant. Only the link table is used; main_content_category_id is not consulted.
        PreparedStatement statement = null;
        ResultSet result = null;
        int count = 0;

        try {
            // Get child categories as well
            List contentCategoryIds = new ArrayList();
            // The category goes first, followed by its descendants in depth-first order, and the
            // whole list is bound as one comma-joined string. For example, category 5 with
            // children 8 and 9 gives "5,8,9".
            contentCategoryIds.add(new Integer(categoryId));
            getChildrenCategoryIds(categoryId, contentCategoryIds);

            // Build the sql statement
            StringBuffer sql = new StringBuffer()
                                        .append("SELECT count(distinct c.content_id) ")
                                        .append("FROM rda_content..content c " )
                                        .append("INNER JOIN rda_content..content_to_content_category ctcc on c.content_id=ctcc.content_id  ")
                                        .append("INNER JOIN dbo.fn_split_category_ids(?) sc on ctcc.content_category_id = sc.category_id ")
                                        .append("WHERE c.active='Y' AND c.content_type_id in ( " );
            // Writes one ? per type id with commas between. These follow the single
            // category-string placeholder, so they bind from position 2 onward.
            for (int i = 0; i < contentTypeIds.size(); i++)
			{
				if (i > 0)
				{
					sql.append (",");
				}
				sql.append ("?");
			}
            sql.append(")");

			Session session = HibernateUtil.getSession();
			statement = session.connection().prepareStatement(sql.toString());

			int param = 1;
			// The category list travels as one string parameter into dbo.fn_split_category_ids,
			// whose rows are joined on category_id. count(distinct) collapses content linked to
			// several of those categories into one.
			statement.setString(param, generateListWithCommas(contentCategoryIds));
			for (int i = 0; i < contentTypeIds.size(); i++) {
				param++;
				statement.setInt(param, Integer.parseInt(contentTypeIds.get(i).toString()));
		    }            

            result = statement.executeQuery();
            result.next();

            // Return the count
            count = result.getInt(1);
            return count;
        }
        catch (Exception e)
        {
            // Failures are wrapped without logging here, unlike the other count methods.
            throw new ContentManagerException(e);
        }
        finally
        {
            closeResultAndStatement (result, statement,
                    "countContentsForOtherCategory(List ,int)");
        }
    }

    /**
     * Gets the contents for the given other category; where the main category does not match the other category
     *
     * @param contentTypes The content type ids
     * @param maxResults The maximum number of results to return (pass in 0 for all records)
     * @param categoryId The other category ID as set for the content types specified
     * @param excludeContent The content objects to exclude
     * @param firstResult The first row to return
     * @return List
     */

    public List getContentsForOtherCategoryIdByTitle(List contentTypes , Integer maxResults, int categoryId, Set excludeContent, Integer firstResult) throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE,
                       getClass().getName(),
                       "getContentsForOtherCategoryIdByTitle(ContentCategory)",
                       "Entering method");
        ContentSearchOptions options = new ContentSearchOptions();

        // Same as getContentsForOtherCategoryIdByDate, except that both the SQL paging and the
        // final reload order by title ascending.
        options.setOtherCategoryId(new Integer(categoryId));
        options.setOrderField(ContentSearchOptions.TITLE_FIELD);

        options.setSortSequence(ContentSearchOptions.ASC_ORDERING);
        options.setActive(Boolean.TRUE);
        options.setMaxResults(maxResults);
        options.setFirstResult(firstResult);
        if (excludeContent != null && excludeContent.size() > 0){
            options.setExcludedContent(excludeContent);
        }
        if (contentTypes != null && contentTypes.size() > 0){
            options.setContentTypeIds(contentTypes);
        }

        return getContentsForIds(getListOfContentIDs(options), ContentSearchOptions.TITLE_FIELD, ContentSearchOptions.ASC_ORDERING);
    }

    /**
     * Like getContentsForOtherCategoryIdByDate, but with no content-type filter and with
     * bodyMediaTypeId set. getListOfContentIDs then inner-joins content_body_media on that media
     * type, so only content with such a media row is kept.
     */
    public List getBodyMediaContentsForOtherCategoryByDate(int mediaTypeId,
                                                           Integer maxResults, ContentCategory category,
                                                           Set excludeContent, Integer firstResult) throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE, getClass().getName(),
                       "getArticleForCategoryByDate(ContentCategory)",
                       "Entering method");
        ContentSearchOptions options = new ContentSearchOptions();

        // category is dereferenced immediately, so it must be non-null. Its id is widened to its
        // descendants later, inside getListOfContentIDs.
        options.setOtherCategoryId(new Integer(category.getContentCategoryId()));
        options.setOrderField(ContentSearchOptions.PUBLISHED_DATE_FIELD);
        options.setSortSequence(ContentSearchOptions.DESC_ORDERING);
        options.setActive(Boolean.TRUE);
        options.setMaxResults(maxResults);
        options.setFirstResult(firstResult);
        // The media type id is written into the SQL text rather than bound, so
        // buildPreparedStatement binds no parameter for it.
        options.setBodyMediaTypeId(new Integer(mediaTypeId));

        if (excludeContent != null && excludeContent.size() > 0) {
            options.setExcludedContent(excludeContent);
        }
        return getContentsForIds(getListOfContentIDs(options), ContentSearchOptions.PUBLISHED_DATE_FIELD, ContentSearchOptions.DESC_ORDERING);
    }

    /**
     * Return all contents for the given category. <em>Not</em> only the ones in the "main" category...
     * Any category part of the content-categories will do.
     *
     * @param contentCategoryId The ID of the content category
     * @return The list of contents for this content category
     * @throws ContentManagerException
     */
    public List getContentsForCategory(int contentCategoryId) throws ContentManagerException {
        // Same main-or-linked category match as the paged overload, but with no active filter,
        // paging or ordering, so inactive content is included and row order is up to the database.
        try {
            // get the session
            Session session = HibernateUtil.getSession();

            // create the criteria query
            Criteria criterias =
                    session.createCriteria((contentClass == null?(contentClass = classForName("com.zalvedex.content.bean.Content")):contentClass));
            // add restriction for category
            String sqlSnippet = "{alias}.content_id IN (SELECT content_id FROM content_to_content_category WHERE content_category_id = ?)";
            criterias.add(Expression.or(Expression.eq("mainContentCategory.contentCategoryId",
                                                      new Integer(contentCategoryId)),
                                        Expression.sql(sqlSnippet,
                                                       new Integer(contentCategoryId),
                                                       Hibernate.INTEGER)));

            return criterias.list();
        } catch(HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE,
                           BUNDLE_NAME,
                           "getContentsForCategory(int contentCategoryId)",
                           "HibernateException getting contents: " +
                           he.getMessage());
            throw new ContentManagerException(he);
        }

    }

    /**
     * Gets the Articles contents for the given source for category ordered by title
     *
     * @param ContentCategory category
     * @param Integer sourceId
     * @return List
     */
    public List getArticleForCategory(ContentCategory category,
                                      Integer sourceId) throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE,
                       getClass().getName(),
                       "getArticleForCategory(ContentCategory, Integer)",
                       "Entering method");
        ContentSearchOptions options = new ContentSearchOptions();
        // Goes through the Criteria path, getListOfContents. There categoryId widens to the
        // category and all its descendants, matched either as main category or through the link
        // table.
        options.setCategoryId(new Integer(category.getContentCategoryId()));
        options.setOrderField(ContentSearchOptions.TITLE_FIELD);
        // setContentTypeId appends to the type list and starts the list when none exists, so here
        // the filter is exactly the single fixed type id.
        options.setContentTypeId(new Integer(6));
        options.setSourceId(sourceId);
        options.setActive(Boolean.TRUE);
        return getListOfContents(options);
    }

    public List getContentsForTypeAndCategory(int contentTypeId,
                                              int contentCategoryId,
                                              Integer maxResults) throws ContentManagerException {
        // Delegates with no first-result offset and no latest date.
        return getContentsForTypeAndCategory(contentTypeId, contentCategoryId,
                                             maxResults, null, null);
    }

    public List getContentsForTypeAndCategory(int contentTypeId,
                                              int contentCategoryId,
                                              Integer maxResults,
                                              Integer firstResult,
                                              Date latestDate) throws ContentManagerException {
        // Ids come back paged in title order from SQL. getContentsForIds then reloads them and
        // sorts by title ascending again, because its IN query keeps no order.
        return getContentsForIds(getContentIdsForTypeAndCategory(contentTypeId,
                                                                 contentCategoryId,
                                                                 maxResults,
                                                                 firstResult,
                                                                 latestDate),
                                 ContentSearchOptions.TITLE_FIELD,
                                 ContentSearchOptions.ASC_ORDERING);
    }

    public List getContentIdsForTypeAndCategory(int contentTypeId,
                                              int contentCategoryId,
                                              Integer maxResults,
                                              Integer firstResult,
                                              Date latestDate) throws ContentManagerException {
        // Uses categoryId rather than otherCategoryId, so getListOfContentIDs builds the
        // two-branch UNION: linked categories and main category, both widened to descendants. No
        // sortSequence is set, so the default ascending order applies.
        ContentSearchOptions options = new ContentSearchOptions();
        options.setCategoryId(new Integer(contentCategoryId));
        options.setOrderField(ContentSearchOptions.TITLE_FIELD);
        options.setContentTypeId(new Integer(contentTypeId));
        options.setActive(Boolean.TRUE);
        options.setMaxResults(maxResults);
        options.setFirstResult(firstResult);
        if (latestDate != null) {
            options.setLatestDate(latestDate);
        }
        return getListOfContentIDs(options);
    }

    public List getContentsForTypesAndCategoryByDate(List contentTypeIds,
                                                    int contentCategoryId,
                                                    Integer maxResults,
                                                    Integer firstResult) throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE, getClass().getName(),
                       "getContentsForTypesAndCategoryByDate(List contentTypeIds, int contentCategoryId,"+
                       "Integer maxResults, Integer firstResult)",
                       "Entering method");
// Delegates with a null excluded set.
return getContentsForTypesAndCategoryByDate(contentTypeIds,contentCategoryId,maxResults,firstResult,null);
    }

    public List getContentsForTypesAndCategoryByDate(List contentTypeIds,
                                                     int contentCategoryId,
                                                     Integer maxResults,
                                                     Integer firstResult, Set excludeContent) throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE, getClass().getName(),
                       "getContentsForTypesAndCategoryByDate(List contentTypeIds, int contentCategoryId,"+
                       "Integer maxResults, Integer firstResult,Set excludeContent)",
                       "Entering method");
        ContentSearchOptions options = new ContentSearchOptions();
        options.setCategoryId(new Integer(contentCategoryId));
        options.setOrderField(ContentSearchOptions.PUBLISHED_DATE_FIELD);
        options.setContentTypeIds(contentTypeIds);
        options.setSortSequence(ContentSearchOptions.DESC_ORDERING);
        options.setActive(Boolean.TRUE);
        options.setMaxResults(maxResults);
        options.setFirstResult(firstResult);
        // A null set is stored as it is. getQueryWhere and buildPreparedStatement both skip null
        // or empty exclusions, so this adds nothing in that case.
        options.setExcludedContent(excludeContent);
        return getContentsForIds(getListOfContentIDs(options), ContentSearchOptions.PUBLISHED_DATE_FIELD, ContentSearchOptions.DESC_ORDERING);
    }

    /**
     * Returns Integer content ids, not Content objects. They belong to active content of one type
     * linked directly to the category, ordered by most recent comment; child categories are not
     * included.
     */
    public List getContentsByTypesAndCategoryAndLatestCommentDate(int contentTypeId, int contentCategoryId,
                                                                  Integer maxResults, Integer firstResult) throws ContentManagerException {

        PreparedStatement statement = null;
        ResultSet result = null;

        try {

            // The inner try logs and wraps each failure. The outer finally then closes the result
            // set and statement on both the success and the failure path.
            try {

                // Build the sql statement
                StringBuffer sql = new StringBuffer()
                                            .append("select top ").append(maxResults).append(" c.content_id, max(uc.create_date) ")
                                            .append("from rda_content..content c " )
                                            .append("inner join rda_content..user_comment uc on c.content_id=uc.content_id ")
                                            .append("inner join rda_content..content_to_content_category ctcc on c.content_id=ctcc.content_id " )
                                            .append("where c.content_type_id = ? ")
                                            .append(" and ctcc.content_category_id = ? ")
                                            .append(" and c.active='Y' and c.created_site_id=2 ")
                                            .append("group by c.content_id ")
                                            .append("order by max(uc.create_date) desc ");

                // maxResults is written into the SQL as the TOP count rather than bound; only the
                // type and category ids are placeholders. Grouping by content_id with
                // max(uc.create_date) gives one row per content with its latest comment date,
                // which the ORDER BY sorts newest first.
                Session session = HibernateUtil.getSession();
                statement  = session.connection().prepareStatement(sql.toString());

                statement.setInt(1,contentTypeId);
                statement.setInt(2,contentCategoryId);

                // Retrieve the results and add them to the collection
                List     contentIds = new ArrayList();
                result = statement.executeQuery();
                while (result.next()) {
                    contentIds.add(new Integer(result.getInt(1)));
                }
                return contentIds;
            } catch(HibernateException he) {
                LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                               getClass().getName(),
                               "getContentsByTypesAndCategoryAndLatestCommentDate(int contentTypeId, int contentCategoryId, "+
                               "Integer maxResults, Integer firstResult)",
                               "Failed: getContentsByTypesAndCategoryAndLatestCommentDate");
                throw new ContentManagerException(he);
            } catch(Exception ex) {
                // This catch also takes the SQLException and any runtime failure raised while
                // building or running the query.
                LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME);
                throw new ContentManagerException(ex);
            }

        } finally {
            closeResultAndStatement (result, statement, "getContentsByTypesAndCategoryAndLatestCommentDate(int , int ,Integer , Integer)");
        }
    }

    /**
     * Widens the category by up to two hierarchy levels. The first branch finds content whose
     * linked category has the given id as its parent. The second finds content whose linked
     * category's parent has it as parent. Each branch and the outer select are capped at
     * maxResults, and the outer ORDER BY on last_comment_date merges both newest first.
     */
    public List getChannelContentsByTypesAndCategoryAndLatestCommentDate(int contentTypeId, int contentCategoryId,
                                                                  Integer maxResults, Integer firstResult) throws ContentManagerException {

        PreparedStatement statement = null;
        ResultSet result = null;

        try {

            try {

                // Build the sql statement
                StringBuffer sql = new StringBuffer()
                        .append("select top ").append(maxResults).append(" * from (").append(" select top ").append(maxResults).append(" c.content_id, max(uc.create_date) as 'last_comment_date' ")
                        .append("from rda_content..content c " )
                        .append("join rda_content..user_comment uc on c.content_id=uc.content_id ")
                        .append("join rda_content..content_to_content_category ctcc on c.content_id=ctcc.content_id " )
                        .append("join rda_content..content_category_hierarchy cch on ctcc.content_category_id=cch.child_category_id and cch.site_id=2 ")
                        .append("where c.content_type_id = ? ")
                        .append(" and cch.parent_category_id = ? ")
                        .append(" and c.active='Y' and c.created_site_id=2 ")
                        .append("group by c.content_id ")
                        .append("union ")
                        .append("select top ").append(maxResults).append(" c.content_id, max(uc.create_date) as 'last_comment_date'")
                        .append("from rda_content..content c ")
                        .append("join rda_content..user_comment uc on c.content_id=uc.content_id " )
                        .append("join rda_content..content_to_content_category ctcc on c.content_id=ctcc.content_id ")
                        .append("join rda_content..content_category_hierarchy cch on ctcc.content_category_id=cch.child_category_id and cch.site_id=2 ")
                        .append("join rda_content..content_category_hierarchy cch2 on cch.parent_category_id=cch2.child_category_id and cch2.site_id=2 ")
                        .append("where c.content_type_id = ? " )
                        .append(" and cch2.parent_category_id = ? " )
                        .append(" and c.active='Y' and c.created_site_id=2 " )
                        .append("group by c.content_id ")
                        .append("order by max(uc.create_date) desc ")
                        .append(" ) u ")
                        .append("order by u.last_comment_date desc");

                // Like the single-level variant, maxResults is concatenated into all three TOP
                // clauses. The hierarchy joins also restrict cch and cch2 to a fixed site id.
                Session session = HibernateUtil.getSession();
                statement  = session.connection().prepareStatement(sql.toString());

                // Positions 1–2 feed the first branch and 3–4 the second, both with the same type
                // and category.
                statement.setInt(1,contentTypeId);
                statement.setInt(2,contentCategoryId);
                statement.setInt(3,contentTypeId);
                statement.setInt(4,contentCategoryId);

                // Retrieve the results and add them to the collection
                List     contentIds = new ArrayList();
                result = statement.executeQuery();
                while (result.next()) {
                    contentIds.add(new Integer(result.getInt(1)));
                }
                return contentIds;
            } catch(HibernateException he) {
                LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                               getClass().getName(),
                               "getChannelContentsByTypesAndCategoryAndLatestCommentDate(int contentTypeId, int contentCategoryId, "+
                               "Integer maxResults, Integer firstResult)",
                               "Failed: getChannelContentsByTypesAndCategoryAndLatestCommentDate");
                throw new ContentManagerException(he);
            } catch(Exception ex) {
                LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME);
                throw new ContentManagerException(ex);
            }
        } finally {
            closeResultAndStatement (result, statement, "getChannelContentsByTypesAndCategoryAndLatestCommentDate(int , int ,Integer , Integer )");
        }
    }

    public List getContentsForTypesAndCategory(List contentTypeIds,
                                              int contentCategoryId,
                                              Integer maxResults, Integer firstResult) throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE,
                       getClass().getName(),
                       "getArticleForCategory(ContentCategory)",
                       "Entering method");
        // Title-ascending variant of getContentsForTypesAndCategoryByDate without exclusions.
        // contentTypeIds must hold Integers, because buildPreparedStatement casts each element.
        ContentSearchOptions options = new ContentSearchOptions();
        options.setCategoryId(new Integer(contentCategoryId));
        options.setOrderField(ContentSearchOptions.TITLE_FIELD);
        options.setContentTypeIds(contentTypeIds);
        options.setSortSequence(ContentSearchOptions.ASC_ORDERING);
        options.setActive(Boolean.TRUE);
        options.setMaxResults(maxResults);
        options.setFirstResult(firstResult);

        return getContentsForIds(getListOfContentIDs(options), ContentSearchOptions.TITLE_FIELD, ContentSearchOptions.ASC_ORDERING);
    }

  /* Collect all child category IDs recursively.  For example, the Health and Wellness category has
   * a Mental & Emotional Health category as a child which has a Depression category as its child.
   * For a user browsing at the Health and Wellness level we want to retrieve related content which
   * is assigned to Health and Wellness, its child Mental & Emotional Health, and even Mental &
   * Emotional Health's child Depression.
   */
  private static void getChildrenCategoryIds(int categoryId, List ids) throws ContentManagerException {
      // Get the category's immediate descendants
      List children = ContentCategoryHandler.getInstance().
              getContentCategoriesForParent(categoryId);

      // For each child, add the child category ID to the list and then
      // recursively add its children
      for (int i=0; i<children.size(); i++) {
          // Each child is added before its own descendants, giving depth-first pre-order. For
          // example, A with children B (which has child D) and C appends B, D, C. The caller adds
          // the starting id itself.
          ContentCategory childCategory = (ContentCategory)children.get(i);
          ids.add(new Integer(childCategory.getContentCategoryId()));
          // A category reachable from two parents is added once per path, and duplicates are not
          // removed. The hierarchy must have no cycle, or this recursion runs until the stack
          // overflows.
          getChildrenCategoryIds(childCategory.getContentCategoryId(), ids);
      }
  }

    public List getArticleForCategoryByDate(Integer maxResults,
                                            ContentCategory category,
                                            Set excludeContent,
                                            Integer firstResult, Date latestDate) throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE,
                       getClass().getName(),
                       "getArticleForCategoryByDate(ContentCategory)",
                       "Entering method");
        ContentSearchOptions options = new ContentSearchOptions();

        // Uses the fixed type id 6 and widens the category to its descendants through both UNION
        // branches, newest first. latestDate, when given, caps published_date inclusively.
        options.setCategoryId(new Integer(category.getContentCategoryId()));
        options.setOrderField(ContentSearchOptions.PUBLISHED_DATE_FIELD);
        options.setContentTypeId(new Integer(6));
        options.setSortSequence(ContentSearchOptions.DESC_ORDERING);
        options.setActive(Boolean.TRUE);
        options.setMaxResults(maxResults);
        options.setFirstResult(firstResult);
        if (excludeContent != null && excludeContent.size() > 0){
            options.setExcludedContent(excludeContent);
        }
        if (latestDate != null) {
            options.setLatestDate(latestDate);
        }
        return getContentsForIds(getListOfContentIDs(options), ContentSearchOptions.PUBLISHED_DATE_FIELD, ContentSearchOptions.DESC_ORDERING);
    }

    public List getArticleForCategoryByOrder(ContentCategory category,
                                             String orderFieldName) throws ContentManagerException {
        ContentSearchOptions options = new ContentSearchOptions();

        options.setCategoryId(new Integer(category.getContentCategoryId()));
        // orderFieldName is a Content property name for the Criteria ORDER BY. getOrderField turns
        // a blank name into null, which leaves the list unordered. The default sort sequence is
        // ascending.
        options.setOrderField(orderFieldName);
        options.setContentTypeId(new Integer(6));
        options.setActive(Boolean.TRUE);

        return getListOfContents(options);
    }

    /**
     * Same as the two-argument form plus a source filter. A null sourceId adds no source
     * condition, so the result then equals the two-argument form.
     */
    public List getArticleForCategoryByOrder(ContentCategory category,
                                             String orderFieldName,
                                             Integer sourceId) throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE,
                       getClass().getName(),
                       "getArticleForCategoryByOrder(ContentCategory,String,Integer)",
                       "Entering method");
        ContentSearchOptions options = new ContentSearchOptions();

        options.setCategoryId(new Integer(category.getContentCategoryId()));
        options.setOrderField(orderFieldName);
        options.setContentTypeId(new Integer(6));
        options.setSourceId(sourceId);
        options.setActive(Boolean.TRUE);

        return getListOfContents(options);
    }

    /**
     * Gets the count of Articles for the given list of categories and source if provided.
     *
     * @param List ids
     * @param Source source
     * @param Date latestDate
     */
    public int getArticleCountForCategoriesAndSource(List ids, Source source, Date latestDate)
        throws ContentManagerException {
        // Counts active content of the fixed type 6 whose main category, or any linked category,
        // is among the ids. The optional source and date filters apply to both branches.
        PreparedStatement statement = null;
        ResultSet         result = null;

        try {
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.FINE,
                           getClass().getName(),
                           "getArticleCountForCategoriesAndSource(List ids, Source source)",
                           "Begin: getArticleCountForCategoriesAndSource");

            StringBuffer idsList = new StringBuffer("?");
            for (int i = 1; i < ids.size(); i++) {
                idsList.append(',');
                idsList.append("?");
            }
            // One conditional string is reused in both UNION branches, so with a source each
            // branch gets its own source placeholder.
            String sourceCondition = "";
            if (source != null) {
                sourceCondition = "AND source_id = ?";
            }

            // The first branch matches the main category against the ids; the second, appended
            // below, matches linked categories through content_to_content_category. The ids are
            // not widened to child categories here, so callers pass the full list themselves.
            String query = new StringBuffer().append("SELECT count(*) FROM (")
           	.append("SELECT c.content_id FROM content c INNER JOIN dbo.fn_split_category_ids(?) sc ON c.main_content_category_id = sc.category_id WHERE c.active = 'Y' AND c.content_type_id = 6 ")
	        .append(sourceCondition).toString();


            if (latestDate != null) {
                query = new StringBuffer().append(query).append(" and c.published_date<=? ").toString();
            }

	query = new StringBuffer().append(query).append(" UNION ")
		.append("SELECT ccc.content_id ")
		.append("FROM content_to_content_category ccc ")
		.append("INNER JOIN dbo.fn_split_category_ids(?) sc2 ")
		.append("ON ccc.content_category_id = sc2.category_id ")
                .append("INNER JOIN content c2 on c2.content_id = ccc.content_id ")
		.append("WHERE c2.active = 'Y' AND c2.content_type_id = 6 ")
		.append(sourceCondition).toString();

            if (latestDate != null) {
                query = new StringBuffer().append(query).append(" and c2.published_date<=? ").toString();
            }
		
        // Closes the derived table that the outer count(*) reads. UNION removes ids found in both
        // branches, so each content is counted once.
        query = new StringBuffer().append(query).append(" ) u").toString();

            Session session =
                    HibernateUtil.getSession();
            statement = session.connection().prepareStatement(query);
            // Binding walks the placeholders in text order: ids string, optional source, optional
            // date, then the same three again for the second branch. With a source and no date,
            // that is 1 ids, 2 source, 3 ids, 4 source.
            int index = 0;
            // generateListWithCommas turns [3, 4] into "3,4", which is bound whole as one string
            // parameter in each branch.
            String idsListstr = generateListWithCommas(ids);
            index++;
            statement.setString(index, idsListstr);
            if (source != null) {
                index++;
                statement.setInt(index, source.getSourceId());
            }
            if (latestDate != null) {
                index++;
                statement.setDate(index, new java.sql.Date(latestDate.getTime()));
            }
            index++;
            statement.setString(index, idsListstr);
            if (source != null) {
                index++;                
                statement.setInt(index, source.getSourceId());
            }            
            if (latestDate != null) {
                index++;                
                statement.setDate(index, new java.sql.Date(latestDate.getTime()));
            }
                        
            LoggerImpl.log(LoggerImpl.FINEST,
                           BUNDLE_NAME,
                           "getArticleCountForCategoriesAndSource(List ids, Source source)",
                           "QUERY=" + query + "\n"+ "idsList=" + idsListstr);
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.FINE,
                           getClass().getName(),
                           "getArticleCountForCategoriesAndSource(List ids, Source source)",
                           "End: getArticleCountForCategoriesAndSource");
            result = statement.executeQuery();
            result.next();
            return result.getInt(1);
        }catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getArticleCountForCategoriesAndSource(List ids, Source source)",
                           "Failed: getArticleCountForCategoriesAndSource");
            throw new ContentManagerException(he);
        }catch (SQLException sqle) {
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getArticleCountForCategoriesAndSource(List ids, Source source)",
                           "Failed: getArticleCountForCategoriesAndSource");
            throw new ContentManagerException(sqle);
        } finally{
            closeResultAndStatement(result,statement,"getArticleCountForCategoriesAndSource(List , Source , Date)");
        }
    }

    /**
     * Gets the count of Articles for the given list of categories.
     *
     * @param List ids
     */
    public int getArticleCountForCategories(List ids)
        throws ContentManagerException {
        // No source and no date means the conditional placeholders are omitted, leaving only the
        // two ids strings at positions 1 and 2.
        return getArticleCountForCategoriesAndSource(ids, null,null);
    }

    /**
     * Gets the Newsletter for the given for category ordered by issue
     *
     * @param ContentCategory category
     * @return List
     */

    public List getNewsletterForCategory(ContentCategory category) throws ContentManagerException {
        ContentSearchOptions options = new ContentSearchOptions();

        // Uses otherCategoryId, so the category and its descendants are matched through the link
        // table only. With no paging, every matching newsletter is returned, then sorted by the
        // sourceIssue property, descending.
        options.setOtherCategoryId(new Integer(category.getContentCategoryId()));
        options.setContentTypeId(new Integer(NEWSLETTER_CONTENT_TYPE));
        options.setActive(Boolean.TRUE);

        return getContentsForIds(getListOfContentIDs(options), ContentSearchOptions.SOURCE_ISSUE_FIELD, ContentSearchOptions.DESC_ORDERING);
    }

    /**
     * Gets the latest Newsletter for the given for category
     *
     * @param ContentCategory category
     * @return Content
     */

    public Content getLatestNewsletterForCategory(ContentCategory category) throws ContentManagerException {
        ContentSearchOptions options = new ContentSearchOptions();

        options.setOtherCategoryId(new Integer(category.getContentCategoryId()));
        options.setContentTypeId(new Integer(NEWSLETTER_CONTENT_TYPE));
        options.setActive(Boolean.TRUE);
        // maxResults 1 with no first result makes top 1, and the SQL orders by source_issue
        // descending. The single id is therefore the highest issue value as the database compares
        // that column.
        options.setMaxResults(new Integer(1));
        options.setOrderField(ContentSearchOptions.SOURCE_ISSUE_FIELD);
        options.setSortSequence(ContentSearchOptions.DESC_ORDERING);

        List contentIds = getListOfContentIDs(options);
        if (contentIds != null && contentIds.size()>0) {
          // getContent takes an int, so the Integer is unboxed. The object comes back through
          // session.load, with its behaviour for missing rows.
          return getContent((Integer)contentIds.get(0));
        }

        return null;
    }

    /**
     * Gets the Polls contents for the given for category ordered by date
     *
     * @param ContentCategory category
     * @return List
     */
    public List getPollForCategory(ContentCategory category) throws ContentManagerException {
        try {
            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.FINE,
                           getClass().getName(),
                           "getPollForCategory(int categoryId)",
                           "Begin: getPollForCategory");
            Session session = HibernateUtil.getSession();
            Query contentQuery =
                session.createQuery(getProperty(CONTENTS_POLLS_AND_CATEGORY_QUERY));
            // The HQL under CONTENTS_POLLS_AND_CATEGORY_QUERY is bound the same way as in
            // getContentsForCategoryByDate, with the category entity as :category.
            contentQuery.setEntity("category", category);
            List contents = contentQuery.list();
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE, getClass().getName(),
                           "getPollForCategory(int categoryId)",
                           "End: getPollForCategory");
            return contents;
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
                           "getPollForCategory(int categoryId)",
                           "Failed: getPollForCategory");
            throw new ContentManagerException(he);
        }
    }

    /**
     * Refreshes the given content and loads its categories
     *
     * @param Content content
     * @throws ContentManagerException
     */
    public void loadContentCategories(Content content)
            throws ContentManagerException {
        try {

            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.FINE,
                           getClass().getName(),
                           "loadContentCategories(Content content)",
                           "Begin: loadContentCategories");
            Session session = HibernateUtil.getSession();
            // refresh re-reads the object's state from the database and replaces any unsaved
            // changes held in memory, before the category collection is touched.
            session.refresh(content);

            // touch the collection so it gets initialized
            content.getContentCategories().iterator();


        } catch(HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "loadContentCategories(Content content)",
                           "Failed: loadContentCategories");
            throw new ContentManagerException(he);
        }
    }
    /**
     * Returns BUNDLE_NAME, the same name the log calls in this class use.
     */
    protected String getConfig() {
        return BUNDLE_NAME;
    }

    /**
     * Gets the List of content associated with the given year and month,
     * ordered by title.
     *
     * @param year The issue year
     * @param month The issue month
     * @param int sourceId (the id of the publication)
     * @return List
     */
    public List getContentByIssue(String year, String month ,
                                  int sourceId) throws ContentManagerException {
        // Both LIKE tests run on the sourceIssue text. The month may appear anywhere, but the year
        // pattern has only a leading %, so the text must end with the year value.
        String hqlQuery =
            "FROM Content AS content WHERE " + "content.source=:sourceId " +
            "AND content.sourceIssue LIKE :issueMonth " +
            "AND content.sourceIssue LIKE :issueYear " +
            "ORDER BY content.titleText";
        try {
            Session session = HibernateUtil.getSession();
            Query query = session.createQuery(hqlQuery);
            // month and year are bound as strings, so a % or _ inside them still acts as a LIKE
            // wildcard. A null month produces the pattern text %null%.
            query.setString("issueMonth", "%"+month+"%");
            query.setString("issueYear", "%"+year);
            query.setInteger("sourceId", sourceId);

            return query.list();
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentByIssue(" + year + ", " + month + ")",
                           "Failed: getContentByIssue" + "\n" +
                           he.getMessage());
            throw new ContentManagerException(he);
        }
    }

    public List getContentByCategory(Integer mainCategory,
                                     Integer subCategory,
                                     int sourceId) throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE, getClass().getName(),
                       "getContentByCategory(Integer,Integer,int)",
                       "Entering method");

        // Content must have mainCategory as its main category and subCategory among its linked
        // categories, both as exact ids without descendants. The active flag is not tested.
        String hqlQuery =
            "FROM Content AS content WHERE " + "content.source=:sourceId " +
            "AND content.mainContentCategory.contentCategoryId = :mainCategory " +
            "AND :subCategory IN elements(content.contentCategories) " +
            "ORDER BY content.titleText";
        try {
            Session session = HibernateUtil.getSession();
            Query query = session.createQuery(hqlQuery);
            // Both Integer arguments are unwrapped with intValue, so a null for either throws
            // NullPointerException, which the HibernateException catch does not handle.
            query.setInteger("mainCategory",mainCategory.intValue());
            query.setInteger("subCategory",subCategory.intValue());
            query.setInteger("sourceId", sourceId);

            return query.list();
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentByCategory(" + mainCategory + ", " + subCategory + ")",
                           "Failed: getContentByCategory" + "\n" +
                           he.getMessage());
            throw new ContentManagerException(he);
        }
    }

    /**
     * Gets the latest content (highest content id) associated with the category
     *
     * @param ContentCategory category Associated category for the content (only
     * just the main category)
     * @return Content
     */
    public Content getLatestContent(ContentCategory category) throws ContentManagerException {
        // "Latest" means the highest contentId among active content whose main category matches,
        // not the newest published date.
        String hqlQuery = "SELECT max(content.contentId) FROM Content AS content " +
            "WHERE content.active = true "+
            "AND content.mainContentCategory.contentCategoryId = :categoryId ";

        try {
            Session session = HibernateUtil.getSession();
            Query query = session.createQuery(hqlQuery);
            query.setInteger("categoryId",category.getContentCategoryId());
            Integer contentId = (Integer)query.uniqueResult();
            // get, unlike load, returns null when no row has the id, so the caller receives null
            // instead of a proxy.
            Content latestContent = (Content) session.get(contentClass == null?(contentClass =
                                                                                classForName("com.zalvedex.content.bean.Content")):contentClass,
                                                    contentId);
            return latestContent;
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getLatestContent(" + category.getContentCategoryId() +
                           ")",
                           "Failed: getLatestContent" + he.getMessage());
            throw new ContentManagerException(he);
        }
    }

    /**
     * Gets the lastest contents for a giver category. The number of contents to
     * return
     * and a list to exclude values on the result are parameters for the
     * function.
     *
     * @param ContentCategory category Associated category for the content (only
     * just the main category)
     * @param int maxValues (number of contents, maxvalue=1 means only return 1
     * content)
     * @param List excludeContentIds The list of content to excludeContentIds on
     * the final list of contents
     * @return List
     */
    public List getLatestContents(ContentCategory category, int maxValues,
                                  List excludeContentIds) throws ContentManagerException {
        try {
            Session session = HibernateUtil.getSession();
            Criteria criterias =
                session.createCriteria((contentClass == null?(contentClass =
                                                              classForName("com.zalvedex.content.bean.Content")):contentClass));
            criterias.add(Expression.eq("active", new Boolean(true)));
            criterias.add(Expression.eq("mainContentCategory.contentCategoryId",
                                        new Integer(category.getContentCategoryId())));

            // excludeContentIds is read with size(), so it must be non-null. An empty list adds no
            // NOT IN clause.
            if (excludeContentIds.size() > 0) {
                criterias.add(Expression.not(Expression.in("contentId",
                                                           excludeContentIds)));
            }
            // Ordered newest published first and cut to maxValues rows. Only the main category is
            // matched, without descendants.
            criterias.addOrder(Order.desc("publishedDate"));
            criterias.setMaxResults(maxValues);
            return criterias.list();
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getLatestContent(" + category.getContentCategoryId() +
                           ")",
                           "Failed: getLatestContent" + he.getMessage());
            throw new ContentManagerException(he);
        }
    }

    /**
     * Gets the content related to a grant
     *
     * @param int bundleId
     * @return List returns only the Content object
     */
    public List getContentByBundle(int bundleId)  throws ContentManagerException {
        LoggerImpl.log(BUNDLE_NAME, LoggerImpl.FINE, getClass().getName(),
                       "getContentByBundle(" + bundleId + ")",
                       "Entering method");
        try {
            Session session = HibernateUtil.getSession();
            // Hibernate's SQL query support expands {content.*} to the mapped columns of the alias
            // "content" given to createSQLQuery, and maps each row to a Content.
            StringBuffer sql =
                new StringBuffer()
                .append("SELECT {content.*} FROM content ")
                .append("INNER JOIN [")
                .append(getProperty(CONTENT_DATABASE)).append("].[dbo].[grant] ON content.content_id = [")
                .append(getProperty(CONTENT_DATABASE)).append("].[dbo].[grant].content_id ")
                .append("WHERE [")
                .append(getProperty(CONTENT_DATABASE)).append("].[dbo].[grant].bundle_id=:bundleId");

            Query query =
                session.createSQLQuery(sql.toString(), "content", (contentClass == null?(contentClass =
                                                                                         classForName("com.zalvedex.content.bean.Content")):contentClass));
            query.setInteger("bundleId", bundleId);
            return query.list();
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                           getClass().getName(),
                           "getContentByBundle(" + bundleId + ")",
                           "Failed: getContentByBundle: " + he.getMessage());
            throw new ContentManagerException(he);
        }
    }


    /**
     * Returns the ids of the active internal navigation contents (type 10)
     * created on the given site whose first body (sequence_no 0) has the
     * given body URL.
     *
     * @param siteId
     * @param bodyUrl
     * @return list
     */
    public List getInternalNavContentIds(int siteId, String bodyUrl) throws ContentManagerException
    {
        // Table names are qualified as database..table using the CONTENT_DATABASE value. Only the
        // type, site and body URL are parameters.
        StringBuffer sql =
                new StringBuffer()
                .append("SELECT c.content_id ")
                .append("FROM ").append(getProperty(CONTENT_DATABASE)).append("..content c ")
                .append("JOIN ").append(getProperty(CONTENT_DATABASE)).append("..content_body cb ON c.content_id = cb.content_id ")
                .append("WHERE c.active='Y' AND cb.sequence_no=0 AND c.content_type_id = ? AND c.created_site_id=? AND cb.body_url = ?");


        PreparedStatement statement = null;
        ResultSet results = null;
        List contentIds = new ArrayList();
        try {

            Session session = HibernateUtil.getSession();
            Connection connection = session.connection();
            if (connection == null) {
                throw new NullPointerException("Cannot acquire a connection to the database.");
            }

            // retrieve the page of results
            statement = connection.prepareStatement(sql.toString());
            // The fixed type id is bound as parameter 1 rather than written into the SQL, so its
            // position must stay in step with the first ? in the WHERE.
            statement.setInt(1, 10);
            statement.setInt(2, siteId);
            statement.setString(3, bodyUrl);
            results = statement.executeQuery();

            // load the data and add it to the list
            if( results != null )
            {
                while( results.next() )
                {
                    contentIds.add( new Integer(results.getInt(1)) );
                }
            }

        }
        catch (Exception ex) {
            // Every failure is logged and wrapped here, including the null-connection
            // NullPointerException, because this catch is for Exception.
            LoggerImpl.log( BUNDLE_NAME, LoggerImpl.SEVERE,
                            BUNDLE_NAME,
                            "getInternalNavContent(int, String,String)", ex );
            throw new ContentManagerException(ex);
        }
        finally{
            closeResultAndStatement(results,statement,"getInternalNavContentIds(int , String)");
        }

        return contentIds;
    }

    /**
     * Gets the related content for the given content id and site id.
     *
     * @param int contentId
     * @param int siteId
     * @throws ContentManagerException
     */
    public List getRelatedContent(int contentId, int siteId)
            throws ContentManagerException {
        try {

            Session session = HibernateUtil.getSession();

            // The HQL navigates the composite key's fields, and rows come back in ascending
            // display order.
            StringBuffer hql =
                new StringBuffer()
                .append("FROM RelatedContent AS relatedContent ")
                .append("WHERE relatedContent.key.contentId = :contentId ")
                .append("  AND relatedContent.key.siteId = :siteId ")
                .append("ORDER BY relatedContent.key.displayOrder ");

            Query query = session.createQuery(hql.toString());
            query.setInteger("contentId", contentId);
            query.setInteger("siteId", siteId);

            return query.list();
        } catch(HibernateException he) {
            LoggerImpl.log
                    (BUNDLE_NAME,
                     LoggerImpl.SEVERE,
                     getClass().getName(),
                     "getRelatedContent(" + contentId + ", " + siteId + ")",
                     "Failed: getRelatedContent: " + he.getMessage());
            throw new ContentManagerException(he);
        }
    }


    public List getRelatedContentIds(int contentId,
                                        int commonContentId,
                                        int siteId) throws ContentManagerException {
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                Session session = HibernateUtil.getSession();

                // Self-join on related_content. rc lists the items related to contentId on siteId,
                // and rc2 keeps only those items that are themselves related to commonContentId.
                // For example, if content 1 relates to 5 and 6 and only 5 relates to 9, then
                // contentId 1 with commonContentId 9 returns [5]. The rc2 side is not filtered by
                // site.
                String Sql = "select rc.related_content_id from " + getProperty(CONTENT_DATABASE) + "..related_content rc " +
                            "join " + getProperty(CONTENT_DATABASE) + "..related_content rc2 " +
                            "on rc.related_content_id=rc2.content_id " +
                            "where rc.content_id=? and rc.site_id=? and rc2.related_content_id=? ORDER BY rc.display_order ";
                ps = session.connection().prepareStatement(Sql);
                ps.setInt(1, contentId);
                ps.setInt(2, siteId);
                ps.setInt(3, commonContentId);
                rs = ps.executeQuery();
                ArrayList results = new ArrayList();
                while (rs.next()) {
                    results.add(new Integer(rs.getInt(1)));
                }
                return results;
            } catch (HibernateException he) {
                LoggerImpl.log(LoggerImpl.SEVERE, BUNDLE_NAME,
                               "getRelatedContentIds(int contentId, int commonContentId,int siteId)",
                               "HibernateException getting video id: " +
                               he.getMessage());
                throw new ContentManagerException(he);
            } catch (SQLException sqle) {
                LoggerImpl.log(LoggerImpl.SEVERE, BUNDLE_NAME,
                               "getRelatedContentIds(int contentId, int commonContentId,int siteId)",
                               "Failed: getting video id:  " +
                               sqle.getMessage());
                throw new ContentManagerException(sqle);
            } finally {
                closeResultAndStatement(rs,ps, "getRelatedContentIds(int , int ,int)");
            }
        }

    /**
     * Criteria-based counterpart of getListOfContentIDs that returns Content objects directly. It
     * reads most options but not otherCategoryId or bodyMediaTypeId, which only the SQL path
     * handles.
     */
    public List getListOfContents(ContentSearchOptions options)
            throws ContentManagerException
    {
        LoggerImpl.log(BUNDLE_NAME,
                        LoggerImpl.FINE,
                        getClass().getName(),
                        "getListOfContents(ContentSearchOptions)",
                        "Entering the method");

        try {
            //get the session
            Session session = HibernateUtil.getSession();
            Criteria criterias =
                    session.createCriteria((contentClass == null?(contentClass = classForName("com.zalvedex.content.bean.Content")):contentClass));

            if (options.getActive() != null) {
                // Compares against the flag's actual value, so Boolean.FALSE selects inactive
                // content. The SQL path instead writes active='Y' for any non-null flag.
                criterias.add(Expression.eq("active", options.getActive()));
            }
            if (options.getCharacterString() != null) {
                // A prefix match: "ab" becomes the pattern "ab%". The getter turns a blank string
                // into null, so no filter is added for it.
                criterias.add(Expression.like("titleText",(new StringBuffer(options.getCharacterString())).append("%").toString()));
            }
            if (options.getSourceId() != null) {
                criterias.add(Expression.eq("source.sourceId", options.getSourceId()));
            }
            if (options.getContentTypeIds() != null) {
                // A non-null type list is passed to Expression.in even when empty, whereas
                // getQueryWhere skips empty lists.
                criterias.add(Expression.in("contentTypeId", options.getContentTypeIds()));
            }

            if (options.getUrlName() != null) {
                criterias.add(Expression.eq("urlName", options.getUrlName()));
            }

            if (options.getCategoryId() != null) {
                List categoriesList = new ArrayList();
                categoriesList.add(options.getCategoryId());

                // The category is widened to itself plus all descendants. The same list feeds both
                // halves of the OR: the SQL subquery on content_to_content_category and the
                // main-category IN.
                getChildrenCategoryIds(options.getCategoryId().intValue(), categoriesList);
                StringBuffer sqlSnippet = new StringBuffer("{alias}.content_id IN (SELECT content_id FROM content_to_content_category WHERE content_category_id IN (");
                // Expression.sql with arrays binds one value and one type per ?, so cats and
                // catTypes are sized to the list and filled in the same order as the placeholders.
                Integer[] cats = new Integer[categoriesList.size()];
                NullableType[] catTypes = new NullableType[categoriesList.size()];

                sqlSnippet.append("?");
                // Index 0 is always filled, because categoriesList always starts with the category
                // itself.
                cats[0] = (Integer)categoriesList.get(0);
                catTypes[0] = Hibernate.INTEGER;
                for (int i = 1; i < categoriesList.size(); i++) {
                    sqlSnippet.append(", ?");
                    cats[i] = (Integer)categoriesList.get(i);
                    catTypes[i] = Hibernate.INTEGER;
                }
                sqlSnippet.append("))");
                criterias.add(Expression.or(Expression.sql(sqlSnippet.toString(), cats, catTypes), Expression.in("mainContentCategory.contentCategoryId", categoriesList)));
            }
            if (options.getOrderField() != null) {
                // Any sortSequence other than ASC_ORDERING sorts descending.
                if (options.getSortSequence() == ContentSearchOptions.ASC_ORDERING) {
                    criterias.addOrder(Order.asc(options.getOrderField()));
                } else {
                    criterias.addOrder(Order.desc(options.getOrderField()));
                }
            }
            // A null or non-positive maxResults leaves the row count unlimited. firstResult is
            // applied whenever it is non-null.
            if ((options.getMaxResults() != null) && (options.getMaxResults().intValue() > 0)) {
                criterias.setMaxResults(options.getMaxResults());
            }
            if (options.getFirstResult() != null) {
                criterias.setFirstResult(options.getFirstResult());
            }

            if (options.getExcludedContent() != null &&
                options.getExcludedContent().size() > 0) {
                Iterator excludeIt =
                        options.getExcludedContent().iterator();
                List contentIds = new ArrayList();
                while (excludeIt.hasNext()) {
                    // Excluded entries must be Content objects. Their ids feed a NOT IN on
                    // contentId.
                    contentIds.add(new Integer(((Content)excludeIt.next()).getContentId()));
                }
                criterias.add(Expression.not(Expression.in("contentId",
                                                           contentIds)));
            }
            if (options.getEarliestDate() != null) {
                criterias.add(Expression.ge("publishedDate", options.getEarliestDate()));
            }
            if (options.getLatestDate() != null) {
                criterias.add(Expression.le("publishedDate", options.getLatestDate()));
            }
            return criterias.list();
        }
        catch (HibernateException hex)
        {
            LoggerImpl.log(BUNDLE_NAME,
                            LoggerImpl.SEVERE,
                            getClass().getName(),
                            "getListOfContents(ContentSearchOptions)",
                            hex);
            throw new ContentManagerException(hex);
        }
    }

    /**
     *  Gets the list of content ids matching the search options.
     *
     * @param options  the ContentSearchOptions instance
     * @return         a list of Integer content ids
     */
    public List getListOfContentIDs(ContentSearchOptions options)
        throws ContentManagerException {
        // Builds and runs the id query for a ContentSearchOptions and returns Integer ids for one
        // page. The query has three shapes: no category, otherCategoryId (link table only), or
        // categoryId (link table UNION main category).
        PreparedStatement statement = null;
        ResultSet results = null;

        try {
            LoggerImpl.log(LoggerImpl.FINE,
                           BUNDLE_NAME,
                           "getListOfContentIDs(ContentSearchOptions options)",
                           "Begin: getListOfContentIDs");
            // Get the session (class field)
            Session session = HibernateUtil.getSession();


            // -----------------------------------
            // Determine category ids
            //
            List categoriesList = new ArrayList();

			// first is the number of leading rows to skip, and top is the last row position kept.
			// top stays 0, meaning no TOP clause and no cut-off, when maxResults is null or not
			// positive. For example, first 20 with max 10 gives top 30, and rows 21–30 are
			// returned.
			int top = 0, max = 0, first = 0;
            String topStr = "";
            if (options.getFirstResult() != null) {
                first = options.getFirstResult().intValue();
            }

            if ((options.getMaxResults() != null) && (options.getMaxResults().intValue() > 0)) {
                max = options.getMaxResults().intValue();
                top = max + first;
            }
			if (top > 0) {
				topStr = "top " + top + " ";
			}

            String query = new StringBuffer().append("SELECT ").append(topStr).append("u.content_id, u.title_text, u.published_date ").toString();
            // Without either category id, the query reads the content table directly under the
            // alias u. The WHERE and ORDER BY then use the u prefix, and no category parameter
            // exists.
            if (options.getCategoryId() == null  &&
                options.getOtherCategoryId() == null) {
                query =
                        query.concat("FROM " + getProperty(CONTENT_DATABASE) + "..content u ");
                // The body media type joins content_body_media and keeps only content with a body
                // media row of that type. Its id is concatenated into the SQL.
                if (options.getBodyMediaTypeId() != null) {
                    query =
                            query.concat("INNER JOIN " + getProperty(CONTENT_DATABASE) + "..content_body_media cbm on u.content_id=cbm.content_id and cbm.media_type_id=" +
                                 options.getBodyMediaTypeId() + " ");
                }
                query = query.concat(getQueryWhere(options, "u"));
                query=query.concat(getQueryOrder(options, "u"));
            } else {
                // otherCategoryId takes precedence when both ids are set. Either way the id is
                // widened to all its descendants before being passed as one string.
                if (options.getOtherCategoryId() != null) {
                    categoriesList.add(options.getOtherCategoryId());

                    getChildrenCategoryIds(options.getOtherCategoryId().
                                           intValue(), categoriesList);
                } else {
                    categoriesList.add(options.getCategoryId());
                    getChildrenCategoryIds(options.getCategoryId().
                                           intValue(), categoriesList);
                }

                // -----------------------------------------------------------
                // get where and  exclude criteria
                //

                query = new StringBuffer().append(query).append("FROM (SELECT DISTINCT ").toString();
                // The inner select carries source_issue so the outer ORDER BY can sort on
                // u.source_issue. DISTINCT stops content linked to several listed categories, or
                // to several media rows, from taking up more than one TOP slot.
                query = new StringBuffer().append(query).append(topStr).append("c.content_id, c.title_text, c.published_date, c.source_issue ").toString();
                query = new StringBuffer().append(query).append("FROM " + getProperty(CONTENT_DATABASE) +
                                 "..content c ").toString();
                query = new StringBuffer().append(query).append("INNER JOIN " + getProperty(CONTENT_DATABASE) +
                                 "..content_to_content_category ctcc on c.content_id=ctcc.content_id ").toString();
                // This ? is the first parameter of the branch and receives the comma-joined
                // category list.
                query = new StringBuffer().append(query).append("INNER JOIN dbo.fn_split_category_ids(?) sc on ctcc.content_category_id = sc.category_id ").toString();
                if (options.getBodyMediaTypeId() != null) {
                    query =
                            query.concat("INNER JOIN " + getProperty(CONTENT_DATABASE) + "..content_body_media cbm on c.content_id=cbm.content_id and cbm.media_type_id=" +
                                 options.getBodyMediaTypeId() + " ");
                }
                query = query.concat(getQueryWhere(options, "c"));


                // An ORDER BY inside a branch is written only together with a TOP, so each branch
                // keeps its first top rows in the requested order. Without TOP the branch stays
                // unordered, and only the outer query sorts.
                if (top > 0)
                    query = query.concat(getQueryOrder(options, "c"));
                // A second branch is added only for categoryId. It matches content whose
                // main_content_category_id is in the list, even without a link-table row. This is
                // why buildPreparedStatement binds every parameter twice in that case.
                if (options.getOtherCategoryId() == null) {
                    query = new StringBuffer().append(query).append(" UNION ").toString();
                    query = new StringBuffer().append(query).append("SELECT ").toString();
                    if (options.getBodyMediaTypeId() != null) {
                        // UNION already removes duplicate rows across both branches. DISTINCT here
                        // trims duplicates produced by the media join before this branch's TOP is
                        // applied.
                        query = new StringBuffer().append(query).append("DISTINCT ").toString();
                    }
                    query = new StringBuffer().append(query).append(topStr).append("c1.content_id, c1.title_text, c1.published_date, c1.source_issue ").toString();
                    query = new StringBuffer().append(query).append("FROM " + getProperty(CONTENT_DATABASE) + "..content c1 ").toString();
                    query = new StringBuffer().append(query).append("INNER JOIN dbo.fn_split_category_ids(?) sc2 on c1.main_content_category_id = sc2.category_id ").toString();

                    if (options.getBodyMediaTypeId() != null) {
                        query = query.concat("INNER JOIN " + getProperty(CONTENT_DATABASE) + "..content_body_media cbm1 on c1.content_id=cbm1.content_id" +
                                             " and cbm1.media_type_id=" + options.getBodyMediaTypeId() + " ");
                    }
                    query = query.concat(getQueryWhere(options, "c1"));


                    if (top > 0)
                        query = query.concat(getQueryOrder(options, "c1"));
                }
                // Closes the derived table. The outer select reads its rows as u and applies the
                // final ORDER BY.
                query = new StringBuffer().append(query).append(") u ").toString();

                query = query.concat(getQueryOrder(options, "u"));
            }
            // In the no-category branch the category list is still empty, so no category string is
            // bound.
            statement = buildPreparedStatement(session, options, categoriesList, query);
            LoggerImpl.log(LoggerImpl.FINEST,
                           BUNDLE_NAME,
                           "getListOfContentIDs(ContentSearchOptions options)",
                           "QUERY=" + query + "\n"+ "ids=" + generateListWithCommas(categoriesList));

            results = statement.executeQuery();
            List     list = new ArrayList();
            int resultCount = 0;
            while (results.next()) {
                resultCount++;
				// Same windowing as the by-date methods: the SQL returns at most top rows, and the
				// loop skips the first first rows and keeps the rest.
				if ((top > 0) && (resultCount > top))
					break;
                if (resultCount > first)
                    list.add(new Integer(results.getInt("content_id")));
            }

            return list;
        }catch (HibernateException he) {
            LoggerImpl.log( LoggerImpl.SEVERE,
                            BUNDLE_NAME,
                            "getListOfContentIDs(ContentSearchOptions options)",
                            "HibernateException getting content ids:  " + he.getMessage() );
            throw new ContentManagerException(he);
        }catch (SQLException sqle) {
            LoggerImpl.log( LoggerImpl.SEVERE,
                            BUNDLE_NAME,
                            "getListOfContentIDs(ContentSearchOptions options)",
                            "SQLException getting content ids:  " + sqle.getMessage() );
            throw new ContentManagerException(sqle);
        }
        finally{
            closeResultAndStatement(results,statement, "getListOfContentIDs(ContentSearchOptions)");
      }
    }

    /**
     * Gets the value of the WHERE clause for a Query based on the search options
     *
     * @param options  the ContentSearchOptions instance
     * @return         a String
     */
    public String getQueryWhere( ContentSearchOptions options, String contentPrefix ) {
        // Each clause adds its placeholders in a fixed order: title, source, types, url name,
        // exclusions, earliest date, latest date. buildPreparedStatement binds in exactly that
        // order, so a new filter must go at the same position in both methods. whereAdded picks
        // WHERE for the first clause and AND for the rest.
        String query = "";
        boolean whereAdded = false;
        if (options.getActive() != null)
        {
            // The active flag adds no placeholder, and its value is not read: any non-null Boolean
            // writes active='Y'.
            query = query.concat( "WHERE " + contentPrefix + ".active='Y' " );
            whereAdded = true;
        }
        if (options.getCharacterString() != null)
        {
            if (whereAdded)
                query = query.concat( "AND " );
            else
                query = query.concat( "WHERE " );

            // buildPreparedStatement binds this as %text%, a contains match, unlike the prefix
            // match in getListOfContents.
            query = query.concat( contentPrefix + ".title_text like ? " );
            whereAdded = true;
        }
        if (options.getSourceId() != null)
        {
            if (whereAdded)
                query = query.concat( "AND " );
            else
                query = query.concat( "WHERE " );

            query = query.concat( contentPrefix + ".source_id = ? " );
            whereAdded = true;
        }
        if (options.getContentTypeIds() != null &&
            options.getContentTypeIds().size() > 0)
        {
            if (whereAdded)
                query = query.concat( "AND " );
            else
                query = query.concat( "WHERE " );

            // Three types give content_type_id in (?,?,?). A null or empty list adds no clause.
            query = query.concat( contentPrefix + ".content_type_id in (" );
            for (int i = 0; i < options.getContentTypeIds().size(); i++) {
                if (i > 0)
                {
                    query = query.concat( "," );
                }
                query = query.concat( "?" );
            }
            query = query.concat( ") " );
            whereAdded = true;
        }

        if (options.getUrlName() != null) {
            if (whereAdded)
                query = query.concat( "AND " );
            else
                query = query.concat( "WHERE " );

            query = query.concat( contentPrefix + ".url_name = ? " );
            whereAdded = true;
        }


        if (options.getExcludedContent() != null &&
            options.getExcludedContent().size() > 0)
        {
            if (whereAdded)
                query = query.concat( "AND " );
            else
                query = query.concat( "WHERE " );

            // Only the set's size matters here. The loop advances the iterator once per element
            // and writes one ? for each.
            query = query.concat( contentPrefix + ".content_id not in (" );
            Iterator excludeIt =
                options.getExcludedContent().iterator();
            int excludeCount = 0;
            while (excludeIt.hasNext())
            {
                if (excludeCount > 0)
                {
                    query = query.concat( "," );
                }
                query = query.concat( "?" );
                excludeCount++;
                excludeIt.next();
            }
            query = query.concat( ") " );
            whereAdded = true;
        }

        if (options.getEarliestDate() != null) {
            if (whereAdded)
                query = query.concat( "AND " );
            else
                query = query.concat( "WHERE " );

            // Both date bounds are inclusive. Each adds one placeholder, bound as java.sql.Date.
            query = query.concat( contentPrefix + ".published_date >= ? " );
            whereAdded = true;
        }
        if (options.getLatestDate() != null) {
            if (whereAdded)
                query = query.concat( "AND " );
            else
                query = query.concat( "WHERE " );

            query = query.concat( contentPrefix + ".published_date <= ? " );
            whereAdded = true;
        }

        return query;
    }


    /**
     * Gets the value of the ORDER BY clause for a Query based on the search options
     *
     * @param options  the ContentSearchOptions instance
     * @return         a String
     */
    public String getQueryOrder( ContentSearchOptions options, String contentPrefix ) {
        // Returns an empty string when no order field is set, so no ORDER BY is written.
        // PUBLISHED_DATE_FIELD and SOURCE_ISSUE_FIELD map to their columns, and every other
        // non-null field, including TITLE_FIELD and arbitrary names, falls back to title_text.
        String orderBy = "";
        if (options.getOrderField() != null)
        {
        if (options.getOrderField() != null &&
            options.getOrderField().equals(ContentSearchOptions.PUBLISHED_DATE_FIELD))
        {
            orderBy =
                    "ORDER BY " + contentPrefix + ".published_date ";
        }
        else if (options.getOrderField() != null &&
            options.getOrderField().equals(ContentSearchOptions.SOURCE_ISSUE_FIELD))
        {
            orderBy =
                    "ORDER BY " + contentPrefix + ".source_issue ";
        }
        else
        {
            orderBy =
                    "ORDER BY " + contentPrefix + ".title_text ";
        }

        // The default ascending order adds no keyword. Any other sortSequence appends desc; for
        // example, published date descending with prefix u gives "ORDER BY u.published_date desc
        // ".
        if (options.getSortSequence() != ContentSearchOptions.ASC_ORDERING)
        {
            orderBy = orderBy.concat( "desc " );
        }
    }
    return orderBy;
}

    /**
     * Helper function to create and prepare the statement for the query
     *
     * @param session             the current Session
     * @param options             the ContentSearchOptions instance
     * @param categories          the current list of categories
     * @param query               current query
     * @return                    the PreparedStatement
     * @throws SQLException
     * @throws HibernateException
     */
    public PreparedStatement  buildPreparedStatement( Session session,
                                                      ContentSearchOptions options,
                                                      List     categories,
                                                      String   query )
        throws SQLException, HibernateException {
        // Prepares the finished query on the session's connection and binds every placeholder that
        // getQueryWhere and the category joins wrote, in text order.
        PreparedStatement statement = session.connection().prepareStatement(query);

        int parameterCount = 0;
        // Two passes happen only when categoryId is set without otherCategoryId. In that case
        // getListOfContentIDs writes a UNION whose second branch repeats the category placeholder
        // and the WHERE clause. For example, category 12 with child 13 and type [1] binds "12,13",
        // 1, "12,13", 1.
        int paramLoopCount = 2;
        if (options.getCategoryId() == null ||
            options.getOtherCategoryId() != null) {
            paramLoopCount = 1;
        }
        for (int p = 0; p < paramLoopCount; p++) {

            // A null or empty category list means the no-category query, which has no category
            // placeholder.
            if (categories != null && categories.size() > 0) {
                parameterCount++;
                statement.setString(parameterCount, generateListWithCommas(categories));
            }
            if (options.getCharacterString() != null)
            {
                parameterCount++;
                // Wrapped in % on both sides, so it matches the text anywhere in the title.
                statement.setString(parameterCount, "%" + options.getCharacterString() + "%");
            }
            if (options.getSourceId() != null)
            {
                parameterCount++;
                statement.setInt(parameterCount, options.getSourceId().intValue());
            }
            if (options.getContentTypeIds() != null &&
                options.getContentTypeIds().size() > 0)
            {
                for (int i = 0; i < options.getContentTypeIds().size(); i++)
                {
                    // Each type id is cast to Integer, so the list must hold Integers. A String
                    // element throws ClassCastException here.
                    Integer contentType = (Integer)options.getContentTypeIds().get(i);
                    parameterCount++;
                    statement.setInt(parameterCount,contentType.intValue());
                }
            }

            if (options.getUrlName() != null) {
                parameterCount++;
                statement.setString(parameterCount, options.getUrlName());
            }
            if (options.getExcludedContent() != null &&
                options.getExcludedContent().size() > 0)
            {
                Iterator excludeIt =
                    options.getExcludedContent().iterator();
                // Iterates the same Set that getQueryWhere counted. As long as the set is not
                // changed between the two calls, the number of values bound equals the number of ?
                // written.
                while (excludeIt.hasNext())
                {
                    Content excludeContent =
                            (Content)excludeIt.next();
                    parameterCount++;
                    statement.setInt(parameterCount,
                                     excludeContent.getContentId());
                }
            }
            if (options.getEarliestDate() != null) {
                parameterCount++;
                // The java.util.Date is converted to java.sql.Date from its millisecond value for
                // setDate.
                statement.setDate(parameterCount,
                                  new java.sql.Date(options.getEarliestDate().
                        getTime()));
            }
            if (options.getLatestDate() != null) {
                parameterCount++;
                statement.setDate(parameterCount,
                                  new java.sql.Date(options.getLatestDate().
                        getTime()));
            }
        }
        return statement;
    }

    public List getContentTypes() throws ContentManagerException {
        try {
            // Loads every ContentType row, with no filter and no order.
            String hql = "FROM ContentType";

            Query query = HibernateUtil.getSession().createQuery(hql);

            return query.list();
        } catch (HibernateException he) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(), "getContentTypes()", he);
            throw new ContentManagerException(he);
        }
    }

    /**
     * Static, so it runs without an instance. It declares Exception but still wraps every failure
     * in ContentManagerException after logging.
     */
    public final static List getTopSearchedTerms(Integer top, int categoryId) throws Exception
    {
        try {
            Session session = HibernateUtil.getSession();
            StringBuffer hql =
                new StringBuffer()
                .append("FROM SearchedTerm AS st ")
                .append("WHERE st.categoryId = :categoryId ")
                .append("ORDER BY st.occurences DESC");

            Query query = session.createQuery(hql.toString());
            query.setInteger("categoryId", categoryId);
            // A null top returns every term for the category. Otherwise setMaxResults keeps only
            // the most searched ones, since the HQL sorts by occurrences descending.
            if (top != null) {
                query.setMaxResults(top.intValue());
            }

            return query.list();
        } catch (Exception ex) {
            StringBuffer methodName = new StringBuffer().append("getTopSearchedTerms( ")
                                                        .append(top).append(", ")
                                                        .append(categoryId)
                                                        .append(")");

            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.SEVERE,
                           BUNDLE_NAME,
                           methodName.toString(),
                           ex);
            throw new ContentManagerException(ex);
        }
    }

    public final static List getTopCommentedContents(Integer top, int siteId,
                                                     String contentTypeIds) throws Exception
    {
        try {
            Session session = HibernateUtil.getSession();
            List typeIds = new ArrayList();
            // contentTypeIds is a comma-separated string: "1, 2,,3" parses to [1, 2, 3]. Blank
            // tokens are skipped. A non-numeric token throws NumberFormatException, and a null
            // string throws before any query; the catch below wraps both.
            String[] typeIdTokens = contentTypeIds.split(",");
            for (int i = 0; i < typeIdTokens.length; i++) {
                String token = typeIdTokens[i].trim();
                if (token.length() > 0) {
                    typeIds.add(new Integer(token));
                }
            }
            // Groups comments by content id on the site, among content of the listed types, and
            // orders by comment count, most commented first. The result holds content ids only.
            StringBuffer hql =
                new StringBuffer()
                .append("SELECT uc.contentId ")
                .append("FROM UserComment AS uc WHERE uc.siteId = :siteId  AND uc.contentId in ")
                .append("(SELECT c.contentId FROM Content as c WHERE c.contentTypeId in (:contentTypeIds))")
                .append("GROUP BY uc.contentId ")
                .append("ORDER BY count(*) DESC");

            Query query = session.createQuery(hql.toString());
            query.setInteger("siteId", siteId);
            // setParameterList expands :contentTypeIds into one bound value per id in the list.
            query.setParameterList("contentTypeIds", typeIds);
            if (top != null) {
                query.setMaxResults(top.intValue());
            }

            return query.list();
        } catch (Exception ex) {
            StringBuffer methodName = new StringBuffer().append("getTopCommentedContents( ")
                                                        .append(top).append(", ")
                                                        .append(siteId)
                                                        .append(")");

            LoggerImpl.log(BUNDLE_NAME,
                           LoggerImpl.SEVERE,
                           BUNDLE_NAME,
                           methodName.toString(),
                           ex);
            throw new ContentManagerException(ex);
        }
    }

    /**
     * Return list of content ids for a given feature group.
     *
     * @param featureGroupId            feature group id
     * @param rankingCharacteristicId   ranking characteristic id
     * @param siteId                    site id
     * @param orderField                field to order by
     *
     * @return                      list of content ids
     */
    public static List getFeatureGroupArchive(int         featureGroupId,
                                              Integer     rankingCharacteristicId,
                                              int         siteId,
                                              String      orderField)
                                     throws Exception
    {

        // Starts from the feature schedule joins. Each content id can appear once per feature row,
        // and the GROUP BY below reduces that to one row per content.
        StringBuffer sql =
            new StringBuffer()
            .append("SELECT c.content_id ")
            .append("FROM rda_content.dbo.content c ")
            .append("JOIN rda_content.dbo.feature f ON c.content_id = f.content_id ")
            .append("JOIN rda_content.dbo.feature_group_schedule fgs ON f.feature_group_schedule_id = fgs.feature_group_schedule_id ")
            .append("JOIN rda_content.dbo.content_type ct ON c.content_type_id = ct.content_type_id ");

        // With a ranking characteristic, a left outer join adds that characteristic's ranking rows
        // for the site and keeps content that has no ranking. Its two placeholders come before the
        // feature group placeholder, which shifts the bindings below.
        if(rankingCharacteristicId != null) {
                sql.append("LEFT OUTER JOIN rda_content.dbo.ranking r ON c.content_id = r.content_id ")
                    .append("AND r.ranking_characteristic_id = ? ")
                    .append("AND r.site_id = ? ");
        }

        // GROUP BY collapses duplicate content rows from several features or rankings into one per
        // content. It also makes the AVG in the rating order valid.
        sql.append("WHERE fgs.feature_group_id = ? ")
            .append("GROUP BY c.content_id, ct.content_type_name, c.published_date ");

        // Recognised values are matched case-insensitively, and any other or blank value adds no
        // ORDER BY. "rating" refers to the alias r, which exists only when rankingCharacteristicId
        // is set.
        if(orderField != null && orderField.trim().length() > 0 ) {
            if(orderField.equalsIgnoreCase("publishedDate")) {
                sql.append("ORDER BY c.published_date DESC");
            } else if(orderField.equalsIgnoreCase("contentType")) {
                sql.append("ORDER BY ct.content_type_name ASC");
            } else if(orderField.equalsIgnoreCase("rating")) {
                sql.append("ORDER BY AVG(r.ranking_value) DESC");
            }
        }

        PreparedStatement statement = null;
        ResultSet results = null;
        List contentIds = new ArrayList();
        try {

            Session session = HibernateUtil.getSession();
            Connection connection = session.connection();
            if (connection == null) {
                throw new NullPointerException("Cannot acquire a connection"
                                           +" to the database.");
            }

            statement = connection.prepareStatement(sql.toString());
             // siteId is used only together with a ranking characteristic. Without one, the single
             // parameter is the feature group id.
             if( rankingCharacteristicId != null ) {
                statement.setInt(1,rankingCharacteristicId.intValue());
                statement.setInt(2,siteId);
                statement.setInt(3,featureGroupId);
            } else {
                statement.setInt(1,featureGroupId);
            }

            results = statement.executeQuery();

            if( results != null )
                while( results.next() )
                    contentIds.add( new Integer( results.getInt(1) ) );

        } catch (Exception ex) {
            StringBuffer methodName = new StringBuffer().
                append("getFeatureGroupArchive( ")
                                                        .append(featureGroupId).append(", ")
                                                        .append(rankingCharacteristicId).append(", ")
                                                        .append(siteId).append(", ")
                                                        .append(orderField)
                                                        .append(")");

            LoggerImpl.log( BUNDLE_NAME,
                            LoggerImpl.SEVERE,
                            BUNDLE_NAME,
                            methodName.toString(), ex );
            throw new ContentManagerException(ex);
        } finally {
            // Make sure the result set and statement are closed
            try {
                // Closes the result set first, then the statement in the inner finally, so the
                // statement is still closed when closing the result set fails. Either failure is
                // logged and wrapped.
                if( results != null ) results.close();
            } catch (Exception ex) {
                LoggerImpl.log( BUNDLE_NAME, LoggerImpl.SEVERE,
                                BUNDLE_NAME,
                                "getFeatureGroupArchive(int , Integer , int , String)", ex );
                throw new ContentManagerException(ex);
            }
            finally {
                try {
                    if (statement != null) statement.close();
                }
                catch (Exception ex) {
                    LoggerImpl.log( BUNDLE_NAME, LoggerImpl.SEVERE,
                            BUNDLE_NAME,
                            "getFeatureGroupArchive(int , Integer , int , String)", ex );
                    throw new ContentManagerException(ex);
                }

            }
        }
        return contentIds;
    }

    public int getNewContentId()
        throws ContentManagerException {
        PreparedStatement statement = null;
        ResultSet         result = null;

        try
        {
            // Runs a stored procedure in the configured database, passing content_id as its
            // argument, and reads the new id from its RD_NumericID column.
            String query =
                "exec [" + getProperty(CONTENT_DATABASE) +
                "].[dbo].RD_GetNextIDResult content_id";

            Session session = HibernateUtil.getSession();
            statement = session.connection().prepareStatement(query);

            result = statement.executeQuery();
            result.next();

            int contentId = result.getInt("RD_NumericID");
            // The session is flushed after the id is read. A flush failure throws
            // HibernateException, and then the id is not returned.
            session.flush();
            return contentId;

        }catch (HibernateException he) {
            LoggerImpl.log( BUNDLE_NAME,
                            LoggerImpl.SEVERE,
                            getClass().getName(),
                            "getNewContentId(int contentTypeId)",
                            "Failed: getNewContentId" );
            throw new ContentManagerException(he);
        } catch (SQLException sqle) {
            LoggerImpl.log( BUNDLE_NAME,
                            LoggerImpl.SEVERE,
                            getClass().getName(),
                            "getNewContentId(int contentTypeId)",
                            "Failed: getNewContentId" );
            throw new ContentManagerException(sqle);
        } finally {
            closeResultAndStatement(result, statement, "getNewContentId()");
        }
    }




  /**
   * Note: This DAO does not implement any lazy or lightweight loading/caching of contents.  The user
   * of the DAO should not make a request for contents it will not use.
   *
   * @param List contentIds
   * @throws ContentManagerException
   */
  public List getContentsForIds(List contentIds) throws ContentManagerException {
      // A null sort field and -1 mean no ORDER BY, so the list follows whatever order the database
      // returns.
      return getContentsForIds(contentIds, null, -1);
  }

  public List getContentsForIds(List contentIds,
                                String sortField,
                                int sortSequence) throws ContentManagerException {
      // Null or empty input returns a fresh empty list without running a query, which also avoids
      // an empty IN.
      if (contentIds == null || contentIds.size() == 0) {
        return new ArrayList();
      }

      try {
        // get the session
        Session session = HibernateUtil.getSession();

        // create the criteria query
        Criteria criterias =
                session.createCriteria((contentClass == null?(contentClass = classForName("com.zalvedex.content.bean.Content")):contentClass));
        // All ids go into one IN list in a single query, without batching.
        criterias.add(Expression.in("contentId", contentIds));
        if (sortField != null) {
          // 0 (ASC_ORDERING) sorts ascending. Any other value, including 1 and -1, sorts
          // descending when a field is given.
          if (sortSequence == 0) {
            criterias.addOrder(Order.asc(sortField));
          }
          else {
            criterias.addOrder(Order.desc(sortField));
          }
        }

        return criterias.list();
      }
      catch (HibernateException he) {
        LoggerImpl.log( LoggerImpl.SEVERE,
                        BUNDLE_NAME, "getContentsForIds(List contentIds)",
                        "HibernateException getting contents: " + he.getMessage());
        throw new ContentManagerException(he);
      }
  }


  /**
   * Loads the RelatedContent rows for contentId on siteId whose related content is among
   * relatedContentIds. Null or empty input returns an empty list without a query, and no order is
   * applied.
   */
  public List getRelatedContentsForIds(int contentId,
                                       List relatedContentIds, int siteId ) throws ContentManagerException {
      if (relatedContentIds == null || relatedContentIds.size() == 0) {
        return new ArrayList();
      }

      try {
        // get the session
        Session session = HibernateUtil.getSession();

        // create the criteria query
        Criteria criterias =
                session.createCriteria((relatedContentClass == null?(relatedContentClass = classForName("com.zalvedex.content.bean.RelatedContent")):relatedContentClass));
        criterias.add(Expression.in("relatedContent.contentId", relatedContentIds));
        criterias.add(Expression.eq("key.contentId",new Integer(contentId)));
        criterias.add(Expression.eq("key.siteId",new Integer(siteId)));


        return criterias.list();
      }
      catch (HibernateException he) {
        LoggerImpl.log( LoggerImpl.SEVERE,
                        BUNDLE_NAME, "getContentsForIds(List contentIds)",
                        "HibernateException getting contents: " + he.getMessage());
        throw new ContentManagerException(he);
      }
  }

/**
 * Reverse lookup on related_content: finds content of the given type that lists relatedContentId
 * as related, on the site and under the given relationship type. The results are then loaded
 * through getContentsForIds without a sort.
 */
public List getContentsForRelatedContentId(int relatedContentId, int relationship_type_id, int contentTypeId, int siteId) throws ContentManagerException {
    ResultSet rs = null;
    PreparedStatement ps = null;
    try {

        Session session = HibernateUtil.getSession();

        String Sql =
                "select rc.content_id from " + getProperty(CONTENT_DATABASE) +
                "..related_content rc " + "join " +
                getProperty(CONTENT_DATABASE) +
                "..content c on rc.content_id=c.content_id " +
                "where rc.related_content_id=? and rc.relationship_type_id=? and rc.site_id=? and c.content_type_id=? ";
        ps = session.connection().prepareStatement(Sql);
        ps.setInt(1, relatedContentId);
        ps.setInt(2, relationship_type_id);
        ps.setInt(3, siteId);
        ps.setInt(4, contentTypeId);
        rs = ps.executeQuery();
        List results = new ArrayList();
        while (rs.next()) {
            results.add(new Integer(rs.getInt(1)));
        }
        return getContentsForIds(results);
    } catch (HibernateException he) {
        LoggerImpl.log(LoggerImpl.SEVERE, BUNDLE_NAME,
                       "getRelatedContentIds(int contentId, int commonContentId,int siteId)",
                       "HibernateException getting video id: " +
                       he.getMessage());
        throw new ContentManagerException(he);
    } catch (SQLException sqle) {
        LoggerImpl.log(LoggerImpl.SEVERE, BUNDLE_NAME,
                       "getRelatedContentIds(int contentId, int commonContentId,int siteId)",
                       "Failed: getting video id:  " + sqle.getMessage());
        throw new ContentManagerException(sqle);
    } finally {
        closeResultAndStatement(rs, ps,
                                "getContentsForRelationshipId(int , int ,int)");
    }
}


/**
     * This method gets a list of ids and returns them as a comma separated
     * string, like: gen,reg
     *
     * @param List genericList
     */
    protected String generateListWithCommas(List genericList)
    {
        // [4, 7, 9] gives "4,7,9", and an empty list gives an empty string. Elements are joined by
        // their string form, so a null element appears as the text null.
        String returnlist = "";
        for (int i = 0; i < genericList.size(); i++) {
            returnlist = returnlist + genericList.get(i);
            if ((i+1) < genericList.size())
                returnlist = returnlist + ",";
        }
        return returnlist;
    }

    public void createContent(Content content) throws ContentManagerException {
        try {
                Session session = HibernateUtil.getSession();
                // save hands the new object to the session from HibernateUtil. When the insert
                // reaches the database depends on Hibernate's flushing and id generation, not on
                // this method.
                session.save(content);
            } catch (HibernateException he) {
                LoggerImpl.log(LoggerImpl.WARNING , BUNDLE_NAME,
                               "createContent(Content content)",
                               "Failed: createContent");
                he.printStackTrace();
                throw new ContentManagerException(he);
        }
    }

    public void createContentBody(ContentBody contentBody) throws ContentManagerException {
        try {
                Session session = HibernateUtil.getSession();
                // Same save-and-wrap pattern as createContent, applied to a body record.
                session.save(contentBody);
            } catch (HibernateException he) {
                LoggerImpl.log(LoggerImpl.WARNING , BUNDLE_NAME,
                               "createContent(Content content)",
                               "Failed: createContent");
                he.printStackTrace();
                throw new ContentManagerException(he);
        }
    }

    public void createContentMedia(ContentMedia contentMedia) throws ContentManagerException {
        try {
                Session session = HibernateUtil.getSession();
                // Same save-and-wrap pattern as createContent, applied to a media record.
                session.save(contentMedia);
            } catch (HibernateException he) {
                LoggerImpl.log(LoggerImpl.WARNING , BUNDLE_NAME,
                               "createContentMedia(ContentMedia contentMedia)",
                               "Failed: createContent");
                he.printStackTrace();
                throw new ContentManagerException(he);
        }
    }

    public void updateRelatedContent(RelatedContent relatedContent) throws ContentManagerException {
               try {
                  Session session = HibernateUtil.getSession();
                  // update attaches an existing RelatedContent to the session, so its state is
                  // written when the session flushes.
                  session.update(relatedContent);
                  } catch (HibernateException he) {
                      LoggerImpl.log(LoggerImpl.WARNING , BUNDLE_NAME,
                                     "updateRelatedContent(RelatedContent relatedContent)",
                                     "Failed: updateRelatedContent");
                      he.printStackTrace();
                      throw new ContentManagerException(he);
              }
    }

    /**
     * Adds a related content record
     *
     * @param relatedContent RelatedContent
     * @throws ContentManagerException
     */
    public void createRelatedContent(RelatedContent relatedContent) throws ContentManagerException {
        PreparedStatement statement = null;
        try {
            // Inserts through plain JDBC on the session's connection, outside Hibernate's object
            // tracking. A RelatedContent already held in the session is therefore not changed by
            // this insert.
            String query =
                    "insert into " + getProperty(CONTENT_DATABASE) +
                    ".dbo.related_content (related_content_id, content_id, site_id, relationship_type_id, display_order) " +
                    "values (?, ?, ?, ?, ?)";

            statement =
                    HibernateUtil.getSession().connection().prepareStatement(query);
            // Values follow the column list: the related item's content id, then the key's content
            // id, site, relationship type and display order.
            statement.setInt(1, relatedContent.getRelatedContent().getContentId());
            statement.setInt(2, relatedContent.getKey().getContentId());
            statement.setInt(3, relatedContent.getKey().getSiteId());
            statement.setInt(4, relatedContent.getKey().getRelationshipTypeId());
            statement.setInt(5, relatedContent.getKey().getDisplayOrder());
            statement.executeUpdate();
        } catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE , BUNDLE_NAME,
                           "createRelatedContent(RelatedContent relatedContent)",
                           "Failed: createRelatedContent");
            he.printStackTrace();
            throw new ContentManagerException(he);
        }catch (SQLException sqle) {
            LoggerImpl.log(LoggerImpl.SEVERE , BUNDLE_NAME,
                           "createRelatedContent(RelatedContent relatedContent)",
                           "Failed: createRelatedContent");
            sqle.printStackTrace();
            throw new ContentManagerException(sqle);
        }finally {
                try {
                    // Only the statement needs closing, since executeUpdate returns a row count
                    // rather than a result set.
                    if (statement!= null) statement.close();
                } catch (Exception ex) {
                    LoggerImpl.log(BUNDLE_NAME,LoggerImpl.SEVERE,BUNDLE_NAME,"createRelatedContent(RelatedContent)",ex);
                    throw new ContentManagerException(ex);
                }
            }

    }

    /**
     * Closes the result set, then the statement in a finally, so the statement is closed even when
     * closing the result set throws. Either failure is logged under the given method signature and
     * rethrown wrapped. Null arguments are skipped, so callers can pass whatever they opened
     * before a failure.
     */
    public void closeResultAndStatement(ResultSet results,
                                        PreparedStatement statement,
                                        String MethodSignature) throws ContentManagerException {
        try {
            // Make sure the result set and statement are closed
            try {
                if (results != null) {
                    results.close();
                    results = null;
                }
            } catch (Exception ex) {
                LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME,
                               MethodSignature, ex);
                throw new ContentManagerException(ex);
            }

        } finally {
            try {
                if (statement != null) {
                    statement.close();
                    statement = null;
                }

            } catch (Exception ex) {
                LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
                               BUNDLE_NAME, MethodSignature, ex);
                throw new ContentManagerException(ex);
            }
        }
    }


    /**
     * A non-static inner class: each instance needs an enclosing ContentManager, so code outside
     * this class creates one with manager.new ContentSearchOptions(). Null fields mean no filter.
     * The SQL and Criteria paths read the same fields but treat active, title matching,
     * otherCategoryId and bodyMediaTypeId differently.
     */
    public class ContentSearchOptions
    {
        /**
         * Every sort reader in this class treats 0 as ascending and any other value as descending.
         */
        public static final int ASC_ORDERING = 0;
        public static final int DESC_ORDERING = 1;

       /**
        * Content property names. The Criteria paths sort on them directly, while getQueryOrder
        * maps the date and issue names to columns and sends anything else to title_text.
        */
       public static final String TITLE_FIELD = "titleText";
       public static final String PUBLISHED_DATE_FIELD = "publishedDate";
       public static final String SOURCE_ISSUE_FIELD = "sourceIssue";


        /**
         * Title text to match. The getter clears blank values.
         */
        private String characterString;
        private String orderField;
        /**
         * categoryId and otherCategoryId both widen to descendants in getListOfContentIDs. Only
         * categoryId adds the main-category UNION branch, and otherCategoryId wins when both are
         * set.
         */
        private Integer categoryId;
        private Integer otherCategoryId;
        /**
         * Held by reference. setContentTypeIds stores the caller's list, and setContentTypeId adds
         * to whatever list is held, so a later setContentTypeId call also changes the caller's
         * list.
         */
        private List contentTypeIds;
        private Integer sourceId;
        /**
         * Defaults to ascending.
         */
        private int sortSequence = ASC_ORDERING;
        /**
         * Tri-state: null means no active filter in either query path.
         */
        private Boolean active;
        private String urlName;
        /**
         * In both paths, a null or non-positive value means no limit.
         */
        private Integer maxResults;
        private Integer firstResult;
        /**
         * A Set of Content objects. Both paths read each element's content id for the NOT IN.
         */
        private Set excludedContent;
        private Date earliestDate;
        private Date latestDate;
        /**
         * Concatenated into the SQL joins by getListOfContentIDs; getListOfContents ignores it.
         */
        private Integer bodyMediaTypeId;

        public String getCharacterString() {
          // clear empty strings
          if (characterString != null && characterString.trim().length() == 0){
            characterString = null;
          }
          return characterString;
        }
        public void setCharacterString(String characterString) {
            this.characterString = characterString;
        }
        public String getOrderField() {
          // clear empty strings
          if (orderField != null && orderField.trim().length() == 0) {
            orderField = null;
          }
          return orderField;
        }
        public void setOrderField(String orderField) {
            this.orderField = orderField;
        }
        public Integer getCategoryId() {
            return categoryId;
        }
        public void setCategoryId(Integer categoryId) {
            this.categoryId = categoryId;
        }
        public Integer getOtherCategoryId() {
            return otherCategoryId;
        }
        public void setOtherCategoryId(Integer otherCategoryId) {
            this.otherCategoryId = otherCategoryId;
        }

        public List getContentTypeIds() {
            return contentTypeIds;
        }
        public void setContentTypeId(Integer contentTypeId) {
            // Appends rather than replaces, so calling it twice filters on both ids.
            if (contentTypeIds == null) {
                contentTypeIds = new ArrayList();
            }
            contentTypeIds.add(contentTypeId);
        }

        public void setContentTypeIds(List contentTypeIds) {
            this.contentTypeIds = contentTypeIds;
        }

        public Integer getSourceId() {
            return sourceId;
        }
        public void setSourceId(Integer sourceId) {
            this.sourceId = sourceId;
        }
        public int getSortSequence() {
            return sortSequence;
        }
        public void setSortSequence(int sortSequence) {
            this.sortSequence = sortSequence;
        }
        public Boolean getActive() {
            return active;
        }
        public void setActive(Boolean active) {
            this.active = active;
        }
        public Integer getMaxResults()
        {
            return maxResults;
        }
        public void setMaxResults(Integer pMaxResults)
        {
            this.maxResults = pMaxResults;
        }
        public void addExcludedContent(Content excludeContent)
        {
            // Starts a HashSet on first use. Adding and removing then follow Content's equals and
            // hashCode.
            if (getExcludedContent() == null)
            {
                setExcludedContent(new HashSet());
            }
            getExcludedContent().add(excludeContent);
        }
        public void removeExcludedContent(Content excludeContent)
        {
            // Does nothing when no set exists yet.
            if (getExcludedContent() != null)
            {
                getExcludedContent().remove(excludeContent);
            }
        }
        public Set getExcludedContent()
        {
            return excludedContent;
        }
        public void setExcludedContent(Set pExcludedContent)
        {
            this.excludedContent = pExcludedContent;
        }

        public String getUrlName() {
            return urlName;
        }

        public void setUrlName(String urlName) {
            this.urlName = urlName;
        }

        public Date getEarliestDate() {
            return earliestDate;
        }

        public void setEarliestDate(Date earliestDate) {
            this.earliestDate = earliestDate;
        }

        public Date getLatestDate() {
            return latestDate;
        }

        public void setLatestDate(Date latestDate) {
            this.latestDate = latestDate;
        }

        public Integer getFirstResult() {
            return firstResult;
        }

        public void setFirstResult(Integer firstResult) {
            this.firstResult = firstResult;
        }

        public Integer getBodyMediaTypeId() {
            return bodyMediaTypeId;
        }

        public void setBodyMediaTypeId(Integer bodyMediaTypeId) {
            this.bodyMediaTypeId = bodyMediaTypeId;
        }

    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError. That is an Error, so
     * none of the catch blocks for HibernateException, SQLException or Exception in this class
     * intercept it.
     */
    static Class classForName(String className) {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
