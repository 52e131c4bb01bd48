/*
 * Exception type for the marketing attribute and outcome lookups; it extends HibernateException,
 * so handlers for that type catch it too.
 */
package com.zalvedex.personalization.dao;

import net.sf.hibernate.HibernateException;

public class MarketingAttributeManagerException extends HibernateException {

	public MarketingAttributeManagerException(String msg) {
		super(msg);
	}

	public MarketingAttributeManagerException(Throwable t) {
		super(t);
	}

	public MarketingAttributeManagerException(String msg, Throwable t) {
		super(msg, t);
	}
}
