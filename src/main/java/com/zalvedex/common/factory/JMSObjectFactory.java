/*
 * Caches objects looked up through JNDI by name, using one shared instance and one default
 * InitialContext. lookup returns the cached object or looks it up and stores it; invalidate
 * removes an entry so that the next lookup goes to JNDI again.
 */
package com.zalvedex.common.factory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JMSObjectFactory {

  private static JMSObjectFactory instance = null;

  private Map jmsObjects = null;
  private Context context = null;

  private JMSObjectFactory() throws NamingException {
    jmsObjects = Collections.synchronizedMap(new HashMap());
    context = getInitialContext();
  }

	protected Context getInitialContext() throws NamingException {
		return new InitialContext();
	}

  public static JMSObjectFactory getInstance() throws NamingException {
    if (instance == null) {
      instance = new JMSObjectFactory();
    }
    return instance;
  }

  public Object lookup(String jndiName) throws NamingException {
    Object obj = jmsObjects.get(jndiName);
    if (obj == null) {
      // A failed lookup throws NamingException and nothing is stored; unlike EJBHomeFactory, there
      // is no retry with a new context.
      obj = context.lookup(jndiName);
      jmsObjects.put(jndiName, obj);
    }
    return obj;
  }

  public void invalidate(String jndiName) {
    jmsObjects.remove(jndiName);
  }

}
