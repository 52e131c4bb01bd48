package com.zalvedex.preferences.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.PreferenceException;
import com.zalvedex.preferences.bean.UserPreferenceEmail;
import com.zalvedex.util.hibernate.HibernateUtil;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

/**
 * Class that acts as the DAO for obtaining <CODE>UserPreferenceEmail</CODE>
 * objects.
 * @see UserPreferenceEmail
 * @see java.lang.Object
 */
public class UserPreferenceEmailManager extends BaseHibernateManager
{
    /**
     * Also returned by getConfig as this manager's configuration name.
     */
    private static final String BUNDLE_NAME =
        "com.zalvedex.preferences.dao.UserPreferenceEmailManager";

    /**
    * Returns a unique <CODE>String</CODE> that the derived <CODE> 
    * BaseHibernateManager</CODE> object uses to configure itself.
    * @return a <CODE>String</CODE> that is the unique configuration name.
    */
    public String getConfig()
    {
        return BUNDLE_NAME;
    }

    /**
     * Manager DAO method to obtain a <CODE>UserPreferenceEmail</CODE> 
     * object based on a specified identifier.
     * @param preferenceId a specified <CODE>Integer</CODE> identifier.
     * @return a <CODE>UserPreferenceEmail</CODE> object matching the 
     * specified unique identifier.  If no object is found in the DB , 
     * this method will simply return null.
     * @exception PreferenceException told in case Hibernate throws an 
     * exception as a <tt>HibernateException</tt>.
     * @see UserPreferenceEmail
     * @see net.sf.hibernate.HibernateException
     */
    public UserPreferenceEmail getUserPreferenceEmail(Integer preferenceId)
        throws PreferenceException
    {
        UserPreferenceEmail uPreferenceEmail = null;
        try
        {
            Session session = HibernateUtil.getSession();
            // Class is resolved lazily and cached in the static field; the unsynchronised check
            // can load it twice, which yields the same Class.
            uPreferenceEmail =
                (UserPreferenceEmail) session.get(
                    userPreferenceEmailClass == null
                        ? userPreferenceEmailClass =
                            loadClass(
                                "com.zalvedex.preferences.bean.UserPreferenceEmail")
                        : userPreferenceEmailClass,
                    preferenceId);
        }
        catch (HibernateException he)
        {
            // Only HibernateException is translated; a missing row is not an error and gives null.
            throw new PreferenceException(he);
        }
        return uPreferenceEmail;
    }

    /**
    * The <CODE>Class</CODE> object identifying
    * the <CODE>UserPreferenceEmail</CODE>
    * class.  Saved as an attribute so it is loaded only once.
    * @see java.lang.Class 
    */
    static Class userPreferenceEmailClass;

    /**
    * <CODE>Class</CODE> Accessor method to load the specified 
    * <CODE>Class</CODE> name.
    * @param className a string specifying the <CODE>Class</CODE> name.
    * @return <CODE>Class</CODE> object.
    */
    static Class loadClass(String className)
    {

        try
        {
            return Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException e)
        {
            // A missing bean class is a deployment fault, so it surfaces as an Error instead of a
            // checked exception.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
