/*
 * Looks up RegistrationBundle entities for a registration type, matched either by numeric id or by
 * type name, through HQL on the session from HibernateUtil. Both static lookups take the same
 * path: build the query, bind its one named parameter, and return the list. A HibernateException
 * is logged at SEVERE and rethrown as ProfileManagerException.
 */
package com.zalvedex.profile.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

public class RegistrationBundleManager extends BaseHibernateManager {
    /**
     * Holds the class's own fully qualified name, which getConfig hands back as the bundle name.
     */
    private static final String BUNDLE_NAME =
            "com.zalvedex.profile.dao.RegistrationBundleManager";
    @SuppressWarnings("hiding")
    private static final String BUNDLE_PROPERTY =
            "registrationBundleQuery";

    public String getConfig() {
        return BUNDLE_NAME;
    }

    public static List getRegistrationBundles(int registrationTypeId) throws ProfileManagerException {
        try{

            Session session = HibernateUtil.getSession();
            // The path goes through the composite id to the registration type. A bundle matches
            // when its key's type has the given id, and no match gives an empty list.
            Query qry = session.createQuery("FROM com.zalvedex.profile.bean.RegistrationBundle rb " +
                    "WHERE rb.registrationBundleCompositeId.registrationType.registrationTypeId = :registrationTypeId");
            qry.setInteger("registrationTypeId",registrationTypeId);
            return qry.list();
        } catch(HibernateException e) {
			LoggerImpl.log(LoggerImpl.SEVERE, "RegistrationBundleManager", "getRegistrationBundles(int registrationTypeId)", "Failed: getRegistrationBundles");
            // Only the message text of the Hibernate failure goes into the new exception.
            throw new ProfileManagerException(e.getMessage());
        }       
    }

    public static List getRegistrationBundles(String registrationType) throws ProfileManagerException {
        try{

            Session session = HibernateUtil.getSession();
            Query qry = session.createQuery("FROM com.zalvedex.profile.bean.RegistrationBundle rb " +
                     " WHERE rb.registrationBundleCompositeId.registrationType.registrationTypeName = :registrationTypeName");
            qry.setString("registrationTypeName", registrationType);
            return qry.list();
        } catch(HibernateException e) {
			LoggerImpl.log(LoggerImpl.SEVERE, "RegistrationBundleManager", "getRegistrationBundles(String registrationType)", "Failed: getRegistrationBundles");
            throw new ProfileManagerException(e.getMessage());
        }
        
    }
}
