/*
 * Pipeline step that moves orders through status changes by calling two stored procedures in turn
 * on one connection, with no per-order work between them. run takes its IDs and procedure names
 * from the pipeline configuration, or in stand-alone mode from a test PropertySet parsed as ints.
 * It opens a connection through the shared Database field and calls the mark procedure. Only if
 * that returned true does it call the completion procedure, and it then closes through the same
 * Database. Stand-alone runs skip the completed() report; main uses that mode to drive the step by
 * hand.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class PipelineConnector
	extends PipelineStepProcessor
{
	Connection errorConn = null;
	Connection dataConn = null;

	public Connection getErrorConn ()
	{
		return this.errorConn;
	}

	public void setErrorConn (Connection inConn)
	{
		this.errorConn = inConn;
	}

	public String getConnectionURL ()
	{
		return "jdbc:inetdae7:203.0.113.10?database=epipe";
	}

	public String getPass ()
	{
		return "<password>";
	}

	public Connection getDataConn ()
	{
		return this.dataConn;
	}

	public void setDataConn (Connection inConn)
	{
		this.dataConn = inConn;
	}

	/**
	 * Shared by getNewConnection and the finally block in run, which closes through this object
	 * rather than through the Connection it handed out.
	 */
	Database database = new Database ();

	public Connection getNewConnection ()
	{
		database.dbInit ();
		return database.getConnection ();
	}

	public boolean runStandAlone = false;
	PropertySet testPropertySet;

	public boolean getRunStandAlone ()
	{
		return this.runStandAlone;
	}

	public void setRunStandAlone (boolean standAlone)
	{
		this.runStandAlone = standAlone;
	}

	public PropertySet getTestPropertySet ()
	{
		return this.testPropertySet;
	}

	public void setTestPropertySet (PropertySet inPS)
	{
		this.testPropertySet = inPS;
	}

	public void run ()
	{
		boolean activeStatus = false;
		CallableStatement statement = null;
		int ret_code = -1;
		PropertySet propertySet = null;
		int pipelineID = -1;
		int startStatusID = -1;
		int processingStatusID = -1;
		int endStatusID = -1;
		int fulfillmentChannelID = -1;
		int stepID = -1;
		String markForProcessingSP = "";
		String markCompletedSP = "";
		// Stand-alone mode lets the step run without a pipeline host, taking every value from the
		// test property set instead.
		if( getRunStandAlone () == false )
		{
			propertySet = getPropertySet ();
			pipelineID = getPipelineID ();
			startStatusID = getStartStatusID ();
			processingStatusID = getProcessingStatusID ();
			endStatusID = getEndStatusID ();
			fulfillmentChannelID = getFulfillmentChannelID ();
			stepID = getStepID ();
			markForProcessingSP = getMarkForProcessingSP ();
			markCompletedSP = getMarkCompletedSP ();
		}
		else
		{
			PropertySet ps = getTestPropertySet ();
			// Each ID must parse as an int, or a NumberFormatException leaves run before any
			// connection is opened.
			pipelineID = Integer.parseInt (ps.getValue ("pipelineID"));
			startStatusID = Integer.parseInt (ps.getValue ("startStatusID"));
			processingStatusID = Integer.parseInt (ps.getValue ("processingStatusID"));
			endStatusID = Integer.parseInt (ps.getValue ("endStatusID"));
			fulfillmentChannelID = Integer.parseInt (ps.getValue ("fulfillmentChannelID"));
			stepID = Integer.parseInt (ps.getValue ("stepID"));
			markForProcessingSP = ps.getValue ("markForProcessingSP");
			markCompletedSP = ps.getValue ("markCompletedSP");
		}
		try
		{
			dataConn = getNewConnection ();
			activeStatus =
				EpipeOrderStatusTools.markForProcessing (
					dataConn,
					markForProcessingSP,
					fulfillmentChannelID,
					stepID,
					startStatusID,
					processingStatusID);
			if( statement != null )
			{
				statement.close ();
			}
			// The && short-circuits, so completion is called only when marking succeeded; its
			// status arguments go processing, start, end, unlike the start-then-processing order
			// of the mark call.
			activeStatus =
				activeStatus
				&& EpipeOrderStatusTools.markForProcessingComplete (
					dataConn,
					markCompletedSP,
					fulfillmentChannelID,
					processingStatusID,
					startStatusID,
					endStatusID);
		}
		catch( SQLException e )
		{
			// If the completion call throws, its assignment never happens and activeStatus keeps
			// the value from marking.
			writeLog ("run", "SQLException " + e.getMessage ());
			e.printStackTrace ();
		}
		finally
		{
			if( dataConn != null )
				database.dbClose ();
		}
		if( getRunStandAlone () == false )
			completed (activeStatus);
	}

	public void cancel ()
	{
	}

	/**
	 * Runs the step stand-alone with fixed test IDs (statuses 101, 102, 103, channel 50);
	 * completed() is not called in this mode.
	 */
	public static void main (String args[])
	{
		PipelineConnector plc = new PipelineConnector ();
		PropertySet ps = new PropertySet (50);
		ps.setValue ("startStatusID", "101");
		ps.setValue ("processingStatusID", "102");
		ps.setValue ("endStatusID", "103");
		ps.setValue ("pipelineID", "50");
		ps.setValue ("stepID", "1");
		ps.setValue ("fulfillmentPipelineID", "50");
		ps.setValue ("fulfillmentChannelID", "50");
		plc.setRunStandAlone (true);
		plc.setTestPropertySet (ps);
		plc.run ();
	}
}
