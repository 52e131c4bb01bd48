/*
 * Local EJB home creating EmailConfirmSenderLocal instances, with the environment-scoped and
 * global JNDI names used to look it up.
 */
package com.zalvedex.emailacknowledgment.interfaces;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface EmailConfirmSenderLocalHome extends EJBLocalHome {
	
	public static final String COMP_NAME = "java:comp/env/ejb/EmailConfirmSenderLocal";
	public static final String JNDI_NAME = "EmailConfirmSenderLocal";
	
	EmailConfirmSenderLocal create() throws CreateException;
}
