/*
 * Maps a source string to a QueryProcessor: "jdbc" gives one using the default connection factory,
 * "jndi:NAME" gives one bound to NAME, and anything else gives null.
 */
package com.zalvedex.dao;

public class QueryFactory {
	
	public static final String JDBC_QUERY = "jdbc";
	public static final String TP_QUERY = "tp";
	
	
	public static QueryProcessor getInstance(String type) {

		QueryProcessor query = null;
		
		if (type.equals(JDBC_QUERY)) {
			query = new JDBCQueryProcessor();
		} else if(type.startsWith("jndi:"))
			query = new JDBCQueryProcessor(type.substring(5));
		
		return query;
	}


	public static QueryProcessor getTransactionnalInstance(String type) {
		
		QueryProcessor query = null;
    
	    if (type.equals(JDBC_QUERY)) {
	    
	      query = new JDBCTransactionQueryProcessor();
    
	    }
	    return query;
  }
}
