/*
 * Caches EJB homes the same way as EJBHomeFactory, but against a naming server configured in a
 * resource bundle. getInitialContext reads the initial context factory and the provider URL from
 * that bundle and builds the context from them. The superclass constructor and the lookup retry
 * both use this context.
 */
package com.zalvedex.common.factory;

import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ExternalEJBHomeFactory extends EJBHomeFactory {

  private static final String BUNDLE = "com.zalvedex.common.factory.ExternalEJBHomeFactory";

  private static EJBHomeFactory externalInstance;

  protected ExternalEJBHomeFactory() throws NamingException {
    super();
  }

  /**
   * Keeps its own instance, separate from the instance field of EJBHomeFactory.
   */
  public static EJBHomeFactory getInstance() throws NamingException {
    if (externalInstance == null) {
      // The superclass constructor calls the overridden getInitialContext, so the first context
      // already comes from the bundle.
      externalInstance = new ExternalEJBHomeFactory();
    }
    return externalInstance;
  }

  protected Context getInitialContext() throws NamingException {
    // Locale.US fixes which bundle is read regardless of the default locale; a missing bundle or
    // key throws MissingResourceException.
    ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE, Locale.US);
    Properties props = new Properties();
    props.put(Context.INITIAL_CONTEXT_FACTORY,
      bundle.getString(Context.INITIAL_CONTEXT_FACTORY));
    props.put(Context.PROVIDER_URL,
      bundle.getString(Context.PROVIDER_URL));
    return new InitialContext(props);
  }

}
