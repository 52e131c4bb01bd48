package com.zalvedex.profile.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.profile.bean.Bundle;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.MemberBundle;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 * BundleManager encapsulates the operations that can be performed in 
 * context of a Bundle: retrieving single bundles, all bundles, gated bundles
 * and the bundles that a particular member has subscribed to.
 */
public class BundleManager extends BaseHibernateManager {

	/**
	 * Both the properties bundle name and the logger name for this manager.
	 */
	private static final String BUNDLE_NAME = "com.zalvedex.profile.dao.BundleManager";
	/**
	 * Property key that holds the HQL string run by getAllbundles.
	 */
	private static final String BUNDLE_PROPERTY = "bundleQuery";

	/**
	 * getConfig
	 * 
	 * @return String
	 */
	public String getConfig() {
		return BUNDLE_NAME;
	}

	/**
	 * 
	 * 
	 * <code>getBundle</code>gets the Bundle information for a bundleId that is
	 * passed in. @param <code>int</code> bundle id
	 * 
	 * @return a<code> Bundle</code> object
	 */
	public Bundle getBundle(int bundleId) throws ProfileManagerException {
		try {

			Session session = HibernateUtil.getSession();
			// The Bundle class is resolved by name once and then cached in the static field
			// bundleClass. session.load may return an uninitialized proxy, so a missing id can
			// surface only when a field is first read, not here.
			Bundle bundleObject = (Bundle) session
					.load(bundleClass==null?(bundleClass=classForName("com.zalvedex.profile.bean.Bundle")):bundleClass, Integer.valueOf(bundleId));
			return bundleObject;
		} catch (HibernateException e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass()
					.getName(), "getBundle(int bundleId)",
					"Failed: getBundle");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	/**
	 * 
	 * 
	 * 
	 * <code>getAllbundles</code>gets all the bundles that have been configured
	 * on the database.
	 * 
	 * @return a<code>Collection</code> of<code>Bundle</code> objects
	 */
	public Collection getAllbundles() throws ProfileManagerException {
		try {
			Session session = HibernateUtil.getSession();
			// The query text comes from configuration rather than code, so changing the property
			// changes what getAllbundles returns.
			List bundles = session
					.find(getProperty(BUNDLE_PROPERTY));
			return bundles;
		} catch (HibernateException e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
					getClass().getName(), "getAllbundles()", "Failed: getAllbundles");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	public List getGatedBundles() throws ProfileManagerException {
		try {
			Session session = HibernateUtil.getSession();
			// A bundle counts as gated when its price is strictly greater than zero. Free bundles,
			// priced at 0, are excluded.
			String queryString = "FROM com.zalvedex.profile.bean.Bundle bundle WHERE bundle.price > :gatedPrice";
			Query query = session.createQuery(queryString);
			query.setDouble("gatedPrice", 0);
			List bundles = query.list();

			return bundles;
		} catch (HibernateException e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
					getClass().getName(), "getGatedBundles()", 
						"Failed: getGatedBundles");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	/**
	 * 
	 * <code>getMemberBundles</code>this method gets all the bundles that a
	 * member has subscribed to.
	 * 
	 * @param <code>int</code> member id of the member whose bundles are to be
	 *        retrieved.
	 * @return a<code>Collection</code> of<code>Bundle</code> objects
	 */
	public Collection getMemberBundles(int memberId)
			throws ProfileManagerException {
		// A HashSet collapses repeated Bundle instances, but only as far as Bundle's equals and
		// hashCode treat them as equal.
		Set bundles = new HashSet(); // prevent duplication
		MemberManager manager = null;
		manager = new MemberManager();
		// A new MemberManager is created on each call. A null member yields an empty set, not
		// null.
		Member member = manager.getMember(memberId);
		if (member != null) {
			Set memberBundles = member.getMemberBundles();
			Iterator iterator = memberBundles.iterator();
			while (iterator.hasNext()) {
				MemberBundle memberBundle = (MemberBundle) iterator.next();
				Bundle bundle = memberBundle.getBundle();
				bundles.add(bundle);
			}
		}
		return bundles;
	}

	/**
	 * @param <code>Object</code> member - the member
	 * @param<code>
	 *          int<code> - one of the bundle id's
	 * @return a<code>int</code> representing status, 7 if the member has no
	 *         such bundle
	 */
	public static int getMemberBundleStatus(Member member, int bundleId) {
		if (member != null) {
			Set memberBundles = member.getMemberBundles();
			Iterator iterator = memberBundles.iterator();
			while (iterator.hasNext()) {
				MemberBundle memberBundle = (MemberBundle) iterator.next();

				if (memberBundle.getMemberBundleCompositeId()
						.getBundle().getBundleId() == bundleId) {
					return memberBundle.getMemberStatus()
							.getMemberStatusId();
				}
			}
		}
		return 7;
	}

	/**
	 * Lazily filled cache for Class objects. Races are harmless because every thread resolves the
	 * same class.
	 */
	static Class bundleClass;
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// A missing class is turned into an Error, so callers that catch only checked
			// exceptions do not see it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
