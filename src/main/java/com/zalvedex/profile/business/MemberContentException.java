package com.zalvedex.profile.business;

import net.sf.hibernate.HibernateException;

/**
 * Unchecked because it extends HibernateException, so it can be thrown without being declared.
 */
public class MemberContentException extends HibernateException {
	
	/**
	 * Creates a new MemberContentException with the given message
	 * @param message Message
	 */
	public MemberContentException(String message) {
		super(message);
	}
	
	/**
	 * Creates a new MemberContentException with the given message and associated throwable
	 * @param message Message
	 * @param cause Throwable
	 */
	public MemberContentException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new MemberContentException with the given cause
	 * @param cause Throwable
	 */
	public MemberContentException(Throwable cause) {
		super(cause);
	}

}
