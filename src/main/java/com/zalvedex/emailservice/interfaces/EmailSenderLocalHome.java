/*
 * Local home of the sender bean. create yields an EmailSenderLocal, and the constants give its
 * component-environment and JNDI names.
 */
package com.zalvedex.emailservice.interfaces;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local Home interface for EmailSender Bean.
 */
public interface EmailSenderLocalHome extends EJBLocalHome {
	public static final String COMP_NAME = "java:comp/env/ejb/EmailSenderLocal";
	public static final String JNDI_NAME = "EmailSenderLocal";

	public abstract EmailSenderLocal create() throws CreateException;
}
