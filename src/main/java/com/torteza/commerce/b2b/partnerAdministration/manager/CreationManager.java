/*
 * Creates coupon batches and coupon codes through properties-driven queries. createBatch rejects a
 * batch name that already exists, then runs a transactional stored procedure and returns the new
 * batch id from its first result row. createCouponCodes inserts howMany coupon rows. Each row gets
 * its own id from a separate next-id query and a fresh RandomGUID string, plus the shared partner,
 * package, date range, use limit and batch id. Every statement text and attribute list comes from
 * this class's bundle, under the keys held in the constants.
 */
package com.torteza.commerce.b2b.partnerAdministration.manager;

import com.torteza.commerce.b2b.partnerAdministration.exception.IdGenerationException;
import com.torteza.commerce.b2b.partnerAdministration.exception.ObjectExistenceException;
import com.torteza.commerce.b2b.partnerAdministration.exception.QueryDestructionException;
import com.javaexchange.utils.RandomGUID;
import com.zalvedex.dao.QueryException;
import com.zalvedex.util.logging.LoggerImpl;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * This class is responsible of the creation of the objects.
 */
public class CreationManager extends BaseManager {

	/**
	 * Being a static constant, this can be returned by getConfig while BaseManager's constructor
	 * is still running; it also serves as the logger name.
	 */
	private static final String BUNDLE_NAME = "com.torteza.commerce.b2b.partnerAdministration.manager.CreationManager";
	private static final String CREATE_COUPON_CODES_QUERY = "createCouponCodeQuery";
	private static final String GET_NEXT_COUPON_ID_SP = "getNextCouponIDSp";
	private static final String GET_NEXT_COUPON_ID_ATTRIBUTES_LIST = "getNextCouponIDAttributesList";
	private static final String NEW_BATCH_ID_ATTRIBUTES_LIST = "newBatchIDAttributesList";
	private static final String ADD_NEW_BATCH_SP = "addNewBatchSp";
	private static final String SECURE_RANDOM_GENERATION = "secureRandomGeneration";
	private static final String BATCH_NAME_EXISTENCE_QUERY = "batchNameExistenceQuery";
	private static final String BATCH_NAME_EXISTENCE_ATTRIBUTES = "batchNameExstenceAttributes";

	/**
	 * Constructor for CreationManager.
	 */
	public CreationManager() {
		super();
	}

	/**
	 * creates the coupon codes.
	 * @param partnerId
	 * @param packageId
	 * @param howMany
	 * @param startDate
	 * @param endDate
	 * @param maxUses
	 * @param batchId
	 * @throws QueryException
	 * @throws QueryDestructionException
	 * @throws IdGenerationException
	 * @throws ParseException
	 */
	public void createCouponCodes(Integer partnerId, Integer packageId, 
								  Integer howMany, String startDate, 
								  String endDate, Integer maxUses, 
								  Integer batchId) throws QueryException, 
												   		  QueryDestructionException,
												          IdGenerationException, ParseException{
		// new Boolean(String) is true only for "true" in any letter case; a missing or different
		// value gives false, which is passed to RandomGUID as its secure flag.
		Boolean secureRandomGeneration = new Boolean(getAttribute(SECURE_RANDOM_GENERATION));
	
		// A howMany of zero inserts nothing. Each iteration commits on its own, so a failure
		// midway leaves the earlier coupons in place.
		for(int i = 0 ; i < howMany.intValue() ; i++){
	    	Date dStartDate	= null;
	    	Date dEndDate	= null;
	    	RandomGUID myguid = new RandomGUID(secureRandomGeneration.booleanValue());

			try{
		    	// Null or empty date strings become null Dates instead of failing; the same
		    	// strings are parsed again on each iteration, with the same result.
		    	dStartDate = stringToDate(startDate);
		    	dEndDate = stringToDate(endDate);
			}catch(ParseException pex){
				log(LoggerImpl.SEVERE, getClass().getName(), "createCouponCodes()", pex);
				throw pex;
			}
	    	
			// Each coupon costs one id query in addition to its insert.
			Integer nextId = getNextCouponId();

			// The statement under createCouponCodeQuery receives the values in this order: id,
			// partner, package, GUID string, start, end, max uses, batch.
			Object[] params = {nextId, partnerId, packageId, myguid.toString(), dStartDate, dEndDate, maxUses, batchId};

	    	try{
		    	// query type 3: insert
		    	executeQuery(CREATE_COUPON_CODES_QUERY, 3, params, null);
	    	}catch(QueryDestructionException qdex){
				log(LoggerImpl.SEVERE, getClass().getName(), "createCouponCodes()", qdex);
				throw qdex;
	    	}catch(QueryException qex){
				log(LoggerImpl.SEVERE, getClass().getName(), "createCouponCodes()", qex);
				throw qex;
	    	}
		}
	}

	/**
	 * getNextCouponId.
	 * @return Integer
	 * @throws QueryDestructionException
	 * @throws IdGenerationException
	 * @throws QueryException
	 */
	private Integer getNextCouponId() throws QueryDestructionException,
										     IdGenerationException,
										     QueryException{
		// Returns the first column of the first row as an Integer. The value is cast to
		// BigDecimal, so the query must return a numeric column; a null or empty result raises
		// IdGenerationException.
		Collection results = null;

		try{	
			results = executeQuery(GET_NEXT_COUPON_ID_SP, 0, null, GET_NEXT_COUPON_ID_ATTRIBUTES_LIST);
		}catch(QueryDestructionException qdex){
			log(LoggerImpl.SEVERE, getClass().getName(), "getNextCouponId()", qdex);
			throw qdex;
		}catch(QueryException qex){
			log(LoggerImpl.SEVERE, getClass().getName(), "getNextCouponId()", qex);
			throw qex;
		}
	
		if(results == null){
			throw new IdGenerationException("Cannot get next ID from the stored procedure.");
		}

		for (Iterator iterator = results.iterator(); iterator.hasNext();) {
			ArrayList idValues = (ArrayList)iterator.next();
			BigDecimal nextId = (BigDecimal)idValues.get(0);
			return new Integer(nextId.intValue());
		}
		
		throw new IdGenerationException("Cannot get next ID from the stored procedure.");
	}

	/**
	 * createBatch.
	 * @param batchName
	 * @param partnerId
	 * @return Integer
	 * @throws QueryDestructionException
	 * @throws IdGenerationException
	 * @throws QueryException
	 * @throws ObjectExistenceException
	 */
	public Integer createBatch(String batchName, Integer partnerId) throws QueryDestructionException,
						     IdGenerationException,
						     QueryException,
						     ObjectExistenceException{
		Object[] param = {batchName};
		Collection results = null;

		try{
			// Any row returned for the name means it is taken: this is logged and raised as
			// ObjectExistenceException before anything is written.
			results = executeQuery(BATCH_NAME_EXISTENCE_QUERY, 0, param, BATCH_NAME_EXISTENCE_ATTRIBUTES);
		}catch(QueryDestructionException qdex){
			log(LoggerImpl.SEVERE, getClass().getName(), "createBatch(String, Integer)", qdex);
			throw qdex;
		}catch(QueryException qex){
			log(LoggerImpl.SEVERE, getClass().getName(), "createBatch(String, Integer)", qex);
			throw qex;
		}
		
		if(results != null && results.size() > 0){
			log(LoggerImpl.SEVERE, getClass().getName(),"createBatch(String, Integer)", 
						   new StringBuffer().append("The batchName: ").append(batchName).append(" is already used").toString());
			throw new ObjectExistenceException(new StringBuffer().append("The batchName: ").append(batchName).append(" is already used").toString());			
		}

		Object[] params = {null, batchName, partnerId, null};
		results = null;
		int retCode[] = new int[1];
		retCode[0] = -1;
		int nextId = 0;
		
		try{	
			// query type 9: transactional stored procedure
			results = executeTransactionnalQuery(retCode, ADD_NEW_BATCH_SP, 9, params, NEW_BATCH_ID_ATTRIBUTES_LIST);
		}catch(QueryDestructionException qdex){
			log(LoggerImpl.SEVERE, getClass().getName(), "createBatch(String, Integer)", qdex);
			throw qdex;
		}catch(QueryException qex){
			log(LoggerImpl.SEVERE, getClass().getName(), "createBatch(String, Integer)", qex);
			throw qex;
		}
	
		// Any negative return code from the procedure becomes a QueryException: -1 fails, while 0
		// passes on to the result check.
		if(retCode[0] < 0){
			throw new QueryException("An exception occured during the excution of the stored procedure.");
		}
		
		if(results == null){
			throw new IdGenerationException("Cannot get next ID from the stored procedure.");
		}

		// Here the id is read as an Integer, not a BigDecimal. Only the first row's first column
		// is used, and an empty result raises IdGenerationException.
		for (Iterator iterator = results.iterator(); iterator.hasNext();) {
			ArrayList idValues = (ArrayList)iterator.next();
			nextId = ((Integer)idValues.get(0)).intValue();
			return new Integer(nextId);
		}
		
		throw new IdGenerationException("Cannot get next ID from the stored procedure.");
	}

	/**
	 * getConfig.
	 * @return String
	 */
	protected String getConfig() {
		return BUNDLE_NAME;
	}

	/**
	 * stringToDate.
	 * @param date
	 * @return Date
	 * @throws ParseException
	 */
	private Date stringToDate(String date) throws ParseException{
		// Returns null for a null or empty string, so blank dates reach the insert as null.
		// Otherwise it parses leniently in the default locale's SHORT style, logging and
		// rethrowing any ParseException.
		Date dDate = null;
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		dateFormat.setLenient(true);

		if(date!=null && date.length()>0){
			try{
				dDate = dateFormat.parse(date);
			}catch(ParseException pex){
				LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(),"stringToDate(String)", pex);
				throw pex;
			}	
		}

		return dDate;
	}
}
