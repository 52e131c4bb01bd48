/*
 * Holds two pipeline step bodies. run() inserts one test row into RDStore_File_Test through a
 * Database opened with Database.EPIPE and Database.DEV. run_temp() reads a response file line by
 * line and checks each line with processLine. Both report through completed(). writeLog is
 * overridden so that entries carry this class name plus the channel pipeline's processor name and
 * sequence number.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.ScheduleLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;

public class RDStoreFileTransfer extends PipelineStepProcessor {

	public RDStoreFileTransfer() {
	}

	public void insertFileRecord(Connection conn) throws SQLException {

	}

	public void run() {
		Connection conn = null;
		PreparedStatement ps = null;
		Database db = new Database();
		db.dbInit(Database.EPIPE, Database.DEV);

		boolean success = false;

		try {
			// One timestamp feeds the file name and all four date columns, so they match exactly.
			Timestamp ts = new Timestamp( System.currentTimeMillis());
			conn = db.getConnection();
			if (conn != null) {
				ps = conn.prepareStatement("INSERT INTO RDStore_File_Test([file_name], [file_created_date], [file_modified_date], [file_status], [create_date], [update_date]) VALUES(?,?,?,?,?,?)");
				// The name is "File-" followed by Timestamp.toString() of the same instant.
				ps.setString(1, "File-"+ts);
				ps.setTimestamp(2, ts);
				ps.setTimestamp(3, ts);
				ps.setString(4, "B");
				ps.setTimestamp(5, ts);
				ps.setTimestamp(6, ts);
				ps.executeUpdate();
			}
			success = true;
		} catch (SQLException eSQL) {
			System.out.println(eSQL.getMessage());
			writeLog("run", "SQLException: " + eSQL.getMessage());
		} finally {
			// A failure while closing the statement is ignored, so it cannot replace the outcome
			// of the insert.
			if (ps != null) {
				try {
					ps.close();
				} catch(SQLException ignore){
				}
			}
			db.dbClose();
			conn = null;
			db = null;
		}
        completed(success);
	}

	public void run_temp() {

        PropertySet ps = this.getPropertySet();
		String localPath = ps.getValue("localpath");
		String responseFileName = ps.getValue("responselocalfilename");

		boolean success = false;

		try {
			// localpath is joined to the file name with no separator, so it must end with one.
			FileReader r = new FileReader(localPath + responseFileName);
			BufferedReader reader = new BufferedReader(r);

			String line = "";
			// line starts as "" so the loop is entered, and it ends once readLine returns null at
			// end of file.
			while (line != null) {
				line = reader.readLine();
				if (line != null)
					this.processLine(line);
			}
            reader.close();
            success = true;
        } catch (IOException e) {
			e.printStackTrace();
			writeLog("run", "IOException "+e.getMessage());
			success = false;
		} catch (ParseException e) {
			e.printStackTrace();
			writeLog("run", "ParseException "+e.getMessage());
			success = false;
		}
        completed(success);
	}

	public void processLine(String line) throws ParseException {
		// Blank lines are skipped. A line longer than 68 characters is looked at only when it
		// starts with S or s; any other long line passes silently.
		if (line != null && !line.trim().equals("")) {
			if (line.length() > 68) {
				String recordType = line.substring(0,1);
				if (recordType.equalsIgnoreCase("S")) {
					// fields are extracted but not used yet
					String transactionNumber = line.substring(7,22);
					String responseCode = line.substring(65,68);
				}
			} else {
				// Short lines beginning with EOF are accepted. Any other line of 68 characters or
				// fewer, such as a 40-character one, throws ParseException with its length as the
				// offset, which ends run_temp with failure.
				if (line == null || line.startsWith("EOF")) {
					// do nothing!
				} else {
					// throw a ParseException about incomplete line (incomplete response)
					throw (new ParseException("Incomplete line in response: '" + line + "'", line.length()));
				}
			}
		}
	}

    public void cancel() {
        writeLog("cancel", "Cancelled");
    }

	/**
	 * Log entries go through ScheduleLogger with this class name, the method, and the channel
	 * pipeline's processor name, pipeline ID and sequence number.
	 */
	public void writeLog(String thisMethod, String message) {
		ScheduleLogger.write("RDStoreFileTransfer", thisMethod, getChannelPipeline().getProcessorName(), getPipelineID(), getChannelPipeline().getSequenceNumber(), message);
	}

	public static void main(String args[]) {
	}

}
