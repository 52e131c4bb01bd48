/*
 * Builds the second tvguide counter line: TRAY, a blank filler, the order count and the charge
 * total in cents. The totals come from the same get_payment_totals call and cleanup used by
 * CounterRecord1.
 */
package com.zalvedex.util.extract.tvguide;

import com.zalvedex.util.DataRecordCreator;
import com.zalvedex.util.Database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;

public class CounterRecord2 implements DataRecordCreator
{
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	public static final String TRAY = "959";
	//blank filler between the tray and the totals
	public static final String BLANK = "                                           ";
	
	
	public String createDataRecord(Object[] params) throws IllegalArgumentException{

	// params[0] and params[1] must be Integers holding the pipeline and processing status ids, or
	// a ClassCastException is thrown before any database work.
	int pipelineId = ((Integer) params[0]).intValue();
	int processingStatusId = ((Integer) params[1]).intValue();

		//initialize database connection
		Database db = new Database();
		
		// Counts and cents with more digits than these patterns are written in full rather than
		// cut, which lengthens the line; the cents are rounded HALF_EVEN.
		DecimalFormat df = new DecimalFormat("00000000");
		DecimalFormat ddf = new DecimalFormat("0000000000");
		
	db.dbInit();

	//Get Totals
	Connection con = null;
		
	int orderCount = 0;
	double grossAmount = 0.00;
	double chargeAmount = 0.00;
	double refundAmount = 0.00; 
		
	// As in CounterRecord1, a failed call is thrown, so no line goes out with zero totals.
	try{
		con = db.getConnection();
			CallableStatement cstmt = con.prepareCall("{? = call get_payment_totals (?, ?, ?, ?, ?, ?)}");
			cstmt.registerOutParameter(1, Types.INTEGER); 
			cstmt.registerOutParameter(4, Types.INTEGER); 
				cstmt.registerOutParameter(5, Types.DOUBLE);
				cstmt.registerOutParameter(6, Types.DOUBLE); 
				cstmt.registerOutParameter(7, Types.DOUBLE);
			cstmt.setInt(2, pipelineId);
			cstmt.setInt(3, processingStatusId);
			cstmt.execute(); 
				orderCount = cstmt.getInt(4);
				grossAmount = cstmt.getDouble(5);
				chargeAmount = cstmt.getDouble(6); 
				refundAmount = cstmt.getDouble(7); 
			cstmt.close();
			cstmt = null;		
			con.close(); 
			con = null; 
	} catch (SQLException e){
		e.printStackTrace();
		throw new IllegalStateException("Payment totals could not be read", e);
	} finally {
		db.dbClose(); 	
	}	
		StringBuffer temp = new StringBuffer(""); 
		
		// Unlike CounterRecord1 there are no source, term or amount constants here; the totals sit
		// right after the filler, so the filler's length fixes where they start.
		temp.append(TRAY + BLANK + df.format(orderCount) + ddf.format(chargeAmount*100) + LINE_SEPARATOR); 
		return temp.toString();
		
	}
	
}
