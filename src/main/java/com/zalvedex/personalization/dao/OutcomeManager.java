/*
 * Loads an OutcomeBean by id from the Hibernate session, as an instance method. The bean Class is
 * resolved by name on first use and cached in a static field, and Hibernate failures are reported
 * as MarketingAttributeManagerException holding only the original message.
 */
package com.zalvedex.personalization.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.personalization.bean.OutcomeBean;
import com.zalvedex.util.hibernate.HibernateUtil;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public class OutcomeManager extends BaseHibernateManager {

	private final static String BUNDLE_NAME = "com.zalvedex.personalization.dao.OutcomeManager";

	protected String getConfig() {
		return BUNDLE_NAME;
	}

	public OutcomeBean getOutcome(int outcomeId)
			throws MarketingAttributeManagerException {
		try {
			Session session = HibernateUtil.getSession();
			// As with the marketing attribute lookup, the assignment inside the condition fills
			// the cache once and later calls take the cached Class.
			OutcomeBean outcome = (OutcomeBean) session
					.load(
							outcomeBeanClass == null ? outcomeBeanClass = loadClass("com.zalvedex.personalization.bean.OutcomeBean")
									: outcomeBeanClass, new Integer(outcomeId));
			return outcome;
		} catch (HibernateException he) {
			throw new MarketingAttributeManagerException(he.getMessage());
		}
	}

	/** To get the Class Definition for OutcomeBean */
	static java.lang.Class outcomeBeanClass;

	/**
	 * Loads specified class.
	 */
	static java.lang.Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException ex) {
			// A missing class becomes an Error that the HibernateException handler above does not
			// catch.
			throw new java.lang.NoClassDefFoundError(ex.getMessage());
		}
	}
}
