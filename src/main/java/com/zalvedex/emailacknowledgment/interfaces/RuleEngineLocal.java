/*
 * Local EJB view of the rule engine, without RemoteException.
 */
package com.zalvedex.emailacknowledgment.interfaces;

import java.util.Map;

import javax.ejb.EJBLocalObject;

public interface RuleEngineLocal extends EJBLocalObject {

	Map applyRules(Map attributes);
}
