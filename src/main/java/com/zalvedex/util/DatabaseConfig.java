/*
 * Holds database settings read once from the com.zalvedex.util.Database resource bundle into a
 * static map, looked up by keys such as URL_7_1. A failed load is only printed, which leaves the
 * map empty, so every lookup then returns null.
 */
package com.zalvedex.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads the Database Settings from a resource bundle
 */

public class DatabaseConfig
{
	private static DatabaseConfig instance = null;
	private static Map dbSettings = new HashMap();
	
	private DatabaseConfig()
	{
	}

	/**
	 * The first call loads the settings before creating the instance; later calls return that same
	 * instance.
	 */
	public static DatabaseConfig getInstance()
	{
		if(instance==null)
		{
			loadDBSettings();
			instance = new DatabaseConfig();
		}
		
		return instance;
	}

	/**
	 * Returns null for a key missing from the bundle.
	 */
	public synchronized String getDBSetting( String key )
	{
		return (String) dbSettings.get(key);
	}
	
	private static void loadDBSettings()
	{
		try
		{		
			ResourceBundle rb = ResourceBundle.getBundle("com.zalvedex.util.Database");
			
			Enumeration keys = rb.getKeys();
			
			while(keys.hasMoreElements())
			{
				String key= (String) keys.nextElement();
				dbSettings.put(key,rb.getString(key));
			}
		} 
		catch( MissingResourceException e )
		{
			System.out.println("DatabaseConfig : Failed to load DB Settings : MissingResourceException : "+e);
		}
		catch(Exception e)
		{
			System.out.println("DatabaseConfig : Failed to load DB Settings : Exception : "+e);
		}	
	}
}
