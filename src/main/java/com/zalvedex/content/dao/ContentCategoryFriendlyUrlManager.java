/*
 * Looks up friendly URL names for content categories through the Hibernate session from
 * HibernateUtil: by exact key, by the site's default flag, or by walking up the category
 * hierarchy. The first two lookups use Hibernate mapping and HQL, while the hierarchy lookup runs
 * raw SQL on the session's JDBC connection. Each method logs a Hibernate failure under BUNDLE_NAME
 * and rethrows it wrapped in ContentManagerException.
 */
package com.zalvedex.content.dao;

import com.zalvedex.content.bean.ContentCategoryFriendlyUrl;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

public class ContentCategoryFriendlyUrlManager {
    /* ************************************** Constants **/
    private static final String BUNDLE_NAME = "com.zalvedex.content.dao.ContentCategoryFriendlyUrlManager";

    public ContentCategoryFriendlyUrl getContentCategoryFriendlyUrl(String friendlyUrl, int siteId) throws ContentManagerException {
        try {
            LoggerImpl.log(LoggerImpl.FINE, BUNDLE_NAME, "getContentCategoryFriendlyUrl(String friendlyUrl)", "Begin: getContentCategoryFriendlyUrl");
            Session session = HibernateUtil.getSession();
            // The composite key is the site id plus the URL name. Hibernate's load does not return
            // null for a missing row: it gives a proxy or throws ObjectNotFoundException, possibly
            // only when the proxy is first used.
            ContentCategoryFriendlyUrl.Key key = new ContentCategoryFriendlyUrl.Key();
            key.setSiteId(siteId);
            key.setUrlName(friendlyUrl);
            ContentCategoryFriendlyUrl contentCategoryFriendlyUrl =
                (ContentCategoryFriendlyUrl) session.load(ContentCategoryFriendlyUrl.class, key);
            return contentCategoryFriendlyUrl;
        } catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE, BUNDLE_NAME, "getContentCategoryFriendlyUrl(String friendlyUrl, int siteId)", "Failed: getContentCategoryFriendlyUrl");
            throw new ContentManagerException(he);
        }
    }
    
    public ContentCategoryFriendlyUrl getDefaultContentCategoryFriendlyUrl(int contentCategoryId, int siteId) throws ContentManagerException {
        try {
            LoggerImpl.log(LoggerImpl.FINE, BUNDLE_NAME, "getDefaultContentCategoryFriendlyUrl(int contentCategoryId, int siteId)", 
                "Begin: ContentCategoryFriendlyUrl");
            Session session = HibernateUtil.getSession();
            // Only rows flagged 'Y' as default for this category and site match; with several
            // matches the first one listed is returned, and with none the result is null.
            Query defaultContentCategoryFriendlyUrlQuery = session.createQuery("SELECT ccfu FROM ContentCategoryFriendlyUrl AS ccfu WHERE ccfu.contentCategoryId = :contentCategoryId " + 
                "and ccfu.key.siteId = :siteId and ccfu.defaultUrl = 'Y'");
            defaultContentCategoryFriendlyUrlQuery.setInteger("contentCategoryId", contentCategoryId);
            defaultContentCategoryFriendlyUrlQuery.setInteger("siteId", siteId);
            List defaultFriendlyUrl = defaultContentCategoryFriendlyUrlQuery.list();
            
            return (defaultFriendlyUrl == null || defaultFriendlyUrl.size() == 0)? null: (ContentCategoryFriendlyUrl) defaultFriendlyUrl.get(0);
        } catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE, BUNDLE_NAME, "getDefaultContentCategoryFriendlyUrl(int contentCategoryId, int siteId)", 
                "Failed: ContentCategoryFriendlyUrl");
            throw new ContentManagerException(he);
        }        
    }
    
    /**
     * Returns the friendly URL name of the highest ancestor, at most two levels above the
     * category, that has a default URL on the site, never climbing to the site's home category.
     */
    public String getTopContentCategoryHierarchyFriendlyUrlName(int contentCategoryId, int siteId, int siteHomeCategoryId) throws ContentManagerException {
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            StringBuffer query = new StringBuffer();
            // Level 1 is the category itself, level 2 its default parent, level 3 that parent's
            // default parent; at both upper levels a parent equal to siteHomeCategoryId is
            // excluded, and ordering by hierarchy_order descending puts the topmost level first.
            // Example: for category C under P under G, none of them the home category, rows come
            // back as G, P, C and G's name is returned; if G is the home category, P's name is
            // returned.
            query.append("select cc.content_category_id,ccfu.url_name, 1 as 'hierarchy_order' ");
            query.append("from rda_content..content_category cc ");
            query.append("join rda_content..content_category_friendly_url ccfu on cc.content_category_id=ccfu.content_category_id and ccfu.default_url='Y' and ccfu.site_id=? ");
            query.append("where cc.content_category_id=? "); 
            query.append("union ");
            query.append("select cch.parent_category_id,ccfu.url_name, 2 as 'hierarchy_order' ");
            query.append("from rda_content..content_category_hierarchy cch ");
            query.append("join rda_content..content_category_friendly_url ccfu on cch.parent_category_id=ccfu.content_category_id and ccfu.default_url='Y' and ccfu.site_id=? ");
            query.append(" where cch.child_category_id=? and cch.default_parent_category='Y' and cch.site_id=? and cch.parent_category_id!=? ");
            query.append("union ");
            query.append("select cch2.parent_category_id,ccfu.url_name, 3 as 'hierarchy_order' ");
            query.append("from rda_content..content_category_hierarchy cch ");
            query.append("join rda_content..content_category_hierarchy cch2 on cch.parent_category_id=cch2.child_category_id ");
            query.append("join rda_content..content_category_friendly_url ccfu on cch2.parent_category_id=ccfu.content_category_id and ccfu.default_url='Y' and ccfu.site_id=? ");
            query.append("where cch.child_category_id=? and cch.default_parent_category='Y' and cch.site_id=?  and cch2.default_parent_category='Y' and cch2.site_id=? and cch2.parent_category_id!=? ");
            query.append("order by hierarchy_order desc ");
            
            Session session = HibernateUtil.getSession();
            statement = session.connection().prepareStatement(query.toString());
            // Placeholders in query order: 1-2 belong to level one (site, category), 3-6 to level
            // two (join site, child, hierarchy site, excluded home), and 7-11 to level three (join
            // site, child, first hierarchy site, second hierarchy site, excluded home).
            statement.setInt(1, siteId);
            statement.setInt(2, contentCategoryId);
            statement.setInt(3, siteId);
            statement.setInt(4, contentCategoryId);
            statement.setInt(5, siteId);
            statement.setInt(6, siteHomeCategoryId);
            statement.setInt(7, siteId);
            statement.setInt(8, contentCategoryId);
            statement.setInt(9, siteId);
            statement.setInt(10, siteId);
            statement.setInt(11, siteHomeCategoryId);
            result = statement.executeQuery();
            
            String url = null;
            // Null or empty names are skipped and the first non-empty one is returned; if there is
            // none, the last row's value, null or empty, comes back, and null when there are no
            // rows.
            while (result.next()) {
                url = result.getString("url_name");
                if (url != null && !url.equals("")) {
                    return url;
                }
            }
            
            return url;
        } catch (HibernateException he) {
            LoggerImpl.log(
                LoggerImpl.SEVERE,
                BUNDLE_NAME,
                "getTopContentCategoryHierarchyFriendlyUrlName()",
                "Failed: getTopContentCategoryHierarchyFriendlyUrlName");
            throw new ContentManagerException(he);
        } catch (SQLException sqle) {
            LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, this.getClass().getName(),
                    "getTopContentCategoryHierarchyFriendlyUrlName()", "Failed: getTopContentCategoryHierarchyFriendlyUrlName: " + sqle.getMessage());
            throw new ContentManagerException(sqle);        
        } finally {
            // Only the result set and statement are closed here; the connection belongs to the
            // Hibernate session. Close errors are ignored so they cannot replace the method's
            // result or exception.
            try {
                if (result != null) {
                    result.close();
                }
            } catch (SQLException sqle) {
                // nothing more to do when closing fails
            }
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sqle) {
                // nothing more to do when closing fails
            }
        }
    }
}
