/*
 * Runs one order pipeline step inside a single transaction. Step ids come from the pipeline, or
 * from a test PropertySet when running stand-alone. It marks orders for processing, calls a stored
 * function on them, then marks them complete. It commits only if all three steps succeed and
 * otherwise rolls back, and it reports the result to the pipeline unless stand-alone.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class UpdateLinkShareStatus extends PipelineStepProcessor {
	/**
	 * Parameter 1 is the integer return code, 2 the pipeline id and 3 the processing status id; a
	 * negative return code counts as failure.
	 */
	public static final String SP_CODE = "{? = call update_linkshare_reporting_status (?, ?) }";	
	Connection dataConn;
	public Connection getDataConn(){return dataConn;}
	public void setDataConn(Connection inConn){this.dataConn = inConn;}
	Database database = new Database();
	/**
	 * Each call reinitializes the shared Database for EPIPE; the dbClose in run closes that
	 * connection.
	 */
	public Connection getNewConnection(){database.dbInit(Database.EPIPE);return database.getConnection();}
	
	/**
	 * When true, ids are read from the test property set and completed is never called.
	 */
	public boolean runStandAlone = false;

	public boolean getRunStandAlone(){return this.runStandAlone;}
	public void setRunStandAlone(boolean standAlone){this.runStandAlone = standAlone;}
	PropertySet testPropertySet;
	public PropertySet getTestPropertySet(){return this.testPropertySet;}
	public void setTestPropertySet(PropertySet inPS){this.testPropertySet = inPS;}
	
	/**
	 * Default constructor
	 */
	public UpdateLinkShareStatus(){}

	public void run() {
		// This local shadows the field, so run works only on the connection from getNewConnection.
		Connection dataConn = null;
		ResultSet rs = null;
		
		boolean success = false;
		int pipelineId = 0;
		int startStatusId = 0;
		int processingStatusId = 0;
		int endStatusId = 0;
		int fulfillmentChannelId = 0;
		int stepId = 0;
		
		if (!getRunStandAlone() ){
			PropertySet ps = getPropertySet();
			pipelineId = getPipelineID();
			startStatusId = getStartStatusID();
			processingStatusId = getProcessingStatusID();
			endStatusId = getEndStatusID();
			fulfillmentChannelId = getFulfillmentChannelID();
			stepId = getStepID();
		} else {
			PropertySet ps = getTestPropertySet();
			// A missing or non-numeric value makes parseInt throw NumberFormatException, which
			// leaves run because this is outside the try.
			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));
		}

		try {
			dataConn = getNewConnection();
			// Auto-commit is off so that both marking calls and the stored call commit or roll
			// back together.
			dataConn.setAutoCommit(false);
			
			// mark all orders for processing
			success = EpipeOrderStatusTools.markForProcessing(
				dataConn,
				fulfillmentChannelId,
				stepId,
				startStatusId,
				processingStatusId
			);
			
			if (success){
				CallableStatement stmt = 
					dataConn.prepareCall(UpdateLinkShareStatus.SP_CODE);
				stmt.registerOutParameter(1,Types.INTEGER); 
				
				stmt.setInt(2,pipelineId);
				stmt.setInt(3,processingStatusId);
				stmt.execute();		
				
				int ret_code = stmt.getInt(1);		
				// For example, a return code of -1 sets success to false, while 0 keeps it true.
				success = success && (ret_code>=0);				
			}
			
			// mark all orders as processed successfully
			success &= EpipeOrderStatusTools.markForProcessingComplete(
				dataConn,
				fulfillmentChannelId,				
				processingStatusId,
				startStatusId,
				endStatusId
			);
			
			if (success)
				dataConn.commit();
			else
				dataConn.rollback();		
		}catch(SQLException e){
		    writeLog("run", "SQLException " +  e.getMessage());
			e.printStackTrace();
			success = false;
		}finally{
			// Always close the database connection
			database.dbClose();
		}

		// return result to the epipe utility
		if (!getRunStandAlone() )
			this.completed(success);
	}

	public void cancel() {
		// Do nothing special if step is canceled.
	}

}
