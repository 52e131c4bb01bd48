package com.zalvedex.util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Writes one extract file per batch, grouping consecutive result rows that share an order id into
 * one set of output lines per order.
 */
public class PromoFusionFileExtractBuilder extends FileExtractBuilder {
	public final static String ORDER_TYPE_COLUMN = "order_type_id";	// column name from the extract query
	public final static String ORDER_SEQUENCE_NUMBER_COLUMN = "orderSequenceNumber";	// run stats key and source column of the email converter parameter
	
	public final static int OWN_ORDER = 1;
	public final static int GIFT_ORDER = 2;
	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;
	
	public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId, String filePath, String fileName, int pipelineId, int processingStatusId, String idFieldName) {
		boolean success = false;
		boolean fileClosed = false;
		
		int orderSequenceNumber = 0;
		Hashtable runStats = getRunStats();
		int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();

		Object[] outputMap = getOutputMap(extractFileId);
		
		// The map must hold exactly three items in a fixed order: owner, email, recipient; any
		// other length aborts before the file is touched.
		if (outputMap.length != 3) {
			writeLog("extractFile", "Output Map Not Valid");
			return false;
		}
		
		ExtractPropertyMapItem ownerMap = (ExtractPropertyMapItem) outputMap[0];
		ExtractPropertyMapItem emailMap = (ExtractPropertyMapItem) outputMap[1];
		ExtractPropertyMapItem recipMap = (ExtractPropertyMapItem) outputMap[2];
		
		ArrayList orderParamList = new ArrayList();
		ArrayList orderMapList = new ArrayList();
		
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		BufferedWriter bfw = null;
		
		try {
			assureFile(filePath + fileName);
			
			int file_id = createExtractFile(getDataConn(), filePath, fileName);
			
			System.out.println("Assured File " + filePath + fileName);
			writeLog("extractFile", "Assured File " + filePath + fileName);
			
			// Open Output File
			fos = new FileOutputStream(filePath + fileName);
			osw = new OutputStreamWriter( fos );
			bfw = new BufferedWriter( osw );
			
			// write start of file static lines
			writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);
			
			int previousOrderId = 0;
			int currentOrderId = 0;
			
			int orderCol = 0;
			int orderTypeCol = 0;
			int orderType = 0;
			
			// we'll get the order of the orderSequenceNumber custom parameter so we know where to add it
			int orderSequenceNumberIx = 0;

			// If no email parameter reads from orderSequenceNumber, index 0 is used, so the
			// sequence number overwrites the first email parameter.
			TransformParameter[] emailTransformParameters = emailMap.getTransformParameters();
			int i = 0;
			while (i < emailTransformParameters.length) {
				if (emailTransformParameters[i].getSourceColumn().equals(ORDER_SEQUENCE_NUMBER_COLUMN)) {
					orderSequenceNumberIx = i;
					break;
				}
				i++;
			}
			
			Object[] callingParameters = null;
			Object[] emailParameters = null;
			
			// Rows must arrive sorted by order id; an id seen again after another id starts a
			// second order set.
			while (rowHeld || rs.next()) {
				 rowHeld = false;
				 orderCol = rs.findColumn(idFieldName);
				 currentOrderId =  rs.getInt(orderCol);
				 orderTypeCol = rs.findColumn(ORDER_TYPE_COLUMN);
				 orderType = rs.getInt(orderTypeCol);
				 // A change of order id is the only point where the previous order's lines are
				 // flushed to the file.
				 if (currentOrderId != previousOrderId) {
				 	
			// we are handling a new order - clean up after the previous one first!

					// if we have an email line transformed already start
					// the list of lines for current order
					if (previousOrderId != 0) {
				 		//	get this email transform set in there and clean orderParamList and orderMapList
						emailParameters[orderSequenceNumberIx] = new Integer(orderSequenceNumber);
				 		orderParamList.add(emailParameters);
						orderMapList.add(emailMap);

						// The order type passed here is from the current row, not from the order
						// being written.
						success = writeOrderSet(orderParamList, orderMapList, bfw, file_id, previousOrderId, orderType);
				 	
						// if we have written the total number of orders specified by the current batch
						// get out of the loop so that we can close our output file
						if (success && (pOrdersPerBatch > 0) && (orderSequenceNumber >= pOrdersPerBatch)) {
							//  we're done batching!
							orderParamList.clear();
							orderMapList.clear();
							rowHeld = true;
					 		break;
						}
					}

					// Clearing here makes the empty-list test below treat this row as the first of
					// a new order.
					previousOrderId = currentOrderId;
					orderParamList.clear();
					orderMapList.clear();
				}		// end if (currentOrderId != previousOrderId)

			// the following code is executed for new orders and any orders for which the current 
			// order id is the same as the previous order id
			
				// an empty orderParamList means this row starts a new order
			if (orderParamList.size() == 0) {		 
					// we haven't processed an ownParamList for this order yet
					// lets do it now!
					// increment the current order number
					orderSequenceNumber++;
					// put orderSequenceNumber in the runstats hashtable
					runStats.put(ORDER_SEQUENCE_NUMBER_COLUMN, new Integer(orderSequenceNumber));
					
					// create the array of parameters for the call to this converter
					callingParameters=createCallingParameters(rs, ownerMap, currentOrderId);
					orderParamList.add(callingParameters);
					orderMapList.add(ownerMap);
					
					emailParameters=createCallingParameters(rs, emailMap, currentOrderId);
						
					if (orderType == GIFT_ORDER) {
						callingParameters=createCallingParameters(rs, recipMap, currentOrderId);
						orderParamList.add(callingParameters);
						orderMapList.add(recipMap);
					}
					
			// this code is executed for every further line of the same order
			} else {		 
				// Rows with a type other than own or gift add nothing to the order.
				if (orderType == OWN_ORDER) {
					callingParameters=createCallingParameters(rs, ownerMap, currentOrderId);
					orderParamList.add(callingParameters);
					orderMapList.add(ownerMap);
					
				} else if (orderType == GIFT_ORDER) {
					callingParameters=createCallingParameters(rs, recipMap, currentOrderId);
					orderParamList.add(callingParameters);
					orderMapList.add(recipMap);
				} 
			}
		} // while (rs.next())
				// we're all done with a recordset but didn't hit our orderCount per Batch
				// need to write the email out
				
		 		
		 		if (orderParamList.size() > 0) {
					//	get this email transform set in there and clean orderParamList and orderMapList
					emailParameters[orderSequenceNumberIx] = new Integer(orderSequenceNumber);
					orderParamList.add(emailParameters);
					orderMapList.add(emailMap);

					success = writeOrderSet(orderParamList, orderMapList, bfw, file_id, previousOrderId, orderType);
		 		}

// get out and let the base class handle calling resultset.next() to check for additional records		
		 		if (pOrdersPerBatch > 0) {
		 			if(orderSequenceNumber < pOrdersPerBatch) {
		 				this.setResultSetEmpty(true);
		 			}
		 		} else {
		 			this.setResultSetEmpty(true);
		 		}
				
				// write end of file lines
				writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);
				
				bfw.flush();			
				bfw.close();
				fileClosed = true;
				
				rs = null;
				bfw = null;
		} catch (SQLException e) {
			writeLog("extractFile", "SQL error reading data: " + e.getMessage());			
			e.printStackTrace();
		} catch (IOException e) {
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (fileClosed ==false && bfw != null) {
				try {
					bfw.close();
				} catch (IOException e) {
					writeLog("extractFile", "Failed to close output file: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		
		// Success means the file closed cleanly, not that any order converted.
		return fileClosed;
	}

	
	
	/**
	 * Builds one converter argument per transform parameter, from a static value, a runStats
	 * entry, or a result set column; returns null for map types other than 3.
	 */
	public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, int orderId) throws SQLException {
		Object[] callingParameters = null;
		String fieldValue = "";
		Hashtable runStats = getRunStats();
		System.out.println("Inside createCallingParameters mapItem.getDisplayName() " +mapItem.getDisplayName());
		
		if (mapItem.getMapItemType() == 3) {
			TransformParameter[] parameters = mapItem.getTransformParameters();

			// create the array of parameters for the call to this converter
			callingParameters = new Object[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
				System.out.println("Inside createCallingParameters i " +i);
				System.out.println("Inside createCallingParameters parameters[i] " +parameters[i]);
				System.out.println("Inside createCallingParameters parameters[i].getSourceColumn() " +parameters[i].getSourceColumn());
				
				if (parameters[i].isStaticValue() == true) {
					callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
				} else if (parameters[i].getIsLocalParam() == true) {
						callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
				} else {
					int colNum = rs.findColumn(parameters[i].getSourceColumn());
					Object value = rs.getObject(colNum);
					callingParameters[i] = convertParam(value, parameters[i].getDatatype());
				}
			}
		} else {
			writeLog("processRow", "Illegal Map Type");
		}
		return callingParameters;
	}	
	
	
	/**
	 * Writes each line of one order in list order; the two lists are walked in step, so they must
	 * be the same length.
	 */
	public boolean writeOrderSet(ArrayList orderParamList, ArrayList orderMapList, BufferedWriter bfw, int file_id, int orderId, int orderType) { 
		boolean success = false;
		StringBuffer outLineBuf = new StringBuffer();
		Object[] orderParameters = null;
		ExtractPropertyMapItem orderMap = null;

		Hashtable runStats = getRunStats();
		int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
		int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();	
		int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();

		try {
			Iterator orderIter = orderParamList.iterator();
			Iterator mapIter = orderMapList.iterator();
			while(orderIter.hasNext()) {
				orderParameters = (Object[]) orderIter.next();
				orderMap = (ExtractPropertyMapItem) mapIter.next();

				TextConverter orderConvertor = orderMap.getTransformer();
				
				String outLine = orderConvertor.convert(orderParameters);
				// A null from the converter means it failed: the line is skipped and not counted.
				if (outLine != null) {
					
				// if the converter has failed it will return a null string		
					// collect output for order/extract file
					outLineBuf.append(outLine);

					bfw.write(outLineBuf.toString());
					bfw.newLine();
					outLineBuf.delete(0,outLineBuf.length());
				
					// ordersWritten rises once per line written, not once per order.
					ordersWritten++;	
					linesWritten++;
					orderLinesWritten++;		
				
					runStats.put("ordersWritten", new Integer(ordersWritten));
					runStats.put("linesWritten", new Integer(linesWritten));
					runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
			
					this.insertExtractFileContents(this.getDataConn(), orderId, file_id);
					success = true;
				}
			}
		} catch (IllegalArgumentException e) {
			// catch errors from converters
			writeLog("performTransform ", "Illegal argument passed to converter: " + e.getMessage());
			// A converter error stops the remaining lines of this order, but lines already written
			// stay in the file.
			this.insertOrderError(orderId, "conv", orderMap.getDisplayName() + ": " + e.getMessage(), getStepID(), false, null, null, null);
			e.printStackTrace();
		} catch (SQLException e) {
			writeLog("extractFile", "SQL error reading data: " + e.getMessage());			
			e.printStackTrace();
		} catch (IOException e) {
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
		}
// let method drop through and return success	
		
		return success;
	}
}
