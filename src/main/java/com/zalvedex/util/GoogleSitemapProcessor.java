/*
 * Runs a pipeline step that opens one content-database connection and passes it to five sitemap
 * generation calls in a fixed order. The last call builds the HTML sitemap. Completion is reported
 * only when the step runs inside the pipeline. In standalone mode, set by `main`, the ids come
 * from a test property set and `completed` is never called.
 */
package com.zalvedex.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public class GoogleSitemapProcessor extends PipelineStepProcessor {

	/**
	 * Opened by `initRdaContentDatabase`; closed and set to null in `run`'s finally block.
	 */
	private Connection dbConnection;
	private boolean runStandAlone = false;
	/**
	 * Becomes true only after all five generator calls return without throwing.
	 */
	private boolean processCompleted = false;
	private PropertySet testPS;
	

	public boolean getRunStandAlone() {
		return runStandAlone;
	}
	
	public void setRunStandAlone(boolean standAlone) {
		this.runStandAlone = standAlone;
	}
	
	public PropertySet getTestPropertySet() {
		return this.testPS;
	}
	
	public void setTestPropertySet(PropertySet inPS) {
		this.testPS = inPS;
	}

	/**
	 * Each call creates a new Database and replaces `dbConnection` with its connection.
	 */
	public void initRdaContentDatabase() {
		Database contentDB = new Database();
		contentDB.dbInit(Database.RDA_CONTENT_AND_CONTENT_GRANT);
		dbConnection = contentDB.getConnection();
	}	

	public void run() {
		PropertySet theProperties;
		int thePipelineID = 0;
		int theStartStatusID = 0;
		int theProcessingStatusID = 0;
		int theEndStatusID = 0;
		int theStepID = 0;

		if (!getRunStandAlone()) {
			// Get params as usual
			theProperties = getPropertySet();
			thePipelineID = getPipelineID();
			theStartStatusID = getStartStatusID();
			theProcessingStatusID = getProcessingStatusID();
			theEndStatusID = getEndStatusID();
			theStepID = getStepID();
		} else {
			// Use test params
			theProperties = getTestPropertySet();
			thePipelineID = Integer.parseInt(theProperties.getValue("pipelineID"));
			theStartStatusID = Integer.parseInt(theProperties.getValue("startStatusID"));
			theProcessingStatusID = Integer.parseInt(theProperties.getValue("processingStatusID"));
			theEndStatusID = Integer.parseInt(theProperties.getValue("endStatusID"));
			theStepID = Integer.parseInt(theProperties.getValue("stepID"));			
		}
		
		try {
			// All five calls share one try block, so an exception from any generator skips the
			// rest.
			initRdaContentDatabase();
			
			// GENERATE RDICO AUSTRALIA SITEMAP
			RDICOMAUSiteMapGenerator rdicomauSitemapGenerator = new RDICOMAUSiteMapGenerator();
			rdicomauSitemapGenerator.generateSiteMap(dbConnection);
			
			// GENERATE SITEMAP
			GoogleSitemapGenerator googleSitemapGenerator = new GoogleSitemapGenerator();
			googleSitemapGenerator.generateSiteMap(dbConnection);

			
			// GENERATE SITE MAP FOR ALL SITES
			googleSitemapGenerator.generateSiteMapForAllSites(dbConnection);			
			
			// GENERATE RD.COM GOOGLE NEWS SITEMAP
			googleSitemapGenerator.generateRdGoogleNewsSiteMap(dbConnection);
		
			// GENERATE HTML SITE MAP	
			XmlToHtmlSiteMapGenerator xmlToHtmlConverter = new XmlToHtmlSiteMapGenerator();
			xmlToHtmlConverter.createHtmlSiteMapFromXml(dbConnection);
			
			processCompleted = true;	
		} catch (SQLException sqlex) {
			writeLog("GoogleSiteMapProcessor", "SQLException: " + sqlex.getMessage());
		} catch (IOException sqlex) {
			writeLog("GoogleSiteMapProcessor", "IOException: " + sqlex.getMessage());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			writeLog("GoogleSiteMapProcessor", "Exception: " + ex.getMessage());
		}  finally {

			if (dbConnection != null) {
				try {
					dbConnection.close();
					dbConnection = null;

				} catch (SQLException sex) {
					writeLog("GoogleSiteMapProcessor", "SQLException: " + sex.getMessage());
				}
			}
		}
		
		// In standalone mode nothing is reported, because there is no pipeline step to complete.
		if (!getRunStandAlone()) {
			completed(processCompleted);
		}	
	}
	
	public void cancel() {
	}
	
	public static void main(String args[]) {
		System.out.println("Starting...");

		GoogleSitemapProcessor googleSitemapProcessor = new GoogleSitemapProcessor();
		googleSitemapProcessor.setRunStandAlone(true);
		
		PropertySet ps = new PropertySet(5000);
		
		// Exactly two arguments supply the pipeline and step ids; any other count uses the
		// built-in defaults.
		if (args.length ==2) {
			ps.setValue("pipelineID", args[0]);
			ps.setValue("stepID", args[1]);
		} else {
			ps.setValue("pipelineID", "5000");
			ps.setValue("stepID", "1030");
		}
		
		googleSitemapProcessor.setTestPropertySet(ps);
		googleSitemapProcessor.initRdaContentDatabase();
		googleSitemapProcessor.run();
		System.out.println("Finished");
	}	
}
