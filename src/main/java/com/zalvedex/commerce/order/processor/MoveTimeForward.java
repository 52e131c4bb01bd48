package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Used to advance the time forward to spawn actions.
 */

public class MoveTimeForward extends PipelineStepProcessor {

	/**
	 * The procedures run in this order. Each one returns an integer code through output parameter
	 * 1.
	 */
	public static final String[] SP_LIST = { "{? = call sp_expire_subs }", "{? = call sp_schedule_daily_content }",
			"{? = call sp_schedule_weekly_content }", "{? = call sp_move_time_fwd }" };

	Connection dataConn;

	public Connection getDataConn() {
		return dataConn;
	}

	public void setDataConn(Connection inConn) {
		this.dataConn = inConn;
	}

	Database database = new Database();

	public Connection getNewConnection() {
		database.dbInit(Database.CHANGEONE);
		return database.getConnection();
	}

	public boolean runStandAlone = false;

	PropertySet testPropertySet;

	/**
	 * 
	 * @return true - the run method is being tested false - the run method is
	 *         being used as part of the processor
	 * 
	 */
	public boolean getRunStandAlone() {
		return runStandAlone;
	}

	public void setRunStandAlone(boolean b) {
		runStandAlone = b;
	}

	public PropertySet getTestPropertySet() {
		return testPropertySet;
	}

	public void setTestPropertySet(PropertySet ps) {
		testPropertySet = ps;
	}

	public void run() {
		Connection conn = null;
		ResultSet rs = null;
		boolean success = false;
		int pipelineID;
		int startStatusID;
		int processingStatusID;
		int endStatusID;
		int fulfillmentChannelID;
		int stepID;

		// allow the run method to run standalone or as part of the processor
		if (!getRunStandAlone()) {
			// these values should be already set as part of the job processor
			// base object.
			PropertySet ps = getPropertySet();
			pipelineID = getPipelineID();
			startStatusID = getStartStatusID();
			processingStatusID = getProcessingStatusID();
			endStatusID = getEndStatusID();
			fulfillmentChannelID = getFulfillmentChannelID();
			stepID = getStepID();
		} else {
			PropertySet ps = getTestPropertySet();
			pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusID = Integer.parseInt(ps
					.getValue("processingStatusID"));
			endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelID = Integer.parseInt(ps
					.getValue("fulfillmentChannelID"));
			stepID = Integer.parseInt(ps.getValue("stepID"));
		}

		try {
			// Auto-commit is left as it is, so each procedure's work is committed according to the
			// connection's default mode.
			conn = getNewConnection();

			// run all the procedures; a negative return code of any of them
			// marks the job as failed
			success = true;

			// Every procedure is executed even after an earlier one returns a negative code. Only
			// a SQLException stops the loop.
			for (int i = 0; i < SP_LIST.length; i++) {

				CallableStatement procedure = conn.prepareCall(SP_LIST[i]);
				procedure.registerOutParameter(1, Types.INTEGER);
				procedure.execute();
				int ret_code = procedure.getInt(1);

				// log the returned code from the stored procedure
				writeLog("run", SP_LIST[i] + " returned [" + ret_code + "]");

				// A negative code from any procedure fails the job. Zero and positive codes count
				// as success.
				success = success && ret_code >= 0;
			}

		} catch (SQLException e) {
			writeLog("run", "SQLException " + e.getMessage());
			e.printStackTrace();
			// An exception overrides any earlier success, so the job is reported as failed.
			success = false;
		} finally {
			database.dbClose();
			conn = null;
		}

		// allow the run method to run standalone or as part of the processor
		if (!getRunStandAlone()) {
			completed(success);
		}
	}

	public void cancel() {
	}

}
