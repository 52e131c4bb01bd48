package com.zalvedex.profile.security;

import com.zalvedex.dao.PropertiesBundle;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reponsible for constructing LoginAuthenticator objects.
 * Configuration is in Properties bundle.
 */
public class LoginAuthenticatorFactory {
	/**
	 * Property which contains LoginAuthenticator implementation class name.
	 */
	private static final String PROPERTY_LOGIN_AUTHENTICATOR_CLASS = "loginAuthenticator.className";
	
	/**
	 * Property which contains constructor parameters for LoginAuthenticator.
	 */
	private static final String PROPERTY_LOGIN_AUTHENTICATOR_PARAMETERS = "loginAuthenticator.constructorParameters";
	
	/**
	 * Singleton instance.
	 */
	private static LoginAuthenticatorFactory instance;
	
	/**
	 * Applications PropertiesBundle.
	 */
	private PropertiesBundle properties;
	
	/**
	 * Cached String class object.
	 */
	static Class stringClass;

	/**
	 * Constructor.
	 */
	private LoginAuthenticatorFactory() {
		// The bundle is looked up under this class's fully qualified name, so renaming or moving
		// the class changes which configuration is read.
		this.properties = PropertiesBundle.getInstance(getClass().getName());
	}
	
	/**
	 * Get singleton instance
	 * 
	 * @return LoginAuthenticatorFactory instance
	 */
	public static LoginAuthenticatorFactory getInstance() {
		// Created on first call and reused afterwards; this check uses no locking.
		if (instance == null) {
			instance = new LoginAuthenticatorFactory();
		}
		return instance;
	}
	
	/**
	 * Construct LoginAuthenticator object.
	 * 
	 * @return LoginAuthenticator object.
	 * @throws LoginAuthenticatorFactoryException if failed to construct.
	 */
	public LoginAuthenticator getLoginAuthenticator() throws LoginAuthenticatorFactoryException {
		try {
			// A missing property or unknown class name ends up as a
			// LoginAuthenticatorFactoryException, because every exception below is wrapped.
			Class authenticatorClass = Class.forName(properties.getProperty(PROPERTY_LOGIN_AUTHENTICATOR_CLASS));
			// The value of loginAuthenticator.constructorParameters is used as the name of a
			// second property, and that second property holds the comma separated list.
			Object[] constructorParameters = getParameters(properties.getProperty(PROPERTY_LOGIN_AUTHENTICATOR_PARAMETERS));
			// Every argument is typed as String, so the class needs a public constructor with
			// exactly that many String parameters: "a, b" needs (String, String), and no list
			// needs a public no-argument constructor.
			Constructor authenticatorConstructor = authenticatorClass.getConstructor(getParameterTypes(constructorParameters));

			// A class that does not implement LoginAuthenticator fails here with
			// ClassCastException, which is wrapped like any other failure.
			return (LoginAuthenticator)authenticatorConstructor.newInstance(constructorParameters);
		} catch (Exception e) {
			// Runtime exceptions are wrapped too; the original stays available as the cause.
			throw new LoginAuthenticatorFactoryException(e);
		}
	}
	
	/**
	 * get Obejct array of constructor parameters 
	 * 
	 * @param parameters name of the property holding the comma separated parameter list
	 * @return
	 */
	private Object[] getParameters(String parameters) {
		ArrayList parameterList = new ArrayList();
		if (parameters != null) {
			// StringTokenizer skips empty tokens, so "a,,b" gives two parameters; each is trimmed.
			StringTokenizer tokenizer = new StringTokenizer(properties.getProperty(parameters), ",");
			while (tokenizer.hasMoreTokens()) {
				parameterList.add(tokenizer.nextToken().trim());
			}
		}
		// An absent parameter property gives an empty array, which selects the no-argument
		// constructor.
		return parameterList.toArray();
	}

	/**
	 * Retrieve parameter Classes fro constructor
	 * 
	 * @param constructorParameters
	 * @return
	 */
	private Class[] getParameterTypes(Object[] constructorParameters) {
		Class[] classTypes = new Class[constructorParameters.length];
		for (int i = 0; i < constructorParameters.length; i++) {
			// String is loaded once and cached for all later calls.
			classTypes[i] = stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass;
		}
		return classTypes;
	}
	
	/**
	 * Return Class object for Class Name, throwing NoClassDefFoundError if it cannot be found. Used to obtain parameter types which have to be java.lang.Strings
	 * 
	 * @param className
	 * @return
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			// A missing class is turned into an Error, so callers need no checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
