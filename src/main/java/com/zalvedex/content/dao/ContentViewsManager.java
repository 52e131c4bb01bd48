/*
 * Reads per-site view counts of content items by fetching ContentViews rows, keyed by content id
 * and site id, from the Hibernate session. getContentViewsNumber builds on getContentViews and
 * maps a missing row to zero. A main method prints the counts for a small fixed range of content
 * ids.
 */
package com.zalvedex.content.dao;

import com.zalvedex.content.bean.ContentViews;
import com.zalvedex.content.bean.ContentViewsKey;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public class ContentViewsManager {
  
  /**
   * Holds the ContentViews Class once class$ has resolved it on first use; null until then.
   */
  static Class class$com$zalvedex$content$bean$ContentViews;
/**
	 * Returns the number of views of a content
	 * @param contentId - the Content ID for which the ContentViews number is requested
	 * @param siteId - the SiteID for which the ContentViews number is requested
	 * @return the view count, or 0 if there is none
	 * @throws ContentManagerException
	 */
	
	public int getContentViewsNumber(int contentId, int siteId) throws ContentManagerException
	{
		ContentViews cv =getContentViews(contentId,siteId);
		return (cv != null ) ? cv.getViewed() : 0;
	}
	
	
	public ContentViews getContentViews(int contentId, int siteId) throws ContentManagerException
	{
      
      try{
        Session session = HibernateUtil.getSession();        
        
        // Unlike load, Hibernate's get returns null when no row matches the key, which
        // getContentViewsNumber turns into a count of 0.
        return (ContentViews) session.get(class$com$zalvedex$content$bean$ContentViews == null
            ? ContentViewsManager.class$com$zalvedex$content$bean$ContentViews = ContentViewsManager.class$("com.zalvedex.content.bean.ContentViews")
            : class$com$zalvedex$content$bean$ContentViews, new ContentViewsKey(contentId,siteId));      
      }catch(HibernateException he){
        LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.ContentViewsManager", "getContentViews(int contentId, int siteId)", "HibernateException getting content views: " + he.getMessage());
        throw new ContentManagerException(he);
      }
  }
  
  /**
   * Opens a transaction through HibernateUtil and prints the view count of three consecutive
   * content ids on site 2. On any Throwable it prints the trace, then tries to roll back and close
   * the session, ignoring errors from both steps.
   */
  public static void main(String[] args) {
    
    int siteId = 2;
            
    try{
      HibernateUtil.beginTransaction();
      ContentViewsManager cvm = new ContentViewsManager();
      for(int i = 600000024; i < 600000027; i++){
        int contentId = i;
        int v = cvm.getContentViewsNumber(contentId, siteId);
        System.out.println("contentId= " + contentId + "; count = " + v);        
      }
    } catch (Throwable ex) {
      ex.printStackTrace(System.out);
      try {
        HibernateUtil.rollbackTransaction();

      } catch (Exception _e) {
      }
      try {
        HibernateUtil.closeSession();
      } catch (Exception _e) {
      }

    }
  }
  /**
   * Looks a class up by name and turns the checked ClassNotFoundException into
   * NoClassDefFoundError, so the callers need no extra catch.
   */
  static Class class$(final String className) {
    try {
      return Class.forName(className);
    } catch (final ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
