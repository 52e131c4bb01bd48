/*
 * Manages OptStatusTransactionMap records, each tying a transaction id and a country id to a
 * generated GUID. createOptStatusTransactionMap builds and persists a new record and returns it,
 * so the caller can read the GUID back with getMap. getOptStatusTransactionMap loads a record by a
 * string id, and deleteOptStatusTransactionMap removes one. Read errors throw PreferenceException,
 * while create and delete failures are only logged and signalled by null or false.
 */
package com.zalvedex.preferences;

import com.javaexchange.utils.RandomGUID;
import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.bean.OptStatusTransactionMap;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

public class OptStatusTransactionMapManager extends BaseHibernateManager {
	private static final String BUNDLE_NAME = "com.zalvedex.preferences.OptStatusTransactionMapManager"; //$NON-NLS-1$
	
	@Override
	protected String getConfig() {
		return BUNDLE_NAME;
	}
	

	public OptStatusTransactionMap getOptStatusTransactionMap(String mapId) throws PreferenceException
	{
		OptStatusTransactionMap optStatusTransactionMap = null;
		try
		{
			Session hsession = HibernateUtil.getSession();
			optStatusTransactionMap = (OptStatusTransactionMap)hsession.load(optStatusTransactionMapClass==null ? 
					(optStatusTransactionMapClass=classForName("com.zalvedex.preferences.bean.OptStatusTransactionMap")) : optStatusTransactionMapClass, mapId);
		}
		catch(HibernateException e)
		{
			// Only the message text goes into the PreferenceException, and nothing is logged on
			// this path.
			throw new PreferenceException(e.getMessage());
		}
		return optStatusTransactionMap;
	}
	
	public OptStatusTransactionMap createOptStatusTransactionMap(int optStatusTransactionId, String countryId) throws PreferenceException
	{
		// Each call draws a new GUID, so repeated calls with the same arguments give records with
		// different map values.
		RandomGUID pseudoGUID = new RandomGUID(true);
		String guid = pseudoGUID.toString( );
		OptStatusTransactionMap optStatusTransactionMap = new OptStatusTransactionMap();
		optStatusTransactionMap.setMap(guid);
		optStatusTransactionMap.setOptStatusTransactionId(optStatusTransactionId);
		optStatusTransactionMap.setCountryId(countryId);
		try
		{
			createObject(optStatusTransactionMap);
			return optStatusTransactionMap;
		} catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.WARNING, this.getClass().getName(), 
					"createOptStatusTransactionMap(int optStatusTransactionId, String countryId)", "WARNING: createOptStatusTransactionMap");
			he.printStackTrace();
			// A null return, not an exception, tells the caller that the insert failed.
			return null;
		}
	}
	
	public boolean deleteOptStatusTransactionMap(OptStatusTransactionMap optStatusTransactionMap) throws PreferenceException{
		try{
			deleteObject(optStatusTransactionMap);
			return true;
		}catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.WARNING, this.getClass().getName(), 
					"deleteOptStatusTransactionMap(OptStatusTransactionMap optStatusTransactionMap)", "WARNING: deleteOptStatusTransactionMap");
			he.printStackTrace();
			return false;
		}
	}

	static Class optStatusTransactionMapClass;

	static Class classForName(String theClass) {
		try {
			return Class.forName(theClass);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

}
