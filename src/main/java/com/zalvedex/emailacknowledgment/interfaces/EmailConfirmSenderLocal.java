/*
 * Local EJB view of the confirmation sender, without RemoteException.
 */
package com.zalvedex.emailacknowledgment.interfaces;

import java.util.Map;

import javax.ejb.EJBLocalObject;

public interface EmailConfirmSenderLocal extends EJBLocalObject {
	void sendConfirmationEmail(Map attributes);
}
