package com.zalvedex.commerce.order.edm.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This class is responsible for updating the EDM targeted promotion pipeline to the RIMS pipeline or the Paper pipeline .
 * Based on the indetifier the data base sp is called to modify the pipeline id.
 */

public class EDMPLPipelineUpdater extends PipelineStepProcessor
{

	private boolean runStandAlone = false;
	private PropertySet propertySet;
	private Connection dataConn;

	/**
	 * Orders whose bill_xref_txt is null or blank are moved to this pipeline, and all other orders
	 * to IDENTIFIED_PIPELINE_ID.
	 */
	private static final int UNIDENTIFIED_PIPELINE_ID = 205370;

	private static final int IDENTIFIED_PIPELINE_ID = 205371;

	

	/**
	 * Empty Implementation created to meet the OAS requirement.
	 */
	public void cancel()
	{
	}

	/**
	 * This method involves the calling of all the parts of the program. Firstly an order must be marked for the pipeline
	 * processor and after that all the identified and unidentified orders are updated by the stored procedure and finally
	 * the making is complete.
	 */

	public void run()
	{
		boolean success = false;

		CallableStatement cStatement = null;
		PreparedStatement pStatement = null;

		ResultSet rsOrderId = null;

		int ret_code = 0;
		int pipelineId;
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int fulfillmentChannelId;
		int stepId;

		if (!isRunStandAlone())
		{
			PropertySet ps = getPropertySet();
			pipelineId = getPipelineID();
			startStatusId = getStartStatusID();
			processingStatusId = getProcessingStatusID();
			endStatusId = getEndStatusID();
			fulfillmentChannelId = getFulfillmentChannelID();
			stepId = getStepID();
		}
		else
		{
			// This branch reads the property set held in this class, which only setPropertySet
			// fills. It must be set before a stand-alone run, or ps is null.
			PropertySet ps = getPropertySet();
			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));
		}
		String sqlQuery = "SELECT order_id, bill_xref_txt FROM vw_order_e20 WHERE order_status = ? AND fulfillment_pipeline_id = ?";

		try
		{
			System.out.println("Inside EDMPLPipelineUpdater after markForProcessing pipelineId " + pipelineId);
			System.out.println("Inside EDMPLPipelineUpdater after markForProcessing startStatusId " + startStatusId);
			System.out.println("Inside EDMPLPipelineUpdater after markForProcessing processingStatusId "
					+ processingStatusId);
			System.out.println("Inside EDMPLPipelineUpdater after markForProcessing endStatusId " + endStatusId);
			System.out.println("Inside EDMPLPipelineUpdater after markForProcessing fulfillmentChannelId "
					+ fulfillmentChannelId);
			System.out.println("Inside EDMPLPipelineUpdater after markForProcessing stepId " + stepId);

			dataConn = getNewConnection();
			// The marking, the select and the completion all share one connection. The select then
			// finds the orders that marking just moved to processingStatusID within
			// fulfillmentChannelId.
			success = EpipeOrderStatusTools.markForProcessing(dataConn, fulfillmentChannelId, stepId, startStatusId,
					processingStatusId);

			pStatement = dataConn.prepareStatement(sqlQuery);
			pStatement.setInt(1, processingStatusId);
			pStatement.setInt(2, fulfillmentChannelId);
			rsOrderId = pStatement.executeQuery();

			// Each row calls the procedure once, and ret_code keeps the lowest result of all the
			// calls, so a failure on any order is counted. With
			// no rows, ret_code stays 0 and counts as success.
			while (success && rsOrderId.next())
			{
				int orderId = rsOrderId.getInt("order_id");
				String xRef = rsOrderId.getString("bill_xref_txt");

				ret_code = Math.min(ret_code, updateFulfillmentChannelId(orderId, xRef, processingStatusId, dataConn));
			}
			success = success && (ret_code >= 0);

			// Completion uses fulfillmentChannelId as the pipeline, the same one used for marking,
			// not pipelineId.
			success = success
					&& EpipeOrderStatusTools.markForProcessingComplete(dataConn, fulfillmentChannelId,
							processingStatusId, startStatusId, endStatusId);
		}
		catch (SQLException e)
		{
			this.writeLog("run", "SQLException " + e.getMessage());
			e.printStackTrace();
			success = false;
		}
		finally
		{
			// This closes the shared Database held in the field, not dataConn directly. After an
			// SQLException, success is false and is then reported.
			if (dataConn != null)
			{
				database.dbClose();
			}
		}
		completed(success);
	}

	public PropertySet getPropertySet()
	{
		return propertySet;
	}

	public boolean isRunStandAlone()
	{
		return runStandAlone;
	}

	public void setPropertySet(PropertySet set)
	{
		propertySet = set;
	}

	public void setRunStandAlone(boolean b)
	{
		runStandAlone = b;
	}

	Database database = new Database();

	/**
	 * Returns a connection to the data source linked to the OAS engine
	 * 
	 * @return conn - Connection to the datasource
	 */
	public Connection getNewConnection()
	{

		database.dbInit();
		Connection conn = database.getConnection();
		return conn;
	}

	/**
	 * This method is responsible for making the calls to the appropriate sp depending on the identifier
	 * 
	 * @param orderid -
	 *            the id of the order to be updated
	 * @param xRef -
	 *            The xref_txt if it is "" or null then the order is directed to the unidentified pipeline if it is not null
	 *            then to the identified pipeline
	 * @param processingStatusId -
	 *            The status of the processing pipeline
	 * @param conn -
	 *            The connection object
	 * 
	 * @return retCode - returns a integer hadling the success or failure of the stored procedure only for integer value
	 *         of 0 or greater sucess is claimed.
	 */
	private int updateFulfillmentChannelId(int orderid, String xRef, int processingStatusId, Connection conn)
	{
		int retCode = -1;
		CallableStatement cStatement = null;
		try
		{
			cStatement = conn.prepareCall("{ ? = call update_pipeline_by_order_id" + "(?, ?, ?)}");
			cStatement.registerOutParameter(1, Types.INTEGER);
			cStatement.setInt(2, orderid);
			int newPipeId = 0;
			// A string made only of whitespace counts as unidentified, because it is trimmed
			// before the check.
			if (xRef == null || xRef.trim().equals(""))
			{
				newPipeId = UNIDENTIFIED_PIPELINE_ID;
			}
			else
			{
				newPipeId = IDENTIFIED_PIPELINE_ID;
			}
			cStatement.setInt(3, newPipeId);
			cStatement.setInt(4, processingStatusId);
			cStatement.execute();
			retCode = cStatement.getInt(1);
			System.out.println("Update:" + orderid + ":" + newPipeId + ":" + retCode);
		}
		catch (SQLException eSQL)
		{
			this.writeLog("updateFulfillmentChannelId", "SQLException: " + eSQL.getMessage() + ". For OrderId = "
					+ orderid);
			retCode = -1;
		}
		finally
		{
			try
			{
				if (cStatement != null)
				{
					cStatement.close();
				}
			}
			catch (SQLException e)
			{
				this.writeLog("updateFulfillmentChannelId", "SQLException: " + e.getMessage() + ". For OrderId = "
						+ orderid);
			}
		}
		return retCode;
	}
}
