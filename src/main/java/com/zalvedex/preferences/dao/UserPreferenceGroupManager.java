package com.zalvedex.preferences.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.PreferenceException;
import com.zalvedex.preferences.SourceManager;
import com.zalvedex.preferences.bean.SourcePref;
import com.zalvedex.preferences.bean.UserPreferenceGroup;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

/**
 * DAO for the UserPreferenceGroup bean
 */

public class UserPreferenceGroupManager extends BaseHibernateManager
{

    private static final String BUNDLE_NAME = "com.zalvedex.preferences.dao.UserPreferenceGroupManager";

    /**
     * Constructor.
     */
    public UserPreferenceGroupManager()
    {        
    }

    /**
     * Method to obtain a <CODE>UserPreferenceGroup</CODE> 
     * object of the specified unique <CODE> userPreferenceGroupId</CODE>.
     * @param userPreferenceGroupId a unique identifier (<CODE>
     * int</CODE>) used to identifier a specific <CODE>
     * UserPreferenceGroup</CODE>.
     * @return The <CODE> UserPreferenceGroup</CODE>
     * @exception PreferenceException told in case Hibernate throws an exception.
     * @see UserPreferenceGroup
     */
    public UserPreferenceGroup getUserPreferenceGroup(int userPreferenceGroupId)
        throws PreferenceException
    {
        // This default is always replaced on success and never returned on failure.
        UserPreferenceGroup returnGroup = new UserPreferenceGroup();
        try
        {
            Session session = HibernateUtil.getSession();
            // load, unlike get, may return a proxy and throws when the id has no row instead of
            // returning null.
            returnGroup = (UserPreferenceGroup) session.load(
                userPreferenceGroupClass == null
                    ? userPreferenceGroupClass =
                        loadClass(
                            "com.zalvedex.preferences.bean.UserPreferenceGroup")
                    : userPreferenceGroupClass,
                new Integer(userPreferenceGroupId));
        }
        catch (HibernateException he)
        {
            LoggerImpl.log(
                LoggerImpl.SEVERE,
                this.getClass().getName(),
                "getUserPreferenceGroup(int userPreferenceGroupId)",
                "Failed: getUserPreferenceGroup");
            // Logged before rethrowing, so the failure appears in the log even if the caller
            // swallows it.
            throw new PreferenceException(he);
        }
        // return the UserPreferenceGroup
        return returnGroup;
    }

    /**
     * Method to obtain a <CODE>List</CODE> of 
     * <CODE>UserPreferenceGroup</CODE> objects for the specified 
     * <CODE>int</CODE> source identifier,
     * taken from the <CODE> getUserPreferenceGroups()</CODE> method on the 
     * <CODE>SourcePref</CODE>.
     * @param sourceId a unique identifier (<CODE>
     * int</CODE>) used to identifier a specific <CODE>
     * SourcePref</CODE>.
     * @return a <CODE>List</CODE> of preference group objects
     * @exception PreferenceException told in case Hibernate throws an exception.
     * @see SourcePref 
     * @see UserPreferenceGroup
     * @see java.util.List
     */
    public List getUserPreferenceGroupsForSource(int sourceId)
        throws PreferenceException
    {
        // Stays null only if an exception escapes; otherwise it is the source's collection.
        List returnPreferences = null;
        try
        {
            Session session = HibernateUtil.getSession();
            SourceManager sourceManager = new SourceManager();
            // If no source is found for the id and null comes back, the next line throws
            // NullPointerException, which is not caught here.
            SourcePref sourcePref = sourceManager.getSource(sourceId);
            // The session opened above is not passed on; this relies on the source being loaded
            // within the session that HibernateUtil returns.
            returnPreferences = sourcePref.getUserPreferenceGroups();
            // touch the collection while the session is open
            returnPreferences.iterator();
        }
        catch (HibernateException he)
        {
            LoggerImpl.log(
                LoggerImpl.SEVERE,
                this.getClass().getName(),
                "getUserPreferenceGroupsForSource(int sourceId)",
                "Failed: getUserPreferenceGroupsForSource");
            throw new PreferenceException(he);
        }
        // return the UserPreferenceGroup list
        return returnPreferences;
    }
    /**
     * @see BaseHibernateManager#getConfig()
     */
    protected String getConfig()
    {
        return BUNDLE_NAME;
    }

    /** Used to load with Class.forName() */
    static Class userPreferenceGroupClass;

    /**
     * Loads a class by name.
     * @param className
     * @return the loaded class
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
