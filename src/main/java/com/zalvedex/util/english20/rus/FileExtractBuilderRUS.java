package com.zalvedex.util.english20.rus;

import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.FileExtractBuilder;
import com.zalvedex.util.TextConverter;
import com.zalvedex.util.TransformParameter;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Writes an extract file with one line for each run of rows that share an order id and marketing
 * key. Each product code is repeated once per unit of quantity.
 */
public class FileExtractBuilderRUS extends FileExtractBuilder {

	public final static String PRODUCT_CODE_COLUMN = "product_code";
	public final static String QUANTITY = "quantity";
	public final static String MARKETING_KEY_COLUMN = "marketing_key";
	// set when a batch ends on the first row of the next group, which the next batch starts with
	private boolean rowHeld = false;

	/**
	 * Default constructor
	 */
	public FileExtractBuilderRUS() {
		super();
	}

	/**
	 * Main method that should be called. Builds and writes out the extract file,
	 * one line per order id and marketing key.
	 *
	 * @param rs ResultSet objects containing the order records to process
	 * @param pOrdersPerBatch int value containing the number of orders per batch (0 for no limit)
	 * @param filePath String containing the directory of the output file
	 * @param fileName String containing the name of the output file to write to
	 * @return true if the file was written and closed
	 */
	public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId, 
			String filePath, String fileName,
			int pipelineId, int processingStatusId, String idFieldName) {
		
		System.out.println("FileExtractBuilderRUS Start extractFile");
		
		boolean fileClosed = false;
		boolean success = false;
		int orderSequenceNumber = 0;
		Hashtable runStats = getRunStats();
		// The run stats must hold Integer values under "currentBatch", "orderSequenceNumber" and
		// the other counters. A missing key throws NullPointerException when it is unboxed.
		int currentBatch  = ((Integer)runStats.get("currentBatch")).intValue();

		
		Object[] outputMap = getOutputMap(extractFileId);
		// Exactly one map item is expected, and that item describes the order line.
		if (outputMap.length != 1) {
			writeLog("extractFile", "Output Map Not Valid");
			return false;
		}
		ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem) outputMap[0];
		
		TextConverter orderConverter = orderMap.getTransformer();
		Object[] orderParameters = null;
		
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		BufferedWriter bfw = null;
		// The file is written in the Windows Cyrillic code page.
		Charset encoding = Charset.forName("Cp1251");

		try {
			assureFile(filePath + fileName);
			//do this right after creating the file
			int file_id =  createExtractFile(getDataConn(), filePath, fileName);
			System.out.println("Assured File " + filePath + fileName);
			this.writeLog("extractFile", "Assured File " + filePath + fileName);
			fos = new FileOutputStream(filePath + fileName);
			if (encoding != null){
			  osw = new OutputStreamWriter (fos, encoding); 
			} else {
			  osw = new OutputStreamWriter (fos);
			}
			bfw = new BufferedWriter (osw);

			
			// create the top static line of data
			
			writeStaticLines(this.getDataConn(), bfw, extractFileId, 0, file_id);
			
		   //we will loop see if we're on same record by looking at order_id and marketing_key
			//NOTE Resultset is ordered by order_id and marketing_key
		   
			//recording Variables
			int previousOrderId = 0;
			// An order id of 0 means no group has been started yet, so real order ids are expected
			// to be nonzero.
			int currentOrderId = 0;
			String previousMarketkey="";
			String currentMarketkey="";
			StringBuffer productCodeList = new StringBuffer();
			String productCode="";
			int quantity=0;
			int quantityCodeCol = 0;
			int orderCol = 0;
			int mKeyCol = 0;
			int productCodeCol = 0;
			
			while (rowHeld || rs.next()){
				rowHeld = false;
				// review data setup
				//look at key data to check if we're on the same record
				//grab all the product codes for the master Record and the attachment records
				
				//order id
				orderCol = rs.findColumn(idFieldName);
				// Grouping depends on the rows arriving sorted by id and then marketing key.
				// Unsorted rows would split one order across several lines.
				currentOrderId = rs.getInt(orderCol);
				//marketing key
				mKeyCol = rs.findColumn(MARKETING_KEY_COLUMN);
				currentMarketkey = rs.getString(mKeyCol);
				//list of products
				productCodeCol = rs.findColumn(PRODUCT_CODE_COLUMN);
				productCode = rs.getString(productCodeCol);
				//quantity for each product code
				quantityCodeCol = rs.findColumn(QUANTITY);
				quantity = rs.getInt(quantityCodeCol);
				
				//if they're different, hit the parent record - write it to the file
				if (currentOrderId != previousOrderId || !currentMarketkey.equals(previousMarketkey)){
					//nothing to write yet while there is no previous order
					if (previousOrderId != 0){
						//get the parameter list
						 TransformParameter[] transformParameters = orderMap.getTransformParameters();
						 
						//find the productCodeList parameter
						for (int i=0;i<transformParameters.length;i++)
						{
						    // The product list parameter is overwritten just before writing. The
						    // calling parameters were built from the group's first row, before its
						    // codes were collected.
						    if(transformParameters[i].getSourceColumn().equals("productCodeList"))
						    {
						    	//convert stringbuffer to string and trim the trailing space
						        orderParameters[i]=convertParam(productCodeList.toString().trim(),
												    transformParameters[i].getDatatype());
						        break;
						    }
						}						
						success = writeOrderRecord(orderMap, orderConverter,orderParameters, bfw, file_id, previousOrderId);
						if (success) {
							orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
							// The threshold is batch size times currentBatch. For example,
							// with 100 per batch and batch 3, this stops once the sequence reaches
							// 300.
							if ((pOrdersPerBatch > 0) && (orderSequenceNumber >= (pOrdersPerBatch * currentBatch))) {
								// already written, don't write it again below
								orderParameters = null;
								rowHeld = true;
								break;
							}
						}
					}
					
					//now that we've written, create the new record, clear the props and start again
					previousOrderId = currentOrderId;
					previousMarketkey= currentMarketkey;
					productCodeList.delete(0, productCodeList.length());
					
					//create the new parameter list for the next order id
					orderParameters = createCallingParameters(rs, orderMap, previousOrderId);
				}
				
				// add the product code once per unit of quantity
				while (quantity >=1)
				{
				    quantity--;
				    productCodeList.append(productCode).append(" ");
				}
			}
			
			
			//check and write the last record - we'll need to do same parameter list creation
			if (orderParameters != null){
				
				//get the parameter list
				 TransformParameter[] transformParameters = orderMap.getTransformParameters();
				 
				//find the productCodeList parameter
				for (int i=0;i<transformParameters.length;i++)
				{
				    if(transformParameters[i].getSourceColumn().equals("productCodeList"))
				    {
				    	//reset the orderParameters[i]
				    	orderParameters[i]= convertParam(productCodeList.toString().trim(),
								    transformParameters[i].getDatatype());
				        break;
				    }
				}						
				success = writeOrderRecord(orderMap, orderConverter,orderParameters, bfw, file_id, previousOrderId);				
			}

			// This marks the source as exhausted when there is no batch limit, or when fewer than
			// limit × currentBatch orders are numbered. For example, 250 is under 300 for 100 per
			// batch in batch 3.
			if (pOrdersPerBatch > 0) {
				orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
				if (orderSequenceNumber < (pOrdersPerBatch * currentBatch)) {
					this.setResultSetEmpty(true);
				}
			} else {
				this.setResultSetEmpty(true);
			}
			
			this.writeStaticLines(this.getDataConn(), bfw, extractFileId, 1, file_id);
			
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
			// Any caught exception leaves fileClosed false, so the method returns false after
			// closing the writer, which also closes the underlying streams.
			if (!fileClosed) {
				if (bfw != null) {
					try {
						bfw.close();
					} catch (IOException e) {
						this.writeLog("extractFile", "Failed to close output file: " + e.getMessage());
						e.printStackTrace();
					}
				}    
			}
		}
		System.out.println("FileExtractBuilderRUS End extractFile");
		return fileClosed;
	}
	
	
	 /**
     * Transforms the supplied ResultSet into an object array based on the ExtractPropertyMapItems. 
     * It returns an object array which can be used to pass all of the required parameters to a TextConverter.convert.
     *
     * @param rs ResultSet object to pull data from.
     * @param mapItem ExtractPropertyMapItem which describes the value to be transformed.
     * @param orderId int id of the current order
     * @return Object array containing converted object values.
     * @throws SQLException
     */
	public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem,
										int orderId) throws SQLException
	{
		// Returns null when the map item type is not 3. Each value comes from a static value, a
		// run-stat entry, or a column of the current row, in that order of precedence.
		TransformParameter[] parameters;
		Object[] callingParameters = null;
		String fieldValue = "";
		Hashtable runStats = getRunStats();

		// 3 is the text converter map item type
		if (mapItem.getMapItemType() == 3)
		{
			parameters = mapItem.getTransformParameters();
			callingParameters = new Object[parameters.length];

			for (int i=0;i<parameters.length;i++)
			{
				if (parameters[i].isStaticValue())
					callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
				else if (parameters[i].getIsLocalParam()) 
					callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
				else 
				{
					int colNum = rs.findColumn(parameters[i].getSourceColumn());
					Object value = rs.getObject(colNum);
					callingParameters[i] = convertParam(value, parameters[i].getDatatype());
				}
			}
		}
		else
		{
			writeLog("processRow", "Illegal Map Type");
		}
		return callingParameters;
	}
	

	 /**
		   * Converts the calling parameters into an order line, writes it to the
		   * output file and updates the run statistics.
		   *
		   * @param mapItem ExtractPropertyMapItem describing the order record
		   * @param converter TextConverter which builds the line
		   * @param callingParameters Object[] of converter parameters
		   * @param bfw BufferedWriter to write the line to
		   * @param file_id int id of the extract file
		   * @param orderId int id of the order
		   * @return true if the line was written
		   *
		   */   
	
	public boolean writeOrderRecord(
			ExtractPropertyMapItem mapItem, TextConverter converter, 
			Object[] callingParameters, BufferedWriter bfw, int file_id, int orderId)	{

		// Returns true only when the converter gives a non-null line and it is written. A null
		// line is skipped without updating any counter.
		boolean success = false;
		StringBuffer outLineBuf = new StringBuffer();
		Hashtable runStats = getRunStats();
		
		int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
		int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
		int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
		int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();
		try
		{
			String outLine = converter.convert(callingParameters);
			
			if (outLine != null)
			{
				outLineBuf.append(outLine);
				
				bfw.write(outLineBuf.toString());
				bfw.newLine();
				
				// update the run counters, then record the extract file contents
				ordersWritten++;
				orderSequenceNumber++;
				linesWritten++;
				orderLinesWritten++;
				
				runStats.put("ordersWritten",new Integer(ordersWritten));
				runStats.put("orderSequenceNumber",new Integer(orderSequenceNumber));
				runStats.put("linesWritten",new Integer(linesWritten));
				runStats.put("orderLinesWritten",new Integer(orderLinesWritten));
				// The counters are stored before this insert, so an SQLException here leaves them
				// incremented while the method returns false.
				insertExtractFileContents(this.getDataConn(), orderId, file_id);
				success = true;
			}
		} catch (IllegalArgumentException e) {
			writeLog("performTransform ", "Illegal argument passed to converter: " + e.getMessage());
			// A converter rejection is recorded against the order under "conv", and the run
			// continues.
			this.insertOrderError(orderId, "conv"
					, mapItem.getDisplayName() + ": " + e.getMessage(), 
					this.getStepID(), false, null, null, null);
			e.printStackTrace();
		} catch (SQLException e) {
			writeLog("extractFile", "SQL error reading data: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return success;
	}
}
