/*
 * Loads FeatureGroup entities by integer id through the Hibernate session, logging the call and
 * wrapping Hibernate failures in ContentManagerException. The entity's Class is looked up by name
 * on first use and cached statically.
 */
package com.zalvedex.content.dao;

import com.zalvedex.content.bean.FeatureGroup;
import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public class FeatureGroupManager extends BaseHibernateManager {
    /* ************************************** Constants **/
    private static final String BUNDLE_NAME = "com.zalvedex.content.dao.FeatureGroupManager";
    
    protected String getConfig() {
        // Returns the bundle name as this manager's configuration key for BaseHibernateManager.
        return BUNDLE_NAME;
    }
    
	public FeatureGroup getFeatureGroup(int featureGroupId) throws ContentManagerException {
		FeatureGroup featureGroup = null;
        try {
            LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getFeatureGroup(int featureGroupId)", 
                "Begin: getFeatureGroup");
            Session session = HibernateUtil.getSession();
            // For an unknown id, load gives a proxy or throws ObjectNotFoundException rather than
            // returning null.
            featureGroup = (FeatureGroup) session.load(class$com$zalvedex$content$bean$FeatureGroup == null
                    ? FeatureGroupManager.class$com$zalvedex$content$bean$FeatureGroup = FeatureGroupManager.class$("com.zalvedex.content.bean.FeatureGroup")
                    : class$com$zalvedex$content$bean$FeatureGroup, new Integer(featureGroupId));
        } catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getFeatureGroup(int featureGroupId)", 
                "Failed: getFeatureGroup");
            throw new ContentManagerException(he);
        }
        return featureGroup;
	}
  /**
   * Turns a class name into its Class, rethrowing a failed lookup as NoClassDefFoundError.
   */
  static Class class$(final String className) {
    try {
      return Class.forName(className);
    } catch (final ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Cache for the FeatureGroup Class, set by the first getFeatureGroup call.
   */
  static Class class$com$zalvedex$content$bean$FeatureGroup;
}
