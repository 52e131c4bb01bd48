/*
 * Runs a stored procedure that deploys a batch into a given environment, then turns the
 * procedure's numeric return code into either a normal return or a typed exception, logging each
 * failure first. Query execution, logging and settings lookup come from BaseManager, and getConfig
 * overrides its hook with this class's bundle name.
 */
package com.torteza.commerce.b2b.partnerAdministration.manager;

import com.torteza.commerce.b2b.partnerAdministration.exception.EnvironmentExistenceException;
import com.torteza.commerce.b2b.partnerAdministration.exception.QueryDestructionException;
import com.torteza.commerce.b2b.partnerAdministration.exception.WrongEnvironmentException;
import com.zalvedex.dao.QueryException;
import com.zalvedex.util.logging.LoggerImpl;

public class DeploymentManager extends BaseManager {
	private static final String BUNDLE_NAME = "com.torteza.commerce.b2b.partnerAdministration.manager.DeploymentManager";
	
	private static final String DEPLOY_TO_NEXT_ENVIRONMENT_SP = "deployToNextEnvironmentSp";
	
	/**
	 * Public environment codes for callers; deployToNextEnvironment does not itself compare
	 * pEnvironment against them.
	 */
	public static final int STAGING = 1;
	public static final int PRODUCTION = 2;
	
	/**
	 * Execute the store procedure that deploys the batch into the passed environment.
	 * @param pBatchId
	 * @param pEnvironment
	 * @throws QueryDestructionException
	 * @throws QueryException
	 * @throws EnvironmentExistenceException
	 * @throws WrongEnvironmentException
	 */
	public void deployToNextEnvironment(Integer pBatchId, Integer pEnvironment) throws QueryDestructionException, QueryException, EnvironmentExistenceException, WrongEnvironmentException {
		Object[] parameters = {pBatchId, pEnvironment};
		// Seeded with -1 and passed as a one-slot array so the called method can store the
		// procedure's return code in slot 0; if it is never overwritten, the -1 case below raises
		// a QueryException.
		int[] returnCode = {-1};
		
		try {
			executeTransactionnalQuery(returnCode, DEPLOY_TO_NEXT_ENVIRONMENT_SP, 10, parameters, null);
		} catch (QueryException qex) {
			// A failure of the call itself is logged as SEVERE and rethrown unchanged, while
			// return-code failures below are logged only as WARNING.
			log(LoggerImpl.SEVERE, getClass().getName(), "deployToNextEnvironment(Integer, Integer)", qex);
			throw qex;
		}
		
		// Return codes from the stored procedure: -1 and -6 raise QueryException, -2 raises
		// WrongEnvironmentException, -3 raises EnvironmentExistenceException, -4 is only logged
		// and the method returns normally. Any other code, including 0, counts as success.
		switch(returnCode[0]) {
			case -1 :
				QueryException qex = new QueryException("Something wrong happened during the stored procedure execution.");
				log(LoggerImpl.WARNING, getClass().getName(), "deployToNextEnvironment(Integer, Integer)", qex);
				throw qex;
			case -2 :
				WrongEnvironmentException weex = new WrongEnvironmentException("The batch must be deployed to staging prior to production.");
				log(LoggerImpl.WARNING, getClass().getName(), "deployToNextEnvironment(Integer, Integer)", weex);
				throw weex;
			case -3 : 
				EnvironmentExistenceException eeex = new EnvironmentExistenceException("The batch has already been deployed to this environment.");
				log(LoggerImpl.WARNING, getClass().getName(), "deployToNextEnvironment(Integer, Integer)", eeex);
				throw eeex;
			case -4 : 
				// Reuses the variable declared under case -3, since all cases share one switch
				// scope; the exception is logged but never thrown, so the caller sees success.
				eeex = new EnvironmentExistenceException("The batch has already been deployed to this environment.");
				log(LoggerImpl.WARNING, getClass().getName(), "deployToNextEnvironment(Integer, Integer)", eeex);
				break;
			case -6 : 
				// Reuses the qex variable declared under case -1 for the same scope reason.
				qex = new QueryException("The passed environment was wrong.");
				log(LoggerImpl.WARNING, getClass().getName(), "deployToNextEnvironment(Integer, Integer)", qex);
				throw qex;
		}
	}
	/* (non-Javadoc)
	 * @see com.torteza.commerce.b2b.partnerAdministration.manager.BaseManager#getConfig()
	 */
	protected String getConfig() {
		return BUNDLE_NAME;
	}
}
