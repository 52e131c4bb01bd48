package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 *  Advances EBT confirms from the start status to the end status.
 */
public class EBTConfirmAdvancer extends PipelineConnector {

	/**
	 * Kept but not used by run.
	 */
	Connection errorConn = null;

	public Connection getErrorConn() {
		return errorConn;
	}

	/**  Sets the errorConn attribute of the EBTConfirmAdvancer object *
	 *
	 * @param  inConn  The new errorConn value
	 */
	public void setErrorConn(Connection inConn) {
		errorConn = inConn;
	}

	Connection dataConn;

	public Connection getDataConn() {
		return dataConn;
	}

	public void setDataConn(Connection inConn) {
		dataConn = inConn;
	}

	/**
	 * Each call opens a new Database, which run stores in dataConn and closes in finally.
	 */
	public Connection getNewConnection() { 
		Database database = null;
		database = new Database();
		database.dbInit();
		return database.getConnection();
	}

	public boolean runStandAlone = false;
	PropertySet testPropertySet;

	/**
	 *  Gets the runStandAlone attribute of the EBTConfirmAdvancer object *
	 */
	public boolean getRunStandAlone() {
		return runStandAlone;
	}

	/**
	 *  Sets the runStandAlone attribute of the EBTConfirmAdvancer object *
	 *
	 * @param  standAlone  The new runStandAlone value
	 */
	public void setRunStandAlone(boolean standAlone) {
		runStandAlone = standAlone;
	}

	/**
	 *  Gets the testPropertySet attribute of the EBTConfirmAdvancer object *
	 */
	public PropertySet getTestPropertySet() {
		return testPropertySet;
	}

	/**
	 *  Sets the testPropertySet attribute of the EBTConfirmAdvancer object *
	 *
	 * @param  inPS  The new testPropertySet value
	 */

	public void setTestPropertySet(PropertySet inPS) {
		testPropertySet = inPS;
	}

	public void run() {
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int pipelineId;
		int fulfillmentChannelId;
		int stepId;
		// Stays false if the call throws, so a failed call is reported as not successful.
		boolean success = false;
		CallableStatement statement = null;
		int ret_code = -1;

		if (!getRunStandAlone()) {
			PropertySet ps = this.getPropertySet();
			pipelineId = this.getPipelineID();
			startStatusId = this.getStartStatusID();
			processingStatusId = this.getProcessingStatusID();
			endStatusId = this.getEndStatusID();
			fulfillmentChannelId = this.getFulfillmentChannelID();
			stepId = this.getStepID();
		}
		else {

			PropertySet ps = this.getTestPropertySet();
			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));
		}

		try {
			// Output parameter 1 is the return code, and a value of 0 or more counts as success.
			// pipelineId, processingStatusId and stepId are read but not passed to the procedure.
			String querySQL = "{? = call sp_advance_ebt_confirms (?, ?, ?)}";
			//Now open our connections and start our processing.
			dataConn = getNewConnection();
			statement = dataConn.prepareCall(querySQL);
			statement.registerOutParameter(1, Types.INTEGER);
			statement.setInt(2, startStatusId);
			statement.setInt(3, endStatusId);
			statement.setInt(4, fulfillmentChannelId);
			statement.execute();
			ret_code = statement.getInt(1);
			success = ret_code >= 0;

			if (statement != null) {
				statement.close();
			}
		}
		catch (SQLException e) {
			this.writeLog("run", "SQLException " + e.getMessage());
			e.printStackTrace();
		}
		finally {
			if (dataConn != null) {
				try {
					dataConn.close();
				}
				catch (SQLException e) {
					this.writeLog("run", "SQLException: closing connection " + e.getMessage());
					e.printStackTrace();
				}
			}
		}

		// In standalone mode completed is never called.
		if (!getRunStandAlone()) {
			this.completed(success);
		}
	}

	public void cancel() {
	}
}
