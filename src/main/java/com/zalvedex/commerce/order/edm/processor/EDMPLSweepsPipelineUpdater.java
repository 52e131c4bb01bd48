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
 * This class is responsible for updating the EDM sweeps promotion pipeline to the RIMS pipeline or the Paper pipeline.
 * Based on the indetifier the data base sp is called to modify the pipeline id.
 */

public class EDMPLSweepsPipelineUpdater extends PipelineStepProcessor
{

	private boolean runStandAlone = false;
	private PropertySet propertySet;
	private Connection dataConn;

	/**
	 * These are the sweeps targets, kept separate from the targeted promotion pipelines. Profiles
	 * with a null or blank xref_txt go to UNIDENTIFIED_PIPELINE_ID, and the rest go to
	 * IDENTIFIED_PIPELINE_ID.
	 */
	private static final int UNIDENTIFIED_PIPELINE_ID = 205372;
	private static final int IDENTIFIED_PIPELINE_ID = 205373;

	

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

		ResultSet rsprofileId = null;

		int ret_code = 0;
		int pipelineId;
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int fulfillmentChannelId;
		int stepId;
		String markForProcessingSP;
		String markCompletedSP;
		String baseViewName;

		if (!isRunStandAlone())
		{
			PropertySet ps = getPropertySet();
			pipelineId = getPipelineID();
			startStatusId = getStartStatusID();
			processingStatusId = getProcessingStatusID();
			endStatusId = getEndStatusID();
			fulfillmentChannelId = getFulfillmentChannelID();
			stepId = getStepID();
			// Unlike the targeted updater, the names of the marking procedures and of the source
			// view come from configuration. They are not fixed in code.
			markForProcessingSP = getMarkForProcessingSP();
			markCompletedSP = getMarkCompletedSP();
			baseViewName = getBaseViewName();

		}
		else
		{
			PropertySet ps = getPropertySet();
			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));
			markForProcessingSP = ps.getValue("markForProcessingSP");
			markCompletedSP = ps.getValue("markCompletedSP");
			baseViewName = ps.getValue("baseViewName");

		}

		System.out.println("Inside EDMPLSweepsPipelineUpdater fulfillmentChannelId " + fulfillmentChannelId);
		System.out.println("Inside EDMPLSweepsPipelineUpdater stepId " + stepId);
		System.out.println("Inside EDMPLSweepsPipelineUpdater startStatusId " + startStatusId);
		System.out.println("Inside EDMPLSweepsPipelineUpdater processingStatusId " + processingStatusId);
		System.out.println("Inside EDMPLSweepsPipelineUpdater markForProcessingSP " + markForProcessingSP);
		System.out.println("Inside EDMPLSweepsPipelineUpdater markCompletedSP " + markCompletedSP);
		System.out.println("Inside EDMPLSweepsPipelineUpdater baseViewName " + baseViewName);

		// The view name is joined directly into the SQL and cannot be a bind parameter. If
		// baseViewName is null, the query reads "FROM null" and fails when it is prepared.
		String sqlQuery = "SELECT bill_profile_id, xref_txt FROM " + baseViewName
				+ " WHERE order_status = ? AND fulfillment_pipeline_id = ?";

		try
		{
			dataConn = getNewConnection();
			// Marking is done by fulfillmentChannelId, while completion below uses pipelineId.
			// Both values must describe the same set of rows for these orders to reach
			// endStatusID.
			success = EpipeOrderStatusTools.markForProcessing(dataConn, markForProcessingSP, fulfillmentChannelId,
					stepId, startStatusId, processingStatusId);

			pStatement = dataConn.prepareStatement(sqlQuery);
			pStatement.setInt(1, processingStatusId);
			pStatement.setInt(2, fulfillmentChannelId);
			rsprofileId = pStatement.executeQuery();

			// Rows are billing profiles, not orders, so one call can re-route every order under
			// that profile. A failed profile stops the loop and fails the step. An empty
			// result leaves ret_code at 0, which counts as success.
			while (success && rsprofileId.next())
			{
				int profileId = rsprofileId.getInt("bill_profile_id");
				String xRef = rsprofileId.getString("xref_txt");

				ret_code = updateFulfillmentChannelId(profileId, xRef, processingStatusId, dataConn);
				success = ret_code >= 0;
			}
			success = success && (ret_code >= 0);

			success = success
					&& EpipeOrderStatusTools.markForProcessingComplete(dataConn, markCompletedSP, pipelineId,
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
			// The shared Database is closed, not dataConn itself. completed is still called after
			// an SQLException, with success set to false.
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
	 * @param profileId -
	 *            the billing profile id to be updated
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
	private int updateFulfillmentChannelId(int profileId, String xRef, int processingStatusId, Connection conn)
	{
		int retCode = -1;
		CallableStatement cStatement = null;
		try
		{
			cStatement = conn.prepareCall("{ ? = call update_pipeline_by_profile_id" + "(?, ?, ?)}");
			cStatement.registerOutParameter(1, Types.INTEGER);
			cStatement.setInt(2, profileId);
			int newPipeId = 0;
			// A null, empty or whitespace-only xref_txt sends the profile to the unidentified
			// pipeline.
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
			System.out.println("Update:" + profileId + ":" + newPipeId + ":" + retCode);
		}
		catch (SQLException eSQL)
		{
			this.writeLog("updateFulfillmentChannelId", "SQLException: " + eSQL.getMessage() + ". For profileId = "
					+ profileId);
			// A failed call returns -1 and does not throw. For any profile, run treats
			// the whole step as failed.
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
				this.writeLog("updateFulfillmentChannelId", "SQLException: " + e.getMessage() + ". For profileId = "
						+ profileId);
			}
		}
		return retCode;
	}
}
