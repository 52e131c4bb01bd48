/*
 * Remote EJB home whose create() yields a RuleEngine; the constants are its environment-scoped and
 * global JNDI lookup names.
 */
package com.zalvedex.emailacknowledgment.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RuleEngineHome extends EJBHome {
    public static final String COMP_NAME = "java:comp/env/ejb/RuleEngine";
    public static final String JNDI_NAME = "ejb/emailacknowledgment/RuleEngine";

    RuleEngine create() throws CreateException, RemoteException;
}
