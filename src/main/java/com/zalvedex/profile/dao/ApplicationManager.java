/*
 * Looks up Application entities in the current Hibernate session taken from HibernateUtil and
 * returns collections related to them. getApplication and getApplicationContactReasons load by id,
 * using a Class object that is resolved on first use and kept in the static applicationClass
 * field. getAllApplications runs a query text fetched with getProperty, and getApplicationBundles
 * builds on getApplication. Hibernate failures are rethrown as ProfileManagerException carrying
 * only the exception's message.
 */
package com.zalvedex.profile.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.profile.bean.Application;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

/**
 * <code>ApplicationManager</code> is used to manage an application's
 * persistent object and lookups in the Application table.
 */
public class ApplicationManager extends BaseHibernateManager {
    /**
     * getConfig returns this as the manager's configuration name.
     */
    private static final String BUNDLE_NAME = "com.zalvedex.profile.dao.ApplicationManager";
	/**
	 * getAllApplications passes this key to getProperty to get its query text.
	 */
	private static final String APPLICATION_PROPERTY = "applicationQuery";

    /**
     * Declared only Constructor
     */
    public ApplicationManager() {
    }

    /**
     * Returns the name of the resource bundle that holds
     * the queries used by this manager.
     */
    public String getConfig() {
        return BUNDLE_NAME;
    }

    /**
     * Retrieve the persistent Application object with the corresponding id.
     */
    public Application getApplication(int applicationId)
            throws ProfileManagerException {
        try {
            Session session = HibernateUtil.getSession();
            // The id is boxed for session.load. Class.forName runs only while applicationClass is
            // null, and the resolved class is reused afterward.
            return (Application) session.load(applicationClass == null ? (applicationClass = classForName("com.zalvedex.profile.bean.Application")) : applicationClass, new Integer(applicationId));
        }
        catch (HibernateException e) {
            LoggerImpl.log("com.zalvedex.profile.dao.ApplicationManager", LoggerImpl.SEVERE, this.getClass().getName(), "getApplication(int applicationId)", "Failed: getContentIdsForType");
            // Only the message text of the Hibernate exception goes into the new
            // ProfileManagerException.
            throw new ProfileManagerException(e.getMessage());
        }
    }

    public Collection getAllApplications()
            throws ProfileManagerException {
        try {
            Session session = HibernateUtil.getSession();
            // session.find runs the fetched query and returns its result list, which is returned
            // here as a Collection.
            return session.find(getProperty(APPLICATION_PROPERTY));
        } catch(HibernateException e) {
            throw new ProfileManagerException(e.getMessage());
        }
    }


    /**
     * The application is loaded through getApplication, so lookup failures arrive as
     * ProfileManagerException. A null application yields null instead of an empty collection.
     */
    public Collection getApplicationBundles(int applicationId)
            throws ProfileManagerException {
        Application application = this.getApplication(applicationId);
        if (application != null) {
            return application.getBundles();
        } else {
            return null;
        }
    }

    /**
     * Get the contact reasons for an application.
     */
    public Collection getApplicationContactReasons(int applicationId)
            throws ProfileManagerException {
        Application app = null;
        Set contactReasons = null;

        try {
            Session session = HibernateUtil.getSession();
            app = (Application) session.load(applicationClass == null ? (applicationClass = classForName("com.zalvedex.profile.bean.Application")) : applicationClass, new Integer(applicationId));
            if (app == null) {
                throw new ProfileManagerException("Application (" + applicationId + ") does not exist!");
            }
            contactReasons = app.getContactReasons();
            // Hibernate.initialize forces the lazy set to load now, so the returned collection can
            // be read without going back to the session.
            Hibernate.initialize(contactReasons);
            return contactReasons;
        }
        catch (HibernateException e) {
            throw new ProfileManagerException(e.getMessage());
        }
    }

    // lazily resolved entity class
    static Class applicationClass;

    /**
     * Class.forName's checked ClassNotFoundException is turned into NoClassDefFoundError, so a
     * missing entity class surfaces as an Error and not as ProfileManagerException.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
