/*
 * Advances or declines the billing plans of users whose orders are in this pipeline's processing
 * status, then closes their open orders and moves the batch to the end status. run marks the batch
 * for processing and selects each order's user id and payment status on a CHANGEONE connection
 * with autocommit off. It passes that same connection to every ChangeOneBillingHandler call, so
 * all of those updates commit or roll back together. A false result from any handler call ends the
 * loop and rolls the transaction back.
 */
package com.zalvedex.commerce.order.processor;

import com.torteza.commerce.billing.ChangeOneBillingHandler;
import com.torteza.commerce.billing.UserBillingPlan;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChangeOneSubscriptionFulfiller extends PipelineStepProcessor
{
	/**
	 * A pay_status_id equal to this value counts as a successful charge; any other value marks the
	 * user declined instead.
	 */
	public static int SUCCESSFUL_CHARGE_PAYMENT_STATUS = 3;

	Connection dataConn;
	public Connection getDataConn() { return this.dataConn; }
	public void setDataConn(Connection inConn) { this.dataConn = inConn; }

	/**
	 * getNewConnection initialises this with Database.CHANGEONE, and dbClose in run's finally
	 * releases it.
	 */
	Database database = new Database();
    public Connection getNewConnection() 
	{
            database.dbInit(Database.CHANGEONE);
            return database.getConnection();
	}

    public boolean runStandAlone = false;
    public boolean getRunStandAlone() { return this.runStandAlone; }
    public void setRunStandAlone(boolean standAlone) { this.runStandAlone = standAlone; }
    PropertySet testPropertySet;
    public PropertySet getTestPropertySet() {	return this.testPropertySet; }
    public void setTestPropertySet(PropertySet inPS) {	this.testPropertySet = inPS; }

	public ChangeOneSubscriptionFulfiller()
	{
		super();
	}

    public void run()
    {
        Connection conn = null;
        ResultSet rs = null;
        int pipelineID, startStatusID, processingStatusID, endStatusID, fulfillmentChannelID, stepID;
        String sqlStr = null;
		boolean success = false;
		ChangeOneBillingHandler cobh = new ChangeOneBillingHandler();

        // Step 1) Read the incoming propertySet
        if(!getRunStandAlone())
        {
			PropertySet ps = getPropertySet();
			pipelineID = getPipelineID();
			startStatusID = getStartStatusID();
			processingStatusID = getProcessingStatusID();
			endStatusID = getEndStatusID();
			fulfillmentChannelID = getFulfillmentChannelID();
			stepID = getStepID();		
		}
		else
		{
			PropertySet ps = getTestPropertySet();
			pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepID = Integer.parseInt(ps.getValue("stepID"));
	   }

        try
        {
                            sqlStr = "select dps_user_id, pay_status_id from epipe..vw_order where fulfillment_pipeline_id = ? and order_status = ?";
			// Step 1) Get a database connection
			conn = getNewConnection();

			// Autocommit is set to off for all the updates below
			conn.setAutoCommit(false);

			// Step 2) Mark records for processing
			success = EpipeOrderStatusTools.markForProcessing(fulfillmentChannelID, stepID, startStatusID, processingStatusID);

			// Step 3) Get info for all registrations that are in the in 'processing' state
			PreparedStatement statement = conn.prepareStatement(sqlStr);

			// The two bound values are the pipeline id and the processing status, so only orders
			// in processing are read.
			statement.setInt(1, pipelineID);
			statement.setInt(2, processingStatusID);

			rs = statement.executeQuery();

			// Step 4) Iterate through each record we have in a 'processing' state
			UserBillingPlan ubp;
			success = true;
			// The loop stops at the first handler call that returns false; later rows are left
			// untouched and the batch is rolled back below.
			while(rs.next() && success)
			{
				ubp = new UserBillingPlan();
				ubp.setUserId(rs.getString("dps_user_id"));
				int paymentStatus = rs.getInt("pay_status_id");

				// Step 5) Advance the billing plan of charged users, mark the others declined
				if (paymentStatus == SUCCESSFUL_CHARGE_PAYMENT_STATUS)
				{
					// getUserBillingPlan loads ubp before advanceUserBillingPlan uses it, so this
					// order matters, and the short-circuit && skips the advance if the load
					// failed.
					success = success && cobh.getUserBillingPlan(conn, ubp);
					success = success && cobh.advanceUserBillingPlan(conn, ubp);
				}
				else
				{
					// A declined user is identified by user id alone, and the plan is not loaded.
					success = success && cobh.markUserDeclined(conn, ubp.getUserId());
				}

				// Step 6) Close the user's open order
				success = success && cobh.markOpenOrderClosed(conn, ubp.getUserId());
			}

			// Step 7) Close all processed records
			success = success && EpipeOrderStatusTools.markForProcessingComplete(fulfillmentChannelID, processingStatusID, startStatusID, endStatusID);
			// A commit happens only if every step succeeded, so one failure undoes all billing
			// changes made on this connection in this run.
			if (success)
				conn.commit();
			else
				conn.rollback();
        }
        catch(java.sql.SQLException e)
        {
            success = false;
            writeLog("run", "SQLException " + e.getMessage());
			e.printStackTrace();
			// The rollback undoes partial billing updates; if it fails, the error is only logged.
			try
			{
				if (conn != null)
					conn.rollback();
			}
			catch(SQLException re)
			{
				writeLog("run", "SQLException " + re.getMessage());
			}
        }
		finally
        {
                database.dbClose();
            conn = null;
        }

        if(!getRunStandAlone())
            completed(success);
    }

    public void cancel()
    {
    }

	/**
	 * Standalone entry point with fixed test ids; run reports no completion in this mode.
	 */
	public static void main(String[] args)
	{
		ChangeOneSubscriptionFulfiller cosf = new ChangeOneSubscriptionFulfiller();

        PropertySet ps = new PropertySet(8000);
        ps.setValue("startStatusID", "8600");
        ps.setValue("processingStatusID", "8650");
        ps.setValue("endStatusID", "8800");
        ps.setValue("pipelineID", "8000");
        ps.setValue("stepID", "84");
        ps.setValue("fulfillmentPipelineID", "8000");
        ps.setValue("fulfillmentChannelID", "8000");

        cosf.setRunStandAlone(true);
        cosf.setTestPropertySet(ps);

        cosf.run();
	}
}
