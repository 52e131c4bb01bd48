/*
 * Local home of the broadcaster bean. create yields an EmailBroadcasterLocal, and the constants
 * give its component-environment and JNDI lookup names.
 */
package com.zalvedex.emailservice.interfaces;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local Home interface for EmailBroadcaster Bean.
 */
public interface EmailBroadcasterLocalHome extends EJBLocalHome {
	public final static String COMP_NAME = "java:comp/env/ejb/EmailBroadcasterLocal";
	public final static String JNDI_NAME = "EmailBroadcasterLocal";

	public abstract EmailBroadcasterLocal create() throws CreateException;

}
