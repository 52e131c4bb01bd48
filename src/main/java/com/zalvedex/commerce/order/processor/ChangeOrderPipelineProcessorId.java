/*
 * Moves every order in one pipeline and status into another pipeline, step and status with a
 * single UPDATE on tdb_order. All five ids come from the step's property set. The step reports
 * success unless anything is thrown.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This step can be used to move orders from one pipeline and state to another.
 * It has to be used carefully: it only updates the pipeline, the pipeline step
 * and the order status, and does not manipulate types or sub-types.
 */
public class ChangeOrderPipelineProcessorId extends PipelineStepProcessor 
{
    /**
     * Placeholders 1 to 3 set the new pipeline, step and status, and 4 to 5 select rows by their
     * current pipeline and status. The row count is not checked, so zero matching orders still
     * counts as success.
     */
    private final String UPDATE_ORDERS = "update epipe.dbo.tdb_order " +
            "set fulfillment_pipeline_id = ?, pipeline_step_id = ?, order_status = ? " +
            "where fulfillment_pipeline_id = ? and order_status = ?";
    
    public void run()
    {
        writeLog("run","Starting process");
        boolean success = true;
        // A new Database is created on each run, so no connection state carries over between runs.
        Database database = new Database();
        writeLog("run","Got database engine");
        database.dbInit(Database.EPIPE);
        writeLog("run","DB initialization complete");
        Connection con = database.getConnection();
        writeLog("run","Aquired connection");
        PreparedStatement updateStmt = null;
        try {
            PropertySet ps = getPropertySet();
            updateStmt = con.prepareStatement(UPDATE_ORDERS);
            writeLog("run", new StringBuffer().append("QUERY: ")
                    .append(UPDATE_ORDERS).toString());
            // parseInt fails on a null or non-numeric property inside the try, and catching
            // Throwable turns that into a logged failure rather than an escaping exception.
            int destinyFulfillmentId = Integer.parseInt(ps.getValue("destinationFulfillmentId"));
            int pipelineStepId = Integer.parseInt(ps.getValue("pipelineStepId"));
            int destinyStatusId = Integer.parseInt(ps.getValue("destinationStatusId"));
            int originFulfillmentId = Integer.parseInt(ps.getValue("originFulfillmentId"));
            int originStatusId = Integer.parseInt(ps.getValue("originStatusId"));
            writeLog("run",new StringBuffer().append("PARAMS: ")
                    .append("destinationFulfillmentId: ").append(destinyFulfillmentId)
                    .append(", pipelineStepId: ").append(pipelineStepId)
                    .append(", destinationStatusId").append(destinyStatusId)
                    .append(",originFulfillmentId:").append(originFulfillmentId)
                    .append(", originStatusId: ").append(originStatusId)
                    .toString());
            // The binding order must match the placeholder order in UPDATE_ORDERS: destination
            // values first, then origin values.
            updateStmt.setInt(1, destinyFulfillmentId);
            updateStmt.setInt(2, pipelineStepId);
            updateStmt.setInt(3, destinyStatusId);
            updateStmt.setInt(4, originFulfillmentId);
            updateStmt.setInt(5, originStatusId);
            updateStmt.execute();
            writeLog("run","Query executed");
        }
        catch(Throwable e) {
            writeLog("run", new StringBuffer().append("Throwable: ").append(e.getMessage()).toString());
            success = false;
            // Any failure triggers a rollback attempt; a rollback error is logged and not
            // rethrown.
            if(con != null) {
                try {
                    con.rollback();
                }
                catch(SQLException e1) {
                    writeLog("run", new StringBuffer().append("SQLException: ").append(e1.getMessage()).toString());
                }
            }
        }
        finally {
            // The statement is closed before dbClose releases the connection.
            if(updateStmt != null) {
                try {
                    updateStmt.close();
                }
                catch(SQLException e) {
                    writeLog("run", new StringBuffer().append("SQLException: ").append(e.getMessage()).toString());
                }
            }
            database.dbClose();
        }
        writeLog("run", "completed(success)");
        // completed is called on every path because this step has no standalone mode.
        completed(success);
    }

    public void cancel()
    {
        // no-op
    }

    /**
     * Runs the step directly with no test property set, so it uses getPropertySet and calls
     * completed just as in the pipeline.
     */
    public static void main(String[] args) {
        ChangeOrderPipelineProcessorId step = new ChangeOrderPipelineProcessorId();
        step.run();
    }
    
}
