package com.zalvedex.util.english20.hk;

import com.zalvedex.util.Database;
import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.FileExtractBuilder;
import com.zalvedex.util.PropertySet;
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class FileExtractBuilderHK extends FileExtractBuilder {
	
	public static final String EMAIL_COLUMN = "ship_email";

	/** The opt status column for the order record. */
	public static final String OPT_STAT_COLUMN = "optStatus";
	
	// Preference Codes
    public static final int E20_USER_PREFERENCE = 10043;

	public static final String charset_HongKong = "Big5_HKSCS";
	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;

	public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId, String filePath, String fileName, int pipelineId, int processingStatusId, String idFieldName){

		boolean fileClosed = false;
		boolean success = false;
		int currentBatch;
		int orderSequenceNumber = 0;
		
		ArrayList orderParameterList =  new ArrayList();
		Hashtable runStats = getRunStats();
		
		// Get the pipeline-dependent map information from the database
		currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
		Object[] outputMap = getOutputMap(extractFileId);
		// The builder handles only one extract map per file; any other count returns false before
		// the file is opened.
		if (outputMap.length != 1) // we can only handle one extract map per file
		{
			writeLog("extractFile", "Output Map Not Valid");
			return false;
		}

		ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem)outputMap[0];
		TextConverter orderConverter = orderMap.getTransformer();
	
		FileOutputStream fos =  null;
		OutputStreamWriter osw = null;
		BufferedWriter bfw = null;
		
		Charset encoding = Charset.forName("Big5_HKSCS");
		Database regDB = null;
		Connection regConn = null;
		
		try {
			assureFile(filePath + fileName);

			//set the files property
			int file_id = createExtractFile(getDataConn(), filePath, fileName);
			
			System.out.println("Assured File " + filePath + fileName);
			writeLog("extractFile", "Assured File " + filePath + fileName);
			
			//Open the streams to hold the data
			fos = new FileOutputStream(filePath+fileName);
			if(encoding != null)
				osw = new OutputStreamWriter(fos, encoding);
			else
				osw = new OutputStreamWriter(fos);
			
			//set the buffered writer
			bfw = new BufferedWriter(osw);

			// Header static line
			writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);
			
			int previousOrderId = 0;
			int currentOrderId = 0;
			int orderCol = 0;
			Object[] orderParameters;
			int optStatIx = 0;
			int optStat = 0;
			int emailCol = 0;
			String emailAddress = null;
			
			TransformParameter[] tableTransformParms = orderMap.getTransformParameters();
			
		
			// start associating rows with files according to order id
			while (rowHeld || rs.next())
			{
				    	rowHeld = false;
				    	// get the order_id and add the row to the current order list
				    	orderCol = rs.findColumn(idFieldName);
				    	currentOrderId = rs.getInt(orderCol);
				    	// Orders are grouped by consecutive ids, so the result set must be sorted
				    	// by idFieldName, or one order is split into several writes.
				    	if (currentOrderId != previousOrderId)
							{
								// change of order id, write out the current order list
								// and begin a new order list
								if (previousOrderId != 0)
								{
									
									// write out all of the records for the order
									success = writeOrderRecords(orderMap, orderConverter, orderParameterList, bfw, file_id,previousOrderId);
									// A failed order is skipped and not counted, so it does not
									// move the batch limit.
									if (success)
									{	//successful write of order records
										orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
										// The loop stops once the running sequence reaches
										// pOrdersPerBatch*currentBatch. For example, with 100
										// per batch and batch 3 it stops at 300. The row that
										// caused the flush starts the next batch.
										if (pOrdersPerBatch > 0 && orderSequenceNumber >= (pOrdersPerBatch * currentBatch)){
											// already written, don't write it again below
											orderParameterList.clear();
											rowHeld = true;
											break;
										}
									}
								}
								
								// re-initialize for the next order
								previousOrderId = currentOrderId;
				
								// empty the order record list for the next order
								orderParameterList.clear();				
							}
			
						// add the current parameters to the list of records for the current order
						orderParameters = createCallingParameters(rs, orderMap, currentOrderId);
						orderParameterList.add(orderParameters);
			    }
			
			// Process the last order in the result set
			if (orderParameterList.size() > 0)
				success = writeOrderRecords(orderMap, orderConverter, orderParameterList, bfw, file_id,previousOrderId);
			
			// If fewer orders than a full batch have been written, there is
			// nothing left to extract.
			if (pOrdersPerBatch > 0)
			{
				orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
				// If fewer than pOrdersPerBatch*currentBatch orders were written, the source is
				// treated as exhausted. With 100 per batch and batch 2, 150 written marks it
				// empty.
				if (orderSequenceNumber < (pOrdersPerBatch * (currentBatch)))
					setResultSetEmpty(true);
			}
			else{
				setResultSetEmpty(true);
			}
			
			// file footer static lines
			writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);

			//close the buffered writer
			bfw.flush();
			bfw.close();
			
			//update the file closure flag
			fileClosed = true;
			
			rs = null;
			bfw = null;
			
			return fileClosed;
						
		}catch (SQLException e){
			writeLog("extractFile", "SQL error reading data: " + e.getMessage());
			e.printStackTrace();
			return fileClosed;
			}

		catch (IOException e){
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
			return fileClosed;
		}finally{
			// close the file if something has gone wrong
			if (!fileClosed && bfw != null)
			{
				try
				{
					bfw.close();
				}
				catch (IOException e)
				{
					writeLog("extractFile", "Failed to close output file: " + e.getMessage());
					e.printStackTrace();
				}
			}
			
			if (regDB != null)
				regDB.dbClose();
			if (regConn != null)
				regConn = null;
		}
		
	}

	/**
	 * Create an array containing an object for each calling parameter to a text converter.
	 * This array is built once for each input record since more than one input record may
	 * provide fields for one record in the output file. The calls to the text converter
	 * are made after all parameters for an order have been processed.
	 */
	public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem,
																		int orderId) throws SQLException
	{
		Object[] callingParameters = null;
		int mapItemType = 0;
		TransformParameter[] parameters;
		Object value;
		String fieldValue = "";
		int colNum;

		Hashtable runStats = getRunStats();

		mapItemType = mapItem.getMapItemType();

		// only custom map items (type 3) are supported
		if (mapItemType == 3)
		{
			parameters = mapItem.getTransformParameters();
			// There is one slot per transform parameter. Static values, run stats and columns keep
			// this order, which is the order the converter reads them in.
			callingParameters = new Object[parameters.length];

			for (int i = 0; i < parameters.length; i++)
			{
				if (parameters[i].isStaticValue()) 
					callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
				else if (parameters[i].getIsLocalParam())
					callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
				else
				{
					colNum = rs.findColumn(parameters[i].getSourceColumn());
					value = rs.getObject(colNum);
					callingParameters[i] = convertParam(value, parameters[i].getDatatype());
				}
			}
		}
		else
		{
			// For other map types the result is null.
			System.out.println("processRow, Illegal Map Type");
		}

		return callingParameters;
	}


	/**
	 * Convert and write all records of one order; nothing is written if any record fails.
	 */
	public boolean writeOrderRecords(ExtractPropertyMapItem orderMap, 
										TextConverter orderConverter, 
										ArrayList orderParameterList,
										BufferedWriter bfw,
										int file_id,
										int orderId)
	{
		boolean success = false;
		StringBuffer outLineBuf = new StringBuffer();
		boolean orderError = false;
		Iterator orderIter = null;
		Object[] orderParameters = null;
		String outLine;
		Hashtable runStats = getRunStats();
		int quantity = 0;
		
		//get the run stats
		int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
		int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
		
		try
		{
			//Get the iterator for the list of orders
			orderIter = orderParameterList.iterator();

			while (orderIter.hasNext())
			{
				orderParameters = (Object[])orderIter.next();
				outLine = processRow(getDataConn(), orderMap, orderParameters, orderConverter, file_id, orderId);
				// A null line marks a converter failure; the remaining rows are still converted,
				// but nothing from this order is written.
				if (outLine != null)
				{
					outLineBuf.append(outLine);
					outLineBuf.append(LINE_SEPARATOR);
				}
				else{
					orderError = true;
				}
			}

			// If no error occurred with any record for the order, then write the whole order
			if (!orderError)
			{
				// The whole order is written at once, so a failure leaves no partial order in the
				// file.
				bfw.write(outLineBuf.toString());
				ordersWritten++;
				orderSequenceNumber++;
				runStats.put("ordersWritten", new Integer(ordersWritten));
				runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));
				
				// record that this order was written to the extract file
				insertExtractFileContents(getDataConn(), orderId, file_id);

				success = true;
			}
			
		}
		catch (SQLException e)
		{
			writeLog("extractFile", "SQL error reading data: " + e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e)
		{
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
		}
		
		return success;
	}
	
	public String processRow(Connection conn, 
											      ExtractPropertyMapItem mapItem,
												  Object[] callingParameters, 
												  TextConverter converter,
												  int file_id,
												  int orderId) throws SQLException
	{
		String fieldValue = null;
		boolean error = true;
		Hashtable runStats = getRunStats();
		int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
		int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();


		try
		{
			// The counters rise only after convert returns, so rejected records are not counted.
			fieldValue = converter.convert(callingParameters);
			linesWritten++;
			orderLinesWritten++;
			runStats.put("linesWritten", new Integer(linesWritten));
			runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
		}
		catch (IllegalArgumentException e)
		{
			writeLog("performTransform ", "Illegal argument passed to converter: " + e.getMessage());
			insertOrderError(orderId, "conv", mapItem.getDisplayName() + ": " + e.getMessage(), 
						getStepID(), false, null, null, null);
			e.printStackTrace();
		}
		
		// The result is null when the converter threw IllegalArgumentException; the error is
		// stored against the order.
		return fieldValue;
	}
	
	public static void main(String[] args) {
		
		FileExtractBuilderHK feb = new FileExtractBuilderHK();	
		PropertySet ps = new PropertySet(205310);
		feb.setFileExtractId(205310);
		feb.setRunStandAlone(true);
		ps.setValue("startStatusID", "700");
		ps.setValue("processingStatusID", "750");
		ps.setValue("endStatusID", "800");
		ps.setValue("pipelineID", "205340");
		ps.setValue("stepID", "20804");
		ps.setValue("fulfillmentPipelineID", "205340");
		ps.setValue("fulfillmentChannelID", "205340");
		ps.setValue("baseViewName", "vw_order_e20");
		ps.setValue("markForProcessingSP", "{? call sp_mark_for_processing (?, ?, ?, ?) }");
		ps.setValue("markCompletedSP", "{? call sp_complete_processing (?, ?, ?, ?) }");
		ps.setValue("idFieldName", "order_id");
		ps.setValue("statusFieldName", "order_status");
		feb.setTestPropertySet(ps);
		feb.run();
		
		System.out.println(((Integer)feb.getRunStats().get("orderLinesWritten")).intValue());
		System.out.println(((Integer)feb.getRunStats().get("linesWritten")).intValue());

	}

}
