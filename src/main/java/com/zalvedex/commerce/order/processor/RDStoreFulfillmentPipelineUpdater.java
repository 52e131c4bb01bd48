/*
 * Runs one pipeline step that, for every order in the processing status on the configured
 * pipeline, calls the update_pipeline_by_order_id database function with
 * RDSTORE_MSR_EXTRACT_PIPELINE. The ids come from the inherited pipeline getters or, in
 * stand-alone mode, from propertySet. EpipeOrderStatusTools.markForProcessing runs first, on a
 * connection from the shared Database field. The orders are then selected and updated one by one,
 * and markForProcessingComplete runs only if every step succeeded. Outside stand-alone mode the
 * same success flag goes to completed().
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Marks the orders of the configured pipeline for processing and moves each of them
 * to the RDSTORE_MSR_EXTRACT_PIPELINE fulfillment pipeline.
 */
public class RDStoreFulfillmentPipelineUpdater extends PipelineStepProcessor 
{
	/**
	 * When true, run parses its ids from propertySet instead of calling the pipeline getters, and
	 * it does not call completed().
	 */
	private boolean runStandAlone = false;
	private PropertySet propertySet;
	private Connection dataConn;	
	
	/**
	 * Target pipeline id passed to update_pipeline_by_order_id for every selected order.
	 */
	public static int RDSTORE_MSR_EXTRACT_PIPELINE = 202200;
	
	/**
	 * Runs the step outside a pipeline with fixed ids: pipelineID 202201 and processing status 750
	 * decide which orders are selected.
	 */
	public static void main(String[] args) {
		RDStoreFulfillmentPipelineUpdater fpu = new RDStoreFulfillmentPipelineUpdater();
		PropertySet ps = new PropertySet(50);
		ps.setValue("startStatusID", "700");		
		ps.setValue("processingStatusID", "750");	
		ps.setValue("endStatusID", "700");	
		ps.setValue("pipelineID", "202201");	
		ps.setValue("stepID", "104");
		ps.setValue("fulfillmentPipelineID", "202201");	
		ps.setValue("fulfillmentChannelID", "202201");	
		fpu.setRunStandAlone(true);
		fpu.setPropertySet(ps);					
		fpu.run();		
	}

	public void cancel()
	{
		
	}
	
	public void run() {
		
		boolean success = false;
		PreparedStatement pStatement = null;
		ResultSet rsOrderId = null;
		int ret_code = -1;
		boolean anyOrderFailed = false;
		int pipelineId;
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int stepId;

		// In stand-alone mode a missing or non-numeric value makes Integer.parseInt throw
		// NumberFormatException before any connection is opened.
		if (!isRunStandAlone()) {
			getPropertySet();
			pipelineId = getPipelineID();
			startStatusId = getStartStatusID();
			processingStatusId = getProcessingStatusID();
			endStatusId = getEndStatusID();
			stepId = getStepID();
		} else {
			PropertySet ps = getPropertySet();
			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));
		}

		String sqlQuery = "SELECT order_id FROM TDB_Order "
			+ "WHERE order_status = ? AND fulfillment_pipeline_id = ?";
		try
		{
			dataConn = getNewConnection();	
			// A false result keeps the loop body from running, so no order is updated and
			// markForProcessingComplete is skipped.
			success = EpipeOrderStatusTools.markForProcessing(dataConn, pipelineId, stepId, startStatusId, processingStatusId);
	
			pStatement = dataConn.prepareStatement(sqlQuery);
			pStatement.setInt(1, processingStatusId); 
			pStatement.setInt(2, pipelineId); 
	
			rsOrderId = pStatement.executeQuery();

			while(success && rsOrderId.next() ){

				int orderId = rsOrderId.getInt("order_id"); 

				// Only the last order's return code is kept in ret_code; any negative code is
				// remembered in anyOrderFailed.
				ret_code = updateFulfillmentChannelId(orderId, processingStatusId, dataConn);
				if (ret_code < 0) {
					anyOrderFailed = true;
				}
			}
	
			// ret_code starts at -1, so when the query returns no orders success becomes false and
			// the completion step is skipped.
			success = success && (ret_code >= 0) && !anyOrderFailed;
			
			success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, pipelineId, processingStatusId, startStatusId, endStatusId);
		}
		catch (SQLException e)
		{
			success = false;
			writeLog("run","SQLException " + e.getMessage());
			e.printStackTrace();
		}
		finally
		{
			if (dataConn != null)
			{
				// Closes through the same Database whose dbInit and getConnection supplied
				// dataConn in getNewConnection.
				database.dbClose();
			}
		}

		if (!isRunStandAlone())
		completed(success);
	}
		
    public PropertySet getPropertySet() 
    {
        return propertySet;
	}

	public boolean isRunStandAlone() {
		return runStandAlone;
	}

	public void setPropertySet(PropertySet set) {
		propertySet = set;
	}

	public void setRunStandAlone(boolean b) {
		runStandAlone = b;
	}
	
	Database database = new Database();
		
	public Connection getNewConnection() {
		database.dbInit();
		return database.getConnection();
	}
	
	/**
	 * Returns the integer result of update_pipeline_by_order_id for one order, or -1 when the call
	 * throws; the statement is closed either way, and a close error is only logged.
	 */
	private int updateFulfillmentChannelId( int orderid, int processingStatusId, Connection conn ) {
		
		int retCode = -1;
		CallableStatement cStatement = null;
		
		try
		{
			cStatement = conn.prepareCall( "{ ? = call update_pipeline_by_order_id(?, ?, ?)}");
			cStatement.registerOutParameter( 1, Types.INTEGER );
			cStatement.setInt( 2, orderid );
			cStatement.setInt( 3, RDSTORE_MSR_EXTRACT_PIPELINE );
			cStatement.setInt( 4, processingStatusId);			
			
			cStatement.execute();							
			retCode = cStatement.getInt( 1 );	
			
		}
		catch( SQLException eSQL )
		{
			writeLog("updateFulfillmentChannelId", "SQLException: " + eSQL.getMessage() + ". For OrderId = " + orderid );
			retCode = -1;
		}
		finally
		{
			try
			{
				if( cStatement != null )
				{
					cStatement.close();
				}			
			}
			catch( SQLException eSQL )
			{
				writeLog("updateFulfillmentChannelId", "SQLException: " + eSQL.getMessage() + ". For OrderId = " + orderid );								
			}
		}	
				
		return retCode;
	}
}
