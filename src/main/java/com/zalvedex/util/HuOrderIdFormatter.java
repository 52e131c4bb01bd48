/*
 * Hands out a per-pipeline daily sequence number, stores it in that pipeline's default-property
 * row keyed by ':' plus today's yyyyMMdd date, and writes it into an order's comments column.
 * convert reads the counter row and either increments it or restarts it for a new day. It then
 * renames and updates that row, or inserts one, updates the order, and commits the work as one
 * unit. On any failure it rolls back and rethrows unchecked, and it always releases its statements
 * and closes the database in finally. writeLog sends each step to ScheduleLogger tagged with the
 * pipeline id.
 */
package com.zalvedex.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is responsible for formatting the IdComandaNET value for Hungary
 * orders.
 * 
 */
public class HuOrderIdFormatter implements TextConverter {

	/**
	 * The leading ':' in the LIKE pattern separates the date-keyed counter row from the pipeline's
	 * other properties; because the update below renames that row instead of adding one, a single
	 * row normally carries the counter.
	 */
	private static final String SELECT_PROPERTY_VALUE = "select * from epipe.dbo.TDB_PipelineDefaultProperty where pipeline_id = ? and property_name like ':%'";
	/**
	 * Sets property_name as well as value, so the stored key moves to today's date when the day
	 * changes.
	 */
	private static final String UPDATE_PROPERTY_VALUE = "update epipe.dbo.TDB_PipelineDefaultProperty set property_name = ?, value = ? where pipeline_id = ? and property_name = ?";
	private static final String INSERT_PROPERTY_VALUE = "insert into epipe.dbo.TDB_PipelineDefaultProperty (pipeline_id, property_name, value) values (?, ?, ?)";
	private static final String UPDATE_ORDER_COMMENTS = "update epipe.dbo.TDB_Order set comments = ? where order_id = ?";
	
	/* (non-Javadoc)
	 * @see com.zalvedex.util.TextConverter#convert(java.lang.Object[])
	 */
	public String convert(Object[] params) throws IllegalArgumentException {
		// params[0] is cast to Integer as the pipeline id and params[1] as the order id; any other
		// length is rejected before the database is touched.
		if (params == null || params.length != 2){
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		}
		Integer pipelineId = (Integer)params[0];
		Integer lastSeqNumber = null;
		StringBuffer result = new StringBuffer();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String todayDate = dateFormat.format(new Date());
		// The key is ':' followed by the eight-digit date, matching the LIKE pattern of the
		// select.
		String paramName = new StringBuffer().append(":").append(todayDate).toString(); 
		Database database = new Database();
		writeLog("convert", "Got database engine", pipelineId);
		database.dbInit(Database.EPIPE);
		writeLog("convert", "DB initialization complete", pipelineId);
		Connection con = database.getConnection();
		//init of DB-specific elements
		PreparedStatement stmtSelectPropertyValue = null;
		PreparedStatement stmtUpdatePropertyValue = null;
		PreparedStatement stmtUpdateComments = null;
		ResultSet rs = null;
		String lastDate = null;
		try {
			//stage 1: get last property value from db
			stmtSelectPropertyValue = con.prepareStatement(SELECT_PROPERTY_VALUE);
			stmtSelectPropertyValue.setInt(1, pipelineId.intValue());
			rs = stmtSelectPropertyValue.executeQuery();
			writeLog("convert", "SELECT_PROPERTY_VALUE query executed", pipelineId);
			//only the first record is read
			if (rs.next()){
				writeLog("convert", "Found value",  pipelineId);
				lastDate = rs.getString("property_name");
				// A row from an earlier day leaves lastSeqNumber null, so the count restarts, but
				// lastDate keeps the old key so the update can still find and rename that row.
				if (lastDate.equals(paramName)){
					lastSeqNumber =  new Integer(Integer.parseInt(rs.getString("value")));
					writeLog("convert", new StringBuffer().append("Found property: ").append(lastDate).append("=").append(lastSeqNumber).toString(),  pipelineId);
				}
				
			}
			//close the select before the updates
			if (rs != null){
				rs.close();
				rs = null;
			}
			if (stmtSelectPropertyValue != null){
				stmtSelectPropertyValue.close();
				stmtSelectPropertyValue = null;
			}

			// Example: a stored today-row of 41 gives 42; a row from a previous day or no row at
			// all gives 1.
			if (lastSeqNumber == null){
				lastSeqNumber = new Integer(0);
				writeLog("convert", "Couldn't find property for today. Resetting count to 0...", pipelineId);
			}
			lastSeqNumber = new Integer(lastSeqNumber.intValue() + 1);
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			// With grouping off, 1234 is written as "1234" rather than "1,234", so the value stays
			// a plain digit string.
			numberFormat.setGroupingUsed( false );  
			result.append(numberFormat.format(lastSeqNumber));
			writeLog("convert", new StringBuffer().append("Obtained converted value. Value is ").append(result.toString()).toString(),  pipelineId);
			//stage 2: update last property in the database
			writeLog("convert", "Updating sequence number in properties table",  pipelineId);
			stmtUpdatePropertyValue= con.prepareStatement(HuOrderIdFormatter.UPDATE_PROPERTY_VALUE);
			stmtUpdatePropertyValue.setString(1, paramName);
			stmtUpdatePropertyValue.setString(2, lastSeqNumber.toString());
			stmtUpdatePropertyValue.setInt(3, pipelineId.intValue());
			// Matches the row on the date read earlier, so the same row is renamed to today and
			// given the new count; if no row was read, lastDate is null and the row is inserted
			// instead.
			stmtUpdatePropertyValue.setString(4, lastDate);
			writeLog("convert", "QUERY: update epipe.dbo.TDB_PipelineDefaultProperty set property_name = ?, value = ? where pipeline_id = ? and property_name = ?",  pipelineId);
			writeLog("convert", new StringBuffer().append("PARAMS: ").append(todayDate).append(", ").append(lastSeqNumber).append(",").append(pipelineId).append(",").append(lastDate).toString(), pipelineId);
			// With no row read, lastDate is null and "property_name = ?" matches nothing, so zero
			// rows are updated and the counter row is inserted with count 1.
			if (stmtUpdatePropertyValue.executeUpdate() == 0){
				stmtUpdatePropertyValue.close();
				stmtUpdatePropertyValue = con.prepareStatement(HuOrderIdFormatter.INSERT_PROPERTY_VALUE);
				stmtUpdatePropertyValue.setInt(1, pipelineId.intValue());
				stmtUpdatePropertyValue.setString(2, paramName);
				stmtUpdatePropertyValue.setString(3, lastSeqNumber.toString());
				stmtUpdatePropertyValue.executeUpdate();
			}
			writeLog("convert", "DONE",  pipelineId);
			//stage 3: update the order's comments field
			writeLog("convert", "Updating comments column with IdComandaNET",  pipelineId);
			stmtUpdateComments= con.prepareStatement(HuOrderIdFormatter.UPDATE_ORDER_COMMENTS);
			stmtUpdateComments.setString(1, result.toString());
			stmtUpdateComments.setInt(2, ((Integer)params[1]).intValue());
			stmtUpdateComments.executeUpdate();
			writeLog("convert", "DONE",  pipelineId);
			// The counter change and the comments update are committed together; the rollback
			// below undoes both if any step before here fails.
			con.commit();
			writeLog("convert",  new StringBuffer().append("Property updated. New value is ").append(todayDate).append("=").append(lastSeqNumber).toString(),  pipelineId);
		} catch (Throwable e) {
			writeLog("convert",  new StringBuffer().append("Unable to query/update last sequence used: ").append(e.getMessage()).toString(),  pipelineId);
			//this is precautionary
			if (con != null){
				try {
					con.rollback();
				} catch (SQLException e1) {
					writeLog("convert",  new StringBuffer().append("SQLException while trying to rollback transaction: ").append(e1.getMessage()).toString(),  pipelineId);
				}
			}
			// Wrapping in RuntimeException means callers get no return value on failure, only the
			// unchecked exception.
			throw new RuntimeException(e);
		} finally { 
			// stmtUpdatePropertyValue holds whichever of the update or insert statements was
			// prepared last; the first update statement is closed before the insert replaces it.
			if (stmtUpdateComments != null){
				try {
					stmtUpdateComments.close();
				} catch (SQLException e) {
					writeLog("run",  new StringBuffer().append("SQLException: ").append(e.getMessage()).toString(),  pipelineId);
				}
			}
			if (stmtUpdatePropertyValue != null){
				try {
					stmtUpdatePropertyValue.close();
				} catch (SQLException e) {
					writeLog("run",  new StringBuffer().append("SQLException: ").append(e.getMessage()).toString(),  pipelineId);
				}
			}
			if (rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					writeLog("run",  new StringBuffer().append("SQLException: ").append(e.getMessage()).toString(),  pipelineId);
				}
			}
			
			if (stmtSelectPropertyValue != null){
				try {
					stmtSelectPropertyValue.close();
				} catch (SQLException e) {
					writeLog("run",  new StringBuffer().append("SQLException: ").append(e.getMessage()).toString(),  pipelineId);
				}
			}
			// dbClose runs on both the success and failure paths.
			database.dbClose();
		}		
		// The returned text is exactly the value stored in the order's comments column.
		return result.toString();
	}	
	
	public void writeLog(String callingMethod, String status, Integer pipelineId) {
		ScheduleLogger.write("RoOrderIdFormatter",callingMethod,"",pipelineId
			,0,status);
	}
	
	public static void main (String[] args){
		HuOrderIdFormatter formatter = new HuOrderIdFormatter();
		System.out.println(formatter.convert(new Integer[]{new Integer(102000)}));
	}
}
