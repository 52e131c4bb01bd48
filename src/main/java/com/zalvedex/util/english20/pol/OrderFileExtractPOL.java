/*
 * Turns a result set of order rows into one fixed-format text file encoded in Cp852, grouping
 * consecutive rows that share an order id into one order. run builds the transfer file name into
 * the property set and then hands control to the base class. extractFile reads the rows and
 * collects one parameter array per row. When the order id changes, it fills in the opt status and
 * the summed quantity and passes the group to writeOrderRecords, which converts each array through
 * processRow and writes the order only if every line converted. The run-statistics table holds the
 * counters shared across these calls and batches, and rowHeld carries one unprocessed row from one
 * batch into the next.
 */
package com.zalvedex.util.english20.pol;

import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.FileExtractBuilder;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.TextConverter;
import com.zalvedex.util.TransformParameter;
import com.zalvedex.util.file.FileUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
* methods related to extraction of customer file
*/
public class OrderFileExtractPOL extends FileExtractBuilder  {
    /**
     * Source-column names are matched against the order map's transform parameters to find where
     * these values sit in each parameter array; the quantity column is also read directly from the
     * result set.
     */
    public static final String QUANTITY_COLUMN = "quantity";
    public static final String MULTIPLICTY_COLUMN = "multiplicity";
 	/**
 	 * Begins the name built in run and is the type passed to the file-name generator in
 	 * getFileName.
 	 */
 	public static final String FILE_TYPE = "IM";
    public static final String EMAIL_COLUMN = "ship_email";
    public static final String OPT_STAT_COLUMN = "optStatus";
    public static final int E20_USER_PREFERENCE = 10043; //user preference constant for the opt status lookup
    // set when a batch ends on the first row of the next order, which the next batch starts with
    private boolean rowHeld = false;


   /**
    * run method
    */
    public void run(){
        // The name is "IM", then month and day, then transactionSource, then a two-digit year,
        // then dataType, then "1.txt".
        PropertySet ps = getPropertySet();
  		Date today = new Date();
  		SimpleDateFormat sdf1 = new SimpleDateFormat("MMdd");
  		SimpleDateFormat sdf2 = new SimpleDateFormat("yy");

  	    String datatType = ps.getValue("dataType");
  	    String transactionSource = ps.getValue("transactionSource");

  	    String FTPfilename = new StringBuffer().append(FILE_TYPE).append(sdf1.format(today)).append(transactionSource).append(sdf2.format(today)).append(datatType).append("1.txt").toString();

        // The name is stored and the property set persisted before super.run(), so the value is in
        // place when the base run starts.
        ps.setValue("FTPfilename", FTPfilename);
        ps.writePropertySet();
        super.run();
    }
    /**
 	 * Method to do the extraction and handle the conversion
 	 */
 	public boolean extractFile( ResultSet rs, int pOrdersPerBatch, int extractFileId, String filePath,
 	    String fileName, int pipelineId, int processingStatusId, String idFieldName ){
 	    // Get the output file map
        boolean fileClosed = false;
        boolean success = false;
 	    int orderSequenceNumber = 0;

 	    ArrayList orderParameterList = new ArrayList();
 	    Hashtable runStats = getRunStats( );
 	    // Batches are numbered cumulatively, and the stop point is pOrdersPerBatch times this
 	    // number, not a per-call count.
 	    int currentBatch = ( ( Integer )runStats.get("currentBatch" ) ).intValue();

	    Object[] outputMap = getOutputMap(extractFileId);
	    // The map needs one or two entries, and the last one is used as the order map, so
	    // outputMapIx is 0 or 1.
	    if (outputMap.length !=1 && outputMap.length != 2){
	        writeLog("extractFile", "Output Map Not Valid");
	        return false;
	    } else {
	        int outputMapIx = outputMap.length -1;
			ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem)outputMap[outputMapIx];
			TextConverter orderConverter = orderMap.getTransformer();

            // Declare variables for the outputfile
            OutputStreamWriter osw = null;
            FileOutputStream fos = null;
            BufferedWriter bfw = null;
            Database regDB = null;
            // defines java Charset to be used for encoding the output
            Charset encoding = Charset.forName("Cp852");
            try {
                // Make sure the output file exists before writing to it
 	            assureFile(filePath + fileName);

                // The returned id tags the header and footer lines, each converted row and each
                // order recorded in the extract file contents.
                int file_id = createExtractFile(this.getDataConn(), filePath, fileName);
 	            System.out.println("Assured File " + filePath + fileName);
 	            writeLog("extractFile", "Assured File " + filePath + fileName);
 	            // Cp852 is a Central European code page; an OutputStreamWriter built on a Charset
 	            // replaces characters it cannot encode rather than failing.
 	            fos = new FileOutputStream(filePath+fileName);
 	            if (encoding!=null) {
 	            	osw = new OutputStreamWriter(fos, encoding);
 	            } else {
 	            	osw = new OutputStreamWriter(fos);
 	            }
 	            // The header lines are written first with section 0, and the footer lines are
 	            // written after all orders with section 1.
 	            bfw = new BufferedWriter(osw);
 	            // Always write the header rows
 	            writeStaticLines(this.getDataConn(), bfw, extractFileId, 0, file_id);

				int previousOrderId = 0;
				int currentOrderId = 0;
				int orderCol = 0;
				int multiplicity = 0;
				int quantityCol = 0;
				int quantity = 0;
				int multiplicityIx = 0;
				int quantityIx = 0;

				int optStatIx = 0;
				int emailIx = 0;
				int optStat = 0;
				int emailCol = 0;
				boolean staticQty = false;
                String emailAddress = null;

				// Locate the first parameter mapped to each special column
				TransformParameter[] transformParameters = orderMap.getTransformParameters();
				// Each search keeps the first matching parameter; an index stays 0 when no
				// parameter names that column.
				for (int i=0; i<transformParameters.length; i++){
				    if (transformParameters[i].getSourceColumn().equals(MULTIPLICTY_COLUMN)){
				        multiplicityIx = i;
				        break;
				    }
				}

				for (int i=0; i<transformParameters.length; i++){
				    if (transformParameters[i].getSourceColumn().equals(QUANTITY_COLUMN)){
				        quantityIx = i;
				        // With a static quantity the per-row quantity is not read, so every row
				        // adds 0 to multiplicity.
				        staticQty = transformParameters[i].isStaticValue();
				        break;
				    }
				}
				for (int i=0; i<transformParameters.length; i++){
				    if (transformParameters[i].getSourceColumn().equals(OPT_STAT_COLUMN)){
				        optStatIx = i;
				        break;
				    }
				}

				for (int i=0; i<transformParameters.length; i++){
				    if (transformParameters[i].getSourceColumn().equals(EMAIL_COLUMN)){
				        emailIx = i;
				        break;
				    }
				}

				// This connection serves only the opt-status lookups and is closed in the finally
				// block on every path after this point.
				regDB = new Database();
				regDB.dbInit(Database.REGISTRATION, -1);
                Connection regConn = regDB.getConnection();



				// Get rows from the result set
 	            while (rowHeld || rs.next()) {
 	                rowHeld = false;
                    //Read the order id column
	                orderCol = rs.findColumn(idFieldName);
	                currentOrderId = rs.getInt(orderCol);
	                // Rows of one order must be adjacent in the result set; any id change ends the
	                // collected order. previousOrderId of 0 means nothing has been collected yet.
	                if (currentOrderId != previousOrderId) {
	                    if (previousOrderId != 0) {
	                        //process the orderlist
	                        Iterator orderIter = orderParameterList.iterator();
	                        while (orderIter.hasNext ()) {
	                            Object[] orderParameters = (Object[])orderIter.next();
	                            // Every array of the order gets its own opt status from its email,
	                            // and all of them get the same multiplicity; for rows with
	                            // quantities 2 and 3, both arrays receive 5.
	                            emailAddress = (String) orderParameters[emailIx];
	                            optStat = OrderUtils.getOptStatus(regConn, emailAddress, E20_USER_PREFERENCE);
                                orderParameters[optStatIx] = convertParam(new Integer(optStat), transformParameters[optStatIx].getDatatype());

	                            orderParameters[multiplicityIx] = convertParam(new Integer(multiplicity), transformParameters[multiplicityIx].getDatatype());
	                        }
	                        // When writing fails, success is false, so the batch check is skipped,
	                        // nothing is counted, and the failed order's arrays are dropped by the
	                        // clear below.
	                        success = writeOrderRecords(orderMap, orderConverter,
	                                                    orderParameterList, bfw, file_id, previousOrderId, quantityIx);

	                        if (success){
		 	                    orderSequenceNumber = ( ( Integer )runStats.get("orderSequenceNumber" ) ).intValue();
		 	                    // The limit is checked against this batch's end,
		 	                    // pOrdersPerBatch * currentBatch; with 100 per batch and
		 	                    // batch 2 the loop stops once the count reaches 200. The row just
		 	                    // read starts the next batch.
		 	                    if ((pOrdersPerBatch > 0) && (orderSequenceNumber >= pOrdersPerBatch * currentBatch)){
		 	                        //stop reading once the batch limit is reached
		 	                        //already written, don't write it again below
		 	                        orderParameterList.clear();
		 	                        rowHeld = true;
		 	                        break;

		 	                    }
	                        }


	                    }
                        // Resetting here, before the current row's quantity is added, makes the
                        // new order's multiplicity start from this row alone.
                        previousOrderId = currentOrderId;
                        multiplicity = 0;
	                    orderParameterList.clear();
	                }
	                //Add Parameters to List
	                if (!staticQty){
		                quantityCol = rs.findColumn(QUANTITY_COLUMN);
		                quantity = rs.getInt(quantityCol);
	                } else {
	                    quantity = 0;
	                }
	                multiplicity += quantity;
	                // Parameter arrays follow the transform parameter order, so the indexes found
	                // above address the same slots in every array.
	                Object[] orderParameters = createCallingParameters(rs, orderMap, currentOrderId);
	                orderParameterList.add(orderParameters);

 	            }
	 	        // Write out the remaining order
	 	        if (orderParameterList.size() > 0) {
	                    Iterator orderIter = orderParameterList.iterator();
                        while (orderIter.hasNext ()) {
                            Object[] orderParameters = (Object[])orderIter.next();
                            emailAddress = (String) orderParameters[emailIx];
                            optStat = OrderUtils.getOptStatus(regConn, emailAddress, 10043);
                            orderParameters[optStatIx] = convertParam(new Integer(optStat), transformParameters[optStatIx].getDatatype());

	                        orderParameters[multiplicityIx] = convertParam(new Integer(multiplicity), transformParameters[multiplicityIx].getDatatype());

	                    }
	                    success = writeOrderRecords(orderMap, orderConverter, orderParameterList, bfw, file_id, previousOrderId, quantityIx);
	                }

	 	        // Marking the set empty ends batching. For example, with 100 per batch in batch 2,
	 	        // a count of 180 marks it empty, while a count of 200 leaves it unmarked so that
	 	        // another batch runs. A limit of 0 or less writes everything in one pass.
	 	        if (pOrdersPerBatch > 0) {
	                    orderSequenceNumber = ( ( Integer )runStats.get("orderSequenceNumber" ) ).intValue();
	                    if (orderSequenceNumber < pOrdersPerBatch * currentBatch) {
	                        //fewer orders than a full batch, so the result set is exhausted
	                        setResultSetEmpty(true);

	                    }
	 	        } else {
	                        //we can quit now cleanly
	                        setResultSetEmpty(true);
	            }


	            // Write footer lines
	            writeStaticLines(this.getDataConn(), bfw, extractFileId, 1, file_id);

	 	        // Close the file
	 	        bfw.flush();
	 	        bfw.close();
	 	        // The returned value is true only when the body ran through the footer and the
	 	        // close; any caught exception leaves it false.
	 	        fileClosed = true;
 	            // Clear the result set pointer so we don't return to this run of the pipeline.
	 	        rs = null;
	            // With bfw null and fileClosed true, the finally block does not close the writer a
	            // second time.
	            bfw = null;

 	        }catch( SQLException e) {
 	            // Errors are logged and not rethrown, so the caller learns of a failure only
 	            // through the false return.
 	            writeLog("extractFile", "SQL error reading data: " + e.getMessage());
 	            e.printStackTrace();
 	        }catch( IOException e ) {
 	            writeLog("extractFile", "IO Exception: " + e.getMessage());
 	            e.printStackTrace();
 	        } finally {
 	            // If the file has not been closed yet (en exception was thrown), close it here
                if (!fileClosed && bfw != null) {
 	                try {
 	                    bfw.close();
 	                } catch (IOException e2) {
 	                    writeLog("extractFile", "Failed to close output file: " + e2.getMessage());
 	                    e2.printStackTrace();
 	                }
 	            }
 	            // regDB is non-null only once construction succeeded, so the close runs whenever
 	            // the registration database was set up.
 	            if (regDB != null) {
 	                regDB.dbClose();
 	            }
 	        }
 	    }

 	    return (fileClosed);
 	}
   /**
 	* CreateCallingParameters method
	* Create the array of parameters for the conversion routine
 	*/
 	public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, int orderId)
 			throws SQLException {
        // Returns null, after logging, when the map item is not of type 3.
        Object[] callingParameters = null;
 		String fieldValue = "";
 		Hashtable runStats= this.getRunStats( );

 		if (mapItem.getMapItemType( ) == 3) {
 			TransformParameter[] parameters = mapItem.getTransformParameters();
 			callingParameters = new Object[parameters.length];

 			for (int i=0; i<parameters.length; i++) {
 			    // Static values come from the map definition and are converted to the declared
 			    // datatype.
 			    if (parameters[i].isStaticValue()) {
 			        // Pass static values into the converter by getting the static value
 			        //  entered by user and converting the data type
 			        callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
 			    } else {
 			        // Pass data values into converter
 			        if (parameters[i].getIsLocalParam()) {
 				        // Take value from Run Statistics Hashtable
 				        callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
 				    } else {
 				        // Retrieve value from result set
 					    int colNum = rs.findColumn(parameters[i].getSourceColumn());
 					    // A source column missing from the result set makes findColumn throw
 					    // SQLException, which the caller receives.
 					    Object value = rs.getObject(colNum);
 					    // convert parameter to type specified by user
 					    callingParameters[i] = convertParam(value, parameters[i].getDatatype());
 				    }
 			    }
 			}
		} else{
		    writeLog("processRow", "Illegal Map Type");
		}
		return callingParameters;
	}
	public boolean writeOrderRecords(ExtractPropertyMapItem orderMap,
				TextConverter orderConverter, ArrayList orderParameterList,
	                            BufferedWriter bfw, int file_id, int orderId, int quantityIx) {

	    // All lines of the order are built in memory and written together, so an order with any
	    // failed conversion leaves no partial lines in the file.
	    boolean success = false;
        StringBuffer outLineBuf = new StringBuffer();
		String outLine = null;
		boolean orderError = false;
		Iterator orderIter = null;
		Object[] orderParameters = null;
		Hashtable runStats = this.getRunStats( );
		int quantity = 0;
		int numRcds = 0;

		int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
        int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();

	    try {
        // each list represents, possibly, multiple rows in the output file
            orderIter = orderParameterList.iterator();
            while (orderIter.hasNext ()) {
	                orderParameters = (Object[])orderIter.next();
					// The quantity slot must hold an Integer. A quantity of 0, which includes
					// every static quantity, gives one line; a quantity of 3 gives three identical
					// lines; a negative quantity gives none.
					quantity = ((Integer)orderParameters[quantityIx]).intValue();

					if (quantity == 0){
					    numRcds = 1;
					} else {
					    numRcds = quantity;
					}
					for (int i=0;i<numRcds; i++){
			            outLine = processRow(this.getDataConn(),
								orderMap, orderParameters, orderConverter, file_id, orderId);
	                    if (outLine != null){
	         	            outLineBuf.append(outLine);
	         	            outLineBuf.append(LINE_SEPARATOR);
	                    } else {
	 	                    // processRow returns null after a conversion error; the remaining
	 	                    // arrays are still converted, but nothing of this order is written.
	 	                    orderError = true;
	 	                }
	 	            }
 	            }
	 	        if (!orderError) {
                    bfw.write(outLineBuf.toString());
                    // Both counters grow by one per order, not per line; orderSequenceNumber is
                    // what extractFile compares with the batch limit.
                    ordersWritten += 1;
                    orderSequenceNumber += 1;
                    runStats.put("ordersWritten", new Integer(ordersWritten));
                    runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));
                    // The order is linked to the file only after its lines reach the writer.
                    this.insertExtractFileContents(getDataConn(), orderId, file_id);
                    success = true;
                }
	    }
	    catch (SQLException e) {
                writeLog("extractFile", "SQL error reading data: " +
                     e.getMessage());
                e.printStackTrace();
            }
           catch (IOException e) {
               writeLog("extractFile", "IO Exception: " + e.getMessage());
               e.printStackTrace();
           }
           return success;
	}
	/**
	 * processRow method
 	 */
	public String processRow(Connection conn, ExtractPropertyMapItem mapItem,
 			Object[] callingParameters, TextConverter converter, int file_id, int orderId) throws SQLException {

 		// The line counters are updated only when conversion succeeds.
 		String fieldValue = null;
 		boolean error = true;
 		Hashtable runStats= this.getRunStats( );
 		int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
 		int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();

	    try {
 			fieldValue = converter.convert(callingParameters);
 			linesWritten += 1;
 			orderLinesWritten += 1;
 			runStats.put("linesWritten", new Integer(linesWritten));
 			runStats.put("orderLinesWritten", new Integer(orderLinesWritten));

		} catch (IllegalArgumentException e) {
	        // Parameters for conversion routine is wrong
	        writeLog("performTransform ", "Illegal argument passed to converter: " + e.getMessage());
	        // A rejected parameter set is recorded as a "conv" error against the order with the
	        // map's display name, and null is returned; other runtime exceptions from the
	        // converter propagate.
	        insertOrderError(orderId, "conv", mapItem.getDisplayName() + ": " + e.getMessage(),
 	            this.getStepID(), false, null,  null,  null  );
	        e.printStackTrace();
		}
		return fieldValue;
 	}
/**
 * getFileName - returns the generated file name(s) for the given fulfillment channel.
 * @param fulfillmentChannelId int
 * @return String[]
 */
 	public String[] getFileName(int fulfillmentChannelId){
            // Without a connection or after an SQL error, the result is this two-slot array with
            // both slots null.
            String[] temp = new String[2];
            Connection conn = this.getDataConn( );
            if (conn == null){
                writeLog("getFileName", "Error:  Connection is null");
            } else {
      			try {
                    temp = FileUtils.generateFileNameWithType(conn, fulfillmentChannelId, FILE_TYPE);
      			} catch (SQLException sqle) {
      			    writeLog("getFileName", "SQLException getting file name:  " + sqle.getMessage());
      			}
            }
            return temp;
     	}

}
