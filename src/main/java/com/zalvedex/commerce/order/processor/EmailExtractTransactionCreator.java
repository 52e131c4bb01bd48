/*
 * Pipeline step that inserts one opt status transaction by calling insert_opt_status_transaction
 * with the userPreference, the fulfillment channel id and newStatus. Both property values must be
 * present and non-empty; otherwise the step completes as failed without touching the database.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/** 
 *
 * Creates the opt status transaction for the configured user preference,
 *   fulfillment channel and new status.
 *
 */



public class EmailExtractTransactionCreator extends PipelineStepProcessor {

	/**
	 * One Database per object: getNewConnection initialises it for EPIPE, and run's finally block
	 * closes it.
	 */
	Database database = new Database();
	public Connection getNewConnection() {
		database.dbInit(Database.EPIPE);		
		return  database.getConnection();
	}

	public void run() { 
		boolean success = false;
		CallableStatement markForProcessing = null;  
		Connection epipeConn = null;
 	

		PropertySet ps = this.getPropertySet();	
		int fulfillmentChannelId = this.getFulfillmentChannelID();	
	
		//local Properties
		String   tmpNewStatus = ps.getValue("newStatus");
		String tmpUserPreference = ps.getValue("userPreference");

		if ((tmpNewStatus == null || tmpNewStatus.equals("")) ||
					(tmpUserPreference == null || tmpUserPreference.equals("")) )  {
			this.writeLog("run()", "Error: " +
			" Missing 'newStatus' and/or 'userPreference' property sets");
          this.completed(success);
          return;
		}		

		// The values are parsed outside the try, so a non-numeric property throws
		// NumberFormatException and completed is never called.
		int newStatusId = Integer.parseInt(tmpNewStatus);
		int userPreferenceId= Integer.parseInt(tmpUserPreference);

		try {
				epipeConn = getNewConnection();	
			if (epipeConn != null)			
			{	
				markForProcessing = epipeConn.prepareCall("{call insert_opt_status_transaction ?, ?, ?}");
				markForProcessing.setInt(1, userPreferenceId);
				markForProcessing.setInt(2, fulfillmentChannelId);
				markForProcessing.setInt(3, newStatusId);
				
				markForProcessing.execute();  
				// Success means only that the call ran without an SQLException; any result it
				// returns is not read.
				success = true;
				markForProcessing.close();
			}
			else   {
				this.writeLog("run()", "Error: " +
					" Connection is null");
			}
    	}  	
		catch (SQLException e) {         
          			this.writeLog("run()", "SQLException: " +
            			e.getMessage());
		}
		finally  {
				database.dbClose();					
        }
    	
		this.completed(success);
  }

  public void cancel() { 
  } 

}
