/*
 * Remote EJB interface with one call that sends a confirmation email from an attribute map.
 */
package com.zalvedex.emailacknowledgment.interfaces;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

public interface EmailConfirmSender extends EJBObject {

	void sendConfirmationEmail(Map attributes) throws RemoteException;
}
