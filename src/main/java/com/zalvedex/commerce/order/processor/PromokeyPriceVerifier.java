/*
 * Runs an order pipeline step that hands a batch to the stored procedure
 * sp_verify_ip_promokey_price. The IDs come from the pipeline properties or, in stand-alone mode,
 * from a test PropertySet. The batch is marked with markForProcessing, the procedure is called
 * with the pipeline ID and processing status ID, and markForProcessingComplete runs only if every
 * earlier step succeeded. The constructor opens nothing; each run() opens a fresh connection into
 * dataConn and closes it in finally.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class PromokeyPriceVerifier extends PipelineStepProcessor {

    Connection errorConn = null;
	public Connection getErrorConn() {
		return errorConn;
	}
	public void setErrorConn(Connection inConn) {
		this.errorConn = inConn;
	}
	public String getConnectionURL() {
		return "jdbc:inetdae7:203.0.113.10?database=epipe";
	}
	public String getPass() {
		return "PASSWORD_PLACEHOLDER";
	}

    Connection dataConn;

    public PromokeyPriceVerifier() {
    }

    public Connection getDataConn() {
		return dataConn;
	}
	public void setDataConn(Connection inConn) {
		this.dataConn = inConn;
	}

	public Connection getNewConnection() {
        Database database = new Database();
        database.dbInit();
        return database.getConnection();
    }

    public boolean runStandAlone = false;
    PropertySet testPropertySet;
    public boolean getRunStandAlone() {
		return runStandAlone;
	}
	public void setRunStandAlone(boolean runStandAlone) {
		this.runStandAlone = runStandAlone;
	}
	public PropertySet getTestPropertySet() {
		return testPropertySet;
	}
	public void setTestPropertySet(PropertySet inPS) {
		this.testPropertySet = inPS;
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

        if (!this.getRunStandAlone()) {
			this.getPropertySet();
			pipelineID = this.getPipelineID();
			startStatusID = this.getStartStatusID();
			processingStatusID = this.getProcessingStatusID();
			endStatusID = this.getEndStatusID();
			fulfillmentChannelID = this.getFulfillmentChannelID();
			stepID = this.getStepID();
        } else {
			// setTestPropertySet must be called before a stand-alone run, and each key must parse
			// as an integer, or Integer.parseInt throws before any connection is opened.
			PropertySet ps = this.getTestPropertySet();
			pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepID = Integer.parseInt(ps.getValue("stepID"));
        }

		// Any connection stored through setDataConn is replaced by the new one opened at the start
		// of each run, so it is never used here.
		try {
			// get connection
			dataConn = this.getNewConnection();
			// grab the batch
            success = EpipeOrderStatusTools.markForProcessing(dataConn, fulfillmentChannelID, stepID, startStatusID, processingStatusID);

			// execute stored procedure
			statement = dataConn.prepareCall("{ ? = call sp_verify_ip_promokey_price(?, ?)}");
			// Parameter 1 holds the procedure's return value; parameters 2 and 3 pass the pipeline
			// ID and processing status ID.
			statement.registerOutParameter(1, Types.INTEGER);
			statement.setInt(2, pipelineID);
			statement.setInt(3, processingStatusID);

			statement.execute();

			// The OUT value has to be read before the statement is closed.
			ret_code = statement.getInt(1);
			if (statement != null) {
				statement.close();
			}

			// Only a negative return code turns success off here; a false from markForProcessing
			// has already done so and stays false.
			success = success && (ret_code >= 0);

            // The && short-circuits, so completion is attempted only when marking and the
            // procedure both succeeded.
            success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, fulfillmentChannelID, processingStatusID, startStatusID, endStatusID);

		} catch (SQLException e) {
			// After an SQLException the connection is still closed in finally and completed()
			// reports failure.
			success = false;
			writeLog("run", "SQLException " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Closes the connection opened by this run on success and failure alike.
			if (dataConn != null) {
				try {
					dataConn.close();
				} catch (SQLException e) {
					writeLog("run", "SQLException: closing connection " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
        // In stand-alone mode the result is not reported; only the log shows failures.
        if (!this.getRunStandAlone())
			completed(success);
    }

    public void cancel() {
    }

	// testing only
    public static void main(String args[]) {
		// With these values the batch moves from status 1 to 100, the procedure works with status
		// 100, and completion is called with 100, 1 and 101.
		PromokeyPriceVerifier pkpv = new PromokeyPriceVerifier();
		PropertySet ps = new PropertySet(50);

		ps.setValue("startStatusID", "1");
		ps.setValue("processingStatusID", "100");
		ps.setValue("endStatusID", "101");
		ps.setValue("pipelineID", "50");
		ps.setValue("stepID", "1");
		// set rest of values
		ps.setValue("fulfillmentPipelineID", "50");
		ps.setValue("fulfillmentChannelID", "50");

		pkpv.setRunStandAlone(true);
		pkpv.setTestPropertySet(ps);
		pkpv.run();
    }
}
