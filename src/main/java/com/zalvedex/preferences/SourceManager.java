/*
 * Loads one SourcePref by integer id through the thread's Hibernate session and caches the entity
 * class on first use. BUNDLE_NAME is passed to the base manager as its configuration name.
 */
package com.zalvedex.preferences;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.bean.SourcePref;
import com.zalvedex.util.hibernate.HibernateUtil;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public class SourceManager extends BaseHibernateManager {
	private static final String BUNDLE_NAME = "com.zalvedex.preferences.SourceManager"; //$NON-NLS-1$
	
	@Override
	protected String getConfig() {
		return BUNDLE_NAME;
	}

	public SourcePref getSource(int sourceId) throws PreferenceException {
		SourcePref sourcePref = null;
		try {
			Session hsession = HibernateUtil.getSession();
			// load does not return null for an unknown id. The failure comes back as a
			// HibernateException, which is rethrown as a PreferenceException carrying only its
			// message.
			sourcePref = (SourcePref)hsession.load(
			        (sourcePrefClass == null ? (sourcePrefClass = classForName("com.zalvedex.preferences.bean.SourcePref")) : sourcePrefClass), new Integer(sourceId));
		} catch (HibernateException e) {
			throw new PreferenceException(e.getMessage());
		}
		return sourcePref;
	}
	static Class sourcePrefClass;

	static Class classForName(String theClass) {
		try {
			return Class.forName(theClass);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
	
}
