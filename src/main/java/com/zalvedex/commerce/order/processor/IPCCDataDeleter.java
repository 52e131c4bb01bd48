/*
 * Runs as one pipeline step that overwrites the stored card number and expiry fields with the
 * PCIREMOVED marker for internet partner records whose processed flag is "D". run reads its ids
 * from the inherited getters, or in stand-alone mode from testPropertySet, and then calls
 * deleteIPData. deleteIPData opens its own connection, runs one UPDATE inside a transaction,
 * commits when the row count is zero or more, and closes through the shared Database. Exceptions
 * are printed and leave success false, and completed is reported only outside stand-alone mode.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class IPCCDataDeleter extends PipelineStepProcessor {
	
	public static final String DELIM = "_##_";
	/**
	 * Marker string written into each of the three card fields.
	 */
	public static final String PCIREMOVED = "PCIREMOVED";
	public static final String ivrFilesPath = "";
	
	/**
	 * Shared by getNewConnection and by the finally block in deleteIPData, which closes it.
	 */
	Database database = new Database();
	/**
	 * Passes dbName to Database.dbInit to choose which database to open; deleteIPData passes 1.
	 */
	public Connection getNewConnection(int dbName) {
		database.dbInit(dbName);
		return database.getConnection();
	}

	// Variables below are used for testing.
	public boolean runStandAlone = false;
	public boolean getRunStandAlone() {
		return runStandAlone;
	}
	public void setRunStandAlone(boolean standAlone) {
		runStandAlone = standAlone;
	}
	
	PropertySet testPropertySet;
	public PropertySet getTestPropertySet() {
		return testPropertySet;
	}
	public void setTestPropertySet(PropertySet inPS) {
		testPropertySet = inPS;
	}
	
	
	public void run() {
		Connection dataConn = null;
		boolean success = false;
		
		int pipelineId;
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int fulfillmentChannelId;
		int stepId;
		
		if ( ! getRunStandAlone() )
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
			// Stand-alone mode parses every id from testPropertySet, so a missing key throws
			// before the update runs.
			PropertySet ps = getTestPropertySet();
			
			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));
		}
		
		try {
			// deleteIPData replaces the null argument with a connection of its own.
			success = deleteIPData(dataConn);
		} catch (SQLException e) {
			// Any failure leaves success false, and that is the value completed reports.
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if ( ! getRunStandAlone())
		{
			completed(success);
		}
		
	}

	/**
	 * Returns true after committing when executeUpdate reports a count of zero or more, so
	 * matching no rows still succeeds. An SQL error during the update is logged and rethrown as a
	 * new SQLException carrying the message. Errors while connecting or preparing the statement
	 * propagate unchanged.
	 */
	public boolean deleteIPData(Connection dataConn) throws Exception {
				
		boolean success = false;			
			dataConn = getNewConnection(1);
			// With auto-commit off, the commit or rollback below decides whether the update is
			// kept.
			dataConn.setAutoCommit(false);

			String updtCCDataSql = "update epipe.dbo.TDB_InternetPartner_records set cc_number = ?, "
					+ "cc_exp_month = ?, cc_exp_year = ? where processed = ?";
		
			dataConn.setAutoCommit(false);
			PreparedStatement statement = dataConn.prepareStatement(updtCCDataSql);
			int updateStts = 0;
			try {
				statement.setString(1, PCIREMOVED);
				statement.setString(2, PCIREMOVED);
				statement.setString(3, PCIREMOVED);
				statement.setString(4, "D");
				 updateStts = statement.executeUpdate();
				System.out.println("final updateStatus for " + PCIREMOVED + " data of internet partners: " + updateStts);
				// executeUpdate returns a row count, so any count, including 0, takes this branch.
				if (updateStts >= 0) {
					System.out.println("No. of records successfully updated in internet partners table: "+ updateStts);
					success = true;
				}
				if (success) {
					writeLog("updateCCDataInDB", new StringBuffer().
							append(" No. of records updated in changeOne database successfully: ").
							append(updateStts).toString());
					dataConn.commit();
				} else {
					dataConn.rollback();
				}					
			} 
			catch (SQLException sqle) {
				System.out.println("An error occurred in updating the records: "+sqle.getMessage());
				writeLog("deleteInactiveKeys", 
						new StringBuffer().append("SQLException ").append(sqle.getMessage()).toString());
				// The rethrow reaches run, which prints it, so the step reports failure.
				throw new SQLException("An error occurred in updating the records: "+sqle.getMessage());
			}
			finally {
				// Runs after success and after failure alike, closing the connection through the
				// Database that opened it.
				database.dbClose();
				dataConn = null;
			}
		return success;

	}
	
	@Override
	public void cancel() {
		// This process cannot be cancelled.

	}
	
	public static void main(String[] args) {
		// A convenience main() for testing.
		COProfileCCDataUpdater step = new COProfileCCDataUpdater();
		step.run();
	}

}
