/*
 * Loads DisplayTemplate entities by integer id through the Hibernate session, logging each call
 * and wrapping Hibernate failures in ContentManagerException. The entity's Class is resolved by
 * name once and kept in a static field.
 */
package com.zalvedex.content.dao;

import com.zalvedex.content.bean.DisplayTemplate;
import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public class DisplayTemplateManager extends BaseHibernateManager {
    /* ************************************** Constants **/
    private static final String BUNDLE_NAME = "com.zalvedex.content.dao.DisplayTemplateManager";
    
    protected String getConfig() {
        // Supplies this class's bundle name as the configuration key BaseHibernateManager asks
        // for.
        return BUNDLE_NAME;
    }
    
	public DisplayTemplate getDisplayTemplate(int displayTemplateId) throws ContentManagerException {
		DisplayTemplate displayTemplate = null;
        try {
            LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getDisplayTemplate(int displayTemplateId)", 
                "Begin: getDisplayTemplate");
            Session session = HibernateUtil.getSession();
            // load does not return null for an unknown id; it gives a proxy or throws
            // ObjectNotFoundException, possibly only when the template is first read.
            displayTemplate = (DisplayTemplate) session.load(class$com$zalvedex$content$bean$DisplayTemplate == null
                    ? DisplayTemplateManager.class$com$zalvedex$content$bean$DisplayTemplate = DisplayTemplateManager.class$("com.zalvedex.content.bean.DisplayTemplate")
                    : class$com$zalvedex$content$bean$DisplayTemplate, new Integer(displayTemplateId));
        } catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getDisplayTemplate(int displayTemplateId)", 
                "Failed: getDisplayTemplate");
            throw new ContentManagerException(he);
        }
        return displayTemplate;
	}
  /**
   * Resolves a class by name, rethrowing ClassNotFoundException as NoClassDefFoundError.
   */
  static Class class$(final String className) {
    try {
      return Class.forName(className);
    } catch (final ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Null until the first getDisplayTemplate call; two threads on that first call may both resolve
   * it, and both store the same Class.
   */
  static Class class$com$zalvedex$content$bean$DisplayTemplate;
}
