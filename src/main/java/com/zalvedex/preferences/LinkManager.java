package com.zalvedex.preferences;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.bean.LinkPref;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 * Hibernate-backed access to LinkPref rows; write failures come back as a false result rather than
 * an exception, while read failures are rethrown as PreferenceException.
 */
public class LinkManager extends BaseHibernateManager {
	
	private static final String BUNDLE_NAME = "com.zalvedex.preferences.LinkManager"; //$NON-NLS-1$
	
	@Override
	protected String getConfig() {
		return BUNDLE_NAME;
	}

	
	/**
	 * get the list of all the links
	 * 
	 * @return java.util.List
	 *            a list of all the links setup
	 * @throws PreferenceException
	 */
	public List getAllLink() throws PreferenceException{
		try {
			final Session hsession = HibernateUtil.getSession();
			// The HQL names the mapped entity "Link", not the class LinkPref, so this string must
			// follow the mapping's entity name.
			final Query query = hsession.createQuery("from Link");
			return query.list();
		}catch (final HibernateException he) {
			LoggerImpl.log(
					LoggerImpl.SEVERE,
					this.getClass().getName(),
					"getAllLink()",
					"Failed: getAllLink");
			throw new PreferenceException(he);
		}
	}

	/**
	 * Create a new Email (Link) Object.
	 * 
	 * @param linkPref
	 * @return boolean true if the object is created successfully
	 * @throws PreferenceException
	 */
	public boolean createEmail(LinkPref linkPref) throws PreferenceException{
		return createLink(linkPref);
	}	
	
	/**
	 * Create a new Link Object.
	 * 
	 * @param linkPref
	 * @return boolean true if the object is created successfully
	 * 
	 * @throws PreferenceException
	 */
	public boolean createLink(LinkPref linkPref) throws PreferenceException{
		// A HibernateException here is logged and turned into false, so callers must check the
		// result; the declared PreferenceException is not thrown from this method.
		try{
			createObject(linkPref);
			return true;
		} catch (HibernateException he)	{
			LoggerImpl.log(LoggerImpl.WARNING, this.getClass().getName(), 
					"createLink(LinkPref link)", "WARNING: createLink");
			he.printStackTrace();
			return false;
		}
	}

	/**
	 * update an existing Email (Link) object in the database.
	 * 
	 * @param linkPref
	 * @return boolean true if the object is updated successfully
	 * 
	 * @throws PreferenceException
	 */	
	public boolean updateEmail(LinkPref linkPref) throws PreferenceException{
			return updateLink(linkPref);
	}
	
	/**
	 * update an existing Link object in the database.
	 * 
	 * @param linkPref
	 * @return boolean true if the object is updated successfully
	 * 
	 * @throws PreferenceException
	 */
	public boolean updateLink(LinkPref linkPref) throws PreferenceException{
		try{
			// saveOrUpdate also inserts a transient object, so an update of a LinkPref with no id
			// creates a new row instead of failing.
			saveOrUpdateObject(linkPref);
			return true;
		} catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.WARNING, this.getClass().getName(), 
					"updateLink(LinkPref link)", "WARNING: updateLink");
			he.printStackTrace();
			return false;
		}
	}
	
	/**
	 * delete the Email (Link) object in the database
	 * 
	 * @param linkPref
	 * @return boolean true if the object is deleted successfully
	 * 
	 * @throws PreferenceException
	 */
	public boolean deleteEmail(LinkPref linkPref) throws PreferenceException{
		return deleteLink(linkPref);
	}
	
	/**
	 * delete the Link object in the database
	 * 
	 * @param linkPref
	 * @return boolean true if the object is deleted successfully
	 * 
	 * @throws PreferenceException
	 */
	public boolean deleteLink(LinkPref linkPref) throws PreferenceException{
		try{
			deleteObject(linkPref);
			return true;
		}catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.WARNING, this.getClass().getName(), 
					"deleteLink(LinkPref link)", "WARNING: deleteLink");
			he.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Retrieve an existing Link object from persistent store by id
	 * 
	 * @param linkId 
	 *            the key of the Link object
	 * @return LinkPref the Link object or null
	 * @throws PreferenceException
	 */
	public LinkPref loadLink(final Integer linkId) throws PreferenceException{
		LinkPref link = null;
		try {
			final Session hsession = HibernateUtil.getSession();
			// Session.get returns null when no row has this id, unlike load in the other managers,
			// which returns a proxy and fails later.
			link = (LinkPref)hsession
					.get((linkPrefClass == null ? 
							(linkPrefClass = classForName("com.zalvedex.preferences.bean.LinkPref")) : 
								linkPrefClass), linkId);
			return link;
		} catch (final HibernateException he) {
			LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), 
					"loadLink(Integer linkId)", "Failed: loadLink");
			throw new PreferenceException(he);
		}
	}

	static Class linkPrefClass;

	/**
	 * A missing bean class is a deployment error, so it is raised as NoClassDefFoundError rather
	 * than a checked exception.
	 */
	static Class classForName(final String theClass) {
		try {
			return Class.forName(theClass);
		} catch (final ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
	
}
