package com.zalvedex.messageservice;

import com.zalvedex.dao.BaseManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Loads the property information required by the components
 *
 */
public class PropertiesManager extends BaseManager
{	
	//properties
	private static final String BUNDLE_NAME = "resources.com.zalvedex.messageservice.PropertiesManager";

	
	/**
	 * 
	 * @param bundle resource bundle whose entries are copied
	 * @return properties
	 * @throws PropertiesException  
	 */
	public Properties getProperties(ResourceBundle bundle) throws PropertiesException
	{
		Properties properties = new Properties();
		Enumeration keys = bundle.getKeys();
		String key = "";
		String value = "";
		// Every key the bundle reports, including ones inherited from parent bundles, is copied in
		// as a string.
		while(keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			value = bundle.getString(key);
			properties.setProperty(key, value);
		}
		return properties;
	}
	
	/**
	 * 
	 * @param .properties file name, ie "com.zalvedex.messageservice.MessageManager"
	 * @return properties
	 * @throws PropertiesException  
	 */
	public Properties getProperties(String bundle) throws PropertiesException
	{
		// Turns a dotted bundle name into a classpath resource path, e.g. "a.b.C" becomes
		// "a/b/C.properties".
		String resName = bundle.replace('.', '/')+".properties";
		ClassLoader classLoader = getClass().getClassLoader();
		// Returns null when the resource is absent; Properties.load then throws a
		// NullPointerException instead of a PropertiesException.
		InputStream in = classLoader.getResourceAsStream(resName);
		Properties properties = new Properties();
		try {
			// The stream is not closed here.
			properties.load(in);
		} catch (IOException ioe) {
			throw new PropertiesException(ioe.getMessage());
		}
		return properties;
	}
	
	/**
	 * 
	 * @param file
	 * @return always null
	 * @throws PropertiesException  
	 */
	public Properties getProperties(File file) throws PropertiesException
	{
		return null;
	}
	
	/**
	 * 
	 * @param propertiesId database properties id
	 * @return always null
	 * @throws PropertiesException  
	 */
	public Properties getProperties(int propertiesId) throws PropertiesException
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zalvedex.dao.BaseManager#getConfig()
	 */
	public String getConfig() {
		return BUNDLE_NAME;
	}

}
