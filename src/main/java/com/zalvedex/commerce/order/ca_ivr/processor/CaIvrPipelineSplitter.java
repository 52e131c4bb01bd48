package com.zalvedex.commerce.order.ca_ivr.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This class is responsible for mapping the CA IVR pipeline to the fulfillment pipeline. It updates the status of the
 * orders in this pipeline and complete the marking for processing for the CA IVR Pipeline of the OAS. 
 */
public class CaIvrPipelineSplitter extends com.zalvedex.util.PipelineStepProcessor
{
	 /* This flag decides whether to run stand alone or to run from OAS. This flag is set to true or false depending whether
     * we are running the processor in stand alone mode or through OAS */
    public boolean runStandAlone = false;

    public boolean getRunStandAlone()
    {
        return runStandAlone;
    }

    public void setRunStandAlone(boolean RunStandAlone)
    {
        runStandAlone = RunStandAlone;
    }

    /* Used for testing in stand alone mode */
    PropertySet testPropertySet;

    public PropertySet getTestPropertySet()
    {
        return testPropertySet;
    }

    public void setTestPropertySet(PropertySet PropertySet)
    {
        testPropertySet = PropertySet;
    }

    /**
     * The fixed target pipeline for every order this step picks up. It does not come from the
     * property set, so a stand-alone run also writes to this pipeline.
     */
    private static final int FULFILLMENT_PIPELINE = 205577;
    private static final int FULFILLMENT_PIPELINE_STATUS = 700; // Change status to 700

    public void run()
    {
        PropertySet ps;
        int pipelineID;
        int startStatusID;
        int processingStatusID;
        int endStatusID;
        int stepID;
        int sequenceNo;
        int ret_code = -1;

        if (getRunStandAlone() == false)
        {
            ps = getPropertySet();

            pipelineID = getPipelineID();
            startStatusID = getStartStatusID();
            processingStatusID = getProcessingStatusID();
            endStatusID = getEndStatusID();
            stepID = getStepID();
            sequenceNo = getSequenceNo();
        }
        else
        {
            // In stand-alone mode every ID comes from the test property set as text. A missing key
            // or a value that is not a number throws NumberFormatException, which is not caught
            // here.
            ps = getTestPropertySet();

            pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
            stepID = Integer.parseInt(ps.getValue("stepID"));
            sequenceNo = Integer.parseInt(ps.getValue("sequenceNo"));
        }

        boolean success = true;

        try
        {
            // The step runs in three phases: orders at startStatusID are moved to
            // processingStatusID, the stored procedure moves them to the fulfillment pipeline,
            // then markForProcessingComplete moves what is still at processingStatusID to
            // endStatusID. Skipping the first phase leaves the procedure nothing to act on.
            success = com.zalvedex.util.EpipeOrderStatusTools.markForProcessing(pipelineID, stepID, startStatusID, processingStatusID);
            // Connect to DB
            com.zalvedex.util.Database _db = new Database();
            _db.dbInit();
            try
            {
            Connection con = _db.getConnection();

            CallableStatement p_mn_stmt = null;
            
			// The procedure receives the CA IVR pipeline and its processing status along with the
			// fixed target pipeline and status. Its return code goes into ret_code, and a
			// negative code fails the step.
			p_mn_stmt = con.prepareCall("{ ? = call sp_ca_ivr_pipeline_update" + "(?, ?, ?, ?)}");
			try
			{
			p_mn_stmt.registerOutParameter(1,Types.INTEGER); // return type
			//formal parameter
			p_mn_stmt.setInt(2, pipelineID);
			p_mn_stmt.setInt(3, processingStatusID);
			p_mn_stmt.setInt(4, FULFILLMENT_PIPELINE);
			p_mn_stmt.setInt(5, FULFILLMENT_PIPELINE_STATUS);
			p_mn_stmt.execute();
			ret_code = p_mn_stmt.getInt(1);
			if (ret_code < 0)
			{
				this.writeLog("run", "sp_ca_ivr_pipeline_update returned " + ret_code);
				success = false;
			}
			}
			finally
			{
			p_mn_stmt.close();
			}
            }
            finally
            {
            _db.dbClose();
            }

            // Update the status to completed
            success = success && com.zalvedex.util.EpipeOrderStatusTools.markForProcessingComplete(pipelineID, processingStatusID, startStatusID,
                    endStatusID);
        }
        catch (SQLException e)
        {
            this.writeLog("run", "SQLException " + e.getMessage());
            e.printStackTrace();
            success = false;
        }

        // Only an OAS run reports its outcome to the engine. A stand-alone run finishes without
        // any signal.
        if (getRunStandAlone() == false)
        {
            completed(success);
        }
    }

    public void cancel()
    {}

    /**
     * Main method for driving the processor in stand alone mode.
     */
    public static void main(String[] args)
    {
    	CaIvrPipelineSplitter splitter = new CaIvrPipelineSplitter();
        PropertySet ps = new PropertySet(50);

        // Populate property set with the correct values
        ps.setValue("startStatusID", "800");
        ps.setValue("processingStatusID", "810");
        ps.setValue("endStatusID", "820");
        ps.setValue("pipelineID", "300");
        ps.setValue("stepID", "1");
        ps.setValue("startStatusID", "800");
        // The splitter never reads "fulfillmentPipelineID". The target pipeline is always
        // FULFILLMENT_PIPELINE.
        ps.setValue("fulfillmentPipelineID", "300");
        ps.setValue("sequenceNo", "1");
        splitter.setRunStandAlone(true);
        splitter.setTestPropertySet(ps);
        splitter.run();
    }
}
