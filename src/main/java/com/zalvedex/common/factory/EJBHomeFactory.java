/*
 * Caches EJB home interfaces looked up through JNDI, keyed by home interface class, behind a
 * shared instance created on first use. Before returning a cached home, lookup calls its create
 * methods by reflection and drops the entry if the result is null. A failed JNDI lookup is retried
 * once with a new context from getInitialContext, which subclasses override to use another naming
 * server.
 */
package com.zalvedex.common.factory;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class EJBHomeFactory {

	protected static EJBHomeFactory instance = null;

	/**
	 * Keyed by the home interface Class, not by JNDI name, so two JNDI names bound to the same
	 * interface class share one cache entry.
	 */
	private Map homeInterfaces = null;
	private Context context = null;
	
	protected EJBHomeFactory() throws NamingException {
		homeInterfaces = Collections.synchronizedMap(new HashMap());
		context = getInitialContext();
	}
	
	/**
	 * The instance is created on first use. ExternalEJBHomeFactory keeps its own instance.
	 */
	public static EJBHomeFactory getInstance() throws NamingException {
		if (instance == null) {
			instance = new EJBHomeFactory();
		}
		return instance;
	}

	public Object lookup(String jndiName, Class homeInterfaceClass) throws NamingException {

		Object homeInterface = homeInterfaces.get(homeInterfaceClass);

		// drop a cached home that no longer answers a create call
		if (!validate(homeInterface, homeInterfaceClass)
			&& homeInterface != null) {
			homeInterfaces.remove(homeInterfaceClass);
			homeInterface = null;
		}

		if (homeInterface == null) {
			Object obj = null;
			try {
				obj = context.lookup(jndiName);
			} catch (Exception e) {
				// retry once with a fresh context
				context = getInitialContext();
				obj = context.lookup(jndiName);
			}
			homeInterface = PortableRemoteObject.narrow(obj, homeInterfaceClass);
			homeInterfaces.put(homeInterfaceClass, homeInterface);
		}

		return homeInterface;
	}

	protected Context getInitialContext() throws NamingException {
		return new InitialContext();
	}

	private static boolean validate(Object homeInterface, Class homeInterfaceClass) {
		boolean result = true;
		if (homeInterface != null) {
			Object o = invoke(homeInterfaceClass, homeInterface, "create");
			result = ! (o == null);
		}
		return result;
	}

	/**
	 * Calls, with no arguments, every public method whose name starts with mname and returns the
	 * last result; an exception stops the loop, is printed, and leaves r at the value of the last
	 * call that succeeded, or null.
	 */
	private static Object invoke(Class c, Object obj, String mname) {
		Method[] methods = c.getMethods();
		Object r = null;

		try {
			for (int i = 0; i < methods.length; i++) {
				String name = methods[i].getName();
				if (name.startsWith(mname)) {
					r = methods[i].invoke(obj, (Object[]) null);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

}
