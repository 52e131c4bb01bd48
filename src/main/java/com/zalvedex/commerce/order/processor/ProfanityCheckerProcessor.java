/*
 * Pipeline step that flags address changes whose new name contains profanity. run loads its status
 * IDs and stored-procedure call strings from the pipeline or a test PropertySet and copies the
 * procedure names into this object's fields, which markForProcessing and completeProcessing read.
 * It then calls the mark procedure and scans vw_change_of_address rows in the processing status.
 * For each flagged name it writes an order error on the second connection, then calls the
 * completion procedure. Both connections are opened by the constructor and closed at the end of
 * run, so each instance can run only once.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.ProfanityChecker;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProfanityCheckerProcessor
	extends PipelineStepProcessor
{
	/**
	 * Call strings in JDBC escape form, an integer output first and four inputs, as main shows;
	 * run fills them before either procedure is called.
	 */
	String markForProcessingSP;
	String markCompletedSP;
	PropertySet testPropertySet;

	/**
	 * Overrides the base getter, so markForProcessing reads this field rather than the base value;
	 * run copies the base value in first.
	 */
	public String getMarkForProcessingSP ()
	{
		return markForProcessingSP;
	}

	public void setMarkForProcessingSP (String inSPName)
	{
		this.markForProcessingSP = inSPName;
	}

	public String getMarkCompletedSP ()
	{
		return markCompletedSP;
	}

	public void setMarkCompletedSP (String inSPName)
	{
		this.markCompletedSP = inSPName;
	}

	public PropertySet getTestPropertySet ()
	{
		return this.testPropertySet;
	}

	public void setTestPropertySet (PropertySet inPS)
	{
		this.testPropertySet = inPS;
	}

	Connection dataConn;

	public Connection getDataConn ()
	{
		return this.dataConn;
	}

	public void setDataConn (Connection inConn)
	{
		this.dataConn = inConn;
	}

	Connection errorConn = null;

	public Connection getErrorConn ()
	{
		return this.errorConn;
	}

	public void setErrorConn (Connection inConn)
	{
		this.errorConn = inConn;
	}

	public boolean runStandAlone = false;

	public boolean getRunStandAlone ()
	{
		return this.runStandAlone;
	}

	public void setRunStandAlone (boolean standAlone)
	{
		this.runStandAlone = standAlone;
	}

	String baseViewName;

	public String getBaseViewName ()
	{
		return this.baseViewName;
	}

	public void setBaseViewName (String inViewName)
	{
		this.baseViewName = inViewName;
	}

	/**
	 * Each call builds its own Database, so the two connections the constructor opens come from
	 * separate Database objects.
	 */
	public Connection getNewConnection ()
		throws SQLException,
			ClassNotFoundException
	{
		Database database = new Database ();

		database.dbInit ();

		return database.getConnection ();
	}

	/**
	 * Opens two connections at construction so that error rows are written on a connection
	 * separate from the one holding the open result set. A failure is only logged, and the
	 * connections stay null. run() closes both at its end.
	 */
	public ProfanityCheckerProcessor  ()
	{
		try
		{
			setDataConn (getNewConnection ());
			setErrorConn (getNewConnection ());
		}
		catch( SQLException e )
		{
			writeLog (
				"constructor",
				"failed to initialize connections " + e.getMessage ());
			e.printStackTrace ();
		}
		catch( ClassNotFoundException e )
		{
			writeLog (
				"constructor",
				"failed to load SQL Driver " + e.getMessage ());
			e.printStackTrace ();
		}
	}

	/**
	 * An SQLException is logged twice: once in the catch, and again because success stays false.
	 */
	public void insertAddressError (
		Connection conn,
		int transactionId,
		String errorCode,
		String errorMessage,
		int pipelineStepId,
		boolean resolved,
		String resolvedBy,
		java.sql.Date dateResolved,
		String resolutionDesc)
	{
		boolean success = false;
		try
		{
			// The transaction id is boxed for createOrderError, whose boolean result becomes
			// success.
			success =
				EpipeOrderStatusTools.createOrderError (
					conn,
					new Integer (transactionId),
					errorCode,
					errorMessage,
					pipelineStepId,
					resolvedBy,
					resolutionDesc);
		}
		catch( SQLException e )
		{
			writeLog (
				"insert "
				+ "address error",
				"Failed to insert "
				+ "address error"
				+ e.getMessage ());
			e.printStackTrace ();
		}
		if( success == false )
		{
			writeLog (
				"insert address "
				+ "error",
				"Failed to insert "
				+ "address error "
				+ "sp_execute failed ");
		}
	}

	/**
	 * Uses the call string from getMarkForProcessingSP: parameter 1 receives the integer return
	 * value; 2 to 5 carry the channel, step, start and processing status IDs.
	 */
	public boolean markForProcessing (
		Connection conn,
		int fulfillmentChannelID,
		int stepID,
		int startStatusID,
		int processingStatusID)
	{
		boolean activeStatus = false;
		CallableStatement statement = null;
		int ret_code = -1;
		try
		{
			System.out.println (getMarkForProcessingSP ());
			statement = conn.prepareCall (getMarkForProcessingSP ());
			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			statement.setInt (2, fulfillmentChannelID);
			statement.setInt (3, stepID);
			statement.setInt (4, startStatusID);
			statement.setInt (5, processingStatusID);
			statement.execute ();
			ret_code = statement.getInt (1);
			statement.close ();
			activeStatus = true;
		}
		catch( SQLException e )
		{
			writeLog ("markForProcessing", "SQLException: " + e.getMessage ());
			e.printStackTrace ();
		}
		// Success needs both a clean call and a positive return code: a return of 0 gives false
		// with no exception, and a thrown SQLException leaves ret_code at -1.
		if( ret_code <= 0 )
			return false;
		return activeStatus;
	}

	public boolean isProfane (
		String firstName,
		String middleName,
		String lastName)
	{
		boolean temp = false;
		// Java concatenation turns a null part into the text null, so a missing middle name still
		// gives three words, such as "A null B", before the check.
		String name = firstName + " " + middleName + " " + lastName;
		temp = ProfanityChecker.hasProfanity (name);
		return temp;
	}

	public boolean completeProcessing (
		Connection conn,
		int fulfillmentPipelineID,
		int processingStatusID,
		int startStatusID,
		int endStatusID)
	{
		int ret_code = -1;
		boolean activeStatus = false;
		try
		{
			CallableStatement statement =
				conn.prepareCall (getMarkCompletedSP ());
			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			// run passes its fulfillmentChannelID into this slot.
			statement.setInt (2, fulfillmentPipelineID);
			statement.setInt (3, processingStatusID);
			statement.setInt (4, startStatusID);
			statement.setInt (5, endStatusID);
			statement.execute ();
			ret_code = statement.getInt (1);
			statement.close ();
			activeStatus = true;
		}
		catch( SQLException e )
		{
			writeLog (
				"completeProcessing",
				"SQLException: " + e.getMessage ());
			e.printStackTrace ();
		}
		// Same rule as markForProcessing: the return code must be above zero.
		if( ret_code <= 0 )
			return false;
		return activeStatus;
	}

	public void run ()
	{
		boolean activeStatus = false;
		PreparedStatement statement = null;
		int ret_code = -1;
		PropertySet propertySet = null;
		int pipelineID = -1;
		int startStatusID = -1;
		int processingStatusID = -1;
		int endStatusID = -1;
		int fulfillmentChannelID = -1;
		int stepID = -1;
		String markForProcessingSP = null;
		String markCompletedSP = null;
		String baseViewName = null;
		getDataConn ();
		// Both branches push the procedure names and view name through the setters; this must
		// happen before markForProcessing, which reads them back through the overriding getters.
		if( getRunStandAlone () == false )
		{
			propertySet = getPropertySet ();
			pipelineID = getPipelineID ();
			startStatusID = getStartStatusID ();
			processingStatusID = getProcessingStatusID ();
			endStatusID = getEndStatusID ();
			fulfillmentChannelID = getFulfillmentChannelID ();
			stepID = getStepID ();
			markForProcessingSP = super.getMarkForProcessingSP ();
			markCompletedSP = super.getMarkCompletedSP ();
			baseViewName = super.getBaseViewName ();
			setMarkCompletedSP (markCompletedSP);
			setMarkForProcessingSP (markForProcessingSP);
			setBaseViewName (baseViewName);
		}
		else
		{
			PropertySet ps = getTestPropertySet ();
			// Values must parse as ints, or a NumberFormatException leaves run before the try, so
			// the finally block never closes the connections.
			pipelineID = Integer.parseInt (ps.getValue ("pipelineID"));
			startStatusID = Integer.parseInt (ps.getValue ("startStatusID"));
			processingStatusID =
				Integer.parseInt (ps.getValue ("processingStatusID"));
			endStatusID = Integer.parseInt (ps.getValue ("endStatusID"));
			fulfillmentChannelID =
				Integer.parseInt (ps.getValue ("fulfillmentChannelID"));
			stepID = Integer.parseInt (ps.getValue ("stepID"));
			markForProcessingSP = ps.getValue ("markForProcessingSP");
			markCompletedSP = ps.getValue ("markCompletedSP");
			baseViewName = ps.getValue ("baseViewName");
			setMarkCompletedSP (markCompletedSP);
			setMarkForProcessingSP (markForProcessingSP);
			setBaseViewName (baseViewName);
		}
		try
		{
			// The scan below runs even if marking returned false; only the completion call depends
			// on activeStatus.
			activeStatus = markForProcessing (dataConn, fulfillmentChannelID, stepID, startStatusID, processingStatusID);
			statement =
				dataConn.prepareStatement (
					"select old_address_type, old_country_id, old_prefix, old_first_name, old_last_name, old_middle_name, old_suffix, old_address1, old_address2, old_address3, old_city, old_state_cd, old_province, old_postal_code, old_phone, old_email, old_is_bill_address, old_is_ship_address, old_gender, old_date_of_birth, old_dsp_profile_id, old_account_number, old_opt_status, old_create_date, old_fax, new_address_type, new_country_id, new_prefix, new_first_name, new_last_name, new_middle_name, new_suffix, new_address1, new_address2, new_address3, new_city, new_state_cd, new_province, new_postal_code, new_phone, new_email, new_is_bill_address, new_is_ship_address, new_gender, new_date_of_birth, new_dsp_profile_id, new_account_number, new_opt_status, new_create_date, new_fax, transaction_id, last_error_cd, pipeline_step_id, transaction_status, new_profile_id, old_profile_id, fulfillment_pipeline_id, effective_date, create_date, modify_date from vw_change_of_address where "
						+ "transaction_status = ? ");
			// Reads only rows whose transaction_status equals the processing status ID, 6 in
			// main's test set.
			statement.setInt (1, processingStatusID);
			ResultSet rs = statement.executeQuery ();
			// Flag every address change whose new name contains profanity
			while( rs.next () )
			{
				// Console trace; the three names are printed run together with no spaces.
				System.out.println (
					"testing "
					+ rs.getInt ("transaction_id")
					+ ": "
					+ rs.getString ("new_first_name")
					+ rs.getString ("new_middle_name")
					+ rs.getString ("new_last_name"));
				if (isProfane (
					rs.getString ("new_first_name"),
					rs.getString ("new_middle_name"),
					rs.getString ("new_last_name")))
				{
					System.out.println (
						"bad "
						+ rs.getInt ("transaction_id"));
					// Error code fnsht, with the three names joined by spaces as the message, the
					// current step ID, and empty resolver and description.
					insertAddressError (
						errorConn,
						rs.getInt ("transaction_id"),
						"fnsht",
						rs.getString ("new_first_name")
							+ " "
							+ rs.getString ("new_middle_name")
							+ " "
							+ rs.getString ("new_last_name"),
						stepID,
						false,
						"",
						null,
						"");
				}
			}
			// Completion is skipped if marking failed. An exception in the loop skips it as well,
			// leaving rows in the processing status; the result set and statement close with the
			// connection below.
			activeStatus =
				activeStatus
				&& completeProcessing (
					dataConn,
					fulfillmentChannelID,
					processingStatusID,
					startStatusID,
					endStatusID);
		}
		catch( SQLException e )
		{
			writeLog ("run", "SQLException " + e.getMessage ());
			e.printStackTrace ();
		}
		finally
		{
			try
			{
				// Each close runs only if the constructor obtained that connection; if closing
				// dataConn throws, errorConn is left open.
				if( dataConn != null )
					dataConn.close ();
				if( errorConn != null )
					errorConn.close ();
			}
			catch( SQLException e )
			{
				writeLog ("run", "SQLException " + e.getMessage ());
				e.printStackTrace ();
			}
		}
		// Stand-alone runs make no pipeline report.
		if( getRunStandAlone () == false )
			completed (activeStatus);
	}

	public void cancel ()
	{
	}

	/**
	 * Stand-alone test on channel -2 with statuses 5, 6 and 7 and call strings in JDBC escape
	 * form; the constructor opens both connections before these properties are set.
	 */
	public static void main (String args[])
	{
		ProfanityCheckerProcessor pcp = new ProfanityCheckerProcessor ();
		PropertySet ps = new PropertySet (-2);
		ps.setValue ("startStatusID", "5");
		ps.setValue ("processingStatusID", "6");
		ps.setValue ("endStatusID", "7");
		ps.setValue ("pipelineID", "-2");
		ps.setValue ("stepID", "1");
		ps.setValue ("fulfillmentPipelineID", "-2");
		ps.setValue ("fulfillmentChannelID", "-2");
		ps.setValue ("baseViewName", "vw_change_of_address");
		ps.setValue (
			"markForProcessingSP",
			"{? call sp_mark_for_processing_chad (?, ?, ?, ?) }");
		ps.setValue (
			"markCompletedSP",
			"{? call sp_complete_processing_chad (?, ?, ?, ?) }");
		pcp.setRunStandAlone (true);
		pcp.setTestPropertySet (ps);
		pcp.run ();
	}
}
