/*
 * Charges corporate accounts for orders in a fulfillment pipeline as a pipeline step. run marks
 * orders through a configured stored procedure and selects those in the processing status with
 * corporate payment type and pay status 1. For each one it writes a negative credit entry against
 * the partner account found for the order, and then it marks processing complete. Step settings
 * come from the inherited pipeline getters, or from propertySet when runStandAlone is true. The
 * constructor opens the one database connection and run closes it, so each instance runs once.
 */
package com.torteza.commerce.billing;

import com.torteza.commerce.billing.bean.AccountDetailBean;
import com.torteza.commerce.billing.handler.AccountHandler;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CorporateBillingProcessor extends PipelineStepProcessor 
{
	/**
	 * Same value ChangeOneOrderCreator assigns to orders that use corporate billing.
	 */
	protected static final int CORPORATE_BILLING_PAYMENT_TYPE_ID = 10;
	protected static final String ACCOUNT_DETAIL_TABLE_NAME = "account_detail";

	/**
	 * Return codes of get_partner_account_from_order that getPartnerAccountId turns into
	 * SQLException.
	 */
	protected static final int GENERAL_EXCEPTION = -1;
	protected static final int CHANGEONE_USER_NOT_FOUND = -2;
	protected static final int CUSTOMER_NOT_ON_CORPORATE_BILLING = -3;

	/**
	 * Starts false, so main and pipeline runs read settings from the inherited getters; the true
	 * branch needs propertySet set and each numeric value to parse as an int.
	 */
	protected boolean runStandAlone = false;
	protected Connection epipeConnection;
	protected PropertySet propertySet;

/**
     * @return Returns the propertySet.
     */
    public PropertySet getPropertySet() {
        return propertySet;
    }

	/**
     * @param propertySet The propertySet to set.
     */
    public void setPropertySet(PropertySet propertySet) {
        this.propertySet = propertySet;
    }

	public CorporateBillingProcessor()
	{
		this.init();
	}

	Database epipeDB = new Database();

	public void init()
	{

		this.epipeDB.dbInit(Database.EPIPE);
		this.epipeConnection = this.epipeDB.getConnection();
    }

	public void run()
	{
		boolean success = false;
		// Get vars, values from properties
		// Some properties may be unused depending on where they are being run

		// Pipeline specific values
		int pipelineId;
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int fulfillmentChannelId;
		int stepId;

		String markForProcessingSP;
		String markCompletedSP;

		if (!runStandAlone)
		{
			this.getPropertySet();

			pipelineId = this.getPipelineID();
			startStatusId = this.getStartStatusID();
			processingStatusId = this.getProcessingStatusID();
			endStatusId = this.getEndStatusID();
			fulfillmentChannelId = this.getFulfillmentChannelID();
			stepId = this.getStepID();
			markForProcessingSP = this.getMarkForProcessingSP();
			markCompletedSP = this.getMarkCompletedSP();
		} else {
			PropertySet ps = this.propertySet;

			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));

			markForProcessingSP = ps.getValue("markForProcessingSP");
			markCompletedSP = ps.getValue("markCompletedSP");
		}

		PreparedStatement statement = null;
		ResultSet rs = null;

		try
		{
			// The settings gathered above go to EpipeOrderStatusTools twice: here to mark orders,
			// and after the loop to complete them.
			success = EpipeOrderStatusTools.markForProcessing(this.epipeConnection,markForProcessingSP,fulfillmentChannelId,stepId,startStatusId,processingStatusId);

			statement = this.epipeConnection.prepareStatement("SELECT order_id, payment_id, submitted_price FROM vw_order WHERE fulfillment_pipeline_id = ? AND order_status = ? AND payment_type_id = ? AND pay_status_id = ?");
			statement.setInt(1, pipelineId);
			statement.setInt(2, processingStatusId);
			statement.setInt(3, CORPORATE_BILLING_PAYMENT_TYPE_ID);
			// Pay status 1 matches ChangeOneOrderCreator.UNPAID, so only unpaid orders are
			// charged.
			statement.setInt(4, 1);
			rs = statement.executeQuery();

			// One bean is reused for all rows; every field is set again on each pass, so nothing
			// carries over.
			AccountDetailBean accountDetail = new AccountDetailBean();
			AccountHandler accountHandler = new AccountHandler(this);

			while (rs.next())
			{
				int orderId = rs.getInt("order_id");

				accountDetail.setOrderId(orderId);
				// The partner lookup throws for its three error codes, which ends the loop and
				// skips the completion call.
				accountDetail.setAccountId(this.getPartnerAccountId(orderId));
				accountDetail.setCreditDebit("C");
				// The charge is stored as a negated credit: a submitted price of 49.95 becomes
				// -49.95 with flag C.
				accountDetail.setAmount(rs.getDouble("submitted_price") * -1.00);
				accountDetail.setCreationDate(new Date(System.currentTimeMillis()));
				// Each detail row takes a fresh id from RD_GetNextID for account_detail.
				accountDetail.setAccountDetailId(this.getNextId(ACCOUNT_DETAIL_TABLE_NAME));

				accountHandler.chargeAccount(this.epipeConnection, accountDetail, new Integer(rs.getInt("payment_id")));
			}

			// Reached only if every row was charged without an SQLException; this result replaces
			// the one from the mark call.
			success = EpipeOrderStatusTools.markForProcessingComplete(this.epipeConnection,markCompletedSP,fulfillmentChannelId,processingStatusId,startStatusId,endStatusId);
		} catch (SQLException sex) {
			sex.printStackTrace();
			this.writeLog("run()","SQLException: " + sex.getMessage());
			success = false;
		} finally {
			if (rs != null)
			{
				try
				{
					rs.close();
					rs = null;
				} catch (SQLException sex) {
					this.writeLog("run()","SQLException: " + sex.getMessage());
				}
			}

			if (statement != null)
			{
				try
				{
					statement.close();
					statement = null;
				} catch (SQLException sex) {
					this.writeLog("run()","SQLException: " + sex.getMessage());
				}
			}

			// Closing here leaves the instance without a connection for a later run.
			this.epipeDB.dbClose();
		}

		// Stand-alone runs do not report completion to the pipeline.
		if (!runStandAlone)
		{
			this.completed(success);
		}
	}

	public void cancel()
	{
	}

	/**
	 * Asks the stored procedure for the partner account of orderId: parameter 1 is its return
	 * code, 2 the order and 3 the account. Codes -1, -2 and -3 become an SQLException naming the
	 * cause; any other code returns the account from parameter 3.
	 */
	protected int getPartnerAccountId(int orderId) throws SQLException
	{
		int accountId;
		CallableStatement statement = null;

		try
		{
			statement = this.epipeConnection.prepareCall("{? = call get_partner_account_from_order(?,?) }");

			statement.registerOutParameter(1, java.sql.Types.INTEGER);
			statement.setInt(2,orderId);
			statement.registerOutParameter(3, java.sql.Types.INTEGER);
			statement.execute();

			int returnCode = statement.getInt(1);
			accountId = statement.getInt(3);
			switch (returnCode)
			{
			case GENERAL_EXCEPTION:
			{
				throw new SQLException("Error code from SP: General Query Exception");
			}
			case CHANGEONE_USER_NOT_FOUND:
			{
				throw new SQLException("Error code from SP: ChangeOne User Was Not Found.");
			}
			case CUSTOMER_NOT_ON_CORPORATE_BILLING:
			{
				throw new SQLException("Error code from SP: Customer Is Not On Corporate Billing.");
			}
			default:
			}
		} catch (SQLException sex) {
			this.writeLog("getNextId(String)","SQLException: " + sex.getMessage());

			// Logged, then rethrown so run's loop stops.
			throw sex;
		} finally {
			statement.close();
			statement = null;
		}

		return accountId;
	}

	/**
	 * Gets the next id for tableName from RD_GetNextID, which returns it in its second parameter;
	 * errors are logged and rethrown.
	 */
	protected int getNextId(String tableName) throws SQLException
	{
		CallableStatement statement = null;
		int nextId;

		try
		{
			statement = this.epipeConnection.prepareCall("{call RD_GetNextID(?,?,?) }");

			statement.setString(1, tableName);
			statement.registerOutParameter(2, java.sql.Types.INTEGER);
			statement.registerOutParameter(3, java.sql.Types.VARCHAR);

			statement.execute();
			nextId = statement.getInt(2);
		} catch (SQLException sex) {
			this.writeLog("getNextId(String)","SQLException: " + sex.getMessage());

			throw sex;
		} finally {
			statement.close();
			statement = null;
		}

		return nextId;
	}

	public static void main(String[] args)
	{
		// The constructor opens the connection, and runStandAlone stays false, so settings come
		// from the pipeline getters.
		CorporateBillingProcessor cbp = new CorporateBillingProcessor();
		cbp.run();
	}
}
