/*
 * Gives subclasses a properties bundle and thin Hibernate persistence calls. The constructor loads
 * the bundle named by the subclass's getConfig(), and getAttributes and getProperty read from it.
 * The create, update, save-or-update and delete helpers each fetch the current Session from
 * HibernateUtil and pass it the object. None of these methods begins, commits or flushes anything.
 */
package com.zalvedex.dao;

import com.zalvedex.util.hibernate.HibernateUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public abstract class BaseHibernateManager {
	
	protected static final String ATTRIBUTES_SPLITER = ",";
	private PropertiesBundle bundle = null;
	
	// --------------------------------------------------
	// Constructor
    // --------------------------------------------------
	public BaseHibernateManager() {
		// getConfig() runs here, before subclass field initializers, so an override must return a
		// value that needs no instance state.
		bundle = PropertiesBundle.getInstance(getConfig());
	}

	// --------------------------------------------------
	// Abstract method to be implemented by extendent classes
    // --------------------------------------------------
	protected abstract String getConfig();
	
	// --------------------------------------------------
	// Methods to get properties from properties file
    // --------------------------------------------------
	protected String[] getAttributes(final String property) {
		ArrayList attributesList = new ArrayList(); 
		// The property must be present, because a null string makes the tokenizer throw. Empty
		// pieces between commas are skipped, but a blank piece survives as an empty string: "a,
		// ,b,,c" gives {"a", "", "b", "c"}.
		StringTokenizer tokenizer = new StringTokenizer(bundle.getProperty(property), ATTRIBUTES_SPLITER);
		while(tokenizer.hasMoreTokens()) {
			attributesList.add(tokenizer.nextToken().trim());
		}
		return (String[])attributesList.toArray(new String[0]);
	}
	
	protected String getProperty(final String property) {
		return bundle.getProperty(property);
	}
	
	// ----------------------------------------------------
	// Methods for Hibernate database interactions
    // ----------------------------------------------------
	
	// Create 
	protected void createObject(final Object inputObject) throws HibernateException{
		Session session = HibernateUtil.getSession();
		session.save(inputObject);		
	}

	// Update
	protected void updateObject(final Object inputObject) throws HibernateException{
		Session session = HibernateUtil.getSession();
		session.update(inputObject);		
	}
	
	// Save or Update
	protected void saveOrUpdateObject(final Object inputObject) throws HibernateException {
		Session session = HibernateUtil.getSession();
		session.saveOrUpdate(inputObject);		
	}
	
	// Delete
	protected void deleteObject(final Object inputObject) throws HibernateException{
		Session session = HibernateUtil.getSession();
		session.delete(inputObject);		
	}
		
}
