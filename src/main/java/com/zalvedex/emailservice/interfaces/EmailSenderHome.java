/*
 * Remote home of the sender bean. create yields an EmailSender, and the constants give its
 * component-environment and global JNDI lookup names.
 */
package com.zalvedex.emailservice.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for the remote EmailSender Bean.
 */
public interface EmailSenderHome extends EJBHome {
	public static final String COMP_NAME = "java:comp/env/ejb/EmailSender";
	public static final String JNDI_NAME = "ejb/emailservice/EmailSender";

	public abstract EmailSender create() throws CreateException,
			RemoteException;
}
