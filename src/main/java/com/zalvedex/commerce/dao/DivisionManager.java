/*
 * Reads divisions through Hibernate with static methods that need no instance; calling one first
 * initializes BaseManager, whose static block builds the shared session factory. Each method opens
 * its own session, runs one query in a transaction, commits, and closes the session in finally.
 * Any HibernateException triggers a rollback and is rethrown as DivisionManagerException.
 */
package com.zalvedex.commerce.dao;

import com.zalvedex.commerce.BaseManager;
import com.zalvedex.commerce.bean.DivisionBean;

import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.Transaction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manager to query divisions
 * 
 */
public class DivisionManager extends BaseManager {
    private static final Log log = LogFactory.getLog(DivisionManager.class);  
    private static final String BUNDLE_NAME = "com.zalvedex.commerce.dao.DivisionManager";

    

    /**
     * Names the properties bundle that BaseManager's constructor loads; it is used only when an
     * instance is created, never by the static methods here.
     */
    protected String getConfig() {
        return BUNDLE_NAME;
    }

	/**
	 * All divisions.
	 * @return <code>List</code> the list of divisions
	 * @throws DivisionManagerException
	 */
	 public static List getAllDivisions() throws DivisionManagerException {
		Session session = null;
        Transaction tx = null;

		try {
			session = getSessionFactory().openSession();
            tx = session.beginTransaction();

		    // The HQL selects every mapped DivisionBean row; the list is empty, not null, when
		    // there are none.
		    List divisions = session.find("FROM com.zalvedex.commerce.bean.DivisionBean");
		    tx.commit();
    	    return divisions;
		} catch (HibernateException he) {
            try {
                // tx is still null if openSession or beginTransaction failed, so rollback is
                // skipped; the error is logged only when rollback succeeds.
                if (tx != null) tx.rollback();
                log.error("failed to get all division",he);
            } catch (HibernateException he2) {
                throw new DivisionManagerException(he2);
            }
            throw new DivisionManagerException(he);
        } finally {
			if (session != null) {
				try {
					// An exception thrown here replaces any exception or return value already
					// pending from the try block.
					session.close();
			  } catch (HibernateException he) {
					throw new DivisionManagerException(he);
				}
			}
		}
	}

	/**
	 * Load division
	 * @return <code>DivisionBean</code> division with the proper division id 
	 * @throws DivisionManagerException
	 */
	 public static DivisionBean getDivision(int divisionId) 
              throws DivisionManagerException {
		Session session = null;
        Transaction tx = null;
        
		try {
			session = getSessionFactory().openSession();
            tx = session.beginTransaction();
            
            // The int id is boxed because load takes an object identifier.
            DivisionBean division = (DivisionBean)session.load(
                    DivisionBean.class,new Integer(divisionId));
            tx.commit();

    	    return division;
		} catch (HibernateException e) {
            try {
                if (tx != null) tx.rollback();
            } catch (HibernateException e2) {
                throw new DivisionManagerException(e2);
            }
            throw new DivisionManagerException(e);
        } finally {
			if (session != null) {
				try {
					session.close();
					session = null;
			  } catch (HibernateException e) {
					throw new DivisionManagerException(e);
				}
			}
		}
	}
	

	/**
	 * Main method for test
	 */
	public static void main(String[] args) throws DivisionManagerException {
        List list = getAllDivisions();
        System.out.println(list);
	}

}
