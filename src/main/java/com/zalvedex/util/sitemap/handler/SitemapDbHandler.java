/*
 * Reads content and category rows from the SQL Server content database over a JDBC Connection that
 * the caller supplies, and turns them into sitemap entries. Most methods run one query and build
 * one SitemapElement or NewsSitemapElement per row, with a location and, when present, a
 * last-modified date. They append these entries to a list the caller owns. The category methods
 * instead fill a caller-owned Map keyed by Integer category id and return that same map. Locations
 * join a base string to a path that SitemapUtil builds from a filled-in Content bean or that is
 * assembled directly from row columns. Every method closes its ResultSet and statement in a
 * finally block but leaves the Connection open, and the category methods call one another on that
 * same connection.
 */
package com.zalvedex.util.sitemap.handler;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.ContentCategory;
import com.zalvedex.util.sitemap.SitemapConstants;
import com.zalvedex.util.sitemap.SitemapUtil;
import com.zalvedex.util.sitemap.bean.NewsSitemapElement;
import com.zalvedex.util.sitemap.bean.SitemapElement;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Holds only static methods and no fields, so no state is kept between calls; everything a call
 * needs comes from its arguments and the database.
 */
public class SitemapDbHandler {

	/**
	 * Appends one entry for each active content row of the given type whose main category, an
	 * extra category link or a default category link is in categoryIds. categoryIds is inserted as
	 * text into three IN lists, so it must be a non-empty comma-separated list of numeric ids.
	 * contentType is the query's only bound parameter. Each location comes from
	 * SitemapUtil.buildRdContentUrl, which is given the same connection.
	 */
	public static void getContentForType(ArrayList sitemapElements,
			Connection connection, String environment, String categoryIds,
			int contentType) throws SQLException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		if (sitemapElements == null) {
			sitemapElements = new ArrayList();
		}

		try {
			statement = connection
					.prepareStatement(new StringBuffer()
							.append("SELECT c.content_id content_id, c.modify_date modify_date, c.url_name, c.content_type_id, c.main_content_category_id, c.created_site_id")
							.append(" FROM content c (nolock) WHERE c.content_type_id = ? "
									+ "  AND c.active = 'Y'   AND (main_content_category_id in (")
							.append(categoryIds)
							.append(") ")
							.append("       OR content_id in (")
							.append("               SELECT [content_id] FROM [rda_content].[dbo].[content_to_content_category] (nolock) ")
							.append("               WHERE content_category_id in (")
							.append(categoryIds)
							.append(")) ")
							.append("       OR content_id in (")
							.append("               SELECT [content_id] FROM [rda_content].[dbo].[default_content_category] (nolock) ")
							.append("               WHERE content_category_id in (")
							.append(categoryIds)
							.append(")))").toString());

			statement.setInt(1, contentType);
			rs = statement.executeQuery();
			while (rs.next()) {
				SitemapElement sitemapElement = new SitemapElement();
				Content content = new Content();
				content.setContentId(rs.getInt("content_id"));
				content.setUrlName(rs.getString("url_name"));
				content.setSiteId(rs.getInt("created_site_id"));
				content.setContentTypeId(new Integer(rs
						.getInt("content_type_id")));
				ContentCategory contentCategory = new ContentCategory();
				// A NULL main_content_category_id reads as 0 through getInt, as JDBC defines, so
				// the bean then carries category 0.
				contentCategory.setContentCategoryId(rs
						.getInt("main_content_category_id"));
				content.setMainContentCategory(contentCategory);
				// Only the id, url name, site, type and main category are set on the bean, so
				// these fields are all the URL builder has to work with.
				String contentUrl = SitemapUtil.buildRdContentUrl(content, 0,
						null, null, connection);
				// The last character of environment is dropped before the built URL is appended,
				// so "base/" becomes "base" followed by the URL. An empty environment makes
				// substring(0, -1) throw StringIndexOutOfBoundsException.
				sitemapElement.setLocation(new StringBuffer().append(
						environment.substring(0, environment.length() - 1))
						.append(contentUrl).toString());
				// modify_date is read as java.sql.Date. When the column is NULL, the element's
				// last-modified value is left unset instead of being set to null.
				if (rs.getDate("modify_date") != null) {
					sitemapElement.setLastModified(rs.getDate("modify_date"));
				}
				sitemapElements.add(sitemapElement);
			}

		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * Selects rows the same way as getContentForType, but contentType is a comma-separated list
	 * inserted into an IN clause instead of a bound parameter. Each element also gets the given
	 * priority. The statement has no placeholders, so nothing is bound before it runs.
	 */
	public static void getContentForTypes(ArrayList sitemapElements,
			Connection connection, String environment, String categoryIds,
			String contentType, Float priority) throws SQLException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		if (sitemapElements == null) {
			sitemapElements = new ArrayList();
		}

		try {
			statement = connection
					.prepareStatement(new StringBuffer()
							.append("SELECT c.content_id content_id, c.modify_date modify_date, c.url_name url_name, c.content_type_id content_type_id, c.main_content_category_id main_content_category_id, c.created_site_id created_site_id")
							.append(" FROM content c (nolock) ").append(
									"WHERE c.content_type_id in ( ").append(
									contentType).append(" )").append(
									"  AND c.active = 'Y' ").append(
									"  AND (main_content_category_id in (")
							.append(categoryIds).append(") ").append(
									"       OR c.content_id in (").append(
									"               SELECT [content_id] FROM [rda_content].[dbo].[content_to_content_category] (nolock) ")
							.append("               WHERE content_category_id in (")
							.append(categoryIds).append(")) ").append(
									"       OR c.content_id in (").append(
									"               SELECT [content_id] FROM [rda_content].[dbo].[default_content_category] (nolock) ")
							.append("               WHERE content_category_id in (")
							.append(categoryIds).append(")))").toString());
			rs = statement.executeQuery();

			while (rs.next()) {
				SitemapElement sitemapElement = new SitemapElement();
				// The same Float object is set on every element this call creates.
				sitemapElement.setPriority(priority);
				Content content = new Content();
				content.setContentId(rs.getInt("content_id"));
				content.setUrlName(rs.getString("url_name"));
				content.setSiteId(rs.getInt("created_site_id"));
				content.setContentTypeId(new Integer(rs
						.getInt("content_type_id")));
				ContentCategory contentCategory = new ContentCategory();
				contentCategory.setContentCategoryId(rs
						.getInt("main_content_category_id"));
				content.setMainContentCategory(contentCategory);
				String contentUrl = SitemapUtil.buildRdContentUrl(content, 0,
						null, null, connection);
				sitemapElement.setLocation(new StringBuffer().append(
						environment.substring(0, environment.length() - 1))
						.append(contentUrl).toString());
				if (rs.getDate("modify_date") != null) {
					sitemapElement.setLastModified(rs.getDate("modify_date"));
				}
				sitemapElements.add(sitemapElement);
			}

		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * Builds locations from the row columns and the given path prefixes, without using
	 * SitemapUtil. Joining content_body returns one row per body row, so a content with N body
	 * rows yields N entries that differ only by sequence number. The location has four shapes,
	 * chosen by whether url_name is set and whether sequence_no is positive.
	 */
	public static void getContentForTypes(ArrayList sitemapElements,
			Connection connection, String environment, String categoryIds,
			String contentType, String linkPath, String friendlyPath,
			Float priority) throws SQLException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		if (sitemapElements == null) {
			sitemapElements = new ArrayList();
		}

		try {
			statement = connection
					.prepareStatement(new StringBuffer()
							.append("SELECT c.content_id content_id, c.modify_date modify_date, c.url_name url_name, cb.sequence_no sequence_no")
							.append(" FROM content c ,content_body cb (nolock) ")
							.append("WHERE cb.content_id=c.content_id ")
							.append("  AND c.content_type_id in ( ")
							.append(contentType).append(" ) ")
							.append("  AND c.active = 'Y' ")
							.append("  AND (main_content_category_id in (")
							.append(categoryIds)
							.append(") ")
							.append("       OR c.content_id in (")
							.append("               SELECT [content_id] FROM [rda_content].[dbo].[content_to_content_category] (nolock) ")
							.append("               WHERE content_category_id in (")
							.append(categoryIds).append(")) ")
							.append("       OR c.content_id in (")
							.append("               SELECT [content_id] FROM [rda_content].[dbo].[default_content_category] (nolock) ")
							.append("               WHERE content_category_id in (")
							.append(categoryIds).append(")))").toString());
			rs = statement.executeQuery();

			while (rs.next()) {
				SitemapElement sitemapElement = new SitemapElement();
				sitemapElement.setPriority(priority);
				String urlName = rs.getString("url_name");
				int seqNo = rs.getInt("sequence_no");
				// Worked cases with environment "E/", friendlyPath "f/", linkPath "l?id=", content
				// 42 and url name "abc": sequence 3 gives "E/f/abc/3/" and sequence 0 gives
				// "E/f/abc/". Without a url name, sequence 3 gives "E/l?id=42&pageIndex=3" and
				// sequence 0 gives "E/l?id=42". A NULL sequence_no reads as 0 and takes the branch
				// without a page. environment is used whole here, not trimmed.
				if (urlName != null) {
					if (seqNo > 0) {
						sitemapElement.setLocation(new StringBuffer()
								.append(environment).append(friendlyPath)
								.append(urlName).append("/").append(seqNo)
								.append("/").toString());
					} else {
						sitemapElement.setLocation(new StringBuffer()
								.append(environment).append(friendlyPath)
								.append(urlName).append("/").toString());
					}
				} else {
					if (seqNo > 0) {
						sitemapElement.setLocation(new StringBuffer()
								.append(environment).append(linkPath)
								.append(rs.getString("content_id"))
								.append("&pageIndex=").append(seqNo).toString());
					} else {
						sitemapElement.setLocation(new StringBuffer()
								.append(environment).append(linkPath)
								.append(rs.getString("content_id")).toString());
					}
				}
				if (rs.getDate("modify_date") != null) {
					sitemapElement.setLastModified(rs.getDate("modify_date"));
				}
				sitemapElements.add(sitemapElement);
			}

		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * Reads at most the 1000 most recently published active rows for fixed site id 2 and content
	 * type 6. Rows whose published date is later than the database's current time are skipped.
	 * Each row becomes a NewsSitemapElement whose location is built as in getContentForType, and
	 * which also carries the published date and the keyword list.
	 */
	public static void getRdGoogleNewsContent(
			ArrayList newsSitemapElements, Connection connection,
			String environment) throws SQLException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		if (newsSitemapElements == null) {
			newsSitemapElements = new ArrayList();
		}

		try {
			statement = connection
					.prepareStatement("select top 1000 content_id, url_name,content_type_id,created_site_id,keyword_list,published_date,main_content_category_id from rda_content.dbo.content (nolock) "
							+ "where created_site_id = 2 and content_type_id = 6 and active = 'Y' and published_date <= getdate() order by published_date desc");
			rs = statement.executeQuery();

			while (rs.next()) {
				NewsSitemapElement newsSitemapElement = new NewsSitemapElement();
				Content content = new Content();
				content.setContentId(rs.getInt("content_id"));
				content.setUrlName(rs.getString("url_name"));
				content.setSiteId(rs.getInt("created_site_id"));
				content.setKeywordsList(rs.getString("keyword_list"));
				content.setPublishedDate(rs.getDate("published_date"));
				ContentCategory contentCategory = new ContentCategory();
				contentCategory.setContentCategoryId(rs
						.getInt("main_content_category_id"));
				content.setMainContentCategory(contentCategory);
				String contentUrl = SitemapUtil.buildRdContentUrl(content, 0,
						null, null, connection);
				newsSitemapElement.setLocation(new StringBuffer().append(
						environment.substring(0, environment.length() - 1))
						.append(contentUrl).toString());
				// Publication date and keywords pass through the Content bean, so they are the
				// same values read from this row.
				newsSitemapElement.setPublicationDate(content
						.getPublishedDate());
				newsSitemapElement.setKeywords(content.getKeywordsList());
				newsSitemapElements.add(newsSitemapElement);
			}

		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();

		}
	}

	/**
	 * Calls the stored procedure with NULL as its first argument and 4 as its second. The rows it
	 * returns must have url_name, path, url_suffix, content_id and modify_date columns, and one of
	 * three location shapes is chosen for each row.
	 */
	public static void getAllArticlesEDWRR(ArrayList sitemapElements,
			Connection connection, String environment) throws SQLException {
		CallableStatement statement = null;
		ResultSet rs = null;
		if (sitemapElements == null) {
			sitemapElements = new ArrayList();
		}

		try {
			statement = connection.prepareCall("{ call get_edwrr_article_content_info(?,?) }");
			statement.setNull(1, java.sql.Types.INTEGER);
			statement.setInt(2, 4);
			rs = statement.executeQuery();

			while (rs.next()) {
				SitemapElement sitemapElement = new SitemapElement();
				// Worked cases with environment "E/": url name "abc", path "p/" and suffix "s"
				// give "E/p/abc/s". Path "x?id=" with no url name gives "E/x?id=42". Path "p/"
				// with no url name gives "E/p/42/s". A query-string path is recognised only by the
				// "?" it contains, and a NULL path takes the last branch.
				if (rs.getString("url_name") != null) {
					sitemapElement.setLocation(new StringBuffer()
							.append(environment)
							.append(rs.getString("path"))
							.append(rs.getString("url_name"))
							.append("/")
							.append(rs.getString("url_suffix")).toString());
				} else if (rs.getString("path") != null
						&& rs.getString("path").indexOf("?") > -1) {
					sitemapElement.setLocation(new StringBuffer().append(
							environment).append(rs.getString("path")).append(
							rs.getString("content_id")).toString());

				} else {
					sitemapElement.setLocation(new StringBuffer()
							.append(environment).append(rs.getString("path"))
							.append(rs.getString("content_id")).append("/")
							.append(rs.getString("url_suffix")).toString());
				}
				if (rs.getDate("modify_date") != null) {
					sitemapElement.setLastModified(rs.getDate("modify_date"));
				}
				sitemapElements.add(sitemapElement);
			}

		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();
		}
	}

	public static void getAllContentForCategories(ArrayList sitemapElements,
			Connection connection, String environment, String categoryIds)
			throws SQLException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		if (sitemapElements == null) {
			sitemapElements = new ArrayList();
		}

		try {
			statement = connection
					.prepareStatement(new StringBuffer()
							.append("SELECT c.content_id content_id, c.modify_date modify_date, c.url_name url_name, c.content_type_id content_type_id, c.main_content_category_id main_content_category_id, c.created_site_id created_site_id")
							.append(" FROM [rda_content].[dbo].[content] c (nolock) ")
							.append("  WHERE c.active = 'Y' ")
							.append("  AND (main_content_category_id in (")
							.append(categoryIds)
							.append(") ")
							.append("       OR c.content_id in (")
							.append("               SELECT [content_id] FROM [rda_content].[dbo].[content_to_content_category] (nolock) ")
							.append("               WHERE content_category_id in (")
							.append(categoryIds)
							.append(")) ")
							.append("       OR c.content_id in (")
							.append("               SELECT [content_id] FROM [rda_content].[dbo].[default_content_category] (nolock) ")
							.append("               WHERE content_category_id in (")
							.append(categoryIds).append(")))").toString());
			rs = statement.executeQuery();
			while (rs.next()) {
				SitemapElement sitemapElement = new SitemapElement();

				Content content = new Content();
				content.setContentId(rs.getInt("content_id"));
				content.setUrlName(rs.getString("url_name"));
				content.setSiteId(rs.getInt("created_site_id"));
				content.setContentTypeId(new Integer(rs
						.getInt("content_type_id")));
				ContentCategory contentCategory = new ContentCategory();
				contentCategory.setContentCategoryId(rs
						.getInt("main_content_category_id"));
				content.setMainContentCategory(contentCategory);
				String contentUrl = SitemapUtil.buildRdicomauContentUrl(
						content, 0, null, null, connection);
				sitemapElement.setLocation(new StringBuffer().append(
						environment.substring(0, environment.length() - 1))
						.append(contentUrl).toString());
				if (rs.getDate("modify_date") != null) {
					sitemapElement.setLastModified(rs.getDate("modify_date"));
				}
				sitemapElements.add(sitemapElement);
			}

		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * Runs the SQL text the caller passes in. Its first placeholder receives siteId and no other
	 * placeholder is bound. Each row must have path, content_id and modify_date columns, and the
	 * location is environment + path + content_id + "/", so "E/", "a/" and 7 give "E/a/7/".
	 */
	public static void getAllArticlesForGivenSiteId(ArrayList sitemapElements,
			Connection connection, String environment, String siteId,
			String query) throws SQLException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		if (sitemapElements == null) {
			sitemapElements = new ArrayList();
		}

		try {
			statement = connection.prepareStatement(query);
			// A siteId that is not numeric throws NumberFormatException before the query runs.
			statement.setInt(1, Integer.parseInt(siteId));
			rs = statement.executeQuery();

			while (rs.next()) {
				SitemapElement sitemapElement = new SitemapElement();
				sitemapElement.setLocation(new StringBuffer()
						.append(environment).append(rs.getString("path"))
						.append(rs.getString("content_id")).append("/")
						.toString());
				if (rs.getDate("modify_date") != null) {
					sitemapElement.setLastModified(rs.getDate("modify_date"));
				}
				sitemapElements.add(sitemapElement);
			}

		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();

		}
	}

	/**
	 * Uses the same query contract as getAllArticlesForGivenSiteId, but each location is a
	 * query-string URL. For example, environment "E/", siteId "5", category " 9 " and content "42
	 * " give "E/article.do?siteId=5&categoryId=9&contentId=42".
	 */
	public static void getAllArticlesForSpecialSiteId(
			ArrayList sitemapElements, Connection connection,
			String environment, String siteId, String query)
			throws SQLException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		if (sitemapElements == null) {
			sitemapElements = new ArrayList();
		}

		try {
			statement = connection.prepareStatement(query);
			statement.setInt(1, Integer.parseInt(siteId));
			rs = statement.executeQuery();

			while (rs.next()) {
				SitemapElement sitemapElement = new SitemapElement();
				// siteId is appended as the caller's string, not as the parsed number, so "05" is
				// bound as 5 but appears as "05". trim is called on both columns, so a NULL in
				// either one throws NullPointerException.
				sitemapElement.setLocation(new StringBuffer()
						.append(environment)
						.append("article.do?siteId=")
						.append(siteId)
						.append("&categoryId=")
						.append(rs.getString("content_category_id").trim())
						.append("&contentId=")
						.append(rs.getString("content_id").trim()).toString());
				if (rs.getDate("modify_date") != null) {
					sitemapElement.setLastModified(rs.getDate("modify_date"));
				}
				sitemapElements.add(sitemapElement);
			}

		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * Selects active content in main category 12, which is bound as the parameter, with content
	 * type 6 or 23. Each location is environment + "content/openContent.do?contentId=" + id.
	 */
	public static void getAllTools(ArrayList sitemapElements,
			Connection connection, String environment) throws SQLException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		if (sitemapElements == null) {
			sitemapElements = new ArrayList();
		}

		try {
			statement = connection
					.prepareStatement("select content_id, modify_date from content (nolock) where main_content_category_id = ? and content_type_id in (6,23) and active = 'Y'");
			statement.setInt(1, 12);
			rs = statement.executeQuery();

			while (rs.next()) {
				SitemapElement sitemapElement = new SitemapElement();
				sitemapElement.setLocation(new StringBuffer().append(
						environment).append("content/openContent.do?contentId=")
						.append(rs.getString("content_id")).toString());
				if (rs.getDate("modify_date") != null)
					sitemapElement.setLastModified(rs.getDate("modify_date"));
				sitemapElements.add(sitemapElement);
			}

		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * Selects active content of type 25, which is bound as the parameter, in main categories 28,
	 * 29 or 30. Each location is environment + "newsletter/archive/" + id, with no trailing slash.
	 */
	public static void getAllNewletterArchives(ArrayList sitemapElements,
			Connection connection, String environment) throws SQLException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		if (sitemapElements == null) {
			sitemapElements = new ArrayList();
		}

		try {
			statement = connection
					.prepareStatement("select content_id, modify_date from content (nolock) where main_content_category_id in (28,29,30) and content_type_id = ? and active = 'Y'");
			statement.setInt(1, 25);
			rs = statement.executeQuery();

			while (rs.next()) {
				SitemapElement sitemapElement = new SitemapElement();
				sitemapElement.setLocation(new StringBuffer().append(
						environment).append("newsletter/archive/").append(
						rs.getString("content_id")).toString());
				if (rs.getDate("modify_date") != null) {
					sitemapElement.setLastModified(rs.getDate("modify_date"));
				}
				sitemapElements.add(sitemapElement);
			}

		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * Reads category rows, not content, for site 2 and category types 3, 4 and 5. The location is
	 * "channel/<url name>/" when url_name is set, and otherwise falls back to the category id in a
	 * query string.
	 */
	public static void getAllParentsChildren(ArrayList sitemapElements,
			Connection connection, String environment) throws SQLException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		if (sitemapElements == null) {
			sitemapElements = new ArrayList();
		}

		try {
			statement = connection
					.prepareStatement("select content_category_id, modify_date, url_name from content_category (nolock) where site_id = 2 and content_category_type_id in (3, 4, 5)");
			rs = statement.executeQuery();

			while (rs.next()) {
				SitemapElement sitemapElement = new SitemapElement();
				String urlName = rs.getString("url_name");
				if (urlName != null) {

					sitemapElement.setLocation(new StringBuffer()
							.append(environment).append("channel/")
							.append(urlName).append("/").toString());
				} else {
					sitemapElement
							.setLocation(new StringBuffer()
									.append(environment)
									.append("content/openContentCategory.do?contentCategoryId=")
									.append(rs.getString("content_category_id"))
									.toString());

				}
				if (rs.getDate("modify_date") != null) {
					sitemapElement.setLastModified(rs.getDate("modify_date"));
				}
				sitemapElements.add(sitemapElement);
			}

		} finally {
			if (rs != null)
				rs.close();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * Adds main-channel categories to categories and returns the same map. The query unions active
	 * categories of mainChannelCategoryType on site 2 with categories that have an active
	 * hierarchy link under parentCategoryId, and UNION drops duplicate rows. A category is added
	 * only when it has a default friendly URL. Each entry is stored under its Integer id,
	 * replacing any earlier entry with that id, and gets a weekly change frequency and
	 * MAIN_CHANNEL_PRIORITY.
	 */
	public static Map getMainChannelCategories(int mainChannelCategoryType,
			int parentCategoryId, Map categories, Connection connection)
			throws SQLException {
		ResultSet result = null;
		PreparedStatement statement = null;
		try {
			statement = connection
					.prepareStatement(new StringBuffer()
							.append("SELECT content_category_id,url_name,action FROM dbo.content_category (nolock) WHERE site_id=2 AND content_category_type_id =? AND active = 'Y'")
							.append("UNION SELECT [content_category_id], [url_name], [action] FROM [rda_content].[dbo].[content_category] (nolock) WHERE content_category_id IN (         SELECT [child_category_id]         FROM [rda_content].[dbo].[content_category_hierarchy] (nolock)         WHERE parent_category_id = ? AND active = 'Y')")
							.toString());
			statement.setInt(1, mainChannelCategoryType);
			statement.setInt(2, parentCategoryId);
			result = statement.executeQuery();
			while (result.next()) {
				int categoryId = result.getInt("content_category_id");
				// For each row, another query runs on the same connection while this ResultSet is
				// still being read.
				String contentCategoryFriendlyUrlName = getContentCategoryFriendlyUrlname(
						categoryId, 2, connection);
				if (contentCategoryFriendlyUrlName != null) {
					SitemapElement sitemapObj = new SitemapElement();
					// The base here is SitemapUtil.getEnvironment(false) used whole, not an
					// environment argument trimmed by one character.
					sitemapObj.setLocation(new StringBuffer().append(
							SitemapUtil.getEnvironment(false)).append(
							contentCategoryFriendlyUrlName).toString());
					sitemapObj.setPriority(SitemapConstants.MAIN_CHANNEL_PRIORITY);
					sitemapObj.setChangeFrequence("weekly");
					categories.put(new Integer(categoryId), sitemapObj);
				}
			}
			return categories;
		} finally {
			if (result != null)
				result.close();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * Maps each direct child id of parentCategoryId to its url_name as a String, not a
	 * SitemapElement, and returns the map it was given. There is no active filter. When recursive
	 * is true it goes depth-first into each child before reading the next row, so the whole
	 * subtree ends up in the map. Nothing checks for revisits, so the hierarchy must not contain a
	 * cycle, and each level keeps its own statement open until it returns.
	 */
	public static Map getCategoryIdsForParent(int parentCategoryId, Map categories,
			Connection connection, boolean recursive) throws SQLException {
		ResultSet result = null;
		PreparedStatement statement = null;
		try {
			statement = connection
					.prepareStatement(new StringBuffer()
							.append("SELECT [content_category_id], [url_name] FROM [rda_content].[dbo].[content_category] (nolock) WHERE content_category_id IN (         SELECT [child_category_id]         FROM [rda_content].[dbo].[content_category_hierarchy] (nolock)         WHERE parent_category_id = ?)")
							.toString());
			statement.setInt(1, parentCategoryId);
			result = statement.executeQuery();
			while (result.next()) {
				int categoryId = result.getInt("content_category_id");
				categories.put(new Integer(categoryId), result
						.getString("url_name"));
				if (recursive) {
					getCategoryIdsForParent(categoryId, categories, connection,
							recursive);
				}
			}
			return categories;
		} finally {
			if (result != null)
				result.close();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * Works like the single-parent version, but reads the children of a comma-separated parent id
	 * list placed in an IN clause. Recursion continues through getCategoryIdsForParent, one child
	 * at a time.
	 */
	public static Map getCategoryIdsForParents(String parentCategoryIds,
			Map categories, Connection connection, boolean recursive) throws SQLException {
		ResultSet result = null;
		PreparedStatement statement = null;
		try {
			statement = connection
					.prepareStatement(new StringBuffer()
							.append("SELECT [content_category_id], [url_name] FROM [rda_content].[dbo].[content_category] (nolock) WHERE content_category_id IN (         SELECT [child_category_id]         FROM [rda_content].[dbo].[content_category_hierarchy] (nolock)         WHERE parent_category_id IN ( ")
							.append(parentCategoryIds)
							.append("))")
							.toString());
			result = statement.executeQuery();
			while (result.next()) {
				int categoryId = result.getInt("content_category_id");
				categories.put(new Integer(categoryId), result
						.getString("url_name"));
				if (recursive) {
					getCategoryIdsForParent(categoryId, categories, connection,
							recursive);
				}
			}
			return categories;
		} finally {
			if (result != null)
				result.close();
			if (statement != null)
				statement.close();
		}
	}
	
	
	/**
	 * Reads only one level of children. Each child maps to a SitemapElement at
	 * getEnvironment(false) + urlPath + url_name + "/" with the given priority and no change
	 * frequency. For example, urlPath "n/" and url name "w" give the base followed by "n/w/". One
	 * line per row is printed to standard output.
	 */
	public static Map getNewsletterIdsForParent(int parentCategoryId, Map categories,
			Connection connection, String urlPath, Float priority) throws SQLException {
		ResultSet result = null;
		PreparedStatement statement = null;
		try {
			statement = connection
					.prepareStatement(new StringBuffer()
							.append("SELECT [content_category_id], [url_name] FROM [rda_content].[dbo].[content_category] (nolock) WHERE content_category_id IN (         SELECT [child_category_id]         FROM [rda_content].[dbo].[content_category_hierarchy] (nolock)         WHERE parent_category_id = ?)")
							.toString());
			statement.setInt(1, parentCategoryId);
			result = statement.executeQuery();
			while (result.next()) {
				SitemapElement sitemapObj = new SitemapElement();
				sitemapObj.setLocation(new StringBuffer().append(
						SitemapUtil.getEnvironment(false)).append(
						urlPath).append(
						result.getString("url_name")).append("/").toString());
				sitemapObj.setPriority(priority);
				
				int categoryId = result.getInt("content_category_id");
				categories.put(new Integer(categoryId), sitemapObj);
				System.out.println("ID: "+categoryId+"  "+"URL = "+result.getString("url_name") + " Priority: " + priority);
			
			}
			return categories;
		} finally {
			if (result != null)
				result.close();
			if (statement != null)
				statement.close();
		}
	}
	

	/**
	 * Keeps only active children whose category type is not 5 and that have a default friendly URL
	 * on site 2. Each kept child becomes a weekly SitemapElement at getEnvironment(false) plus
	 * that friendly URL name, stored under its Integer id, and one line per child is printed to
	 * standard output. A child without a friendly URL is skipped, and its own children are never
	 * read, because the recursion happens only inside that branch.
	 */
	public static Map getCategoryIdsForParent(int parentCategoryId, Map categories,
			Connection connection, boolean recursive, String urlPath, Float priority) throws SQLException {
		ResultSet result = null;
		PreparedStatement statement = null;
		
		try {
			statement = connection
					.prepareStatement(new StringBuffer()
							.append("SELECT [content_category_id], [url_name] FROM [rda_content].[dbo].[content_category] (nolock) WHERE content_category_id IN (         SELECT [child_category_id]         FROM [rda_content].[dbo].[content_category_hierarchy] (nolock)         WHERE parent_category_id = ?) AND content_category_type_id <> 5 AND active = 'Y'")
							.toString());
			statement.setInt(1, parentCategoryId);
			result = statement.executeQuery();
			while (result.next()) {
				int categoryId = result.getInt("content_category_id");
				String contentCategoryFriendlyUrlName = getContentCategoryFriendlyUrlname(
						categoryId, 2, connection);
				if (contentCategoryFriendlyUrlName != null) {
					SitemapElement sitemapObj = new SitemapElement();
					sitemapObj.setLocation(new StringBuffer().append(
							SitemapUtil.getEnvironment(false)).append(
							contentCategoryFriendlyUrlName).toString());
					sitemapObj.setPriority(priority);
					sitemapObj.setChangeFrequence("weekly");
					categories.put(new Integer(categoryId), sitemapObj);	
					System.out.println("ID: "+categoryId+"  "+"URL = "+result.getString("url_name") + " Priority: " + priority);
				
					if (recursive) {
						// Each level down lowers the priority: a child found at PARENT_PRIORITY
						// has its children read at CHILDREN_PRIORITY, and those children have
						// theirs read at CONTENT_PRIORITY. When priority matches neither constant,
						// no deeper query runs.
						if (priority == SitemapConstants.PARENT_PRIORITY) {
							getCategoryIdsForParent(categoryId, categories,
									connection, recursive,urlPath, SitemapConstants.CHILDREN_PRIORITY);
						}
						if (priority == SitemapConstants.CHILDREN_PRIORITY) {
							getCategoryIdsForParent(categoryId, categories,
									connection, recursive,urlPath, SitemapConstants.CONTENT_PRIORITY);
						}
					}
				}
			}
			return categories;
		} finally {
			if (result != null)
				result.close();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * The top level reads the children of a comma-separated parent list, with no active filter, no
	 * type filter and no friendly-URL lookup. Each child becomes a weekly element at
	 * getEnvironment(false) + urlPath + url_name + "/". Deeper levels go through the six-argument
	 * getCategoryIdsForParent, so they apply its filters and use friendly URLs.
	 */
	public static Map getJokesCategoryIdsForParent(String parentCategoryIds, Map categories,
			Connection connection, boolean recursive, String urlPath, Float priority) throws SQLException {
		ResultSet result = null;
		PreparedStatement statement = null;
		try {
			statement = connection
					.prepareStatement(new StringBuffer()
							.append("SELECT [content_category_id], [url_name] FROM [rda_content].[dbo].[content_category] (nolock) WHERE content_category_id IN (         SELECT [child_category_id]         FROM [rda_content].[dbo].[content_category_hierarchy] (nolock)         WHERE parent_category_id IN (")
							.append(parentCategoryIds)
							.append("))")
							.toString());
			result = statement.executeQuery();
			while (result.next()) {
				SitemapElement sitemapObj = new SitemapElement();
				sitemapObj.setLocation(new StringBuffer().append(
						SitemapUtil.getEnvironment(false)).append(
						urlPath).append(
						result.getString("url_name")).append("/").toString());
				sitemapObj.setPriority(priority);
				sitemapObj.setChangeFrequence("weekly");
				int categoryId = result.getInt("content_category_id");
				categories.put(new Integer(categoryId), sitemapObj);	
				
				System.out.println("ID: "+categoryId+"  "+"URL = "+result.getString("url_name") + " Priority: " + priority);
				if (recursive) {
					if (priority == SitemapConstants.PARENT_PRIORITY) {
						getCategoryIdsForParent(categoryId, categories,
								connection, recursive,urlPath, SitemapConstants.CHILDREN_PRIORITY);
					}
					if (priority == SitemapConstants.CHILDREN_PRIORITY) {
						getCategoryIdsForParent(categoryId, categories,
								connection, recursive,urlPath, SitemapConstants.CONTENT_PRIORITY);
					}
				}
 
			}
			return categories;
		} finally {
			if (result != null)
				result.close();
			if (statement != null)
				statement.close();
		}
	}
	
	
	/**
	 * Returns the default friendly URL name of a category on a site, or null when there is none.
	 * Both ids are appended into the SQL text as numbers, and "top 1" limits the result to at most
	 * one row.
	 */
	public static String getContentCategoryFriendlyUrlname(int contentCategoryId,
			int siteId, Connection connection) throws SQLException {
		ResultSet result = null;
		PreparedStatement statement = null;
		String urlName = null;

		try {
			statement = connection
					.prepareStatement(new StringBuffer()
							.append("SELECT top 1 [url_name] FROM [rda_content].[dbo].[content_category_friendly_url] (nolock) WHERE content_category_id = ")
							.append(contentCategoryId)
							.append("and site_id = ")
							.append(siteId)
							.append("and default_url = 'Y'")
							.toString());
			result = statement.executeQuery();
			
						
			while (result.next()) {
				urlName = result.getString("url_name");
			}
			return urlName;
		} finally {
			if (result != null)
				result.close();
			if (statement != null)
				statement.close();

		}
	}

	/**
	 * Returns the default friendly URL of the category's default parent on the same site,
	 * following the hierarchy row marked default_parent_category and skipping parent 1367. It
	 * returns null when no row matches. If several rows match, the loop overwrites urlName, so the
	 * last row read wins.
	 */
	public static String getRdicomauContentCategoryFriendlyUrlname( int contentCategoryId, int siteId, Connection connection ) throws SQLException
	{
		ResultSet result = null;

		PreparedStatement statement = null;
		String urlName = null;
		try
		{
			statement = connection.prepareStatement(new StringBuffer()
				.append("select ccfu.url_name from rda_content..content_category_hierarchy cch (nolock) join rda_content..content_category_friendly_url ccfu (nolock) on cch.parent_category_id=ccfu.content_category_id and ccfu.default_url='Y' and ccfu.site_id=").append(siteId)
				.append(" where cch.child_category_id=").append(contentCategoryId).append(" and cch.default_parent_category='Y' and cch.site_id=").append(siteId).append(" and cch.parent_category_id!=1367 ").toString());

			result = statement.executeQuery();
			
			while ( result.next() )
			{
				urlName = result.getString( "url_name" );
			}

			return urlName;
		}
		finally
		{
			if ( result != null )
			{
				result.close();
			}

			if ( statement != null )
			{
				statement.close();
			}
		}

	}

	
	
	/**
	 * Returns browser_title_text for the content id, which is appended into the SQL text. It
	 * returns null when the row is missing or the column is NULL.
	 */
	public static String getBrowserTitle( Connection connection, int contentId) throws SQLException
	{
		ResultSet result = null;

		PreparedStatement statement = null;
		String browserTitleText = null;
		try
		{
			statement = connection.prepareStatement(new StringBuffer()
					.append("SELECT browser_title_text FROM [rda_content].[dbo].[content] (nolock) ")
					.append("WHERE content_id = ").append(contentId)
					.toString());
			
			result = statement.executeQuery();
			
			while ( result.next() )
			{
				browserTitleText = result.getString( "browser_title_text" );
			}

			return browserTitleText;
		}
		finally
		{
			if ( result != null )
			{
				result.close();
			}

			if ( statement != null )
			{
				statement.close();
			}
		}
	}
	
	/**
	 * Looks up a category by its url_name, which is bound as a parameter. Nothing in the query
	 * makes url_name unique, so when several rows match, the last row read wins. It returns null
	 * when nothing matches.
	 */
	public static String getContentCategoryBrowserTitle( Connection connection,String url_name) throws SQLException
	{
		ResultSet result = null;

		PreparedStatement statement = null;
		String browserTitleText = null;
		try
		{
			statement = connection.prepareStatement(new StringBuffer()
					.append("SELECT browser_title FROM [rda_content].[dbo].[content_category] (nolock) ")
					.append("WHERE url_name = ?")
					.toString());
			statement.setString(1, url_name);
			
			result = statement.executeQuery();
			
			while ( result.next() )
			{
				browserTitleText = result.getString( "browser_title" );
			}
			return browserTitleText;
		}
		finally
		{
			if ( result != null )
			{
				result.close();
			}

			if ( statement != null )
			{
				statement.close();
			}
		}
	}
	
}
