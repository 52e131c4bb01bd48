/*
 * Loads one lock entry with up to three queries run in sequence on the single processor prepared
 * by BaseManager. The first fetches the lock row by spid, the second the database name for its
 * database id, and the third the object name for its object id, with that database name
 * substituted into the SQL. Each step sets the value, init, type, parameters and attributes before
 * process, and destroy in the finally clears the processor. Failures are logged and the partly
 * filled result is returned instead of thrown.
 */
package com.zalvedex.spwho.struts.action;

import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.spwho.BaseManager;
import com.zalvedex.spwho.struts.form.SPLockResult;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SPLockManager extends BaseManager {

    private static final String BUNDLE_NAME = "com.zalvedex.spwho.struts.action.SPLockManager";

    //You need to categorize all of your properties by some naming schemes.
    private static final String GET_SP_LOCK_BY_SPID_QUERY_PROPERTY = "selectItemByIdQuery";
    private static final String GET_INPUT_SPLOCK_ATTRIBUTES = "inputSPLockAttributes";
	private static final String GET_DBNAME_SPLOCK_QUERY_PROPERTY = "selectDBNameQuery";
	private static final String GET_DBNAME_SPLOCK_ATTRIBUTES = "selectDBNameAttributes";
	private static final String GET_OBJNAME_SPLOCK_QUERY_PROPERTY = "selectOBJNameQuery";
	private static final String GET_OBJNAME_SPLOCK_ATTRIBUTES = "selectOBJNameAttributes";
    private static final String GET_ALL_SPLOCK_ATTRIBUTES = "selectAllItemsAttributes";
	
 	/**
 	 * Copied once from the base class in the constructor; it is null when the bundle has no source
 	 * entry.
 	 */
 	private QueryProcessor query = null;

    public SPLockManager(String target) {
   		super(target);
   		query = getQueryProcessor();
    }

	public SPLockResult findSPLock(java.lang.Integer spid) {
		SPLockResult splock = new SPLockResult();
		try
		{
			query.setValue(getProperty(GET_SP_LOCK_BY_SPID_QUERY_PROPERTY));
			query.init();
			query.setType(0);
			Object[] params = {spid};
			query.setParameters(params);
			// Row positions 0 to 7 follow the order of names in this attribute list, so the list
			// must give the columns in the order read below.
			query.setAttributes(getAttributes(GET_ALL_SPLOCK_ATTRIBUTES));
			query.process();

			Collection results = query.getResult();

			Iterator iterator = results.iterator();
			if (iterator.hasNext()) {
		    	ArrayList values = (ArrayList)iterator.next();	
		    	splock.setSpid((Integer)values.get(0));
		    	splock.setDbId((Integer)values.get(1));
		    	splock.setObjId((Integer)values.get(2));
		    	splock.setIndId((Integer)values.get(3));
		    	splock.setType((String)values.get(4));
		    	splock.setResource((String)values.get(5));
		    	splock.setMode((String)values.get(6));
		    	splock.setStatus((String)values.get(7));
		    	
					query.setValue(getProperty(GET_DBNAME_SPLOCK_QUERY_PROPERTY));
					query.init();
					query.setType(0);
					// The one-element params array is reused, replacing the spid with the database
					// id.
					params[0] = splock.getDbId();
					query.setParameters(params);
					query.setAttributes(getAttributes(GET_DBNAME_SPLOCK_ATTRIBUTES));
					query.process();
					
					results = query.getResult();
					
					iterator = results.iterator();
					if (iterator.hasNext()) {
				    	values = (ArrayList)iterator.next();	
				    	splock.setDbName((String)values.get(0));
					}
						// A failure in the object lookup is contained here, so the lock and
						// database details are still returned. A QueryException also sets the
						// object name to empty.
						try {
							String sql = getProperty(GET_OBJNAME_SPLOCK_QUERY_PROPERTY);
							// Each "<DBNAME>" in the configured SQL is replaced by the database
							// name found above, so the object lookup runs against that database.
							sql = sql.replaceAll("<DBNAME>",splock.getDbName());
							query.setValue(sql);
							query.init();
							query.setType(0);
							params[0] = splock.getObjId();
							query.setParameters(params);
							query.setAttributes(getAttributes(GET_OBJNAME_SPLOCK_ATTRIBUTES));
							query.process();
								
							results = query.getResult();
								
							iterator = results.iterator();
							if (iterator.hasNext()) {
							 	values = (ArrayList)iterator.next();	
							    splock.setObjName((String)values.get(0));
							}
						} catch (QueryException qe) {
							log(LoggerImpl.SEVERE,getClass().getName(),"findSPLock()",qe);
							splock.setObjName("");
						} catch (Exception e) {
							log(LoggerImpl.SEVERE,getClass().getName(),"findSPLock()",e);
						} 
			}	    		  
		} 
		catch (QueryException qe) {
		    log(LoggerImpl.SEVERE,getClass().getName(),"findSPLock()",qe);
		} finally {
			try {
				query.destroy();
			} catch (QueryException qe) {
			    log(LoggerImpl.SEVERE,getClass().getName(),"findSPLock()",qe);	
			}
		}
	    // When the spid matches no row, the SPLockResult comes back as newly constructed.
	    return splock;
	}

    public String getConfig() {
		return BUNDLE_NAME;
    }

}
