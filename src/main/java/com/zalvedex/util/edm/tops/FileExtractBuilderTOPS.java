package com.zalvedex.util.edm.tops;

import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.FileExtractBuilder;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.TextConverter;
import com.zalvedex.util.TransformParameter;
import com.zalvedex.util.edm.tops.bean.TOPSProductInfoBean;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;


public class FileExtractBuilderTOPS extends FileExtractBuilder {
	
	public static final String PRODUCT_CODE_COLUMN = "product_code";

	public static final String QUANTITY_COLUMN = "quantity";
	
	public static final String SUBMITTED_PRICE_COLUMN = "submitted_price";
	
	public static final String SUBMITTED_SHIPPING_COLUMN = "submitted_shipping_price";	

	public static final String PRODUCT_CODE_LIST_COLUMN = "productCodeList";
	
	public static final String QUANTITY_LIST_COLUMN = "quantityList";
	
	public static final String SUBMITTED_PRICE_LIST_COLUMN = "submittedPriceList";
	
	public static final String SUBMITTED_SHIPPING_LIST_COLUMN = "submittedShippingList";

	public static final String EMAIL_COLUMN = "bill_email";	
	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;
		
	/* (non-Javadoc)
	 * @see com.zalvedex.util.FileExtractBuilder#extractFile()
	 */
	// It has a local ArrayList - productInfoList 
	// to store product info.
	public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId, String filePath, String fileName, int pipelineId, int processingStatusId, String idFieldName) {
		boolean fileClosed = false;
		boolean success = false;
		int orderSequenceNumber = 0;
		Hashtable runStats = getRunStats();
		int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
		
		// Get the output type
		Object[] outputMap = getOutputMap(extractFileId);
		// Currently this function only supports one output type
		if (outputMap.length != 1) {
			String msg = "Output Map Not Valid";
			writeLog("extractFile", msg);
			return false;
		}
		// Interpret the output
		ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem) outputMap[0];
		// Pull out the transformers
		TextConverter orderConverter = orderMap.getTransformer();
		
		// Output processing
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
			int orderCol = 0;
			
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
				// Rows have to arrive grouped by order id, because any change of id closes the
				// current order. An order id of 0 is treated as "no order yet", so rows with id 0
				// are never written as an order of their own.
				if (currentOrderId != previousOrderId) {
					// New Order encountered
					if (previousOrderId != 0) {
						// Not first time through so process the order record
						// Add the product info to the order record
						addProductInfoToParams(productInfoList, transformParameters, 
						         orderParameters, prodCodeListIx, quantityListIx, subPriceListIx, subShipListIx);
						
						success = writeOrderRecord(orderMap, orderConverter, orderParameters, bfw, file_id, previousOrderId);
						if (success) {
							orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
							// Check to see whether we have written enough orders
							if (pOrdersPerBatch > 0 && orderSequenceNumber >= (pOrdersPerBatch * currentBatch)) {
								// We have written the designated number of orders per batch
								// Set the control variables indicating an early finish
								// already written, don't write it again below
								orderParameters = null;
								rowHeld = true;
								break;
							}
						}
					}
					previousOrderId = currentOrderId;
					
					// clear the arraylist. ready for the next order.
					productInfoList.clear();					
					
					// get the parameters for the order header
					orderParameters = createCallingParameters(rs, orderMap, previousOrderId);
														
				}
				
				// update the product info list based on the product information in the current row.
				updateProductInfoList(rs, productInfoList);					
				
			}
			
			// At this point orderParameters will have a value unless there are no records in the original resultset.
			if (orderParameters != null) {
				// Process the order record.
				// Add the product info to the order record
				addProductInfoToParams(productInfoList, transformParameters, 
				         orderParameters, prodCodeListIx, quantityListIx, subPriceListIx, subShipListIx);				
						
				success = writeOrderRecord(orderMap, orderConverter, orderParameters, bfw, file_id, previousOrderId);
			}
			// Update the result set status
			if (pOrdersPerBatch > 0) {
				orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
				// The tail check uses pOrdersPerBatch * currentBatch. With 100 per batch and
				// currentBatch 3, a sequence number below 300 marks the result set as used up. A
				// value of 300 or more leaves it open for another batch.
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
			// On success the writer is nulled, so the finally block does not close it again. On an
			// exception the finally block closes it, and the method returns false.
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
		System.out.println("FileExtractBuilderTOPS " + "End extractFile");
		return fileClosed;
	}


	/**
	 * Builds the converter parameters for a method type map item from the current row.
	 */
	public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, int orderId) throws SQLException {
		Object[] callingParameters = null;
		String fieldValue = "";
		Hashtable runStats = getRunStats();
		
		// This function is called when we want to create a subset method to process multiple records of a given type.
		// We will not implement a building style routine
		if (mapItem.getMapItemType() == 3) {
			TransformParameter[] parameters = mapItem.getTransformParameters();
			callingParameters = new Object[parameters.length] ;
			for (int i=0; i<parameters.length; i++) {
				if (parameters[i].isStaticValue()) {
					callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
				}
				else {
					if (parameters[i].getIsLocalParam()) {
						callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
					}
					else {
						int colNum = rs.findColumn(parameters[i].getSourceColumn());
						Object value = rs.getObject(colNum);
						callingParameters[i] = convertParam(value, parameters[i].getDatatype());
					}
				}
			}
		}
		else {
			String msg = "Illegal Map Type";
			writeLog("processRow", msg);
		}
		return callingParameters;
	}

	/**
	 * writeOrderRecord function
	 * writes the order record for a single orderid
	 */
	public boolean writeOrderRecord(ExtractPropertyMapItem mapItem, TextConverter converter, Object[] callingParameters, BufferedWriter bfw, int file_id, int orderId) {
		boolean success = false;
		StringBuffer outLineBuf = new StringBuffer();
		Hashtable runStats = getRunStats();
		
		// Pull out the fields used to store information for the export process
		int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
		int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
		int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
		int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();
		
		try {
			String outLine = converter.convert(callingParameters);
			// A null line from the converter means nothing is written and nothing is counted. The
			// method then returns false, and the caller skips the batch check for this order.
			if (outLine != null) {
				outLineBuf.append(outLine);
				bfw.write(outLineBuf.toString());
				bfw.newLine();
				// Increment the trace variables.
				ordersWritten++;
				orderSequenceNumber++;
				linesWritten++;
				orderLinesWritten++;
				// Update the variables in the runstats hashtable
				runStats.put("ordersWritten", new Integer(ordersWritten));
				runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));
				runStats.put("linesWritten", new Integer(linesWritten));
				runStats.put("orderLinesWritten", new Integer(orderLinesWritten));				
				// Update the traceability table
				insertExtractFileContents(getDataConn(), orderId, file_id);
				success = true;
			}
		}
		catch (IllegalArgumentException e) {
			String msg = "Illegal argument passed to converter: " + e.getMessage();
			writeLog("performTransform ", msg);
			// A conversion failure is recorded as an order error and is not thrown, so extraction
			// carries on with the next order.
			insertOrderError(orderId, "conv", mapItem.getDisplayName() + ": " + e.getMessage(), getStepID(), false, null, null, null);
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

	
	/* 
	 * This function will update the productInfoList based on the productCode, quantity, 
	 * submittedPrice and submittedShipping in the current row.
	 * Assumption: column names will always be 'quantity', 'submitted_price' and
	 * 'submitted_shipping_price'. The product code column is taken from the
	 * 'productCodeCol' property, or 'product_code' when that is not set.
	 * 			
	 */
	public void updateProductInfoList(ResultSet rs, ArrayList productInfoList) 
	                      throws SQLException {
			
		int productCodeCol = 0;
		int quantityCol = 0;
		int submittedPriceCol = 0;
		int submittedShipCol =0;
		String productCode = "";
		int quantity = 0;
		double submittedPrice = 0.0;
		double submittedShipping = 0.0;
		TOPSProductInfoBean productInfo = new TOPSProductInfoBean();
		
		// get the value for each column except for 'submitted_total'.
		
		PropertySet ps = this.getPropertySet();
		String productCodeColProp = ps.getValue("productCodeCol");
				
		if (productCodeColProp != null && !productCodeColProp.trim().equals("")) {
			productCodeCol = rs.findColumn(productCodeColProp);
		}
		else {
			productCodeCol = rs.findColumn(PRODUCT_CODE_COLUMN);
		}	
		productCode = rs.getString(productCodeCol);
		
		quantityCol = rs.findColumn(QUANTITY_COLUMN);
		// getInt returns 0 for a SQL NULL quantity, and getDouble returns 0.0 for a NULL price or
		// shipping value. Those zeros are what end up in the lists.
		quantity = rs.getInt(quantityCol);
		
		submittedPriceCol = rs.findColumn(SUBMITTED_PRICE_COLUMN);
		submittedPrice = rs.getDouble(submittedPriceCol);
		
		submittedShipCol = rs.findColumn(SUBMITTED_SHIPPING_COLUMN);
		submittedShipping = rs.getDouble(submittedShipCol);
		
		// set the productInfo. ready to set it to productInfoList. 
	    productInfo.setProductCode(productCode);
	    productInfo.setQuantity(quantity);
	    productInfo.setSubmittedPrice(submittedPrice);
	    productInfo.setSubmittedShipping(submittedShipping);
	    
	    productInfoList.add(productInfo);
												
	}


	/* 
	 * This function will add productCodeList, quantityList, submittedPriceList 
	 * and submittedShippingList into orderParameters.
	 * 			
	 */
	public void addProductInfoToParams(ArrayList productInfoList, TransformParameter[] transformParameters,
	                 Object[] orderParameters, int prodCodeListIx, int quantityListIx, int subPriceListIx, int subShipListIx) {
	                 	 																							
		StringBuffer prodCodeBuf = new StringBuffer();
		StringBuffer quantityBuf = new StringBuffer();
		StringBuffer subPriceBuf = new StringBuffer();
		StringBuffer subShippingBuf = new StringBuffer();;		
		String subPriceStr = null;
		String subShippingStr = null;
	
		
		// The default locale controls the decimal separator. The minimum of two fraction digits
		// turns 5.0 into "5.00", and with grouping off 1234.5 becomes "1234.50", not "1,234.50".
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(false);
		numberFormat.setMinimumFractionDigits(2);
	
	    Iterator prodInfoIter = productInfoList.iterator();
		while (prodInfoIter.hasNext()) {	
			TOPSProductInfoBean productInfo = (TOPSProductInfoBean) prodInfoIter.next();
	
			//productCode
	        prodCodeBuf.append(productInfo.getProductCode()).append(" ");
	
	        //quantity	
	        quantityBuf.append(productInfo.getQuantity()).append(" ");
	        
	        //submitted_price
	        subPriceStr = numberFormat.format(productInfo.getSubmittedPrice());
	        subPriceBuf.append(subPriceStr).append(" ");
	        
	        //submitted_shipping
	        subShippingStr = numberFormat.format(productInfo.getSubmittedShipping()); 
	        subShippingBuf.append(subShippingStr).append(" ");
		}
		
		//productCodeList
		orderParameters[prodCodeListIx] = convertParam(prodCodeBuf.toString().trim(), 
		                       transformParameters[prodCodeListIx].getDatatype());
        //quantityList
		orderParameters[quantityListIx] = convertParam(quantityBuf.toString().trim(), 
		                       transformParameters[quantityListIx].getDatatype());
		//submittedPriceList
		orderParameters[subPriceListIx] = convertParam(subPriceBuf.toString().trim(), 
		                       transformParameters[subPriceListIx].getDatatype());
		//submittedShippingList
		orderParameters[subShipListIx] = convertParam(subShippingBuf.toString().trim(), 
		                       transformParameters[subShipListIx].getDatatype());								   			
	}
	
}
