/*
 * Reads and inserts OptStatusTransaction records through the thread's Hibernate session. A failed
 * read throws PreferenceException, but a failed insert only returns false, so callers must handle
 * both styles. getConfig is public here, unlike in the other managers, and hands BUNDLE_NAME to
 * the base manager.
 */
package com.zalvedex.preferences;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.bean.OptStatusTransaction;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public class OptStatusTransactionManager extends BaseHibernateManager {

	private static final String BUNDLE_NAME = "com.zalvedex.preferences.OptStatusTransactionManager"; //$NON-NLS-1$
	
	@Override 
	public String getConfig() {
		return BUNDLE_NAME;
	}
	
	/**
	 * @param transactionId
	 * @return object
	 * @throws PreferenceException
	 */
	public OptStatusTransaction getOptStatusTransaction(int transactionId) throws PreferenceException {
		OptStatusTransaction optStatusTransaction = null;
		try {
			LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(),
					"getOptStatusTransaction(int transactionId)", "Begin: getOptStatusTransaction");
			Session hsession = HibernateUtil.getSession();
			// The entity class is resolved by name once and kept in optStatusTransactionClass for
			// later calls. load does not return null for a missing key, because it expects the row
			// to exist.
			optStatusTransaction = (OptStatusTransaction) hsession.load(optStatusTransactionClass==null ? 
					(optStatusTransactionClass=classForName("com.zalvedex.preferences.bean.OptStatusTransaction")) :
						optStatusTransactionClass, new Integer(transactionId));
		}
		catch(HibernateException he) {
			LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(),
					"getOptStatusTransaction(int transactionId)", "Failed: getOptStatusTransaction");
			throw new PreferenceException(he);
			
		}
		return optStatusTransaction;
	}	
	
	/**
	 * @param optStatusTransaction
	 * @return boolean
	 * @throws PreferenceException
	 */
	public boolean createOptStatusTransaction(OptStatusTransaction optStatusTransaction) throws PreferenceException {
		try{
			// Failures are logged and swallowed, so a false result is the only sign that the
			// insert did not happen.
			createObject(optStatusTransaction);
			return true;
		} catch (HibernateException he)	{
			LoggerImpl.log(LoggerImpl.WARNING, this.getClass().getName(), 
					"createLink(Link link)", "WARNING: createLink");
			he.printStackTrace();
			return false;
		}
	}
	

	static Class optStatusTransactionClass;

	static Class classForName(String theClass) {
		try {
			return Class.forName(theClass);
		} catch (ClassNotFoundException e) {
			// Because this is rethrown as an Error, the HibernateException handlers above do not
			// catch a missing class.
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
