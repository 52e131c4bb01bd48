package com.zalvedex.content.dao;

import com.zalvedex.content.bean.Feature;
import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

/**
 * Utility class for interacting with the persistent datastore using Hibernate
 * with respect to Feature objects.
 * 
 */
public class FeatureManager extends BaseHibernateManager
{
	/**
	 * Returned by getConfig as the bundle name holding this manager's configuration values.
	 */
	private final static String BUNDLE_NAME = "com.zalvedex.content.dao.FeatureManager";
	
	/**
	 * Cached Feature class, filled on first use by classForName; an unsynchronized race only
	 * repeats the lookup.
	 */
	@SuppressWarnings("rawtypes")
    static Class featureClass;

	/**
	 * Gets the specified feature.
	 * 
	 * @param featureId The id of the feature to retrieve.
	 * @return The feature.
	 * 
	 */
	public Feature getFeature(int featureId) throws ContentManagerException
	{
		Feature feature = null;
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(),
				"getFeature(int featureId)",
					"Begin: getFeature");

			Session session = HibernateUtil.getSession();
			// load may return an uninitialized proxy, so a nonexistent feature id can fail later
			// on first access rather than here.
			feature = (Feature) session.load((featureClass == null ? (featureClass = FeatureManager.classForName("com.zalvedex.content.bean.Feature")) : featureClass), new Integer(featureId));
			return feature;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(),
				"getFeature(int featureId)",
					"Failed: getFeature");
			// Wraps the Hibernate failure so callers depend only on ContentManagerException.
			throw new ContentManagerException(he);
		}
	}

	//--------------------------------------------------------------------------
	// Protected methods
	//--------------------------------------------------------------------------
	/**
	 * Gets the name of the bundle containing the configuration values for this
	 * manager class. 
	 */
	protected String getConfig() {
		return BUNDLE_NAME;
	}

    /**
     * Implementation specific replacement for calling java.lang.Class.forName.
     * 
     * @param className          The name of the class.
     * @return Returns the class.
     */
    static Class classForName(String className) {
        // Rethrows as NoClassDefFoundError so the inline cached-class lookup can run in an
        // expression.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
