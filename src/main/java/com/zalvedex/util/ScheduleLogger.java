/*
 * Records scheduler events. write inserts one row into TDB_SchedulerLog through a fresh Database
 * connection per call. When no connection is obtained or the insert throws SQLException, the same
 * details go to logMessage, which appends a timestamped line to a local file.
 */
package com.zalvedex.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleLogger
{
	/**
	 * Public and not final, so it can be pointed at another file before logging starts.
	 */
	public static String OUTPUTFILE = "d:\\tsunami\\scheduler\\Scheduler.log";

	/**
	 * className, methodName and status must be non-null since their lengths are read unguarded;
	 * processorName may be null.
	 */
	public static void write(String className, String methodName, String processorName, int pipelineID, int sequenceNumber, String status)
	{
		Database database = null;
		Connection connection = null;
		PreparedStatement statement = null;
		Date date = new Date();
		SimpleDateFormat simpleDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String sqlQuery = "";

		//-- Truncate fields if necessary to fit in table
		if( className.length() > 300 )
			className = className.substring(0, 300);
		if( methodName.length() > 300 )
			methodName = methodName.substring(0, 300);
		if( processorName != null && processorName.length() > 300 )
			processorName = processorName.substring(0, 300);
		if( status.length() > 2000 )
			status = status.substring(0, 2000);

		sqlQuery = "INSERT INTO TDB_SchedulerLog ";
		sqlQuery += "(create_date, class_name, processor, method_name, pipeline_id, sequence_no, status) ";
		sqlQuery += "VALUES (?, ?, ?, ?, ?, ?, ?)";


		try
		{
			database = new Database();
			database.setLoginTimeout(30);
			database.dbInit();
			connection = database.getConnection();
			if( connection != null)
			{
				statement =	connection.prepareStatement(sqlQuery);
				// create_date is bound as text in MM/dd/yyyy HH:mm:ss form, not as a timestamp.
				statement.setString(1, simpleDate.format(date));
				statement.setString(2, className);
				statement.setString(3, processorName);
				statement.setString(4, methodName);
				statement.setInt(5, pipelineID);
				statement.setInt(6, sequenceNumber);
				statement.setString(7, status);
				statement.executeUpdate();
			}
			else
				logMessage("ScheduleLogger.write():  Can't get connection trying to write:" + status + ", for class=" + className + "|processorName=" + processorName + "|methodName=" + methodName + "|pipeline_id=" + pipelineID);
		}
		catch(SQLException eSQL )
		{
			logMessage("ScheduleLogger.write():  SQLException:  " + eSQL.getMessage() + ", trying to write " + status +
							", for class=" + className + "|processorName=" + processorName + "|methodName=" + methodName + "|pipeline_id=" + pipelineID);
		}
		finally
		{
			if( connection != null )
			{
				try
				{
					connection.close();
				}
				catch(SQLException eSQL )
				{
					logMessage("ScheduleLogger.write():  SQLException trying to close connection:  " + eSQL.getMessage());
				}
			}
			
			// Called after the connection is closed, whether or not the insert succeeded.
			database.dbClose();
		}
	}
 
	/**
	 * Synchronized so concurrent callers append whole lines one at a time; the file is opened in
	 * append mode and closed on every call.
	 */
	public static synchronized void logMessage(String message)
	{
		PrintWriter out  = null;
		Date date = new Date();
		SimpleDateFormat simpleDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

		try
		{
			out = new PrintWriter( new BufferedWriter( new FileWriter(OUTPUTFILE, true)), true);
			out.println(simpleDate.format(date) + " " + message);
		}
		catch( IOException e)
		{
			//-- If here, nothing you can do
			System.out.println("ScheduleLogger.logMessage():  " + e.toString());				
		}
		finally
		{
			if( null != out )
			{
				out.flush();
				out.close();
			}
		}
	}
}
