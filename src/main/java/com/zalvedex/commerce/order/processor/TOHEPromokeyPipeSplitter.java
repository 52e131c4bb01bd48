/*
 * Runs one order-pipeline step in three stages: it has EpipeOrderStatusTools mark orders for
 * processing, calls the stored procedure sp_tohe_promokey_pipeline_splitter, and then has
 * EpipeOrderStatusTools mark the orders as processed. The constructor opens a database connection
 * through Database, run uses that connection for every call, and destroy closes it. The IDs come
 * from the pipeline step configuration, or from a test PropertySet when runStandAlone is set, and
 * that set must be supplied before run. The result is reported through completed only in pipeline
 * mode.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class TOHEPromokeyPipeSplitter extends PipelineStepProcessor {
	Connection conn;
	/**
	 * Holds the JDBC connection that conn points to; init opens it and destroy closes it.
	 */
	Database database = new Database();

	public Connection getConnection() {
	return this.conn;
	}

	public void setConnection(Connection inConn)
	{
		conn = inConn;
	}
	
	public void init()
	{
		// Runs from the constructor, so an instance already holds an open connection once it is
		// built.
		database.dbInit();
		setConnection(database.getConnection());
	}
	
	// Constructor
	public TOHEPromokeyPipeSplitter() {
	init();
	}

	/**
	 * When true, run reads its IDs from testPropertySet and does not call completed, so main can
	 * drive the step without a pipeline.
	 */
	public boolean runStandAlone = false;

	public boolean getRunStandAlone() {
		return runStandAlone;
	}

	public void setRunStandAlone(boolean standAlone) {
		runStandAlone = standAlone;
	}

	/**
	 * Read only in stand-alone mode. Each of the six ID keys used by run must be present and hold
	 * an integer, or Integer.parseInt throws before any database work starts.
	 */
	PropertySet testPropertySet;

	public PropertySet getTestPropertySet() {
		return testPropertySet;
	}

	public void setTestPropertySet(PropertySet inPS) {
		testPropertySet = inPS;
	}

	public void run() {
		boolean success = false;
		CallableStatement statement = null;
		int ret_code = -1;
		int pipelineID;
		int startStatusID;
		int processingStatusID;
		int endStatusID;
		int fulfillmentChannelID;
		int stepID;


			if (getRunStandAlone() == false) {
			PropertySet ps = getPropertySet();

			// properties come from the pipeline step configuration
			pipelineID = getPipelineID();
			startStatusID = getStartStatusID();
			processingStatusID = getProcessingStatusID();
			endStatusID = getEndStatusID();
			fulfillmentChannelID = getFulfillmentChannelID();
			stepID = getStepID();

		} else {
			// Stand alone debugging
			PropertySet ps = getTestPropertySet();

			// properties are set in the test property set for stand alone.
			pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepID = Integer.parseInt(ps.getValue("stepID"));
		}

		// The stages run in a fixed order. Because && short-circuits, the final marking is tried
		// only when both the first marking and the procedure call succeeded.
		try {

			/*****************************************************************************
			 * Mark Orders for processing *
			 *****************************************************************************/
			success = EpipeOrderStatusTools.markForProcessing(conn, fulfillmentChannelID, stepID, startStatusID, processingStatusID);

			/*****************************************************************************
			 * call stored proc sp_tohe_promokey_pipeline_splitter() *
			 *****************************************************************************/
			String sqlStatement = "{ ? = call sp_tohe_promokey_pipeline_splitter(?, ?)}";
			System.out.println(sqlStatement);
			statement = conn.prepareCall(sqlStatement);
			// The procedure's return value is parameter 1. Its inputs are the pipeline ID and the
			// processing status, which is the status the first stage marks orders into.
			statement.registerOutParameter(1, java.sql.Types.INTEGER);
			statement.setInt(2, pipelineID);
			statement.setInt(3, processingStatusID);
			statement.execute();
			ret_code = statement.getInt(1);
			
			if(statement != null)
				statement.close();
			
			// A negative return code counts as failure, while zero or above keeps the result of
			// the first stage.
			success = success && (ret_code >= 0);

			/*****************************************************************************
			 * Mark Orders as processed *
			 *****************************************************************************/
			success = success && EpipeOrderStatusTools.markForProcessingComplete(conn, fulfillmentChannelID, processingStatusID, startStatusID, endStatusID);

		} catch (SQLException e) {
			// An SQL failure in any stage fails the whole step; any stage after the failing call
			// is not reached.
			success = false;
			writeLog("run", "SQLException " + e.getMessage());
			e.printStackTrace();
		}

		if (getRunStandAlone() == false) {
			// Reports the outcome to the pipeline only in pipeline mode, so a stand-alone run
			// leaves the pipeline untouched.
			completed(success); // Mark Step as complete for Pipeline
		}
	}

	public void cancel() {
		return;
	}

	public void destroy()
	{
		database.dbClose();
	}

/**
 * Runs the step stand-alone with fixed test IDs, and the processing and end status are both 700
 * here. run does not read fulfillmentPipelineID.
 */
public static void main(String[] args) {
	TOHEPromokeyPipeSplitter pkps = new TOHEPromokeyPipeSplitter();
	/*******************************************************************************
	* Set properties for passing the pipelineID
	*******************************************************************************/
	PropertySet ps = new PropertySet(50);
	ps.setValue("startStatusID", "2500");
	ps.setValue("processingStatusID", "700");
	ps.setValue("endStatusID", "700");
	ps.setValue("pipelineID", "202120");
	ps.setValue("stepID", "3");
	ps.setValue("fulfillmentPipelineID", "202120");
	ps.setValue("fulfillmentChannelID", "202120");

	pkps.setRunStandAlone(true);
	pkps.setTestPropertySet(ps);
	pkps.run();
}
}
