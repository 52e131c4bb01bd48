/*
 * Runs one pipeline step that applies email bounce updates and records the daily totals. It first
 * calls the mark stored procedure, and then the update_email_bounces stored procedure. After that
 * it counts today's hard bounces, soft bounces and failure URLs and appends those counts to the
 * step's property set. The channel and status IDs, logging, property set and the completed
 * callback all come from PipelineStepProcessor.
 */
package com.zalvedex.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;

public class EmailSoftHardBounceIncrementor extends PipelineStepProcessor
{
	/**
	 * The single Database instance serves for opening the connection and for closing it through
	 * dbClose in run.
	 */
	Database database = new Database();

	public Connection getNewConnection()
	{
		database.dbInit();
		return database.getConnection();
	}
	
	/**
	 * Calls the procedure given by getMarkForProcessingSP, with out parameter 1 as its return code
	 * and the channel, step, start status and processing status as inputs. A positive return code
	 * counts as success, and any other value is logged and returns false.
	 */
	public boolean markForProcessing(Connection connection, int fulfillmentChannelId, int stepId, int startStatusId, int processingStatusId)
	{
		boolean success = false;
		int ret_code=-1;
		try
		{
			System.out.println(getMarkForProcessingSP());
			CallableStatement statement = connection.prepareCall(getMarkForProcessingSP());

			statement.registerOutParameter(1, Types.INTEGER);
			statement.setInt(2, fulfillmentChannelId);
			statement.setInt(3, stepId);
			statement.setInt(4, startStatusId);
			statement.setInt(5, processingStatusId);
			statement.execute();
			ret_code = statement.getInt(1);
			if (ret_code > 0)
			{
				success = true;
			}
			else
			{
				writeLog("markForProcessing", "Error:  Mark For Processing failed with return code=" + ret_code);
			}
			statement.close();
		}
		catch (SQLException e)
		{
			writeLog("markForProcessing", "SQLException:  " + e.getMessage());
		}
		return success;
	}
	
	public void run()
	{
		boolean success = false;
		String SQL = "{ ? = call update_email_bounces (?, ?, ?) }";
		String hardBounceSQL = "select count(*) as 'HardBounces' ";
		hardBounceSQL += "from registration..email_bounce_update_history ";
		hardBounceSQL += "where email_bounce_update_date>= ? ";
		hardBounceSQL += "and email_bounce_update_source_id=1 ";
		hardBounceSQL += "and email_bounce_update_action_id=1 ";
		hardBounceSQL += "and email_bounce_id=2 ";  //Hard bounce
		
		String softBounceSQL = "select count(*) as 'SoftBounces' ";
		softBounceSQL += "from registration..email_bounce_update_history ";
		softBounceSQL += "where email_bounce_update_date>= ? ";
		softBounceSQL += "and email_bounce_update_source_id=1 ";
		softBounceSQL += "and email_bounce_update_action_id=1 ";
		softBounceSQL += "and email_bounce_id=1 ";  //Soft bounce
		
		String failureURLSQL = "select count(*) as 'URLs' from registration..email_delivery_failure_url where create_date >=?";
		
		Connection conn = null;
		CallableStatement cstat = null;
		int ret_code=-1;
		int totalDailyHardBounces = 0;
		int totalDailySoftBounces = 0;
		int totalDailyFailureURLs = 0;

		try
		{
			conn = getNewConnection();
			if (conn != null)
			{
				// If marking fails, success stays false and run logs nothing further here, because
				// markForProcessing has already written its log.
				if (markForProcessing(conn, getFulfillmentChannelID(), getStepID(), getStartStatusID(), getProcessingStatusID()))
				{
					cstat = conn.prepareCall(SQL);
					cstat.registerOutParameter(1, Types.INTEGER);
					cstat.setInt(2, getFulfillmentChannelID());
					cstat.setInt(3,getProcessingStatusID());
					cstat.setInt(4,getEndStatusID());

					writeLog("run", "Executing SP:  " + SQL);
					cstat.execute();
					ret_code = cstat.getInt(1);
					// For this procedure, only a return code of zero means success, unlike the
					// positive code expected from the marking procedure.
					if (ret_code == 0)
					{
						writeLog("run", "SP completed with return code=" + ret_code);

		                Calendar now = Calendar.getInstance();
						Calendar nowDate = Calendar.getInstance();
		                //Clears all fields, so hours, minutes, seconds and milliseconds are 0
		                nowDate.clear();
		                //Keeps only today's date
		                nowDate.set(now.get(now.YEAR),now.get(now.MONTH),now.get(now.DAY_OF_MONTH));
						// Midnight of the current day in the default time zone, so a run at 14:35
						// counts rows from 00:00 of that day onward.
						java.sql.Date todayDate = new java.sql.Date(nowDate.getTime().getTime());

						totalDailyHardBounces = getDailyCount(conn, hardBounceSQL, todayDate);
						totalDailySoftBounces = getDailyCount(conn, softBounceSQL, todayDate);
						totalDailyFailureURLs = getDailyCount(conn, failureURLSQL, todayDate);
						writeLog("run", "Daily Counts:  Hard Bounces=" + totalDailyHardBounces + ", Soft Bounces=" + totalDailySoftBounces + ", New Bounce URLs=" + totalDailyFailureURLs);

						PropertySet ps=getPropertySet(conn);
						String summaryParams=ps.getValue("summaryEmailParams");
						// Appends the three names to any existing list. For example, "a" becomes
						// "a,hardBounces,softBounces,failureURLs", and an empty or blank value
						// becomes just the three names.
						if (summaryParams==null || summaryParams.trim().equals("")) summaryParams="";
						else summaryParams+=",";
						ps.setValue("summaryEmailParams", summaryParams + "hardBounces,softBounces,failureURLs");
						ps.setValue("hardBounces", ""+totalDailyHardBounces);
						ps.setValue("softBounces", ""+totalDailySoftBounces);
						ps.setValue("failureURLs", ""+totalDailyFailureURLs);
						ps.writePropertySet(conn);

						success = true;
					}
					else
					{
						writeLog("run", "Error:  SP failed with return code=" + ret_code);
						success = false;
					}
				}
			}
			else
			{
				writeLog("run", "Error:  Connection is null");
				success = false;
			}
		}
		catch (SQLException sqle)
		{
			writeLog("run", "SQLException:  " + sqle.getMessage());
			success = false;
		}
		finally
		{
			// Closes the database in every case, including after a SQLException, before completed
			// reports the outcome.
			database.dbClose();
		}
		completed(success);
	}
	
	public void cancel()
	{
	}
	
	/**
	 * Binds today's date to the single parameter of a count query and returns the first column of
	 * the first row, or 0 if no row comes back.
	 */
	private int getDailyCount(Connection connection, String querySQL, java.sql.Date today) throws SQLException
	{
		int count = 0;
		PreparedStatement pstat = connection.prepareCall(querySQL);
		pstat.setDate(1,today);
		ResultSet rs = pstat.executeQuery();
		if (rs.next())
		{
			count = rs.getInt(1);
		}
		return count;
	}
}
