/*
 * Remote EJB interface whose one call turns an attribute map into another map.
 */
package com.zalvedex.emailacknowledgment.interfaces;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

public interface RuleEngine extends EJBObject {

    Map applyRules(Map attributes) throws RemoteException;
}
