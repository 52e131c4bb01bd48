/*
 * Local EJB home creating RuleEngineLocal instances, with its environment-scoped and global JNDI
 * lookup names.
 */
package com.zalvedex.emailacknowledgment.interfaces;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface RuleEngineLocalHome extends EJBLocalHome {
	
	public static final String COMP_NAME = "java:comp/env/ejb/RuleEngineLocal";
	public static final String JNDI_NAME = "RuleEngineLocal";
	
	RuleEngineLocal create() throws CreateException;
}
