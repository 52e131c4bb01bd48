/*
 * Runs one pipeline step. run first gathers the pipeline, status and step ids, either from the
 * inherited PipelineStepProcessor getters or, in stand-alone mode, from a test PropertySet set
 * beforehand. It then marks orders for processing, calls the stored procedure
 * sp_ca_ivr_pipeline_update with two fixed fulfillment values, and marks processing complete,
 * folding each outcome into one success flag. Outside stand-alone mode that flag is reported
 * through completed.
 */
package com.zalvedex.commerce.order.na_int.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 *
 * E Store pipeline splitter class
 */
public class EStorePipelineSplitter extends PipelineStepProcessor
{
  /**
   * Public flag, false by default; when true, run reads its ids from testPropertySet and does not
   * call completed.
   */
  public boolean runStandAlone = false;

  private static final int FULFILLMENT_PIPELINE = 205583;
  private static final int FULFILLMENT_PIPELINE_STATUS = 2200;

  /**
   * Read only in stand-alone mode; setTestPropertySet must be called first, or run throws
   * NullPointerException on ps.
   */
  PropertySet testPropertySet;

  /**
   *
   * @return boolean
   */
  public boolean getRunStandAlone()
  {
    return runStandAlone;
  }


  /**
   *
   * @param standAlone boolean
   */
  public void setRunStandAlone(boolean standAlone)
  {
    this.runStandAlone = standAlone;
  }


  /**
   *
   * @return PropertySet
   */
  public PropertySet getTestPropertySet()
  {
    return testPropertySet;
  }


  /**
   *
   * @param inPS PropertySet
   */
  public void setTestPropertySet(PropertySet inPS)
  {
    this.testPropertySet = inPS;
  }

  /**
   * Marks the orders for processing, runs the pipeline update stored procedure
   * and marks the processing as complete.
   */
  public void run()
  {
    int pipelineID;
    int startStatusID;
    int processingStatusID;
    int endStatusID;
    int stepID;
    int ret_code=-1;



    if (!getRunStandAlone())
    {
        getPropertySet();
        pipelineID = getPipelineID();
        startStatusID = getStartStatusID();
        processingStatusID = getProcessingStatusID();
        endStatusID = getEndStatusID();
        stepID = getStepID();
        getSequenceNo();
    }
    else
    {
        PropertySet ps = getTestPropertySet();
        // Each value goes through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException out of run before any database work.
        pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
        startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
        processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
        endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
        stepID = Integer.parseInt(ps.getValue("stepID"));
        Integer.parseInt(ps.getValue("sequenceNo"));
    }

    // ---------------- Start order processing ------------------------

    boolean success = true;

    try
    {
        success = EpipeOrderStatusTools.markForProcessing(pipelineID, stepID, startStatusID, processingStatusID);

        //invoke the pipeline update stored procedure
            Database db = new Database();
            db.dbInit();
            try
            {
            Connection conn = db.getConnection();
            // Parameter 1 receives the procedure's integer return value; parameters 2 to 5 are the
            // pipeline id, the processing status and the two fixed fulfillment constants.
            CallableStatement stmt = conn.prepareCall(
                  "{ ? = call sp_ca_ivr_pipeline_update(?, ?, ?, ?)}");
            try
            {

            stmt.registerOutParameter(1, java.sql.Types.INTEGER);
            stmt.setInt(2, pipelineID);
            stmt.setInt(3,processingStatusID);
            stmt.setInt(4,FULFILLMENT_PIPELINE);
            stmt.setInt(5,FULFILLMENT_PIPELINE_STATUS);
            stmt.execute();
            ret_code=stmt.getInt(1);
            }
            finally
            {
            // The statement and connection are closed even if a SQLException happens above.
            stmt.close();
            }
            }
            finally
            {
            // Reached even when getting the connection, preparing the call or executing it throws,
            // so dbClose follows each dbInit that returned.
            db.dbClose();
            }

        // The && short-circuits, so markForProcessingComplete is skipped when marking for
        // processing returned false; a SQLException above also skips it.
        success = success && EpipeOrderStatusTools.markForProcessingComplete(pipelineID, processingStatusID, startStatusID, endStatusID);
    }
    catch (SQLException sqe)
    {
        // The exception is logged and turned into a false result instead of propagating.
        writeLog("run", "SQLException " + sqe.getMessage());
        sqe.printStackTrace();
        success = false;
    }

    // ---------------- End of order processing ------------------------

    if (!getRunStandAlone())
        completed(success);
  }

  /**
   * Empty, so a cancel request has no effect on a run in progress.
   */
  public void cancel()
  {
    // no canceling needed
  }

}
