/*
 * Runs one pipeline step that calls the stored procedure
 * sp_submitted_product_type_id_pipeline_splitter for a pipeline and its processing status, wrapped
 * between calls to EpipeOrderStatusTools.markForProcessing and markForProcessingComplete. In
 * pipeline mode the IDs come from the inherited step getters. In stand-alone mode they are parsed
 * from a test PropertySet set through setTestPropertySet, which main builds. The results of all
 * three calls are folded into one success flag, which is reported through completed only outside
 * stand-alone mode.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class SubmittedProductTypeIdPipeSplitter extends PipelineStepProcessor {
    /**
     * Chooses where run reads its IDs from and whether it calls completed, so it must be set
     * before run is called.
     */
    public boolean runStandAlone = false;
    /**
     * Read only when runStandAlone is true. It must hold pipelineID, startStatusID,
     * processingStatusID, endStatusID, stepID and sequenceNo as integer strings. A missing or
     * non-numeric value makes Integer.parseInt throw NumberFormatException, which run's
     * SQLException handler does not catch.
     */
    PropertySet testPropertySet;

    public boolean getRunStandAlone() {
        return runStandAlone;
    }

    public void setRunStandAlone(boolean standAlone) {
        this.runStandAlone = standAlone;
    }

    public PropertySet getTestPropertySet() {
        return(this.testPropertySet);
    }

    public void setTestPropertySet(PropertySet inPS) {
        this.testPropertySet = inPS;
    }

    public void run() {
        int ret_code = -1;
        PropertySet ps = null;
        int fulfillmentPipelineID = 0;
        int startStatusID = 0;
        int processingStatusID = 0;
        int endStatusID = 0;
        int stepID = 0;
        int sequenceNo= 0;

        //get and validate a couple of things
        if (!getRunStandAlone()) {
            ps = getPropertySet();
            fulfillmentPipelineID = getPipelineID();
            startStatusID = getStartStatusID();
            processingStatusID = getProcessingStatusID();
            endStatusID = getEndStatusID();
            stepID = getStepID();
            sequenceNo = getSequenceNo();
        } else {
            //this is for testing purposes
            ps = getTestPropertySet();
            // The test set is read under the key pipelineID, so main's value "300" gives 300 here.
            // The fulfillmentPipelineID key that main also sets is never read.
            fulfillmentPipelineID = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
            stepID = Integer.parseInt(ps.getValue("stepID"));
            sequenceNo = Integer.parseInt(ps.getValue("sequenceNo"));
        }

        boolean success = true;

        try {
            // The result of markForProcessing seeds success. Later results are ANDed onto it, so a
            // false here keeps the step failed even if the procedure succeeds.
            success = com.zalvedex.util.EpipeOrderStatusTools.markForProcessing(fulfillmentPipelineID, stepID, startStatusID, processingStatusID);

            // Get a connection and make the call
            Database dbDB = new Database();
            dbDB.dbInit();
            Connection conn = dbDB.getConnection();

            //call the split stored procedure
            CallableStatement stmt = conn.prepareCall("{ ? = call sp_submitted_product_type_id_pipeline_splitter(?, ?)}");

            //set parameters and execute the stored procedure
            stmt.registerOutParameter(1, java.sql.Types.INTEGER);
            // Index 1 is the function return value, so the inputs start at index 2: the pipeline
            // ID, then the processing status ID.
            stmt.setInt(2, fulfillmentPipelineID);
            stmt.setInt(3, processingStatusID);


            stmt.execute();
            // Check the return code
            ret_code = stmt.getInt(1);
            // The return code is read before the statement is closed, because out parameters
            // cannot be read from a closed statement.
            stmt.close();
            dbDB.dbClose();

            // A return code of zero or more keeps the earlier value of success, while any negative
            // code, for example -1, forces it to false.
            if (ret_code >= 0) {
                success = success && true;
            } else {
                success = false;
            }

            // Because && short-circuits, markForProcessingComplete is called only when both the
            // marking and the procedure call succeeded.
            success =success && com.zalvedex.util.EpipeOrderStatusTools.markForProcessingComplete(fulfillmentPipelineID, processingStatusID, startStatusID, endStatusID);
        } catch (SQLException sqle) {
            // An SQLException from the connection or the procedure call lands here and marks the
            // step as failed.
            this.writeLog("run", "SQLException " + sqle.getMessage());
            sqle.printStackTrace();
            success = false;
        }
        // Stand-alone runs skip completed, so their outcome appears only in whatever was logged.
        if (!getRunStandAlone()) completed(success);
    }

    public void cancel() {
    }


    /**
     * Runs the step stand-alone with fixed test values: pipeline 300, statuses 800, 810 and 820,
     * and step 1.
     */
    public static void main(String[] args) {
        SubmittedProductTypeIdPipeSplitter ppp = new SubmittedProductTypeIdPipeSplitter();
        PropertySet ps = new PropertySet(50);
        ps.setValue("startStatusID", "800");
        ps.setValue("processingStatusID", "810");
        ps.setValue("endStatusID", "820");
        ps.setValue("pipelineID", "300");
        ps.setValue("stepID", "1");
        ps.setValue("startStatusID", "800");
        ps.setValue("fulfillmentPipelineID", "300");
        ps.setValue("sequenceNo", "1");
        ppp.setRunStandAlone(true);
        ppp.setTestPropertySet(ps);
        ppp.run();

    }
}
