/*
 * Remote EJB home whose create() yields an EmailConfirmSender; its constants hold the
 * environment-scoped and global JNDI lookup names.
 */
package com.zalvedex.emailacknowledgment.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EmailConfirmSenderHome extends EJBHome {

	public static final String COMP_NAME = "java:comp/env/ejb/EmailConfirmSender";
	public static final String JNDI_NAME = "ejb/emailacknowledgment/EmailConfirm";

	EmailConfirmSender create() throws CreateException, RemoteException;
}
