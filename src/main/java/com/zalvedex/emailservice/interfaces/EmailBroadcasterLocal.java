/*
 * Local broadcaster view whose sendEmail takes a template map and declares no RemoteException.
 */
package com.zalvedex.emailservice.interfaces;

import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * Local EmailBroadcaster Bean interface
 */

public interface EmailBroadcasterLocal  extends EJBLocalObject  {

	public abstract void sendEmail(Map templateMap);

}
