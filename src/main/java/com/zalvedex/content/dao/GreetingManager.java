package com.zalvedex.content.dao;

import com.zalvedex.content.bean.Greeting;
import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

/**
 * Utility class for interacting with the persistent datastore using Hibernate
 * with respect to Greeting objects.
 * 
 */
public class GreetingManager extends BaseHibernateManager
{
	/**
	 * Returned by getConfig as the name of the bundle with this manager's settings.
	 */
	private final static String BUNDLE_NAME = "com.zalvedex.content.dao.GreetingManager";
	
	/**
	 * Cached Greeting class, filled lazily by classForName.
	 */
	@SuppressWarnings("rawtypes")
    static Class greetingClass;

	/**
	 * Gets the specified greeting.
	 * 
	 * @param greetingId The id of the greeting to retrieve.
	 * @return The greeting.
	 * 
	 */
	public Greeting getGreeting(String greetingId) throws ContentManagerException
	{
		Greeting greeting = null;
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(),
				"getGreeting(String greetingId)",
					"Begin: getGreeting");

			Session session = HibernateUtil.getSession();
			// The greeting's id is a String and is passed unwrapped; load may give back a proxy,
			// deferring a not-found error until first access.
			greeting = (Greeting) session.load((greetingClass == null ? (greetingClass = GreetingManager.classForName("com.zalvedex.content.bean.Greeting")) : greetingClass), greetingId);
			return greeting;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(),
				"getGreeting(String greetingId)",
					"Failed: getGreeting");
			throw new ContentManagerException(he);
		}
	}

	/**
	 * Persists a new greeting through createObject from BaseHibernateManager, wrapping any
	 * HibernateException in ContentManagerException.
	 */
	public void saveGreeting(Greeting greeting) throws ContentManagerException {
		try {
			createObject(greeting);
		} catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(),
					"saveGreeting(Greeting greeting)",
						"Failed: saveGreeting");
			throw new ContentManagerException(he);	
		}
	}
	
	//--------------------------------------------------------------------------
	// Protected methods
	//--------------------------------------------------------------------------
	/**
	 * Gets the name of the bundle containing the configuration values for this
	 * manager class. 
	 */
	protected String getConfig() {
		return BUNDLE_NAME;
	}

    /**
     * Implementation specific replacement for calling java.lang.Class.forName.
     * 
     * @param className          The name of the class.
     * @return Returns the class.
     */
    static Class classForName(String className) {
        // Converts the checked lookup failure to an Error for use inside expressions.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
