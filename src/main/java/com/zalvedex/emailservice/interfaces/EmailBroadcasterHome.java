/*
 * Remote home of the broadcaster bean. create yields an EmailBroadcaster, and the constants give
 * its component-environment and global JNDI lookup names.
 */
package com.zalvedex.emailservice.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for the remote EmailBroadcaster Bean.
 */
public interface EmailBroadcasterHome extends EJBHome {
	public static final String COMP_NAME = "java:comp/env/ejb/EmailBroadcaster";
	public static final String JNDI_NAME = "ejb/emailservice/EmailBroadcaster";

	public abstract EmailBroadcaster create() throws CreateException, RemoteException;
}
