package com.zalvedex.commerce.dao;

import net.sf.hibernate.HibernateException;

public class DivisionManagerException extends Exception {

	/**
	 * Exception for a Hibernate failure.
	 * @param he net.sf.hibernate.HibernateException
	 */
	public DivisionManagerException(HibernateException he) {
		// The HibernateException passed in is not kept as the cause.
		super();
	}

}
