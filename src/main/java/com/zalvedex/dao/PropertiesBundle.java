/*
 * Copies every key of a resource bundle into a Hashtable once and serves the values by key; each
 * getInstance call reads the bundle again, with nothing cached between calls.
 */
package com.zalvedex.dao;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class PropertiesBundle implements Serializable {
	
	private Hashtable properties = null;
	
	
	private PropertiesBundle(final String filename, final Locale locale) {
		ResourceBundle resourceBundle = ResourceBundle.getBundle(filename, locale);
		properties = new Hashtable();
		Enumeration keys = resourceBundle.getKeys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			// getString throws ClassCastException for a value that is not a string.
			properties.put(key, resourceBundle.getString(key));
		}
	}
	
	
	public static PropertiesBundle getInstance(final String filename) {
		return new PropertiesBundle(filename, Locale.US);
	}
		
	
	public static PropertiesBundle getInstance(final String filename, final Locale locale) {
		return new PropertiesBundle(filename, locale);
	}
	
	
	public String getProperty(final String property) {
		// A missing key returns null, and a null key makes Hashtable throw NullPointerException.
		return (String)properties.get(property);
	}
}
