/*
 * Runs one pipeline step that calls the stored function sp_convert_donor_to_own with the pipeline
 * id and processing status. The constructor opens a connection at once and keeps it in dataConn
 * for run to reuse. run reads its ids from the inherited getters, or in stand-alone mode from
 * testPropertySet. It marks orders as processing, calls the function, and marks processing
 * complete only if every earlier step succeeded.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class GiftToOwnOrderConverter extends PipelineStepProcessor {

	/**
	 * Only stored and returned through its getter and setter; run does not read it.
	 */
	Connection errorConn = null;
	Connection dataConn;

	public Connection getErrorConn() {
		return errorConn;
	}

	public void setErrorConn(Connection inConn) {
		errorConn = inConn;
	}

	public String getConnectionURL() {
		return "jdbc:inetdae7:203.0.113.10?database=epipe";
	}

	public String getPass() {
		return "<password>";
	}

	/**
	 * Opens the data connection during construction, so creating an instance already needs a
	 * reachable database.
	 */
	public GiftToOwnOrderConverter() {
		super();
		setDataConn(this.getNewConnection());
	}

	public Connection getDataConn() {
		return dataConn;
	}

	public void setDataConn(Connection inConn) {
		dataConn = inConn;
	}

	/**
	 * Each call builds a fresh Database and returns that object's connection.
	 */
	public Connection getNewConnection() {

		Database database = new Database();
		database.dbInit();
		return database.getConnection();
	}

	// Variables below are used for testing.
	public boolean runStandAlone = false;

	public boolean getRunStandAlone() {
		return runStandAlone;
	}

	public void setRunStandAlone(boolean standAlone) {
		runStandAlone = standAlone;
	}

	/**
	 * Used only in stand-alone mode, where each id is parsed as an int.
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

		int pipelineId;
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int fulfillmentChannelId;
		int stepId;

		if (!getRunStandAlone()) {
			PropertySet ps = getPropertySet();

			pipelineId = getPipelineID();
			startStatusId = getStartStatusID();
			processingStatusId = getProcessingStatusID();
			endStatusId = getEndStatusID();
			fulfillmentChannelId = getFulfillmentChannelID();
			stepId = getStepID();

		} else {
			PropertySet ps = getTestPropertySet();

			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));

			fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));
		}

		try {
			dataConn = getDataConn();
			// A false result here does not stop the stored-function call below; it only affects
			// the final success flag.
			success = EpipeOrderStatusTools.markForProcessing(dataConn, fulfillmentChannelId, stepId, startStatusId,
					processingStatusId);

			// Out-parameter 1 receives the function's integer result, and a negative value marks
			// the step as failed.
			statement = dataConn.prepareCall("{ ? = call sp_convert_donor_to_own (?, ?)}");
			statement.registerOutParameter(1, java.sql.Types.INTEGER);
			statement.setInt(2, pipelineId);
			statement.setInt(3, processingStatusId);
			statement.execute();
			ret_code = statement.getInt(1);
			if (statement != null) {
				statement.close();
			}
			// indicate success
			success = success && ret_code >= 0;
			// The short-circuit && skips completion when marking or the function call failed.
			success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, fulfillmentChannelId,
					processingStatusId, startStatusId, endStatusId);
		} catch (SQLException e) {
			// A failure in marking, the call or completion all end here, with success false.
			success = false;
			writeLog("run", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
			e.printStackTrace();
		}

		// Stand-alone runs have no pipeline to notify.
		if (!getRunStandAlone()) {
			completed(success);
		}

	}

	@Override
	public void cancel() {
	}

	/**
	 * Sets every key that run parses; the constructor has already opened the connection.
	 */
	public static void main(String[] args) {
		GiftToOwnOrderConverter gtooc = new GiftToOwnOrderConverter();
		PropertySet ps = new PropertySet(50);

		ps.setValue("startStatusID", "103");
		ps.setValue("processingStatusID", "104");
		ps.setValue("endStatusID", "105");
		ps.setValue("pipelineID", "100");
		ps.setValue("stepID", "1");
		ps.setValue("fulfillmentPipelineID", "100");
		ps.setValue("fulfillmentChannelID", "100");

		gtooc.setRunStandAlone(true);
		gtooc.setTestPropertySet(ps);

		gtooc.run();

	}
}
