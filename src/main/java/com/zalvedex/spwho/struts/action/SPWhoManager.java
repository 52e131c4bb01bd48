/*
 * Builds the process list. search runs the configured query with no bound parameters through the
 * base class's processor and turns each returned row into an SPWhoResult, reading eight columns by
 * position. A QueryException from the query is logged and an empty list is returned.
 */
package com.zalvedex.spwho.struts.action;

import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.spwho.BaseManager;
import com.zalvedex.spwho.struts.form.SPWhoResult;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SPWhoManager extends BaseManager {

    private static final String BUNDLE_NAME = "com.zalvedex.spwho.struts.action.SPWhoManager";

    //You need to categorize all of your properties by some naming schemes.
    private static final String GET_SP_WHO_QUERY_PROPERTY = "selectItemByIdQuery";
    private static final String GET_INPUT_SPWHO_ATTRIBUTES = "inputSPWhoAttributes";
    private static final String GET_ALL_SPWHO_ATTRIBUTES = "selectAllItemsAttributes";
    private QueryProcessor query = null;

    /**
     * Leaves the bundle and the processor null; only the constructor taking a target prepares
     * them.
     */
    public SPWhoManager() {
    }
   
    public SPWhoManager(String targetDatabase) {
   		super(targetDatabase);
   		query = getQueryProcessor();
    }

	public List search(String dbServerName) {
		List spwhoList = new ArrayList();		
		SPWhoResult who = null;
		try
		{
			query.setValue(getProperty(GET_SP_WHO_QUERY_PROPERTY));
			query.init();
			query.setType(0);
			query.setAttributes(getAttributes(GET_ALL_SPWHO_ATTRIBUTES));
			query.process();

			Collection results = query.getResult();

			Iterator iterator = results.iterator();
			// Column order follows the selectAllItemsAttributes list. Positions 0 and 1 must come
			// back as Integer and the rest as String, or the casts throw ClassCastException, which
			// is not caught here.
			while (iterator.hasNext()) {
		    	ArrayList values = (ArrayList)iterator.next();	

				who = new SPWhoResult();
				who.setSpid((Integer)values.get(0));
				who.setEcid((Integer)values.get(1));
				who.setStatus((String)values.get(2));
				who.setLoginName((String)values.get(3));
				who.setHostName((String)values.get(4));
				who.setBlk((String)values.get(5));
				who.setDbName((String)values.get(6));
				who.setCmd((String)values.get(7));
				spwhoList.add(who);
			}	    	
		} 
		catch (QueryException qe) {
		    log(LoggerImpl.SEVERE,getClass().getName(),"findSPWho()",qe);
		} finally {
			try {
				// Clearing the processor here keeps params null, so the next query binds nothing
				// left over.
				query.destroy();
			} catch (QueryException qe) {
			    log(LoggerImpl.SEVERE,getClass().getName(),"findSPWho()",qe);	
			}
		}
	    return spwhoList;
	}

  public static void main(String[] args) {
	  // Prints how many fields SPWhoResult declares.
	  System.out.println(SPWhoResult.class.getDeclaredFields().length);

  }

	protected String getConfig() {
	return BUNDLE_NAME;
    }

}
