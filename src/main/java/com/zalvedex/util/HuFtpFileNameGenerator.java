/*
 * Builds a data-file name of the form "RDCO", six digits, ".DAT". The digits are one less than the
 * `curSeqNo` value read from a pipeline property table. Each call opens its own database, reads
 * the value, and closes the result set, the statement and the database in its finally block. Any
 * error is logged, the transaction is rolled back, and the error is rethrown as a
 * RuntimeException.
 */
package com.zalvedex.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;

public class HuFtpFileNameGenerator implements FileNameGenerator {

	private static final String SELECT_PROPERTY_VALUE = "select * from epipe.dbo.TDB_PipelineDefaultProperty "
		+ "where pipeline_id = 103000 and property_name = 'curSeqNo'";

	public String generateFileName() {
		int lastSeqNumber = 0;
		StringBuffer result = new StringBuffer();
		// Always gives exactly six integer digits with no grouping. For example, 41 becomes
		// "000041". A value of more than six digits keeps only its last six.
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(false);
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setMinimumIntegerDigits(6);
		numberFormat.setMaximumIntegerDigits(6);

		Database database = new Database();
		writeLog("convert", "Got database engine");
		database.dbInit(Database.EPIPE);
		writeLog("convert", "DB initialization complete");

		Connection con = database.getConnection();
		Statement stmtSelectPropertyValue = null;
		ResultSet rs = null;

		try {
			stmtSelectPropertyValue = con.createStatement();
			rs = stmtSelectPropertyValue.executeQuery(SELECT_PROPERTY_VALUE);
			writeLog("convert", "SELECT_PROPERTY_VALUE query executed");
			// If no row matches, the sequence stays 0, so the number formatted is -1.
			if (rs.next()) {
				writeLog("convert", "Found value");
				lastSeqNumber = Integer.parseInt(rs.getString("value"));
			}

			con.commit();
			// A stored value of "42" gives 41 and the name "RDCO000041.DAT".
			result.append("RDCO").append(numberFormat.format(lastSeqNumber - 1)).append(".DAT");
		}
		catch (Throwable e) {
			writeLog("convert", "Unable to query/update last sequence used: " + e.getMessage());
			if (con != null) {
				try {
					con.rollback();
				}
				catch (SQLException e1) {
					writeLog("convert", "SQLException while trying to rollback transaction: " + e1.getMessage());
				}
			}
			throw new RuntimeException(e);

		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				}
				catch (SQLException e) {
					writeLog("run", "SQLException: " + e.getMessage());
				}
			}
			if (stmtSelectPropertyValue != null) {
				try {
					stmtSelectPropertyValue.close();
				}
				catch (SQLException e) {
					writeLog("run", "SQLException: " + e.getMessage());
				}
			}
			database.dbClose();
		}

		return result.toString();
	}

	public static void main(String[] args) {
		HuFtpFileNameGenerator ng = new HuFtpFileNameGenerator();
		System.out.println(ng.generateFileName());
	}

	/**
	 * Every message goes to ScheduleLogger under a fixed source name and pipeline id, whatever
	 * method is named.
	 */
	public void writeLog(String callingMethod, String status) {
		ScheduleLogger.write("RoOrderIdFormatter", callingMethod, "", 103000, 0, status);
	}
}
