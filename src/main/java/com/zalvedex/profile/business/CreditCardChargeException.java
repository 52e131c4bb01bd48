package com.zalvedex.profile.business;

import net.sf.hibernate.HibernateException;

/**
 * Unchecked because it extends HibernateException, so callers are not required to catch or declare
 * it.
 */
public class CreditCardChargeException extends HibernateException {
	
	/**
	 * Creates a new CreditCardChargeException with the given message
	 * @param message Message
	 */
	public CreditCardChargeException(String message) {
		super(message);
	}
	
	/**
	 * Creates a new CreditCardChargeException with the given message and associated throwable
	 * @param message Message
	 * @param cause Throwable
	 */
	public CreditCardChargeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new CreditCardChargeException with the given cause
	 * @param cause Throwable
	 */
	public CreditCardChargeException(Throwable cause) {
		super(cause);
	}

}
