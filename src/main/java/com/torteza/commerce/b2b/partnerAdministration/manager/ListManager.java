package com.torteza.commerce.b2b.partnerAdministration.manager;

import com.torteza.commerce.b2b.partnerAdministration.bean.BatchBean;
import com.torteza.commerce.b2b.partnerAdministration.exception.QueryDestructionException;
import com.zalvedex.dao.QueryException;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * Get lists of various informations needed by the interface
 * 
 */
public class ListManager extends BaseManager {
	private static final String BUNDLE_NAME = "com.torteza.commerce.b2b.partnerAdministration.manager.ListManager";
	
	private static final String GET_PARTNERS_LIST_QUERY = "getPartnersList";
	private static final String PARTNERS_LIST_ATTRIBUTES_LIST = "partnersListAttributesList";
	private static final String GET_PACKAGES_LIST_QUERY = "getPackagesList";
	private static final String PACKAGES_LIST_ATTRIBUTES_LIST = "packagesListAttributesList";
	private static final String GET_BATCHES_LIST_QUERY = "getBatchesList";
	private static final String BATCHES_LIST_ATTRIBUTES_LIST = "batchesListAttributesList";
	private static final String GET_BATCH_INFO_QUERY = "getBatchInfo";
	private static final String BATCH_INFO_ATTRIBUTES_LIST = "batchInfoAttributesList";
	
	/**
	 * 	
	 * Get a list of partners from the partner table.
	 *
	 * @return An hashtable of partners (partner id/partner company name)
	 * @throws QueryDestructionException
	 * @throws QueryException
	 */
	public Hashtable getPartners() throws QueryDestructionException, QueryException {
		Hashtable returnValue = new Hashtable();
		Collection queryResult = null;

		try {
			queryResult = executeQuery(GET_PARTNERS_LIST_QUERY, 0, null, PARTNERS_LIST_ATTRIBUTES_LIST);
		} catch (QueryException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getPartners()", e);
			throw e;
		} catch (QueryDestructionException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getPartners()", e);
			throw e;
		}
		
		if ( queryResult == null) {
			return returnValue;
		}
		Iterator i = queryResult.iterator();
		
		while (i.hasNext()) {
			ArrayList partnerValues = (ArrayList) i.next();	
			// Column 0 is the key and column 1 the value. A duplicate key replaces the earlier
			// entry. Hashtable gives no order and throws on a null key or value.
			returnValue.put(partnerValues.get(0), partnerValues.get(1));
		}
		return returnValue;

	}
	
	/**
	 * 
	 * Get a list of packages from the email package table.
	 *
	 * @return An hashtable of packages.
	 * @throws QueryException
	 * @throws QueryDestructionException
	 */
	public Hashtable getPackages() throws QueryDestructionException, QueryException {
		Hashtable returnValue = new Hashtable();
		Collection queryResult = null;

		try {
			queryResult = executeQuery(GET_PACKAGES_LIST_QUERY, 0, null, PACKAGES_LIST_ATTRIBUTES_LIST);
		} catch (QueryDestructionException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getPackages()", e);
			throw e;
		} catch (QueryException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getPackages()", e);
			throw e;
		}
		
		if ( queryResult == null) {
			return returnValue;
		}
		Iterator i = queryResult.iterator();
		
		while (i.hasNext()) {
			ArrayList partnerValues = (ArrayList) i.next();	
			// The map is built the same way as the partner map: column 0 is the key and column 1
			// the value.
			returnValue.put(partnerValues.get(0), partnerValues.get(1));
		}
		return returnValue;

	}
	
	/**
	 * 
	 * Get a list of batch names from the mail package table.
	 *
	 * @return A map ordered by batch name (package name/package id).
	 * @throws QueryDestructionException
	 * @throws QueryException
	 */
	public Map getBatches() throws QueryDestructionException, QueryException {
		// A TreeMap keeps the result sorted by the name in column 1. If two batches share a name,
		// only the last one is kept.
		Map returnValue = new TreeMap();
		Collection queryResult = null;

		try {
			queryResult = executeQuery(GET_BATCHES_LIST_QUERY, 0, null, BATCHES_LIST_ATTRIBUTES_LIST);
		} catch (QueryDestructionException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getBatches()", e);
			throw e;
		} catch (QueryException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getBatches()", e);
			throw e;
		}
		
		if ( queryResult == null) {
			return returnValue;
		}
		Iterator i = queryResult.iterator();
		
		while (i.hasNext()) {
			ArrayList partnerValues = (ArrayList) i.next();	
			// The columns are swapped compared with the other lists: the name is the key and the
			// id is the value.
			returnValue.put(partnerValues.get(1), partnerValues.get(0));
		}
		return returnValue;

	}
	
	/**
	 * 
	 * Get the information relative to the deployment of the passed package id.
	 * 
	 * @param pBatchId
	 * @return A batch bean that contains the information relative to the deployment.
	 * @throws QueryDestructionException
	 * @throws QueryException
	 * @see BatchBean
	 */
	public BatchBean getBatchInfo(Integer pBatchId) throws QueryDestructionException, QueryException {
		BatchBean batchInfo = new BatchBean();
		Collection queryResult = null;		
		Object[] parameters = {pBatchId};
		
		try {
			queryResult = executeQuery(GET_BATCH_INFO_QUERY, 0, parameters, BATCH_INFO_ATTRIBUTES_LIST);
		} catch (QueryDestructionException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getBatchInfo(String)", e);
			throw e;
		} catch (QueryException e) {
			log(LoggerImpl.SEVERE, getClass().getName(), "getBatchInfo(String)", e);
			throw e;
		}
		
		// With no result, an empty bean is returned rather than null. Only the first row is used.
		if (queryResult == null) {
			return batchInfo;
		}
		
		Iterator i = queryResult.iterator();
		if (i.hasNext()) {
			ArrayList params = (ArrayList) i.next();
			batchInfo.setBatchId( (Integer) params.get(0));
			// The environment value in column 1 is used as a key into the configuration bundle, so
			// the bean holds the configured label and not the raw value. A null column would throw
			// NullPointerException.
			batchInfo.setLastDeploymentEnvironment(getAttribute(params.get(1).toString()));
			batchInfo.setPartnerName(String.valueOf(params.get(2)));
			batchInfo.setCreationDate(String.valueOf(params.get(3)));
		}
		return batchInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.torteza.commerce.b2b.partnerAdministration.manager.BaseManager#getConfig()
	 */
	protected String getConfig() {
		return BUNDLE_NAME;
	}
}
