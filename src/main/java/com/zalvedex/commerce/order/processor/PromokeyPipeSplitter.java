/*
 * Runs one batch step of an order pipeline. It takes six IDs from the pipeline properties or, in
 * stand-alone mode, from a test PropertySet. It then marks the batch with
 * EpipeOrderStatusTools.markForProcessing, calls the stored procedure
 * sp_promokey_pipeline_splitter for the pipeline and processing status, and finishes with
 * markForProcessingComplete. The dataConn field carries the connection from the constructor into
 * run(), and run() closes it in its finally block. The combined result goes to completed(), except
 * in stand-alone mode, which main() uses for a single run.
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

public class PromokeyPipeSplitter extends PipelineStepProcessor {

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
    /**
     * The connection opened here is used and closed by the first run(); later runs open a fresh
     * one.
     */
    public PromokeyPipeSplitter() {
        this.setDataConn(getNewConnection());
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
			// The returned PropertySet is not kept; the IDs come from the inherited getters below.
			this.getPropertySet();
			pipelineID = this.getPipelineID();
			startStatusID = this.getStartStatusID();
			processingStatusID = this.getProcessingStatusID();
			endStatusID = this.getEndStatusID();
			fulfillmentChannelID = this.getFulfillmentChannelID();
			stepID = this.getStepID();
        } else {
			// Stand-alone mode needs setTestPropertySet called first, and each of the six keys
			// must hold an integer string, or Integer.parseInt throws NumberFormatException before
			// the try block starts.
			PropertySet ps = this.getTestPropertySet();
			pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepID = Integer.parseInt(ps.getValue("stepID"));
        }

		try {
			// get connection
			if (dataConn == null || dataConn.isClosed()) {
				// The check covers both a null field and a connection closed by an earlier run's
				// finally block.
				dataConn = this.getNewConnection();
			}
			// grab the batch
            success = EpipeOrderStatusTools.markForProcessing(dataConn, fulfillmentChannelID, stepID, startStatusID, processingStatusID);

			// execute stored procedure
			statement = dataConn.prepareCall("{ ? = call sp_promokey_pipeline_splitter(?, ?)}");
			// Parameter 1 is the procedure's return value; parameters 2 and 3 carry the pipeline
			// ID and the processing status ID.
			statement.registerOutParameter(1, Types.INTEGER);
			statement.setInt(2, pipelineID);
			statement.setInt(3, processingStatusID);

			statement.execute();

			// The OUT value is read before close(), because a closed CallableStatement no longer
			// gives out its parameters.
			ret_code = statement.getInt(1);
			if (statement != null) {
				statement.close();
			}

			// A negative return code marks failure, and zero or more keeps success. The procedure
			// runs even when markForProcessing returned false, and that false still carries
			// through here.
			success = success && (ret_code >= 0);

            // Because && short-circuits, markForProcessingComplete is skipped once success is
            // false, for example after ret_code = -1.
            success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, fulfillmentChannelID, processingStatusID, startStatusID, endStatusID);

		} catch (SQLException e) {
			// An SQLException reports failure, and the rows may stay in processing.
			success = false;
			writeLog("run", "SQLException " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (dataConn != null) {
				try {
					dataConn.close();
				} catch (SQLException e) {
					writeLog("run", "SQLException: closing connection " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
        // Stand-alone runs report nothing to the pipeline; their outcome shows only in the log and
        // the stack traces.
        if (!this.getRunStandAlone())
			completed(success);
    }

    public void cancel() {
    }

	// testing only
    public static void main(String args[]) {
		// The constructor already opens the connection that run() will reuse. With these values
		// the procedure sees status 102, and completion is called with 102, 101 and 103.
		PromokeyPipeSplitter pkps = new PromokeyPipeSplitter();
		PropertySet ps = new PropertySet(50);

		ps.setValue("startStatusID", "101");
		ps.setValue("processingStatusID", "102");
		ps.setValue("endStatusID", "103");
		ps.setValue("pipelineID", "50");
		ps.setValue("stepID", "1");
		// set rest of values
		ps.setValue("fulfillmentPipelineID", "50");
		ps.setValue("fulfillmentChannelID", "50");

		pkps.setRunStandAlone(true);
		pkps.setTestPropertySet(ps);
		pkps.run();
    }
}
