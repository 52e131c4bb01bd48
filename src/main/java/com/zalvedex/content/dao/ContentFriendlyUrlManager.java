/*
 * Reads the default friendly URL of a content item on a site through a cached HQL query. The
 * lookup is static and needs no instance, and the getConfig hook required by BaseHibernateManager
 * returns null here.
 */
package com.zalvedex.content.dao;

import com.zalvedex.content.bean.ContentFriendlyUrl;
import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

public class ContentFriendlyUrlManager extends BaseHibernateManager {

    /* ************************************** Constants **/
    private static final String BUNDLE_NAME = "com.zalvedex.content.dao.ContentFriendlyUrlManager";

    public static ContentFriendlyUrl getDefaultContentFriendlyUrl(int contentId, int siteId) throws ContentManagerException {
        try {
            LoggerImpl.log(LoggerImpl.FINE, BUNDLE_NAME, "getDefaultContentFriendlyUrl(int contentId, int siteId)", "Begin: ContentFriendlyUrl");
            Session session = HibernateUtil.getSession();
            Query defaultContentFriendlyUrlQuery = session.createQuery("SELECT cfu FROM ContentFriendlyUrl AS cfu WHERE cfu.contentId = :contentId " + 
                "and cfu.key.siteId = :siteId and cfu.defaultUrl = 'Y'");
            defaultContentFriendlyUrlQuery.setParameter("contentId", new Integer(contentId));
            defaultContentFriendlyUrlQuery.setParameter("siteId", new Integer(siteId));
            // Results go to this named query cache region, so repeated lookups for the same
            // content and site can be answered from the cache instead of the database.
            defaultContentFriendlyUrlQuery.setCacheable(true);
            defaultContentFriendlyUrlQuery.setCacheRegion("query.ContentFriendlyUrlManager.contentFriendlyUrl");
            List defaultFriendlyUrl = defaultContentFriendlyUrlQuery.list();
            
            // The first matching row is returned, so at least one default URL must exist for the
            // content and site.
            return (ContentFriendlyUrl) defaultFriendlyUrl.get(0);
        } catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.FINE, BUNDLE_NAME, "getDefaultContentFriendlyUrl(int contentId, int siteId)", 
                "Failed: ContentFriendlyUrl");
            throw new ContentManagerException(he);
        }        
    }

    protected String getConfig() {
        return null;
    }
}
