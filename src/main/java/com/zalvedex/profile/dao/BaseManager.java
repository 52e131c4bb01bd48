/*
 * Base class for the profile data managers. A static initializer loads one Hibernate configuration
 * and builds a single SessionFactory that every subclass and instance shares. Each constructor
 * loads the properties bundle named by the subclass's getConfig and, for a jdbc source, a
 * QueryProcessor. Subclasses read settings through getProperty and getAttributes, and persist
 * entities through createObject, updateObject, saveOrUpdateObject and deleteObject. Each of those
 * four opens its own session and transaction, commits, and closes the session in finally, so no
 * session outlives a call; their Hibernate failures come back as ProfileManagerException.
 */
package com.zalvedex.profile.dao;

import com.zalvedex.dao.PropertiesBundle;
import com.zalvedex.dao.QueryFactory;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.ArrayList;
import java.util.StringTokenizer;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;

public abstract class BaseManager {
    
    protected static final String FILES_PROPERTY = "files";
    /**
     * Delimiter for getAttributes; StringTokenizer treats each character of this string as a
     * separator.
     */
    protected static final String ATTRIBUTES_SPLITER = ",";
    /**
     * Bundle key whose value picks the query source in the constructor; only the exact string jdbc
     * creates a QueryProcessor.
     */
    protected static final String DATA_SOURCE_PROPERTY = "source";

    /**
     * Static, so it is built once when the class is loaded and shared by all subclasses;
     * getConfiguration hands out this same instance.
     */
    private static Configuration configuration;
    private PropertiesBundle bundle;
    /**
     * Stays null unless the source property is jdbc or a subclass calls setQueryProcessor.
     */
    private QueryProcessor query;
    private static SessionFactory sessionFactory;

    /*
     *  Loads the profile hibernate configuration and builds the shared
     *  session factory; failures are rethrown as RuntimeException.
     */
    static {
        // An exception that escapes a static initializer reaches the caller as
        // ExceptionInInitializerError on first use of the class, and later uses get
        // NoClassDefFoundError, so no manager can be constructed once this block fails.
        try {
            LoggerImpl.log(
                LoggerImpl.FINE,
                "BaseManager",
                "<static>",
                "Begin: <static>"
            );
            configuration = new Configuration();
            configuration.configure(
                "/com/zalvedex/profile/profile.cfg.xml"
            );
            sessionFactory = configuration.buildSessionFactory();
            LoggerImpl.log(
                LoggerImpl.FINE,
                "BaseManager",
                "destroy()",
                "End: <static>"
            );
        } catch (HibernateException he) {
            throw new RuntimeException(
                "Error loading profile hibernate configuration:"
                    + he.getMessage(),
                he
            );
        }
    }

    /**
     * getConfig is abstract and is called here, before a subclass's own fields are initialized, so
     * an override must return a value that does not depend on instance fields, as a static final
     * constant does.
     */
    public BaseManager() {
        super();
        LoggerImpl.log(
            LoggerImpl.FINE,
            this.getClass().getName(),
            "<Constructor>",
            "Begin: <Constructor>"
        );
    
        bundle = PropertiesBundle.getInstance(getConfig());
        LoggerImpl.log(
            getConfig(),
            LoggerImpl.FINE,
            "BUNDLE = " + bundle
        );
    
        // The source key is read from the bundle assigned just above, so the bundle must be set
        // before this line.
        String source = getProperty(DATA_SOURCE_PROPERTY);
    
        // The comparison is exact and case-sensitive: JDBC, or jdbc with a trailing space, leaves
        // query null.
        if (source != null && source.equals("jdbc")) {
            query = QueryFactory.getInstance(source);
            LoggerImpl.log(
                getConfig(),
                LoggerImpl.FINE,
                "QUERY = " + query
            );
        } else if (source != null && source.equals("tp")) {
        }
        LoggerImpl.log(
            LoggerImpl.FINE,
            this.getClass().getName(),
            "<Constructor>)",
            "End: <Constructor>"
        );
    }

    protected static SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    protected static Configuration getConfiguration() {
        return configuration;
    }

    protected void setQueryProcessor(QueryProcessor query) {
        this.query = query;
    }

    protected QueryProcessor getQueryProcessor() {
        return query;
    }

    protected abstract String getConfig();

    /**
     * Splits a comma-separated bundle value into trimmed tokens. For example, "a, b,,c" yields a,
     * b, c, because StringTokenizer skips empty runs between delimiters. By contrast, "a, ,b"
     * yields a, an empty string and b, because the space is a token that is trimmed only after it
     * is counted. If the bundle returns null, the StringTokenizer constructor throws
     * NullPointerException.
     */
    protected String[] getAttributes(String property) {
        // Initialize the attributes
        ArrayList attributesList = new ArrayList();

        StringTokenizer tokenizer =
            new StringTokenizer(
                bundle.getProperty(property),
                ATTRIBUTES_SPLITER
            );

        while (tokenizer.hasMoreTokens()) {
            attributesList.add(tokenizer.nextToken().trim());
        }

        // An empty or all-comma value produces a zero-length array, not null.
        return (String[]) attributesList.toArray(new String[0]);
    }

    protected String getProperty(String property) {
        return bundle.getProperty(property);
    }

    /**
     * Runs save in a fresh session and transaction and commits at once, so the insert is durable
     * when the method returns; the object is detached afterwards because the session is closed in
     * finally.
     */
    protected void createObject(Object o) throws ProfileManagerException {
        Session session = null;
        Transaction currentTransaction = null;

        try {
            LoggerImpl.log(
                LoggerImpl.FINE,
                this.getClass().getName(),
                "createObject(Object o)",
                "Begin: createObject"
            );
            session = getSessionFactory().openSession();
            currentTransaction = session.beginTransaction();
            session.save(o);
            currentTransaction.commit();
            LoggerImpl.log(
                LoggerImpl.FINE,
                this.getClass().getName(),
                "createObject(Object o)",
                "End: createObject"
            );
        } catch (HibernateException he) {
            // The rollback has its own try: if rollback fails, its exception is wrapped and
            // thrown, and the original save failure is not passed on.
            try {
                currentTransaction.rollback();
                LoggerImpl.log(
                    LoggerImpl.SEVERE,
                    this.getClass().getName(),
                    "createObject(Object o)",
                    "Failed: createObject"
                );
            } catch (HibernateException he2) {
                throw new ProfileManagerException(he2);
            }
            throw new ProfileManagerException(he);
        } finally {
            // Runs on both success and failure; an exception from close replaces any exception
            // that was already propagating.
            try {
                if (session != null) {
                    session.close();
                }
            } catch (HibernateException he) {
                throw new ProfileManagerException(he);
            }
        }
    }

    /**
     * Same open, begin, commit, close sequence as createObject, but session.update reattaches an
     * object that already has a persistent identifier and writes its state as an update.
     */
    protected void updateObject(Object o) throws ProfileManagerException {
        Session session = null;
        Transaction currentTransaction = null;

        try {
            LoggerImpl.log(
                LoggerImpl.FINE,
                this.getClass().getName(),
                "updateObject(Object o)",
                "Begin: updateObject"
            );
            session = getSessionFactory().openSession();
            currentTransaction = session.beginTransaction();
            session.update(o);
            currentTransaction.commit();
            LoggerImpl.log(
                LoggerImpl.FINE,
                this.getClass().getName(),
                "updateObject(Object o)",
                "End: updateObject"
            );
        } catch (HibernateException he) {
            try {
                currentTransaction.rollback();
                LoggerImpl.log(
                    LoggerImpl.SEVERE,
                    this.getClass().getName(),
                    "updateObject(Object o)",
                    "Failed: updateObject"
                );
            } catch (HibernateException he2) {
                throw new ProfileManagerException(he2);
            }
            throw new ProfileManagerException(he);
        } finally {
            try {
                if (session != null) {
                    session.close();
                }
            } catch (HibernateException he) {
                throw new ProfileManagerException(he);
            }
        }
    }

    /**
     * Hibernate chooses between insert and update from the object's identifier and its
     * unsaved-value mapping.
     */
    protected void saveOrUpdateObject(Object o) throws ProfileManagerException {
        Session session = null;
        Transaction currentTransaction = null;

        try {
            LoggerImpl.log(
                LoggerImpl.FINE,
                this.getClass().getName(),
                "saveOrUpdateObject(Object o)",
                "Begin: saveOrUpdateObject"
            );
            session = getSessionFactory().openSession();
            currentTransaction = session.beginTransaction();
            session.saveOrUpdate(o);
            currentTransaction.commit();
            LoggerImpl.log(
                LoggerImpl.FINE,
                this.getClass().getName(),
                "saveOrUpdateObject(Object o)",
                "End: saveOrUpdateObject"
            );
        } catch (HibernateException he) {
            // Here the failure is logged before the rollback, so the SEVERE entry is written even
            // when the rollback throws; the other three methods log only after the rollback
            // succeeds.
            try {
                LoggerImpl.log(
                    LoggerImpl.SEVERE,
                    this.getClass().getName(),
                    "saveOrUpdateObject(Object o)",
                    "Failed: saveOrUpdateObject"
                );
                currentTransaction.rollback();
            } catch (HibernateException he2) {
                throw new ProfileManagerException(he2);
            }
            throw new ProfileManagerException(he);
        } finally {
            try {
                if (session != null) {
                    session.close();
                }
            } catch (HibernateException he) {
                throw new ProfileManagerException(he);
            }
        }
    }

    /**
     * Deletes within its own committed transaction; the close in finally runs even if the commit
     * failed.
     */
    protected void deleteObject(Object o) throws ProfileManagerException {
        Session session = null;
        Transaction currentTransaction = null;

        try {
            LoggerImpl.log(
                LoggerImpl.FINE,
                this.getClass().getName(),
                "deleteObject(Object o)",
                "Begin: deleteObject"
            );
            session = getSessionFactory().openSession();
            currentTransaction = session.beginTransaction();
            session.delete(o);
            currentTransaction.commit();
        
            LoggerImpl.log(
                LoggerImpl.FINE,
                this.getClass().getName(),
                "deleteObject(Object o)",
                "End: deleteObject"
            );
        } catch (HibernateException he) {
            try {
                currentTransaction.rollback();
                LoggerImpl.log(
                    LoggerImpl.SEVERE,
                    this.getClass().getName(),
                    "deleteObject(Object o)",
                    "Failed: deleteObject"
                );
            } catch (HibernateException he2) {
                throw new ProfileManagerException(he2);
            }
            throw new ProfileManagerException(he);
        } finally {
            try {
                if (session != null) {
                    session.close();
                }
            } catch (HibernateException he) {
                throw new ProfileManagerException(he);
            }
        }
    }
}
