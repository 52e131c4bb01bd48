/*
 * For one pipeline, finds orders at the start status that have an unresolved 'ccard' order error
 * and a payment with pay_status_id 6 or 8. For each one it resolves the error, moves the order to
 * the processing status and step, and marks the billing user declined and their open order closed
 * through ChangeOneBillingHandler. Settings come from the step accessors, or from a test property
 * set in standalone mode. All row updates share one transaction on a CHANGEONE connection,
 * committed only if every handler call returned true. Afterwards markForProcessingComplete moves
 * processing rows to the end status.
 */
package com.zalvedex.commerce.order.processor;

import com.torteza.commerce.billing.ChangeOneBillingHandler;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CHOPaymentStatusUpdater
  extends PipelineStepProcessor
{

    private boolean runStandAlone;

    private PropertySet testPS;

    public CHOPaymentStatusUpdater()
    {
        runStandAlone = false;
    }

    public boolean getRunStandAlone()
    {
        return runStandAlone;
    }

    public void setRunStandAlone(boolean standAlone)
    {
        runStandAlone = standAlone;
    }

    public PropertySet getTestPropertySet()
    {
        return testPS;
    }

    public void setTestPropertySet(PropertySet inPS)
    {
        testPS = inPS;
    }

    public void cancel()
    {
    }

    public void run()
    {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rsId = null;
        Database database = null;

        boolean success = false;
        String userId = null;
        ChangeOneBillingHandler cobh = new ChangeOneBillingHandler();
        int pipelineID;
        int startStatusID;
        int processingStatusID;
        int endStatusID;
        int stepID;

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
            pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
            stepID = Integer.parseInt(ps.getValue("stepID"));
            Integer.parseInt(ps.getValue("sequenceNo"));
        }
        database = new Database();
        // Connects to the CHANGEONE database; the queries reach the epipe tables through the
        // epipe.. prefix.
        database.dbInit(Database.CHANGEONE);
        try
        {
            connection = database.getConnection();
            // With autocommit off, the updates from every row and the handler calls commit or roll
            // back together.
            connection.setAutoCommit(false);

            //Select all the orders that are eligible
            statement = connection.prepareStatement("SELECT o.order_id, oe.error_no, o.payment_id, pr.dsp_profile_id as dps_user_id " +
              "FROM epipe..TDB_Order o, epipe..TDB_OrderError oe, epipe..TDB_PaymentInfo p, epipe..TDB_Profile pr " +
              "WHERE oe.order_id = o.order_id " +
              "AND p.payment_id = o.payment_id " +
              "AND p.bill_profile_id = pr.profile_id " +
              "AND o.order_status = ? " +
              "AND o.fulfillment_pipeline_id = ? " +
              "AND oe.error_cd = 'ccard' " +
              "AND (p.pay_status_id = 6 OR p.pay_status_id = 8) " +
              "AND oe.resolved = 'N'"
            );
            // Orders are matched on start status and pipeline ID. The join gives one row per order
            // error, so an order with two unresolved errors is handled twice.
            statement.setInt(1, startStatusID);
            statement.setInt(2, pipelineID);

            rsId = statement.executeQuery();
            // Starts true, so an empty result still commits and goes on to completion.
            success = true;
            while (rsId.next())
            {
                userId = rsId.getString("dps_user_id");
                // The error is resolved only when error_no is non-blank.
                if (rsId.getString("error_no") != null && !rsId.getString("error_no").trim().equals("")){
                    // Marks the error resolved with a fixed resolver tag and description, using
                    // the database's getDate() for the time.
                    statement = connection.prepareStatement("UPDATE epipe..TDB_OrderError SET resolved = 'Y', " +
                      "resolved_by = 'CHOPSU', date_resolved = getDate(), resolution_desc = ? " +
                      "WHERE error_no = ?");
                    statement.setString(1, "CC Failed - Mark order for declined email processing");
                    statement.setString(2, rsId.getString("error_no"));
                    statement.execute();
                }

                if (rsId.getString("order_id") != null && !rsId.getString("order_id").trim().equals("")){
                    // Clears the last error and sets the order to the processing status at this
                    // step, the status that markForProcessingComplete later moves on.
                    statement = connection.prepareStatement("UPDATE epipe..TDB_Order "
                      + "SET last_error_cd = NULL, order_status = ?, pipeline_step_id = ? WHERE order_id = ?");
                    statement.setInt(1, processingStatusID);
                    statement.setInt(2, stepID);
                    statement.setString(3, rsId.getString("order_id"));
                    statement.execute();
                }

                // Short-circuit: once a call returns false, later handler calls are skipped for
                // every remaining row. The SQL updates still run and are rolled back below.
                success = success && cobh.markUserDeclined(connection, userId);
                success = success && cobh.markOpenOrderClosed(connection, userId);
            }

            if (success){
                connection.commit();
            }
            else{
                connection.rollback();
            }

            rsId.close();
            statement.close();
            // Runs only if the transaction committed. The call is given the pipeline ID and
            // statuses but no connection.
            success = success
              && EpipeOrderStatusTools.markForProcessingComplete(pipelineID, processingStatusID, startStatusID, endStatusID);
        }
        catch (SQLException eSQL)
        {
            writeLog("run", (new StringBuffer()).append("SQLException: ")
              .append(eSQL.getMessage()).toString());
            success = false;
        } finally {
            database.dbClose();
            connection = null;
        } //end finally

        // Reports false on any SQLException, a failed handler call or a failed completion.
        completed(success);
    }
}
