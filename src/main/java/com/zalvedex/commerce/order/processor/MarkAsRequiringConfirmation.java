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

/**
 * This job will mark orders as requiring confirmation under certain
 * conditions.
 */

public class MarkAsRequiringConfirmation extends PipelineStepProcessor {

	/**
	 * Parameter 1 is the procedure's integer return code. Parameters 2 and 3 are the pipeline id
	 * and the processing status id.
	 */
	public static final String SP_CODE = "{? = call check_promo_key_threshold (?, ?) }";

	Connection dataConn;

	public Connection getDataConn() {
		return dataConn;
	}

	public void setDataConn(Connection inConn) {
		this.dataConn = inConn;
	}

	Database database = new Database();

	public Connection getNewConnection() {
		database.dbInit(Database.EPIPE);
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
		Connection dataConn = null;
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
			// In standalone mode every id must be present and numeric in the test property set, or
			// parseInt throws before any connection is opened.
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
			dataConn = getNewConnection();
			// Auto-commit is off, so marking, threshold checking and completion are committed or
			// rolled back together.
			dataConn.setAutoCommit(false);

			// STEP 1 - mark appropriate orders for processing
			success = EpipeOrderStatusTools.markForProcessing(dataConn,
					fulfillmentChannelID, stepID, startStatusID,
					processingStatusID);

			// STEP 2 - run the promo key threshold checker
			if (success == true) {
				CallableStatement procedure = dataConn
						.prepareCall(SP_CODE);
				procedure.registerOutParameter(1, Types.INTEGER);
				procedure.setInt(2, pipelineID);
				procedure.setInt(3, processingStatusID);
				procedure.execute();
				int ret_code = procedure.getInt(1);
				// A negative return code from the procedure fails the job and causes a rollback.
				success = success && ret_code >= 0;
			}

			// Completion is attempted only if both earlier steps succeeded, because &&
			// short-circuits.
			success = success && EpipeOrderStatusTools
					.markForProcessingComplete(dataConn, fulfillmentChannelID,
							processingStatusID, startStatusID, endStatusID);

			// things look good, commit the changes!
			if (success == true) {
				dataConn.commit();
			} else {
				dataConn.rollback();
			}
		} catch (SQLException e) {
			success = false;
			writeLog("run", "SQLException " + e.getMessage());
			e.printStackTrace();
			if (dataConn != null) {
				try {
					dataConn.rollback();
				} catch (SQLException re) {
					writeLog("run", "SQLException " + re.getMessage());
				}
			}
		} finally {
			// The connection is closed on every path, including after a SQLException.
			database.dbClose();
			dataConn = null;
		}

		// allow the run method to run standalone or as part of the processor
		if (!getRunStandAlone()) {
			// In standalone mode no completion is reported to the pipeline.
			completed(success);
		}
	}

	public void cancel() {
	}

}
