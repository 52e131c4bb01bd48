/*
 * Wraps targeter failures in a HibernateException subtype, so callers that catch
 * HibernateException also catch these; constructors take a message, a cause, or both.
 */
package com.zalvedex.personalization;

import net.sf.hibernate.HibernateException;

/**
 * <p>Title: TargeterException</p>
 * <p>Description: Extends HibernateException class.</p>
 */


public class TargeterException extends HibernateException{

    public TargeterException(String message) {
        super(message);
    }
    public TargeterException(String message, Throwable cause) {
        super(message, cause);
    }
    public TargeterException(Throwable cause) {
        super(cause);
    }

}
