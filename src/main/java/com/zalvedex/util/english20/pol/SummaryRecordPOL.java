package com.zalvedex.util.english20.pol;

import com.zalvedex.util.english20.pol.bean.OrderSummaryBean;

import java.util.Date;

/**
 * This class makes summary records for the client 
 * 
 *
 */
public class SummaryRecordPOL 
{
	// Maximum number of characters for marketing code to be put 
    // into the dbf file	
	public static final int MAX_MARKETCODE_LENGTH = 6;
	
    /**
     * Converts object into format
     */
    public static Object[] convert(OrderSummaryBean orderSummary)
    {
        Object[] rowData = new Object[11];
		
		java.util.Date createDate;
		
		// Create needed date variables
		createDate = new Date();
		
		// Set date transaction is pulled from system
		rowData[0] = orderSummary.getOrderDate();

		// Set date transaction is imported
		rowData[1] = orderSummary.getOrderDate();

		// Set current date as export date
		rowData[2] = new Date();

		// We have to parse out the Promo media code and Campaign from the 
		// marketing key sent by the client and put into their own fields
		// for the dbf file
		String marketingKey = orderSummary.getMarketingKey();
		// The first 6 characters of the marketing key go to MRKTCD and the rest to KAMPANIA; a key
		// shorter than 6 characters throws StringIndexOutOfBoundsException, and a remainder longer
		// than 6 exceeds KAMPANIA's field length.
		rowData[3] = marketingKey.substring(MAX_MARKETCODE_LENGTH);
		rowData[4] = marketingKey.substring(0, MAX_MARKETCODE_LENGTH);
		
		// Product code and media code, already split apart
        rowData[5] = orderSummary.getProductCode();
        // The media code is the single character split off by the extract.
        rowData[6] = orderSummary.getMediaCode();
        rowData[7] = orderSummary.getStan();
        
		// Set filler field
		rowData[8] = "CLEAR";
		
		// Set source field
		rowData[9] = orderSummary.getSource();
		
		// Set counts
		rowData[10] = new Double(orderSummary.getOrderCount());
		
		// The positions here must line up with the field order in SummaryFileExtractPOL.getFields.
		return rowData;		
    }
}
