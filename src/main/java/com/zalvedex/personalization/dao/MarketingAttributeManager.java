/*
 * Looks up marketing attribute beans through the Hibernate session that HibernateUtil hands out,
 * either by numeric id or by attribute name. The id lookup is static and calls session.load with a
 * bean Class that is resolved by name on first use and then kept in a static field. The name
 * lookup runs a query whose text is fetched with getProperty under a fixed key. Hibernate failures
 * from either path come back as MarketingAttributeManagerException.
 */
package com.zalvedex.personalization.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.personalization.bean.MarketingAttributeBean;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.util.List;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public class MarketingAttributeManager extends BaseHibernateManager {
	/**
	 * Key handed to getProperty to fetch the query text for the name lookup.
	 */
	private final static String SELECT_BY_ATTRIBUTENAME_QUERY_PROPERTY = "select_by_attribute_name";
	private final static String BUNDLE_NAME = "com.zalvedex.personalization.dao.MarketingAttributeManager";

	protected String getConfig() {
		return BUNDLE_NAME;
	}

	public static MarketingAttributeBean getMarketingAttribute(
			int marketingAttributeId) throws MarketingAttributeManagerException {
		try {
			Session session = HibernateUtil.getSession();

			// The assignment inside the condition fills the static cache on the first call, so
			// later calls reuse the same Class; the int id is boxed because load takes an object
			// key.
			MarketingAttributeBean marketingAttribute = (MarketingAttributeBean) session
					.load(
							marketingAttributeBeanClass == null ? marketingAttributeBeanClass = loadClass("com.zalvedex.personalization.bean.MarketingAttributeBean")
									: marketingAttributeBeanClass,
							new Integer(marketingAttributeId));
			return marketingAttribute;
		} catch (HibernateException he) {
			throw new MarketingAttributeManagerException(he);
		}
	}

	public MarketingAttributeBean getMarketingAttribute(String attributeName)
			throws MarketingAttributeManagerException {
		try {
			Session session = HibernateUtil.getSession();
			List result = session.find(
					getProperty(SELECT_BY_ATTRIBUTENAME_QUERY_PROPERTY),
					attributeName, Hibernate.STRING);
			// When several rows share the name only the first is returned, and no match gives null
			// rather than an exception.
			if (result != null && result.size() > 0) {
				return (MarketingAttributeBean) result.get(0);
			} else {
				return null;
			}
		} catch (HibernateException he) {
			// Only the message is carried over here, while the id lookup wraps the whole
			// exception.
			throw new MarketingAttributeManagerException(he.getMessage());
		}
	}

	/** To get the Class Definition for MarketingAttributeBean */
	static java.lang.Class marketingAttributeBeanClass;

	/**
	 * Loads specified class.
	 */
	static java.lang.Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException ex) {
			// A missing class surfaces as an Error, so it is not caught by the HibernateException
			// handlers.
			throw new java.lang.NoClassDefFoundError(ex.getMessage());
		}
	}
}
