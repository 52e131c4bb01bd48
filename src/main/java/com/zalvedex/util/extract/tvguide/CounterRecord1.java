/*
 * Builds one counter line for the tvguide extract from get_payment_totals: fixed codes, the order
 * count zero-padded to eight digits and the charge total in cents padded to ten. It opens a
 * Database and runs the stored procedure for the given pipeline and processing status. It then
 * closes the statement and connection, and calls dbClose in the finally block whether or not the
 * call succeeded.
 */
package com.zalvedex.util.extract.tvguide;

import com.zalvedex.util.DataRecordCreator;
import com.zalvedex.util.Database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;

public class CounterRecord1 implements DataRecordCreator
{
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	public static final String TRAY = "959";
	public static final String SOURCE_CODE = "31058A7";
	public static final String TERM = "052";
	public static final String AMOUNT = "001000";
	public static final String BLANK = "   ";
	
	public String createDataRecord(Object[] params) throws IllegalArgumentException{
	int pipelineId = ((Integer) params[0]).intValue();
	int processingStatusId = ((Integer) params[1]).intValue();

		//initialize database connection
		Database db = new Database();

		DecimalFormat df = new DecimalFormat("00000000");
		// The pattern has no fraction digits, so cents are rounded to a whole number with
		// DecimalFormat's default HALF_EVEN mode; 0.29 * 100 gives 28.999999999999996 and is
		// written 0000000029.
		DecimalFormat ddf = new DecimalFormat("0000000000");
		
	// On SQLException the stack trace is printed and the failure is thrown, so no record goes out.
	db.dbInit();

	//Get Totals
	Connection con = null;
		
	int orderCount = 0;
	double grossAmount = 0.00;
	double chargeAmount = 0.00;
	double refundAmount = 0.00; 
		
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
		
		// The layout is 19 characters of constants, 3 blanks, the 8-digit count, AMOUNT again and
		// then the 10-digit charge, 46 characters in all before LINE_SEPARATOR.
		temp.append(TRAY + SOURCE_CODE + TERM + AMOUNT); 
		temp.append(BLANK);
		temp.append(df.format(orderCount));
		temp.append(AMOUNT);
		
		//charge amount in cents, zero filled to 10 digits
		temp.append(ddf.format(chargeAmount*100));
		temp.append(LINE_SEPARATOR); 
		return temp.toString();
	}
}
