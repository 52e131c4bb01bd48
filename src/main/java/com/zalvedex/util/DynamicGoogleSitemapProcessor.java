/*
 * Builds a Google sitemap of the requested type from the content database and returns it as a
 * StringBuffer. run opens the connection through Database, passes it to GoogleSitemapGenerator,
 * and closes it in finally. If generation throws, the exception is printed and null is returned.
 */
package com.zalvedex.util;

import java.sql.Connection;
import java.sql.SQLException;

/**
 *  Generates a dynamic Google sitemap from the content database.
 */
public class DynamicGoogleSitemapProcessor {
	
	private Connection dbConnection;
	
	public void initRdaContentDatabase(){
		Database contentDB = new Database();
		// content database id
		contentDB.dbInit(Database.RDA_CONTENT_AND_CONTENT_GRANT);
		dbConnection = contentDB.getConnection();
	}

	public StringBuffer run(String sitemapType) {
		
		StringBuffer sitemapBuffer = null;
		GoogleSitemapGenerator googleSitemapGenerator = new GoogleSitemapGenerator();
		
		try{
			initRdaContentDatabase();
			sitemapBuffer = googleSitemapGenerator.generateDynamicSitemap(dbConnection, sitemapType);
		}catch (SQLException sqlex) {
            sqlex.printStackTrace();
        } catch(Exception ex) {		//Catches a generic exception
            ex.printStackTrace();
        } finally{
        	// The connection is closed and cleared even when generation failed, so each run opens
        	// its own connection.
        	if (dbConnection != null) {
    	    	 try {
    	    		 dbConnection.close();
    	    		 dbConnection = null;
    	          } catch (java.sql.SQLException sex) {
    	            sex.printStackTrace();
    	          }
    	    }
        }	
        
        return sitemapBuffer;
	}
	
	
}
