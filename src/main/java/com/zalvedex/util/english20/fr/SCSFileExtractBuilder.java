package com.zalvedex.util.english20.fr;

import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.FileExtractBuilder;
import com.zalvedex.util.TextConverter;
import com.zalvedex.util.TransformParameter;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * This class will extract a header and detail record in a text format
 * from a database and insert the data into a text file.
 */
public class SCSFileExtractBuilder extends FileExtractBuilder {

    /**
	 * Constructor - initialises the order item number and shipping total run stats
	 */
    public SCSFileExtractBuilder() {
    // Seeds the run stats that the converters can read as local parameters: item numbering starts
    // at 1 and the shipping total at zero.
    Hashtable hs = getRunStats();
    hs.put("orderItemNumber", new Integer(1));
    hs.put("shippingTotal", new Double(0));
    setRunStats(hs);

    }

    public static final String SHIPPING_COLUMN = "submitted_shipping_price";
    
    
	/* (non-Javadoc)
	 * @see com.zalvedex.util.FileExtractBuilder#extractFile(java.sql.ResultSet, int, int, java.lang.String, java.lang.String, int, int, java.lang.String)
	 */
	public boolean extractFile(ResultSet rs, int ordersPerBatch, int extractFileId, String filePath, String fileName, int pipelineId, int processingStatusId, String idFieldName) {
		
		boolean fileClosed = false;
		
		boolean success = false;   
		
		// Initialise required variables
		int orderSequenceNumber = 0;
		Hashtable runStats = getRunStats();
		// currentBatch must already be in the run stats as an Integer; if the entry is missing,
		// intValue() on null throws NullPointerException.
		int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
		
		// Load the ExtractPropertySet for this extract
		Object[] outputMap = getOutputMap(extractFileId);
		
		// Check the array loaded correctly, if its not size 2 then the data is corrupt/missing
		if ( outputMap.length != 2 ) {
			// The map must hold exactly two entries, the header first and the detail second,
			// because the casts below rely on that order.
			writeLog("extractFile", "Output Map Not Valid");
			return false;
		}
		
		ExtractPropertyMapItem headerMap = (ExtractPropertyMapItem) outputMap[0];
		ExtractPropertyMapItem detailMap = (ExtractPropertyMapItem) outputMap[1];
		
		// One converter per record type; both are used for every row of the result set.
		TextConverter headerConverter = headerMap.getTransformer();
		TextConverter detailConverter = detailMap.getTransformer();
					
		// Set up variables for the write loop
		Object[] headerParameters = null;
		Object[] detailParameters = null;
	
		// Set up writer objects
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		BufferedWriter bfw = null;
		Charset encoding = getEncoding();
		
		try {
			assureFile(filePath + fileName);
			
			// insert a record into extract_files to hold this file's details
			int file_id = createExtractFile(getDataConn(), filePath, fileName);
			
			System.out.println("Assured File " + filePath + fileName);
			writeLog("extractFile", "Assured File " + filePath + fileName);

			// Any existing file at this path is overwritten. When no encoding is configured, the
			// platform default charset is used.
			fos = new FileOutputStream(filePath + fileName);
			if (encoding != null) {
				osw = new OutputStreamWriter(fos, encoding);
			} else {
				osw = new OutputStreamWriter(fos);
			}
			bfw = new BufferedWriter(osw);
			// Static lines are written with flag 0 and keyed by extractFileId.
			writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);
			int previousOrderId = 0;
			int currentOrderId = 0;
			int orderCol = 0;
			int orderItemNumber = 0;

			// Read through the data set and process each record
			while (rs.next()) {
				//first get OrderId
				orderCol = rs.findColumn(idFieldName);
				// Rows must arrive grouped by order id. A change of id restarts item numbering at
				// 1, and each repeat of the same id increments it.
				currentOrderId = rs.getInt(orderCol);

				if (currentOrderId != previousOrderId) {
					orderItemNumber = 1;
					previousOrderId = currentOrderId;	
				} else {
					orderItemNumber++;
				}
				
				// The item number is published before the parameters are built, so that local
				// parameters can pick it up.
				runStats.put("orderItemNumber", new Integer(orderItemNumber));
								
				headerParameters = createCallingParameters(rs, headerMap);
				detailParameters =createCallingParameters(rs, detailMap);

				success = writeOrderRecords(headerMap, headerConverter, headerParameters, 
							detailMap, detailConverter, detailParameters, 
							bfw, file_id, previousOrderId);
				
				if (success) {
		 		    orderSequenceNumber  = ((Integer)runStats.get("orderSequenceNumber")).intValue();
					// A limit of zero or less means no limit. Otherwise reading stops once the
					// sequence number reaches ordersPerBatch × currentBatch, e.g. 100 per
					// batch in batch 3 stops at 300.
					if (ordersPerBatch > 0 && orderSequenceNumber >= (ordersPerBatch * currentBatch)) {
						break;		
					}
				}				
			}

			// if there were fewer records than the maximum per batch then we
			// have processed all the records and should set the empty indicator
			if (ordersPerBatch > 0) {
				orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
				// A short batch means the data ran out, e.g. 100 per batch in batch 3 with fewer
				// than 300 orders sets the empty flag.
				if ( orderSequenceNumber < (ordersPerBatch * (currentBatch))) {
				   setResultSetEmpty(true);
				}
			} else {
				setResultSetEmpty(true);
			}
                       
			// Closing static lines use flag 1 and are keyed by extractFileId.
			writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);           
            bfw.flush();
            bfw.close();
            fileClosed = true;
            rs = null;
            bfw = null;
		}
		catch (SQLException e) {
			writeLog("extractFile", "SQL error reading data: " + e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e) {
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Closes the writer only when the normal path did not get that far.
			if (!fileClosed && bfw != null) {
				try {
					bfw.close();
				} catch (IOException e1) {
					writeLog("extractFile", "Failed to close output file: " + e1.getMessage());
					e1.printStackTrace();
				}
			}
		}
		// True only when the file was completed and closed without an SQL or IO exception.
		return fileClosed;
	    
	}
	
	/**
	 * Builds the converter argument array in the order of the map's transform parameters. Static
	 * values are converted from their constant, local parameters are read from the run stats by
	 * source column name, and all others are read from the current result set row. Any map type
	 * other than 3 yields null.
	 */
	public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem) throws SQLException {

		Object[] callingParameters = null;
		String fieldValue = "";
		Hashtable runStats = getRunStats();
		
		if (mapItem.getMapItemType() == 3) {
			// process a conversion field.
		    	// create the array to hold the objects to be passed to the convert method
			TransformParameter[] parameters = mapItem.getTransformParameters();
			callingParameters = new Object[parameters.length];

			// Loop through the parameters and get their values from the result set or 
			// local variables and put them into an array 
			for(int i = 0; i < parameters.length; i++) {
			    	// See if this parameter is a constant and if so get its value
				if (parameters[i].isStaticValue()) {
					callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
				} else {
				    	// this is not a constant so 
					if (parameters[i].getIsLocalParam()) {
						callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
					} else {
						int colNum = rs.findColumn( parameters[i].getSourceColumn() );
						Object value = rs.getObject(colNum);
						callingParameters[i] = convertParam(value, parameters[i].getDatatype());
					}								
				} 
			}
		} else {
			writeLog("processRow","Illegal Map Type");
		}

		return callingParameters;
	}
	
	
	/**
	 * Writes the header and detail output as one entry joined by LINE_SEPARATOR. It writes only
	 * when both conversions succeed, and only then increments ordersWritten and
	 * orderSequenceNumber and records the order against the file. A failed write or database call
	 * is thrown, so extractFile does not report the file as complete.
	 */
	public boolean writeOrderRecords(ExtractPropertyMapItem headerMap, TextConverter headerConverter, Object[] headerParameters,
		ExtractPropertyMapItem detailMap, TextConverter detailConverter, Object[] detailParameters, 
		BufferedWriter bfw, int file_id, int orderId) throws SQLException, IOException {

		boolean success = false;
		String outLine = null;
		StringBuffer outLineBuf = new StringBuffer();
		boolean orderError = false;

		Hashtable runStats = getRunStats();
		int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();			
		int orderSequenceNumber  = ((Integer)runStats.get("orderSequenceNumber")).intValue();			
		int orderItemNumber = 1;

		// The calling parameters for this row were already built, so resetting the item number to
		// 1 here affects only later reads of the run stats.
		runStats.put("orderItemNumber", new Integer(orderItemNumber));
				
		try {

			// write the header record

			outLine = processRow(getDataConn(), headerMap, headerParameters, headerConverter, file_id, orderId);
			if ( outLine != null ) {
				outLineBuf.append(outLine);
			} else {
				orderError = true;
			}


			// Obtain and convert the parameters in the detail map 

			outLine = processRow(getDataConn(), detailMap, detailParameters, detailConverter, file_id, orderId);
			if ( outLine != null ) {
				outLineBuf.append(LINE_SEPARATOR);
				outLineBuf.append(outLine);
			} else {
				orderError = true;                           
			}

			// if the order had no errors then write it to the output file and store the extract file details
			if ( orderError == false ) {
			 	// Nothing is written for an order that failed either conversion, so the file never
			 	// holds half an order.
			 	bfw.write(outLineBuf.toString());
				bfw.newLine();
				ordersWritten++;
				orderSequenceNumber++;
				runStats.put("ordersWritten", new Integer(ordersWritten));			
				runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));			
				insertExtractFileContents(getDataConn(), orderId, file_id);			  
				success = true;
			}
			
		}
		catch (SQLException e) {
			writeLog("extractFile", "SQL error reading data: " + e.getMessage());
			e.printStackTrace();
			throw e;
		}
		catch (IOException e) {
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
			throw e;
		} 
		return success;
	}	
			


	/**
	 * Returns the converted text, or null when the converter rejects its arguments. In that case
	 * an order error is recorded, and the line counters are not incremented.
	 */
	public String processRow(Connection conn, ExtractPropertyMapItem mapItem, Object[] callingParameters, TextConverter converter, int file_id, int orderId) throws SQLException {

		String fieldValue = null;
		
		boolean error = true;
		Hashtable runStats = getRunStats();
		int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();			
		int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();			
		
		try {
			fieldValue = converter.convert(callingParameters);
			linesWritten++;
			orderLinesWritten++;
			runStats.put("linesWritten", new Integer(linesWritten));			
			runStats.put("orderLinesWritten", new Integer(orderLinesWritten));			

		} catch (IllegalArgumentException e) {
			writeLog("performTransform ","Illegal argument passed to converter: " + e.getMessage()); 
			insertOrderError(orderId, "conv", mapItem.getDisplayName() + ": " + e.getMessage(), getStepID(), false, null, null, null );
			e.printStackTrace();
		}

		return fieldValue;

	}
}
