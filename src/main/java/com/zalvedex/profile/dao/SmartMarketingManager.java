/*
 * Reads smart-marketing data. One entity can be loaded by its composite key, all entities for an
 * email can be fetched through HQL, and the raw smart_marketing_property column can be read with
 * plain JDBC keyed by email or epid. Every method gets its session from HibernateUtil and turns
 * Hibernate or SQL failures into ProfileManagerException after a SEVERE log. The entity Class is
 * resolved on first use into the static smartMarketingClass field through loadClass and is reused
 * after that.
 */
package com.zalvedex.profile.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.profile.bean.SmartMarketing;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

public class SmartMarketingManager extends BaseHibernateManager {


    private static final String BUNDLE_NAME = "com.zalvedex.profile.dao.SmartMarketingManager";


    public SmartMarketing getSmartMarketing(SmartMarketing.Key smartMarketingKey) throws ProfileManagerException {
        // This placeholder is replaced by the loaded instance. On failure the method throws, so
        // the placeholder is never returned.
        SmartMarketing smartMarketing = new SmartMarketing();
        try {
            Session session = HibernateUtil.getSession();
            // The ternary assigns the static class cache only while it is still null. Later calls
            // reuse the cached Class.
            smartMarketing = (SmartMarketing) session.load((smartMarketingClass == null ?
                            (smartMarketingClass = loadClass("com.zalvedex.profile.bean.SmartMarketing")) : smartMarketingClass),
                    smartMarketingKey);


        } catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE,  this.getClass().getName(),"getSmartMarketing(SmartMarketing.Key smartMarketingKey)", "Failed: SmartMarketing");
            throw new ProfileManagerException(he);
        }
        return smartMarketing;
    }


    public List getSmartMarketingForEmail(String emailAddress) throws ProfileManagerException {
        List SmartMarketingList = null;
        try {

            Session session = HibernateUtil.getSession();
            // Filters on the emailAddress part of the entity's key. No match yields an empty list,
            // not null.
            Query query = session.createQuery("from com.zalvedex.profile.bean.SmartMarketing e where e.key.emailAddress= :emailAddress");
            query.setParameter("emailAddress", emailAddress);
            SmartMarketingList = query.list();
        } catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), "getSmartMarketingForEmail(String emailAddress)", "Failed: SmartMarketing");
            throw new ProfileManagerException(he);
        }

        return SmartMarketingList;
    }
    
    /*
     * Reads the raw smart marketing property through a plain JDBC
     * PreparedStatement on the Hibernate session's connection.
     */
    public String getSmartMarketingPropertiesForEmail(String emailAddress) throws ProfileManagerException {

        ResultSet result = null;
        PreparedStatement statement = null;
        String smartMktProps = null;
        try {
            Session session = HibernateUtil.getSession();
            // The brackets are SQL Server identifier quoting. The statement names the physical
            // registration.dbo table directly instead of going through the Hibernate mapping, and
            // binds the email as its single parameter.
            String query = "SELECT smart_marketing_property FROM [registration].[dbo].[tbl_smart_marketing_new] WHERE email_address=?";
            statement = session.connection().prepareStatement(query);
            statement.setString(1, emailAddress);
            result = statement.executeQuery();
            // Each row overwrites the previous value, so the last row read wins. With rows "a"
            // then "b", "b" is returned, and with no rows the result stays null. The query has no
            // ORDER BY, so which row comes last depends on the database.
            while(result.next()){ smartMktProps = result.getString(1);}
      }
       catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), "getSmartMarketingPropertiesForEmail(String emailAddress)", "Failed: SmartMarketing");
            throw new ProfileManagerException(he);
        }
       catch (SQLException e) {
            LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), "getSmartMarketingPropertiesForEmail(String emailAddress)", "Failed: SmartMarketing");
			throw new ProfileManagerException(e);
		}finally{
			try{
				// Only the statement is closed, since the connection belongs to the Hibernate
				// session. Any exception from closing is printed and swallowed, so it does not
				// replace the method's result or its thrown exception.
				statement.close();
				result=null;
			}catch (Exception e) {
                e.printStackTrace();
            }
			
		}

        return smartMktProps;
    }




    /*
     * Reads the raw smart marketing property through a plain JDBC
     * PreparedStatement on the Hibernate session's connection.
     */
    public String getSmartMarketingPropertiesForEpid(String epid) throws ProfileManagerException {

        ResultSet result = null;
        PreparedStatement statement = null;
        String smartMktProps = null;
        try {
            Session session = HibernateUtil.getSession();
            // Same flow as the email variant, but filtered on the epid column, bound as a string.
            String query = "SELECT smart_marketing_property FROM [registration].[dbo].[tbl_smart_marketing_new] WHERE epid=?";
            statement = session.connection().prepareStatement(query);
            statement.setString(1, epid);
            result = statement.executeQuery();
            // Again the last matching row wins, and no row leaves null.
            while(result.next()){ smartMktProps = result.getString(1);}
      }
       catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), "getSmartMarketingPropertiesForEmail(String emailAddress)", "Failed: SmartMarketing");
            throw new ProfileManagerException(he);
        }
       catch (SQLException e) {
            LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), "getSmartMarketingPropertiesForEmail(String emailAddress)", "Failed: SmartMarketing");
			throw new ProfileManagerException(e);
		}finally{
			try{
				statement.close();
				result=null;
			}catch (Exception e) {
                e.printStackTrace();
            }
			
		}

        return smartMktProps;
    }

    /**
     * Supplies the bundle name to BaseHibernateManager.
     */
    protected String getConfig() {
        return BUNDLE_NAME;
    }


    /**
     * Lazily filled cache of the SmartMarketing Class, null until the first getSmartMarketing
     * call.
     */
    static Class smartMarketingClass;


    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError. That Error needs no
     * catch and passes straight through the HibernateException handlers.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
