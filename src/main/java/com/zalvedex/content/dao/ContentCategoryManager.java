/*
 * Reads content categories from the database through the Hibernate session that HibernateUtil
 * supplies for each call. Single categories are found by id, by URL name, or as the default parent
 * of a category; lists of child categories and lists of category ids are ranked by recent or
 * shared content. The code uses inline HQL, HQL whose text comes from configuration by key, native
 * SQL through Hibernate, plain JDBC on the session's connection, and one stored procedure. Each
 * HibernateException or SQLException is logged at SEVERE and rethrown wrapped in a
 * ContentManagerException.
 */
package com.zalvedex.content.dao;

import com.zalvedex.content.bean.ContentCategory;
import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

public class ContentCategoryManager extends BaseHibernateManager
{
	private static final String BUNDLE_NAME = ContentCategoryManager.class.getName();

	/**
	 * Keys passed to the inherited getProperty to fetch HQL text, so these queries, including
	 * their ordering and filters, are defined in configuration rather than here.
	 */
	private static final String CONTENT_CATEGORIES_FOR_PARENT_BY_TYPE_QUERY = "contentCategoriesForParentByTypeQuery";
	private static final String CONTENT_CATEGORIES_FOR_PARENT_BY_TYPE_AND_TITLE_QUERY = "contentCategoriesForParentByTypeAndTitleQuery";
	private static final String DEFAULT_PARENT_CATEGORY_QUERY = "defaultParentContentCategoryQuery";
	private static final String DEFAULT_PARENT_CATEGORY_FROM_URL_NAME_QUERY = "defaultParentContentCategoryFromUrlNameQuery";

	/**
	 * Returns the category with its featureGroups collection already loaded; any
	 * HibernateException from loading is logged and wrapped.
	 */
	public ContentCategory getContentCategory(int contentCategoryId) throws ContentManagerException
	{
		ContentCategory contentCategory = null;
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getContentCategory(int contentCategoryId)", "Begin: getContentCategory");

			Session session = HibernateUtil.getSession();

			// Hibernate's load expects the row to exist; unlike the query-based lookups below, a
			// missing id is not reported by returning null.
			contentCategory = (ContentCategory) session.load(ContentCategory.class, new Integer(contentCategoryId));

			// Forces the lazy featureGroups collection to load now, while the session is open, so
			// callers can read it without another database trip.
			Hibernate.initialize(contentCategory.getFeatureGroups());
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getContentCategory(int contentCategoryId)", "Failed: getContentCategory");
			throw new ContentManagerException(he);
		}
		return contentCategory;
	}

	/**
	 * Matches on both site and URL name, so the same urlName may exist on several sites; there is
	 * no ORDER BY, so if one site has several matches, which one comes first is up to the
	 * database.
	 */
	public ContentCategory getCategoryByUrlName(final int siteId, final String urlName) throws ContentManagerException
	{
		List categories = null;
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "ContentCategory(int siteId,String urlName)", "Begin: ContentCategory");

			Session session = HibernateUtil.getSession();

			Query categoryByUrlQuery = session.createQuery("SELECT cc FROM ContentCategory AS cc " + "WHERE cc.urlName = :urlName and cc.siteId = :siteId");
			categoryByUrlQuery.setString("urlName", urlName);
			categoryByUrlQuery.setInteger("siteId", siteId);
			categories = categoryByUrlQuery.list();
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "ContentCategory(int siteId,String urlName)", "Failed: ContentCategory");
			throw new ContentManagerException(he);
		}

		// If nothing matches, the list is empty and null is returned.
		if (categories == null || categories.isEmpty())
		{
			return null;
		}
		return (ContentCategory) categories.get(0);
	}

	/**
	 * Returns the child categories of one parent, in the displayOrder set on each hierarchy link;
	 * a parent with no children gives an empty list.
	 */
	public List getContentCategoriesForParent(int parentContentCategoryId) throws ContentManagerException
	{
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getContentCategoriesForParent(int parentContentCategoryId)", "Begin: getContentCategoriesForParent");

			Session session = HibernateUtil.getSession();

			// The join runs through ContentCategoryHierarchy, so a category may appear under
			// several parents, each with its own displayOrder.
			Query childCategoryListQuery = session
					.createQuery("SELECT cc FROM ContentCategoryHierarchy AS cch INNER JOIN cch.childCategory AS cc WHERE cch.parentCategory.contentCategoryId = :parentContentCategoryId " + "ORDER BY cch.displayOrder");
			childCategoryListQuery.setInteger("parentContentCategoryId", parentContentCategoryId);
			// Results go to the Hibernate query cache in the named region, keyed by the query and
			// its parameter value.
			childCategoryListQuery.setCacheable(true);
			childCategoryListQuery.setCacheRegion("query.ContentCategoryManager.categoriesForParent");
			List contentCategories = childCategoryListQuery.list();

			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getContentCategoriesForParent(int parentContentCategoryId)", "End: getContentCategoriesForParent");
			return contentCategories;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getContentCategoriesForParent(int parentContentCategoryId)", "Failed: getContentCategoriesForParent");
			throw new ContentManagerException(he);
		}
	}

	/**
	 * Returns ids of categories on a site that hold active content of any of the given types,
	 * minus a comma-separated exclusion list. With maxResults above zero it keeps the maxResults
	 * categories with the latest published content, then reorders them by name; otherwise it
	 * returns every match, ordered by name. contentTypeIdList must hold at least one Integer,
	 * because the SQL always carries one type placeholder.
	 */
	public List getContentCategoryIdsForContentTypesAndSite(List contentTypeIdList, int siteId, int maxResults, String categoryIdsToExclude) throws ContentManagerException
	{
		ResultSet rs = null;
		PreparedStatement statement = null;
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getContentCategoryIdsForContentTypesAndSite(List contentTypeIdList, int siteId, Integer maxResults, String categoryIdsToExclude)",
					"Begin: getContentCategoryIdsForContentTypesAndSite");

			Session session = HibernateUtil.getSession();
			StringBuffer sql = new StringBuffer();

			// Builds one placeholder per excluded id; for "5,9", split gives ["5","9"] and the
			// condition becomes " AND cc.content_category_id NOT IN (? ,?) ". A null or empty
			// string leaves the condition empty.
			String categoryExcludeCondition = "";
			String[] excludeCategoryIds = new String[0];
			if (categoryIdsToExclude != null && categoryIdsToExclude.length() > 0)
			{
				// String.split drops trailing empty strings, so "5,9," also gives two ids, while
				// "5,,9" gives an empty middle entry that makes parseInt throw during binding.
				excludeCategoryIds = categoryIdsToExclude.split(",");
				categoryExcludeCondition = " AND cc.content_category_id NOT IN (? ";
				for (int i = 1; i < excludeCategoryIds.length; i++)
				{
					categoryExcludeCondition = categoryExcludeCondition + ",?";
				}
				categoryExcludeCondition = categoryExcludeCondition + ") ";
			}

			ArrayList categories = new ArrayList();

			// Both branches build the same filter; they differ only in ranking and in how the
			// query is run.
			if (maxResults > 0)
			{
				// Top categories by latest published content, re-sorted by category name
				sql.append("SELECT {cat.*} from ( ");
				// The inner query picks the top maxResults categories by their newest
				// published_date; maxResults is appended as a number, not bound.
				sql.append("SELECT top ").append(maxResults).append(" cc.content_category_id, cc.content_category_name,");
				sql.append("max(c.published_date) as content_date ");
				sql.append("from content_category cc join content_to_content_category ccc on cc.content_category_id=ccc.content_category_id ");
				sql.append("JOIN content c ON ccc.content_id = c.content_id ");
				sql.append("WHERE cc.site_id = ? AND c.active like 'Y' AND c.content_type_id IN (?");
				for (int i = 1; i < contentTypeIdList.size(); i++)
				{
					sql.append(",?");
				}
				sql.append(") ").append(categoryExcludeCondition);
				sql.append("group by cc.content_category_id,cc.content_category_name ");
				sql.append("order by max(c.published_date) desc ");
				// The outer query joins the chosen ids back to content_category so Hibernate can
				// build full ContentCategory entities, then sorts them by name.
				sql.append(") ordertable join content_category {cat} on ordertable.content_category_id=cat.content_category_id order by ordertable.content_category_name ");

				// The {cat} placeholders and the "cat" alias let Hibernate expand the column list
				// and map each row to a ContentCategory.
				Query catQuery = session.createSQLQuery(sql.toString(), "cat", ContentCategory.class);
				// Hibernate positional parameters here count from 0: site first, then the type
				// ids, then the exclusions. For types [3,7] and exclusions "5,9", positions are
				// 0=site, 1=3, 2=7, 3=5, 4=9.
				catQuery.setInteger(0, siteId);
				int bindIndex = 1;
				for (int i = 0; i <= contentTypeIdList.size() - 1; i++)
				{
					// Each list element is cast to Integer, so any other element type fails with
					// ClassCastException, which is not wrapped.
					catQuery.setInteger(bindIndex++, ((Integer) contentTypeIdList.get(i)).intValue());
				}

				if (categoryIdsToExclude != null && categoryIdsToExclude.length() > 0)
				{
					excludeCategoryIds = categoryIdsToExclude.split(",");
					for (int i = 0; i < excludeCategoryIds.length; i++)
					{
						// Each entry must be a plain integer; something like " 9" with a space
						// makes Integer.parseInt throw NumberFormatException, which is not wrapped
						// in ContentManagerException.
						catQuery.setInteger(bindIndex++, Integer.parseInt(excludeCategoryIds[i]));
					}
				}

				// Cached results are keyed by the full SQL text and every bound value, so each
				// maxResults and exclusion set gets its own entry.
				catQuery.setCacheable(true);
				catQuery.setCacheRegion("query.ContentCategoryManager.catsForTypeAndSite");
				List cats = catQuery.list();

				if (cats != null)
				{
					for (int i = 0; i < cats.size(); i++)
					{
						ContentCategory cat = (ContentCategory) cats.get(i);
						// Only the ids are returned, in the outer query's name order, even though
						// full entities were loaded.
						categories.add(new Integer(cat.getContentCategoryId()));
					}
				}
			}
			else
			{
				// DISTINCT applies to the pair of id and name, so each category appears once,
				// however many matching content rows it has.
				sql.append("SELECT distinct cc.content_category_id,cc.content_category_name ");
				sql.append("from content_category cc join content_to_content_category ccc on cc.content_category_id=ccc.content_category_id ");
				sql.append("JOIN content c ON ccc.content_id = c.content_id ");
				sql.append("WHERE cc.site_id = ? AND c.active like 'Y' AND c.content_type_id IN (?");
				for (int i = 1; i < contentTypeIdList.size(); i++)
				{
					sql.append(",?");
				}
				sql.append(") ").append(categoryExcludeCondition);
				sql.append("ORDER BY cc.content_category_name ");

				// The statement runs on the session's own connection; only the statement and
				// result set are closed in the finally block, not the connection.
				statement = session.connection().prepareStatement(sql.toString());
				// JDBC parameters count from 1, so the same types [3,7] and exclusions "5,9" bind
				// as 1=site, 2=3, 3=7, 4=5, 5=9.
				int index = 1;
				statement.setInt(index++, siteId);
				for (int i = 0; i <= contentTypeIdList.size() - 1; i++)
				{
					statement.setInt(index++, ((Integer) contentTypeIdList.get(i)).intValue());
				}
				if (categoryIdsToExclude != null && categoryIdsToExclude.length() > 0)
				{
					excludeCategoryIds = categoryIdsToExclude.split(",");
					for (int i = 0; i < excludeCategoryIds.length; i++)
					{
						statement.setInt(index++, Integer.parseInt(excludeCategoryIds[i]));
					}
				}

				rs = statement.executeQuery();

				while (rs.next())
				{
					// getObject returns whatever Java type the driver maps content_category_id to,
					// so element types in this branch come from the driver, unlike the Integer
					// elements of the other branch.
					categories.add(rs.getObject(1));
				}
			}
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getContentCategoryIdsForContentTypesAndSite(List contentTypeIdList, int siteId, Integer maxResults, String categoryIdsToExclude)",
					"End: getContentCategoryIdsForContentTypesAndSite");

			return categories;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getContentCategoryIdsForContentTypesAndSite(List contentTypeIdList, int siteId, Integer maxResults, String categoryIdsToExclude)",
					"Failed: getContentCategoryIdsForContentTypesAndSite");
			throw new ContentManagerException(he);
		}
		catch (SQLException sqle)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.ContentCategoryManager",
					"getContentCategoryIdsForContentTypesAndSite(List contentTypeIdList, int siteId, Integer maxResults, String categoryIdsToExclude)",
					"Failed: getContentCategoryIdsForContentTypesAndSite:  " + sqle.getMessage());
			throw new ContentManagerException(sqle);
		}
		finally
		{
			// The nested finally means the statement still gets closed if closing the result set
			// throws; close failures are only logged, so they never hide the method's own result
			// or exception.
			try
			{
				if (rs != null)
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception e)
			{
				LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getContentCategoryIdsForContentTypesAndSite(List contentTypeIdList, int siteId, Integer maxResults, String categoryIdsToExclude)",
						"Failed to close resultset");
			}
			finally
			{
				try
				{
					if (statement != null)
					{
						statement.close();
						statement = null;
					}
				}
				catch (Exception e)
				{
					LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getContentCategoryIdsForContentTypesAndSite(List contentTypeIdList, int siteId, Integer maxResults, String categoryIdsToExclude)",
							"Failed to close statement");
				}
			}
		}
	}

	/**
	 * Same as the two-argument getContentCategoriesForParent, but it uses the configured query
	 * stored under the by-title key, so its order and filtering come from that HQL text.
	 */
	public List getContentCategoriesForParentByTitle(int parentContentCategoryId, int contentCategoryTypeId) throws ContentManagerException
	{
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getContentCategoriesForParent(int parentContentCategoryId)", "Begin: getContentCategoriesForParent");

			Session session = HibernateUtil.getSession();

			Query childCategoryListQuery = session.createQuery(getProperty(CONTENT_CATEGORIES_FOR_PARENT_BY_TYPE_AND_TITLE_QUERY));
			childCategoryListQuery.setInteger("parentContentCategoryId", parentContentCategoryId);
			childCategoryListQuery.setInteger("contentCategoryTypeId", contentCategoryTypeId);
			// This query has its own cache region, separate from the one used by the type-only
			// query.
			childCategoryListQuery.setCacheable(true);
			childCategoryListQuery.setCacheRegion("query.ContentCategoryManager.typesOfCategoriesForParentByTitle");
			List contentCategories = childCategoryListQuery.list();

			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getContentCategoriesForParent(int parentContentCategoryId)", "End: getContentCategoriesForParent");

			return contentCategories;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getContentCategoriesForParent(int parentContentCategoryId)", "Failed: getContentCategoriesForParent");
			throw new ContentManagerException(he);
		}
	}

	/**
	 * Returns the children of a parent, filtered to one category type, using the configured query;
	 * both named parameters must appear in that HQL text.
	 */
	public List getContentCategoriesForParent(int parentContentCategoryId, int contentCategoryTypeId) throws ContentManagerException
	{
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getContentCategoriesForParent(int parentContentCategoryId,int contentCategoryTypeId)", "Begin: getContentCategoriesForParent");

			Session session = HibernateUtil.getSession();

			Query childCategoryListQuery = session.createQuery(getProperty(CONTENT_CATEGORIES_FOR_PARENT_BY_TYPE_QUERY));
			childCategoryListQuery.setInteger("parentContentCategoryId", parentContentCategoryId);
			childCategoryListQuery.setInteger("contentCategoryTypeId", contentCategoryTypeId);
			childCategoryListQuery.setCacheable(true);
			childCategoryListQuery.setCacheRegion("query.ContentCategoryManager.typesOfCategoriesForParent");
			List contentCategories = childCategoryListQuery.list();

			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getContentCategoriesForParent(int parentContentCategoryId,int contentCategoryTypeId)", "End: getContentCategoriesForParent");

			return contentCategories;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getContentCategoriesForParent(int parentContentCategoryId)", "Failed: getContentCategoriesForParent");
			throw new ContentManagerException(he);
		}
	}

	/**
	 * Returns the first row of the configured default-parent query for this category and site, or
	 * null when it finds none.
	 */
	public ContentCategory getDefaultParentContentCategory(int contentCategoryId, int siteId) throws ContentManagerException
	{
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getDefaultParentContentCategories(int contentCategoryId, int siteId)", "Begin: getDefaultParentContentCategories");

			Session session = HibernateUtil.getSession();

			Query defaultParentCategoryQuery = session.createQuery(getProperty(DEFAULT_PARENT_CATEGORY_QUERY));
			defaultParentCategoryQuery.setInteger("contentCategoryId", contentCategoryId);
			defaultParentCategoryQuery.setInteger("siteId", siteId);
			defaultParentCategoryQuery.setCacheable(true);
			defaultParentCategoryQuery.setCacheRegion("query.ContentCategoryManager.defaultParentCategory");
			List categories = defaultParentCategoryQuery.list();
			ContentCategory parentCategory = null;
			// Any rows after the first are ignored; which one comes first depends on the
			// configured HQL.
			if (categories != null && categories.size() > 0)
			{
				parentCategory = (ContentCategory) categories.get(0);
			}
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getDefaultParentContentCategories(int contentCategoryId, int siteId)", "End: getDefaultParentContentCategories");

			return parentCategory;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getDefaultParentContentCategories(int contentCategoryId, int siteId)", "Failed: getDefaultParentContentCategories");
			throw new ContentManagerException(he);
		}
	}

	/**
	 * Finds a default parent by the child's URL name and site, returning the first row or null.
	 */
	public ContentCategory getDefaultParentContentCategory(String urlName, int siteId) throws ContentManagerException
	{
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getDefaultParentContentCategories(String urlName, int siteId)", "Begin: getDefaultParentContentCategories");

			Session session = HibernateUtil.getSession();

			Query defaultParentCategoryQuery = session.createQuery(getProperty(DEFAULT_PARENT_CATEGORY_FROM_URL_NAME_QUERY));
			defaultParentCategoryQuery.setString("urlName", urlName);
			defaultParentCategoryQuery.setInteger("siteId", siteId);
			// This overload, unlike the id-based one, does not use the query cache, so every call
			// runs the query.
			List categories = defaultParentCategoryQuery.list();
			ContentCategory parentCategory = null;
			if (categories != null && categories.size() > 0)
			{
				parentCategory = (ContentCategory) categories.get(0);
			}
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getDefaultParentContentCategories(String urlName, int siteId)", "End: getDefaultParentContentCategories");

			return parentCategory;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getDefaultParentContentCategories(String urlName, int siteId)", "Failed: getDefaultParentContentCategories");
			throw new ContentManagerException(he);
		}
	}

	/**
	 * Ranks categories of one type by how many distinct active content items they share with the
	 * given category. Example: if content 100 is tagged 10, 20 and 30 and content 101 is tagged 10
	 * and 20, then for category 10 the result is [20, 30], with counts 2 and 1. A maxResults of
	 * zero or less returns every match.
	 */
	public List getMostCommonContentCategoryIds(int contentCategoryId, int contentCategoryTypeId, int siteId, int maxResults) throws ContentManagerException
	{
		ResultSet rs = null;
		PreparedStatement ps = null;
		try
		{
			Session session = HibernateUtil.getSession();
			StringBuffer sql = new StringBuffer();

			sql.append("SELECT ");
			// TOP is added only for a positive limit, and the next append starts with a space so
			// the SQL stays well formed either way.
			if (maxResults > 0)
				sql.append("TOP ").append(maxResults);
			sql.append(" cc.content_category_name,cc.content_category_id,count(distinct ctcc.content_id) ");
			sql.append("FROM rda_content..content_to_content_category ctcc ");
			sql.append("JOIN rda_content..content_category cc ON ctcc.content_category_id=cc.content_category_id ");
			// The second alias of content_to_content_category finds content tagged with the given
			// category; the first alias gives the other categories on that same content.
			sql.append(" JOIN rda_content..content_to_content_category ctcc2 ON ctcc.content_id=ctcc2.content_id ");
			sql.append("JOIN rda_content..content_category_properties ccp on cc.content_category_id=ccp.content_category_id ");
			sql.append("JOIN rda_content..content c on ctcc.content_id=c.content_id ");
			sql.append("WHERE cc.site_id=? AND cc.content_category_type_id=? ");
			// Parameters 3 and 4 both take contentCategoryId: one keeps the given category out of
			// the results, the other anchors the co-occurrence.
			sql.append("AND ctcc.content_category_id!=?  ");
			sql.append("AND ctcc2.content_category_id=?  ");
			// Keeps only categories whose property with id 2 has the value 'Y', and only active
			// content and active categories.
			sql.append("AND ccp.content_category_property_id=2 ");
			sql.append("AND ccp.content_category_property_value='Y' ");
			sql.append("AND c.active='Y' ");
			sql.append("AND cc.active='Y' ");
			sql.append("GROUP BY cc.content_category_name,cc.content_category_id ");
			// Ties in the count are broken by category name, so the order does not change from run
			// to run.
			sql.append("ORDER BY count(distinct ctcc.content_id) desc,cc.content_category_name ");

			ps = session.connection().prepareStatement(sql.toString());
			ps.setInt(1, siteId);
			ps.setInt(2, contentCategoryTypeId);
			ps.setInt(3, contentCategoryId);
			ps.setInt(4, contentCategoryId);

			rs = ps.executeQuery();

			ArrayList results = new ArrayList();
			while (rs.next())
			{
				// Only the id column is kept; the name and count columns exist only to drive the
				// GROUP BY and ORDER BY.
				results.add(new Integer(rs.getInt("content_category_id")));
			}

			return results;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.ContentCategoryManager",
					"getMostCommonContentCategoryIds(int contentCategoryId,int contentCategoryTypeId, int siteId,int maxResults)", "HibernateException getting List of Content Category Ids: " + he.getMessage());

			throw new ContentManagerException(he);
		}
		catch (SQLException sqle)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.ContentCategoryManager",
					"getMostCommonContentCategoryIds(int contentCategoryId,int contentCategoryTypeId, int siteId,int maxResults)", "Failed: getting List of Content Category Ids:  " + sqle.getMessage());
			throw new ContentManagerException(sqle);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception sqle)
			{
				LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.ContentCategoryManager",
						"getMostCommonContentCategoryIds(int contentCategoryId,int contentCategoryTypeId, int siteId,int maxResults)", "Failed closing resultset  ", sqle);
			}
			finally
			{
				try
				{
					if (ps != null)
					{
						ps.close();
						ps = null;
					}
				}
				catch (Exception sqle)
				{
					LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.ContentCategoryManager",
							"getMostCommonContentCategoryIds(int contentCategoryId,int contentCategoryTypeId, int siteId,int maxResults)", "Failed closing statement  ", sqle);
				}
			}
		}
	}

	/**
	 * Runs the get_tagcloud_content stored procedure and turns each row's first column into a
	 * fully loaded category by calling getContentCategory, one database load per row.
	 */
	public List getPopularTopicsByChannelName(int recCount, int contentCategoryTypeId, int contentCategoryPropertyId, int parentCategoryId) throws ContentManagerException
	{
		ResultSet resultSet = null;
		CallableStatement callableStatement = null;

		try
		{
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getPopularTopicsByChannelName(int recCount, int contentCategoryTypeId,int contentCategoryPropertyId, int parentCategoryId)",
					"Begin: getPopularTopicsByChannelName");
			ContentCategory contentCategory = null;
			Session session = HibernateUtil.getSession();
			StringBuffer sql = new StringBuffer();
			// The call text is passed straight to prepareCall, so it depends on the database
			// accepting an exec statement.
			callableStatement = session.connection().prepareCall("exec get_tagcloud_content ?,?,?,?,?");
			callableStatement.setInt(1, recCount);
			callableStatement.setInt(2, contentCategoryTypeId);
			callableStatement.setInt(3, contentCategoryPropertyId);
			callableStatement.setInt(4, parentCategoryId);
			// parentCategoryId is bound to both the fourth and the fifth procedure argument.
			callableStatement.setInt(5, parentCategoryId);

			resultSet = callableStatement.executeQuery();

			List arList = new ArrayList();
			while (resultSet.next())
			{
				// The first column is read as a string and parsed, so a non-numeric value throws
				// NumberFormatException. A ContentManagerException from getContentCategory passes
				// through unlogged here, but the finally block still closes the statement.
				contentCategory = getContentCategory(Integer.parseInt(resultSet.getString(1)));

				arList.add(contentCategory);
			}
			return arList;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getPopularTopicsByChannelName(int recCount, int contentCategoryTypeId,int contentCategoryPropertyId, int parentCategoryId)",
					"Failed: getPopularTopicsByChannelName" + he.getMessage());
			throw new ContentManagerException(he);
		}
		catch (SQLException sqle)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getPopularTopicsByChannelName(int recCount, int contentCategoryTypeId,int contentCategoryPropertyId, int parentCategoryId)",
					"Failed: getPopularTopicsByChannelName" + sqle.getMessage());
			throw new ContentManagerException(sqle);
		}
		finally
		{
			try
			{
				if (resultSet != null)
				{
					resultSet.close();
					resultSet = null;
				}
			}
			catch (Exception e)
			{
				LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getPopularTopicsByChannelName(int recCount, int contentCategoryTypeId,int contentCategoryPropertyId, int parentCategoryId)",
						"Failed to close resultset");
			}
			finally
			{
				try
				{
					if (callableStatement != null)
					{
						callableStatement.close();
						callableStatement = null;
					}
				}
				catch (Exception e)
				{
					LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getContentCategoryIdsForContentTypesAndSite(List contentTypeIdList, int siteId, Integer maxResults, String categoryIdsToExclude)",
							"Failed to close statement");
				}
			}
		}

	}

	/**
	 * Returns this class's fully qualified name, the same string that BUNDLE_NAME holds.
	 */
	protected String getConfig()
	{
		return "com.zalvedex.content.dao.ContentCategoryManager";
	}
}
