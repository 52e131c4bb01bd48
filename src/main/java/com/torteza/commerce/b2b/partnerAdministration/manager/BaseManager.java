/*
 * Base for the data-access managers. Each subclass names a properties bundle through getConfig,
 * and that bundle supplies the data source, the statement texts or stored-procedure names, and
 * comma-separated attribute lists. Each execute method gets a processor from QueryFactory and
 * configures it in the same order: statement, init, type, parameters, then optional attributes. It
 * then runs the processor, returns its result collection and destroys the processor in a finally
 * block.
 */
package com.torteza.commerce.b2b.partnerAdministration.manager;

import com.torteza.commerce.b2b.partnerAdministration.exception.QueryDestructionException;
import com.zalvedex.dao.JDBCQueryProcessor;
import com.zalvedex.dao.JDBCTransactionQueryProcessor;
import com.zalvedex.dao.PropertiesBundle;
import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryFactory;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class BaseManager {

	/**
	 * Overwritten by each executeQuery or executeBuiltQuery call, so it refers only to the most
	 * recent plain query.
	 */
	protected JDBCQueryProcessor query = null;
	protected JDBCTransactionQueryProcessor transactionQuery = null;
	private PropertiesBundle bundle = null;

	protected static final String ATTRIBUTES_SPLITER = ","; 
	private static final String DATA_SOURCE_PROPERTY = "source";
	/**
	 * Set only by executeBuiltQuery and null until that method has run.
	 */
	protected ArrayList  columnsNames;
	
	/**
	 * @return String
	 */
	protected abstract String getConfig();
	
	/**
	 * Constructor for BaseManager.
	 */
	public BaseManager() {
		// getConfig runs here, inside the superclass constructor and before any subclass field
		// initializer. Implementations must therefore return a value that needs no instance state,
		// such as a static constant.
		bundle = PropertiesBundle.getInstance(getConfig());
	}

	/**
	 * Splits a comma-separated property into trimmed tokens: "id, name ,date" gives {"id", "name",
	 * "date"}. StringTokenizer skips empty tokens between adjacent commas, and an empty property
	 * yields an empty array.
	 */
	protected String[] getAttributes(String property){
		Vector attributesList = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(bundle.getProperty(property), ATTRIBUTES_SPLITER);
	
		while(tokenizer.hasMoreTokens()){
			attributesList.add(tokenizer.nextToken().trim());
		}
	
		return (String[])attributesList.toArray(new String[0]);
	}

	protected String getAttribute(String property){
		return bundle.getProperty(property);
	}
		
	/**
	 * Calling this before any executeBuiltQuery fails, because the list is still null.
	 */
	protected String[] getColumnsNames(){
		return (String[])columnsNames.toArray(new String[0]);
	}

	/**
	 * The key names the bundle property that holds the statement text, and the "source" property
	 * names the data source. When attributesList is not null, it is itself a property key whose
	 * comma-separated value names the result attributes.
	 */
	protected Collection executeQuery(String key, int queryType, Object[] params, String attributesList) throws QueryException, QueryDestructionException{
		Collection result = null; //to hold the result of the execution query

		try{
			query = (JDBCQueryProcessor)QueryFactory.getInstance(getProperty(DATA_SOURCE_PROPERTY));
			query.setValue(getProperty(key));
			query.init();
			query.setType(queryType);
			query.setParameters(params);

			if(attributesList!=null)
				query.setAttributes(getAttributes(attributesList));

			query.process();
			result = query.getResult();
		}finally{
			try{
				// Runs even when processing failed. A destroy failure is logged and rethrown as
				// QueryDestructionException, replacing any exception already propagating from the
				// try block.
				query.destroy();
			}catch(QueryException qex){
				log(LoggerImpl.SEVERE, getClass().getName(),"executeQuery(String, int, Object[], String)", qex);
				throw new QueryDestructionException(new StringBuffer().append("An error occured during the destruction of the query: ").append(qex.getMessage()).toString());
			}
		}
		
		return result;
	}
	
	/**
	 * Same as executeQuery, but it takes the statement text directly and also stores the result's
	 * column names for getColumnsNames.
	 */
	protected Collection executeBuiltQuery(String queryString, int queryType, Object[] params, String attributesList) throws QueryException, QueryDestructionException{
		Collection result = null; //to hold the result of the execution query

		try{
			query = (JDBCQueryProcessor)QueryFactory.getInstance(getProperty(DATA_SOURCE_PROPERTY));
			query.setValue(queryString);
			query.init();
			query.setType(queryType);
			query.setParameters(params);

			if(attributesList!=null)
				query.setAttributes(getAttributes(attributesList));

			query.process();
			result = query.getResult();
			columnsNames = query.getColumnsNames();
		}finally{
			try{
				query.destroy();
			}catch(QueryException qex){
				log(LoggerImpl.SEVERE, getClass().getName(),"executeBuiltQuery(String, int, Object[], String)", qex);
				throw new QueryDestructionException(new StringBuffer().append("An error occured during the destruction of the query: ").append(qex.getMessage()).toString());
			}
		}
		
		return result;
	}	

	/**
	 * Runs the stored procedure named by the bundle property storedProcName on a transactional
	 * processor. When retCode is not null, its first slot receives the procedure's return code, so
	 * callers pass a one-element array as an out parameter.
	 */
	protected Collection executeTransactionnalQuery(int[] retCode, String storedProcName, int queryType, Object[] params, String attributesList) throws QueryException, QueryDestructionException{
		Collection result = null; //to hold the result of the execution query
		
		try{
			transactionQuery = (JDBCTransactionQueryProcessor)QueryFactory.getTransactionnalInstance(getProperty(DATA_SOURCE_PROPERTY));
			transactionQuery.setStoredProcedureName(getProperty(storedProcName));
			transactionQuery.init();
			transactionQuery.setType(queryType);
			transactionQuery.setParameters(params);

			if(attributesList!=null)
				transactionQuery.setAttributes(getAttributes(attributesList));

			transactionQuery.processWithRetCode();
			result = transactionQuery.getResult();
			if(retCode!= null)
				retCode[0] = transactionQuery.getReturnCode();
		}finally{
			try{
				transactionQuery.destroy();
			}catch(QueryException qex){
				// Unlike in the plain query methods, a destroy failure here is rethrown without
				// being logged.
				throw new QueryDestructionException(new StringBuffer().append("An error occured during the destruction of the query: ").append(qex.getMessage()).toString());
			}
		}

		return result;
	}
	
	/**
	 * Variant without a return code: it calls process instead of processWithRetCode and never
	 * reads the code.
	 */
	protected Collection executeTransactionnalQuery(String storedProcName, int queryType, Object[] params, String attributesList) throws QueryException, QueryDestructionException{
		Collection result = null; //to hold the result of the execution query
		
		try{
			transactionQuery = (JDBCTransactionQueryProcessor)QueryFactory.getTransactionnalInstance(getProperty(DATA_SOURCE_PROPERTY));
			transactionQuery.setStoredProcedureName(getProperty(storedProcName));
			transactionQuery.init();
			transactionQuery.setType(queryType);
			transactionQuery.setParameters(params);

			if(attributesList!=null)
				transactionQuery.setAttributes(getAttributes(attributesList));

			transactionQuery.process();
			result = transactionQuery.getResult();
		}finally{
			try{
				transactionQuery.destroy();
			}catch(QueryException qex){
				throw new QueryDestructionException(new StringBuffer().append("An error occured during the destruction of the query: ").append(qex.getMessage()).toString());
			}
		}

		return result;
	}
		
	/**
	 * Returns a property value.
	 * @param property
	 * @return String
	 */
	protected String getProperty(String property){
		return bundle.getProperty(property);
	}

	/**
	 * Logs a message
	 * @param level
	 * @param msg
	 */
	protected void log(String level, String msg){
		// Each overload passes the getConfig bundle name to LoggerImpl as the logger name.
		LoggerImpl.log(getConfig(), level, msg);
	}

	/**
	 * Logs a message
	 * @param level
	 * @param sourceClass
	 * @param sourceMethod
	 * @param msg
	 */
	protected void log(String level, String sourceClass, String sourceMethod, String msg){
		LoggerImpl.log(getConfig(), level, sourceClass, sourceMethod, msg);
	}

	/**
	 * Logs a message
	 * @param level
	 * @param sourceClass
	 * @param sourceMethod
	 * @param thrown
	 */
	protected void log(String level, String sourceClass, String sourceMethod, Throwable thrown){
		LoggerImpl.log(getConfig(), level, sourceClass, sourceMethod, thrown);		
	}
}
