/*
 * Builds the batch header line of a fixed-width extract. It calls the get_payment_totals stored
 * procedure for the given pipeline and processing status to get the order count, and reads the
 * batch number and batch size from a Hashtable the caller supplies. From these it writes constant
 * codes, today's date and the count of orders in the current batch. Each call opens and closes its
 * own Database.
 */
package com.zalvedex.util.extract.clientlogic;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.DataRecordCreator;
import com.zalvedex.util.Database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class BatchHeaderRecord implements DataRecordCreator
{
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static final String CLIENT_CODE = "RDR"; 
	public static final String CLUB_CODE_MULTI = "**";
	public static final String SOURCE_DATA_ENTRY = "D";
	public static final String SOURCE_IDENTIFIER_RDYF = "RDYF";
	public static final String OPERATORS_INITIALS_WEB = "WB";
	public static final int PAYMENT_TYPE_BILL_ME = 2;
	/**
	 * The trailing space is part of the value and fills a three-character field.
	 */
	public static final String COUNTRY_CODE_US = "US "; 
	public static final String MULTI_CLUB_CODE_YES = "Y";
	public static final String BATCH_PREFIX = "5"; 
	
	/**
	 * params[0] and params[1] must be Integers and params[2] a Hashtable; a wrong type throws
	 * ClassCastException, and the Hashtable is only read after the database call has finished.
	 */
	public String createDataRecord(Object[] params) throws IllegalArgumentException{
		int pipelineId = ((Integer) params[0]).intValue();
		int processingStatusId = ((Integer) params[1]).intValue();
		
		Database db = new Database();
		db.dbInit();

		//Get Totals
		Connection con = null;
		
		int orderCount = 0;
		double grossAmount = 0.00;
		double chargeAmount = 0.00;
		double refundAmount = 0.00; 
		
		// If the call fails the exception is printed and passed on to the caller, so no header is
		// written with zero counts.
		try{
			con = db.getConnection();
			// Slots 2 and 3 take the two ids, slots 1 and 4 to 7 are outputs, and the header uses
			// only slot 4, the order count.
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
		} catch (SQLException e){
			e.printStackTrace();
			throw new IllegalStateException("get_payment_totals failed: " + e.getMessage(), e);
		} finally {
			db.dbClose(); 	
		}	

		//Get Batch Numbers
		Hashtable batchNumbers = (Hashtable)params[2]; 
		// Both keys must map to Integers or intValue throws NullPointerException; currentBatch
		// counts from 1.
		int currentBatch = ((Integer)batchNumbers.get("currentBatch")).intValue();
		int ordersPerBatch = ((Integer)batchNumbers.get("ordersPerBatch")).intValue(); 
		
		StringBuffer temp = new StringBuffer("");  
		
		temp.append("B"); 
		temp.append(CLIENT_CODE); 
		temp.append(SOURCE_DATA_ENTRY); 
		temp.append(SOURCE_IDENTIFIER_RDYF); 
		temp.append(CLUB_CODE_MULTI); 
		temp.append(CDSTextUtils.fitToSpace("", 3, 0, ' ')); 
		
		temp.append(CDSTextUtils.fitToSpace(BATCH_PREFIX, 1, 1, '0')); 
		temp.append(CDSTextUtils.fitToSpace(""+currentBatch, 2, 1, '0')); 
		temp.append(CDSTextUtils.fitToSpace("", 3, 0, ' ')); 
		// Today's date goes in twice, and each copy is followed by the web operator initials.
		SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy"); 
		temp.append(sdf.format(new Date())); 
		temp.append(OPERATORS_INITIALS_WEB); 
		temp.append(sdf.format(new Date())); 
		temp.append(OPERATORS_INITIALS_WEB); 
		// append(int) writes the constant as the single digit 2.
		temp.append(PAYMENT_TYPE_BILL_ME); 
		temp.append(CDSTextUtils.fitToSpace("", 3, 0, ' ')); 
		int numRecords = 0; 
		// Every batch before the last is full and the last one gets the remainder. With 250 per
		// batch and batch 2, 600 orders exceed 500, so the count is 250; 420 orders do not, so the
		// count is 420 - 250 = 170.
		if(orderCount > (ordersPerBatch * currentBatch)){
			numRecords = ordersPerBatch; 
		} else {
			numRecords = orderCount - (ordersPerBatch * (currentBatch-1)); 
		}
		
		temp.append(CDSTextUtils.fitToSpace(""+numRecords, 3, 1, '0'));
		temp.append(" "); 			//Promotion Exception 
		temp.append(CDSTextUtils.fitToSpace("",7, 1, '0')); 	//RESERVED
		temp.append(CDSTextUtils.fitToSpace("", 9, 1, '0'));  //RESERVED Load Rate + Promo Rate 
		temp.append(COUNTRY_CODE_US); 
		// If fitToSpace returns exactly the width asked, the header comes to 799 characters before
		// LINE_SEPARATOR, the same length as the detail and email records.
		temp.append(CDSTextUtils.fitToSpace("", 173, 0, ' ')); 
		temp.append(MULTI_CLUB_CODE_YES); 
		temp.append(CDSTextUtils.fitToSpace("", 558, 0, ' ')); 
		temp.append(LINE_SEPARATOR);
		
		return temp.toString(); 
	} 
}
