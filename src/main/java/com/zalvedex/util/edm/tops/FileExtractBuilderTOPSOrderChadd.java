package com.zalvedex.util.edm.tops;

import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.TextConverter;
import com.zalvedex.util.TransformParameter;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;


public class FileExtractBuilderTOPSOrderChadd extends FileExtractBuilderTOPS {

	public static final String EVENT_ID_COLUMN = "event_id";
	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;

	
		
	/* (non-Javadoc)
	 * @see com.zalvedex.util.FileExtractBuilder#extractFile()
	 */
	// this is similar to function in FileExtractBuilderTOPS.  It has a local ArrayList - productInfoList 
	// to store product info.
	// When the event id of an order is ORD_CHD, a chadd row is written before the order row,
	// otherwise only the order row is written.
	public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId, String filePath, String fileName, int pipelineId, int processingStatusId, String idFieldName) {
		boolean fileClosed = false;
		boolean success = false;
		int orderSequenceNumber = 0;
		Hashtable runStats = getRunStats();
		int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
		
		// Get the output type
		Object[] outputMap = getOutputMap(extractFileId);
		// There should be two maps.  Chadd map at index 0 and order map at index 1.
		if (outputMap.length != 2) {
			String msg = "Output Map Not Valid";
			writeLog("extractFile", msg);
			return false;
		}
		// Interpret the output. Chadd map must be the first one
		// and Order map must be the second one
		ExtractPropertyMapItem chaddMap = (ExtractPropertyMapItem) outputMap[0];
		ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem) outputMap[1];
		
		ArrayList paramList = new ArrayList();
		ArrayList mapList = new ArrayList();
		
		// Pull out the transformers
		TextConverter chaddConverter = chaddMap.getTransformer();
		TextConverter orderConverter = orderMap.getTransformer();
		
		// Output processing
		Object[] chaddParameters = null;
		Object[] orderParameters = null;
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		BufferedWriter bfw = null;
		Charset encoding = getEncoding();

		
		try {
			// Requires a call to assureFile
			assureFile(filePath +fileName);
			// Need to create the extract file table entry now
			int file_id = createExtractFile(getDataConn(), filePath, fileName);
			System.out.println("Assured File " + filePath + fileName);
			writeLog("extractFile", "Assured File " + filePath + fileName);
			fos = new FileOutputStream(filePath +fileName);
			
			if (encoding != null) {
				osw = new OutputStreamWriter(fos, encoding);
			}
			else {
				osw = new OutputStreamWriter(fos);
			}
			bfw = new BufferedWriter(osw);
			
			// Static Header line(s)
			writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);
			
			int previousOrderId = 0;
			int currentOrderId = 0;
			StringBuffer outLineBuf = new StringBuffer();
			
			String eventId = null;
			boolean chaddOrder = false;
			
			int orderCol = 0;
			int eventIdCol = 0;				
						
			TransformParameter[] transformParameters = orderMap.getTransformParameters();
			
			/** search the indices for 'productCodeList', 'quantityList', 'submittedPriceList', 
			and 'submittedShippingList'
			 * Note: no need to check the index of 'submitted_total', 'product_code', 'quantity',
			 * 'submitted_price, and 'submitted_shipping_price'
			 */
			
			int prodCodeListIx = 0;
			int quantityListIx = 0;
			int subPriceListIx = 0;
			int subShipListIx = 0;
			
			for (int i=0; i<transformParameters.length; i++) {
			
				if (transformParameters[i].getSourceColumn().equals(PRODUCT_CODE_LIST_COLUMN)) {
					prodCodeListIx = i;
				} else if (transformParameters[i].getSourceColumn().equals(QUANTITY_LIST_COLUMN)) {
					quantityListIx = i;
				} else if (transformParameters[i].getSourceColumn().equals(SUBMITTED_PRICE_LIST_COLUMN)) {
					subPriceListIx = i;
				} else if (transformParameters[i].getSourceColumn().equals(SUBMITTED_SHIPPING_LIST_COLUMN)) {
					subShipListIx = i;
				}
				
			}						
			
			// this ArrayList will be used as a local variable to store the products for a specific order.
			ArrayList productInfoList = new ArrayList();			
						
			// Loop on the result set until the order id changes.
			// When change, transform the order header information 
			while (rowHeld || rs.next()) {
				rowHeld = false;
				// Get the order id and see if it has changed.
				orderCol = rs.findColumn(idFieldName);
				currentOrderId = rs.getInt(orderCol);
				if (currentOrderId != previousOrderId) {
					// New Order encountered
					// Get the column event_id and determine that its an chadd order or 
					// ordinary order by the event name
					eventIdCol = rs.findColumn(EVENT_ID_COLUMN);				
					eventId = rs.getString(eventIdCol);
					// The event id is read only from the first row of each order, and only the
					// exact value ORD_CHD after trimming marks a chadd order.
					if (eventId != null && eventId.trim().equals("ORD_CHD")) {
						chaddOrder = true;
					} else {
						chaddOrder = false;
					}																				
					
					// The flag is computed before the previous order is written. The write uses
					// paramList and mapList, which were built when that previous order started, so
					// the new flag does not affect it.
					if (previousOrderId != 0) {
						// Not first time through so process the order record																	
								
						// Add the product info to the order record
						addProductInfoToParams(productInfoList, transformParameters, orderParameters, 
							prodCodeListIx, quantityListIx, subPriceListIx, subShipListIx);																
													
						success = writeOrderSet(paramList, mapList, bfw, file_id, previousOrderId);
									
						if (success) {
							orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
							// Check to see whether we have written enough orders
							if (pOrdersPerBatch > 0 && orderSequenceNumber >= (pOrdersPerBatch * currentBatch)) {
								// We have written the designated number of orders per batch
								// Set the control variables indicating an early finish
								// already written, don't write it again below
								paramList.clear();
								mapList.clear();
								rowHeld = true;
								break;
							}
						}
					}
					previousOrderId = currentOrderId;
					
					// clear the arraylist. ready for the next order.
					productInfoList.clear();
					paramList.clear();
					mapList.clear();
					
					// get the parameters for the order header
					// Put only the Chadd order parameters into the list 
					if (chaddOrder) {
						chaddParameters = createCallingParameters(rs, chaddMap, previousOrderId);
						paramList.add(chaddParameters);
						mapList.add(chaddMap);
					}
					// Put the order parameters into the list
					orderParameters = createCallingParameters(rs, orderMap, previousOrderId);
					paramList.add(orderParameters);
					mapList.add(orderMap);												
				}
								
				// update the product info list based on the product information in the current row.
				updateProductInfoList(rs, productInfoList);					
				
			}
			
			// At this point paramList will have a value unless there are no records in the original resultset.
			if (!paramList.isEmpty()) {
				// Process the order record.					
				 
				// Add the product info to the order record
				addProductInfoToParams(productInfoList, transformParameters, orderParameters, 
						prodCodeListIx, quantityListIx, subPriceListIx, subShipListIx);
						
				success = writeOrderSet(paramList, mapList, bfw, file_id, previousOrderId);
			}
			// Update the result set status
			if (pOrdersPerBatch > 0) {
				orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
				if (orderSequenceNumber < (pOrdersPerBatch * currentBatch)) {
					// This was the last batch so set the resultSetEmpty flag to true
					setResultSetEmpty(true);
				}
			}
			else {
				// There was only one batch
				setResultSetEmpty(true);
			}
		
			// Static Tail line(s)
			writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);
					
			// Close the output file
			bfw.flush();
			bfw.close();
			fileClosed = true;
			rs = null;
			bfw = null;
		}
		catch (SQLException e) {
			String msg = "SQL error reading data: " + e.getMessage();
			writeLog("extractFile", msg);
			e.printStackTrace();
		}
		catch (IOException e) {
			String msg = "IO Exception: " + e.getMessage();
			writeLog("extractFile", msg);
			e.printStackTrace();
		}
		finally {
			if (!fileClosed && bfw!= null) {
				try {
					bfw.close();
				} catch (IOException e) {
					String msg = "Failed to close output file: " + e.getMessage();
					writeLog("extractFile", msg);
					e.printStackTrace();
				}
			}
		}
		System.out.println("FileExtractBuilderTOPSOrderChadd " + "End extractFile");
		return fileClosed;
	}


		
	/**
	 * writeOrderSet function
	 * writes all the order records for the single orderid to the order file
	 */
	public boolean writeOrderSet(ArrayList orderParamList, ArrayList orderMapList, BufferedWriter bfw, int file_id, int orderId) {
		boolean success = false;
		StringBuffer outLineBuf = new StringBuffer();
		
		Object[] orderParameters = null;
		ExtractPropertyMapItem orderMap = null;


		// Note: unlike writeOrderRecord, orderSequenceNumber is not updated here.
		Hashtable runStats = getRunStats();
		
		// Pull out the fields used to store information for the export process		
		int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
		int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
		int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();
		
		try {
			Iterator orderIter = orderParamList.iterator();
			Iterator mapIter = orderMapList.iterator();
			
			while (orderIter.hasNext()) {
				
				orderParameters = (Object[]) orderIter.next();
				orderMap = (ExtractPropertyMapItem) mapIter.next();
				
				TextConverter orderConvertor = orderMap.getTransformer();
				
				String outLine = orderConvertor.convert(orderParameters);
								
				if (outLine != null) {
					outLineBuf.append(outLine);
					bfw.write(outLineBuf.toString());
					bfw.newLine();
					
					// Clear the string buffer
					outLineBuf.delete(0, outLineBuf.length());
					
					// Increment the trace variables.
					ordersWritten++;				
					linesWritten++;
					orderLinesWritten++;
					// Update the variables in the runstats hashtable
					runStats.put("ordersWritten", new Integer(ordersWritten));				
					runStats.put("linesWritten", new Integer(linesWritten));
					runStats.put("orderLinesWritten", new Integer(orderLinesWritten));				
					// Update the traceability table
					insertExtractFileContents(getDataConn(), orderId, file_id);
					success = true;
				}
			}
		}
		catch (IllegalArgumentException e) {
			String msg = "Illegal argument passed to converter: " + e.getMessage();
			writeLog("performTransform ", msg);
			// orderMap here is the map whose conversion threw. An exception on the chadd line
			// stops the loop before the order line is written.
			insertOrderError(orderId, "conv", orderMap.getDisplayName() + ": " + e.getMessage(), getStepID(), false, null, null, null);
			e.printStackTrace();
		}
		catch (SQLException e) {
			String msg = "SQL error reading data: " + e.getMessage();
			writeLog("extractFile", msg);
			e.printStackTrace();
		}
		catch (IOException e) {
			String msg = "IO Exception: " + e.getMessage();
			writeLog("extractFile", msg);
			e.printStackTrace();
		}
		
		return success;
	}

	
}
