package com.zalvedex.commerce;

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

/**
 * This is the base class for a hibernate manager and will encapuslate
 * the getting of both the hibernate Configuration and SessionFactory
 */

public abstract class BaseManager {
    protected static final String FILES_PROPERTY = "files";
    protected static final String ATTRIBUTES_SPLITER = ",";
    protected static final String DATA_SOURCE_PROPERTY = "source";
    private static Configuration configuration;
    private static SessionFactory sessionFactory;
    /**
     * Initialised at construction from the subclass's getConfig(), so getConfig() must not depend
     * on subclass fields, which are not yet set when this runs.
     */
    private PropertiesBundle bundle = PropertiesBundle.getInstance(getConfig());
    private QueryProcessor query;
    
    static {
        // Runs once when the class loads; every manager shares this one Configuration and
        // SessionFactory.
        try {
            configuration = new Configuration();
            configuration
                    .configure("/com/zalvedex/commerce/commerce.cfg.xml");
            sessionFactory = configuration.buildSessionFactory();
        } catch (HibernateException he) {
            // A failure here fails class initialisation, so no subclass of BaseManager can be
            // loaded afterwards.
            throw new RuntimeException(
                    "Error loading Offer hibernate configuration:"
                            + he.getMessage(), he);
        }
    }

    /**
     * Create a BaseManager object for the specific service.
     *
     */
    public BaseManager() {
        LoggerImpl.log(getConfig(), LoggerImpl.FINE,"BUNDLE = " + bundle);
        // Only the value "jdbc" sets a query processor; any other value, or no "source" property,
        // leaves it null until setQueryProcessor is called.
        String source = getProperty(DATA_SOURCE_PROPERTY);
        if (source !=null && source.equals("jdbc")) {
            query = QueryFactory.getInstance(source);
            LoggerImpl.log(getConfig(), LoggerImpl.FINE,"QUERY = " + query);
        } else if (source !=null && source.equals("tp")) {
        }
    }
    
    /**
     * Return the specific hibernate session factory
     * @return <code>SessionFactory</code>
     */
    protected static SessionFactory getSessionFactory() {
        return sessionFactory;
    }
    
    /**
     * Returns the specific hibernate configuration
     * @return <code>Configuration</code>
     */
    protected static Configuration getConfiguration() {
        return configuration;
    }
    
    /**
     * Set a query processor
     * @param query the query processor
     */
    protected void setQueryProcessor(QueryProcessor query) {
        this.query = query;
    }
    
    /**
     * Get a query processor
     * @return <code>QueryProcessor</code>
     */
    protected QueryProcessor getQueryProcessor() {
        return this.query;
    }
    
    /**
     * Returns the String form of the Class name which created this object
     * @return <code>String</code>
     */
    protected abstract String getConfig();
    
    /**
     * Return an String array that contains the names of the attributes for the
     * specific key or type.  This call suppresses any whitespace that is around
     * the attribute name.
     * @return <code>String</code> array
     */
    protected String[] getAttributes(String property) {
        // An empty or all-separator property gives an empty array; blank tokens between commas are
        // not produced, since StringTokenizer skips empty tokens.
        ArrayList attributesList = new ArrayList();
        // Example: "a , b,,c" yields {"a", "b", "c"}.
        StringTokenizer tokenizer = new StringTokenizer(
                bundle.getProperty(property), ATTRIBUTES_SPLITER);
        while (tokenizer.hasMoreTokens()) {
            attributesList.add(tokenizer.nextToken().trim());
        }
        return (String[]) attributesList.toArray(new String[0]);
    }
    
    /**
     * Get property
     * @param property 
     * @return <code>String</code>
     */    
    protected String getProperty(String property) {
     return bundle.getProperty(property);   
    }
    
    /**
     * Create an object via hibernate, using a new session from the session factory
     * 
     * @param <code>Object</code>
     * @throws CommerceException
     */
    protected void createObject(Object o) throws CommerceException {
        // Each write opens its own session and transaction, so separate calls never share a unit
        // of work.
        Session session = null;
        Transaction currentTransaction = null;
        try {
            session = getSessionFactory().openSession();
            currentTransaction = session.beginTransaction();
            session.save(o);
            currentTransaction.commit();
        } catch (HibernateException he) {
            // If openSession itself fails, currentTransaction is still null when this handler
            // runs.
            try {
                if (currentTransaction != null) currentTransaction.rollback();
            } catch (HibernateException he2) {
                // A rollback failure is thrown in place of the original exception.
                throw new CommerceException(he2);
            }
            throw new CommerceException(he);
        } finally {
            // The session is closed on every path; an exception thrown from the close replaces any
            // exception already propagating.
            if (session != null) {
                try {
                    session.close();
                } catch (HibernateException he) {
                    throw new CommerceException(he);
                }
            }
        }
    }
    
    /**
     * Update an object via hibernate, using a new session from the session factory
     * 
     * @param <code>Object</code>
     * @throws CommerceException
     */
    protected void updateObject(Object o) throws CommerceException {
        // Same session and transaction pattern as createObject, using update instead of save.
        Session session = null;
        Transaction currentTransaction = null;
        try {
            session = getSessionFactory().openSession();
            currentTransaction = session.beginTransaction();
            session.update(o);
            currentTransaction.commit();
        } catch (HibernateException he) {
            try {
                if (currentTransaction != null) currentTransaction.rollback();
            } catch (HibernateException he2) {
                throw new CommerceException(he2);
            }
            throw new CommerceException(he);
        } finally {
            if (session != null) {
                try {
                    session.close();
                } catch (HibernateException he) {
                    throw new CommerceException(he);
                }
            }
        }
    }
    
    /**
     * Save or Udate an object via hibernate, using a new session from the session factory
     * 
     * @param <code>Object</code>
     * @throws CommerceException
     */
    protected void saveOrUpdateObject(Object o) throws CommerceException {
        // Same session and transaction pattern as createObject, using saveOrUpdate.
        Session session = null;
        Transaction currentTransaction = null;
        try {
            session = getSessionFactory().openSession();
            currentTransaction = session.beginTransaction();
            session.saveOrUpdate(o);
            currentTransaction.commit();
        } catch (HibernateException he) {
            try {
                if (currentTransaction != null) currentTransaction.rollback();
            } catch (HibernateException he2) {
                throw new CommerceException(he2);
            }
            throw new CommerceException(he);
        } finally {
            if (session != null) {
                try {
                    session.close();
                } catch (HibernateException he) {
                    throw new CommerceException(he);
                }
            }
        }
    }
    
    /**
     * Delete an object via hibernate, using a new session from the session factory
     * 
     * @param <code>Object</code>
     * @throws CommerceException
     */
    protected void deleteObject(Object o) throws CommerceException {
        // Same session and transaction pattern as createObject, using delete.
        Session session = null;
        Transaction currentTransaction = null;
        try {
            session = getSessionFactory().openSession();
            currentTransaction = session.beginTransaction();
            session.delete(o);
            currentTransaction.commit();
        } catch (HibernateException he) {
            try {
                if (currentTransaction != null) currentTransaction.rollback();
            } catch (HibernateException he2) {
                throw new CommerceException(he2);
            }
            throw new CommerceException(he);
        } finally {
            if (session != null) {
                try {
                    session.close();
                } catch (HibernateException he) {
                    throw new CommerceException(he);
                }
            }
        }
    }
}
