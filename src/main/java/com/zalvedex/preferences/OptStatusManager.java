/*
 * Looks up one OptStatus row by its integer id through the current thread's Hibernate session, and
 * gives BUNDLE_NAME to the base manager as its configuration name.
 */
package com.zalvedex.preferences;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.bean.OptStatus;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public class OptStatusManager extends BaseHibernateManager {
	
	private static final String BUNDLE_NAME = "com.zalvedex.preferences.OptStatusManager"; //$NON-NLS-1$
	
	@Override
	protected String getConfig() {
		return BUNDLE_NAME;
	}
	
	public OptStatus getOptStatus(int optStatusId) throws PreferenceException
	{
		OptStatus optStatus = null;
		try
		{
			Session hsession = HibernateUtil.getSession();
			// load expects the row to exist, so an unknown id comes back as a HibernateException
			// rather than null, possibly only when the returned proxy is first used. The entity
			// class is resolved by name on the first call and then reused.
			optStatus = (OptStatus)hsession.load(optStatusClass==null ? 
					(optStatusClass=classForName("com.zalvedex.preferences.bean.OptStatus")) : optStatusClass, new Integer(optStatusId));
		}
		catch(HibernateException e)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(),
					"getOptStatus(int optStatusId)", "Failed: getOptStatus");
			throw new PreferenceException(e.getMessage());
			
		}
		return optStatus;
	}
	

	static Class optStatusClass;

	static Class classForName(String theClass) {
		try {
			return Class.forName(theClass);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
