package com.zalvedex.emailservice.interfaces;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote EmailBroadcaster Bean interface
 */
public interface EmailBroadcaster extends EJBObject { 
	
	/**
	 * @param templateMap
	 *            map of email templates.
	 * @throws RemoteException
	 *             on remote call failure
	 */
	public void sendEmail(final Map templateMap) throws RemoteException;

}
