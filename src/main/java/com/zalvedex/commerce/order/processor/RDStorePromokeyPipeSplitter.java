/*
 * Runs one pipeline step that moves orders through statuses around a stored procedure. Orders at
 * the start status are marked with the processing status, the promo-key splitter procedure runs on
 * the pipeline and processing status, and then the orders are marked with the end status. Each
 * stage's result is ANDed into one success flag, which is reported through completed unless the
 * step runs stand-alone. The constructor opens the connection; run leaves it open and destroy
 * closes it.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class RDStorePromokeyPipeSplitter extends PipelineStepProcessor
{
    Connection conn;
    Database database = new Database();

    public RDStorePromokeyPipeSplitter() {
        init();
    }

    /**
     * getConnection
     *
     * @return Connection
     */
    public Connection getConnection() {
        return conn;
    }

    /**
     * setConnection
     */
    public void setConnection(Connection inConn) {
        conn = inConn;
    }

    public void init() {
        // Called from the constructor, so conn is set before run; run does not check it for null.
        database.dbInit();
        setConnection(database.getConnection());
    }

    public boolean runStandAlone = false;
    PropertySet testPropertySet;

    public boolean getRunStandAlone() {
        return runStandAlone;
    }

    public void setRunStandAlone(boolean standAlone) {
        runStandAlone = standAlone;
    }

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

        //
        // check whether we are running stand alone
        //
        int pipelineId;
        int startStatusId;
        int processingStatusId;
        int endStatusId;
        int fulfillmentChannelId;
        int stepId;

        if (!getRunStandAlone()) {
            // The returned property set is not used; the values come from the pipeline getters
            // below.
            getPropertySet();
            pipelineId = getPipelineID();
            startStatusId = getStartStatusID();
            processingStatusId = getProcessingStatusID();
            endStatusId = getEndStatusID();
            fulfillmentChannelId = getFulfillmentChannelID();
            stepId = getStepID();
        } else {
            PropertySet ps = getTestPropertySet();
            // Each key must be present and numeric, otherwise Integer.parseInt throws
            // NumberFormatException before the try block.
            pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
            fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
            stepId = Integer.parseInt(ps.getValue("stepID"));
        }

        try {

            //
            // mark the orders from the previous step with the processing status id
            //
            success = EpipeOrderStatusTools.markForProcessing(conn, fulfillmentChannelId, stepId, startStatusId, processingStatusId);


            // run the promo key splitter procedure
            String sqlStatement = "{ ? = call sp_rdstore_promokey_pipeline_splitter(?, ?)}";
            // Diagnostic output goes to standard output, not writeLog.
            System.out.println(sqlStatement);
            System.out.println("pipelineID: " + pipelineId);
            System.out.println("processingStatusID: " + processingStatusId);
            statement = conn.prepareCall(sqlStatement);

            statement.registerOutParameter(1, java.sql.Types.INTEGER);
            statement.setInt(2, pipelineId);
            statement.setInt(3, processingStatusId);


            statement.execute();

            ret_code = statement.getInt(1);
            // The statement is closed only after the output parameter has been read.
            if(statement != null) statement.close();

            // A negative return code from the procedure counts as failure.
            success = (success) && (ret_code >= 0);

            //
            // now update the status id of all successfully completed records
            //
            success = (success) && EpipeOrderStatusTools.markForProcessingComplete(conn, fulfillmentChannelId, processingStatusId, startStatusId, endStatusId);

        } catch (SQLException sqle) {
            // An exception at any stage skips the remaining stages and reports failure.
            success = false;
            writeLog("run", "SQLException " + sqle.getMessage());
            sqle.printStackTrace();
        }

        //
        // check whether we are running stand alone
        //
        if (!getRunStandAlone()) {
            // Stand-alone runs report nothing.
            completed(success);
        }
    }

    public void cancel() {
    }

    public void destroy() {
        //cleanup and return connection
        database.dbClose();
    }

    public static void main(String[] args) {
      RDStorePromokeyPipeSplitter pkps = new RDStorePromokeyPipeSplitter();

      // Sample values for a stand-alone run; all six IDs read by run must be present.
      PropertySet ps = new PropertySet(50);
      ps.setValue("startStatusID", "2500");
      ps.setValue("processingStatusID", "700");
      ps.setValue("endStatusID", "700");
      ps.setValue("pipelineID", "202120");
      ps.setValue("stepID",  "2");
      ps.setValue("fulfillmentPipelineID", "202120");
      ps.setValue("fulfillmentChannelID", "202120");

      pkps.setRunStandAlone(true);
      pkps.setTestPropertySet(ps);

      pkps.run();
    }

}
