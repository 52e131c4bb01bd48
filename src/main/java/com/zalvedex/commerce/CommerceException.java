package com.zalvedex.commerce;

import net.sf.hibernate.HibernateException;

/**
 * Base level Exception class for Commerce framework
 */

public class CommerceException extends Exception {

	/**
	 * Exception for a Hibernate failure.
	 * @param he net.sf.hibernate.HibernateException
	 */
	public CommerceException(HibernateException he) {
	}

}
