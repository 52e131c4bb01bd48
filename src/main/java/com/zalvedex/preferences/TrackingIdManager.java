/*
 * Reads TrackingId records by their string key and inserts new ones, both through the thread's
 * Hibernate session. Unlike the boolean-returning create methods of the other managers,
 * createTrackingId throws PreferenceException on failure, so a caller cannot overlook a failed
 * insert.
 */
package com.zalvedex.preferences;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.bean.TrackingId;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public class TrackingIdManager extends BaseHibernateManager {
	
	private static final String BUNDLE_NAME = "com.zalvedex.preferences.TrackingIdManager"; //$NON-NLS-1$
	
	@Override
	protected String getConfig() {
		return BUNDLE_NAME;
	}
	
	public TrackingId getTrackingId(String tId) throws PreferenceException
	{
		TrackingId trackingId = null;
		try
		{
			Session hsession = HibernateUtil.getSession();
			// The String tId is passed directly as the key. The class object is looked up on the
			// first call and kept in trackingIdClass after that.
			trackingId = (TrackingId)hsession.load(trackingIdClass==null ? 
					(trackingIdClass=classForName("com.zalvedex.preferences.bean.TrackingId")) : trackingIdClass, tId);
		}
		catch(HibernateException e)
		{
			throw new PreferenceException(e.getMessage());
			
		}
		return trackingId;
	}
	
	public void createTrackingId(TrackingId trackingId) throws PreferenceException {
		try {
			createObject(trackingId);
		}catch (final HibernateException he) {
			LoggerImpl.log(
					LoggerImpl.SEVERE,
					this.getClass().getName(),
					"createTrackingId(Greeting greeting)",
					"Failed: createTrackingId");
			// The failure is logged as severe, then rethrown to the caller instead of being
			// reported through a return value.
			throw new PreferenceException(he);
		}
	}

	static Class trackingIdClass;

	static Class classForName(String theClass) {
		try {
			return Class.forName(theClass);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

}
