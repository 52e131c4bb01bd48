package com.zalvedex.util.iccc_scs;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.FileExtractBuilder;
import com.zalvedex.util.TextConverter;
import com.zalvedex.util.TransformParameter;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 * FileExtractBuilder instance for ICCC-SCS Orders File Extract.
 */
public class ICCCSCSFileExtractBuilder extends FileExtractBuilder {

    /**
     * Loops through the passed in ResultSet and then produces the resulting flat file
       according to the map passed in
     */
    @Override
    public boolean extractFile(ResultSet rs,  // rs - ResultSet Select Statement
          int pOrdersPerBatch, // Orders per batch
          int extractFileId, // extract_file_id - The extract_file_id map to extract_file table data
          String filePath, // filePath - The directory of the physical file to create
          String fileName,
          int pipelineId, // pipeline_id
          int processingStatusId,
          String idFieldName // idFieldName - Name of the column holding the order id
)
    {
        // Stays false until the footer lines are written and the writer is closed; this flag, not
        // success, is what the method returns.
        boolean success = false;
        boolean fileClosed = false;
        int orderSequenceNumber = 0;
        String countryCode = null;
        int previousOrderId = 0;
        int currentOrderId = 0;
        int orderCol = 0;
        int amountCol = 0;
        int countryCodeCol = 0;
        Object[] callingParameters = null;
        Hashtable runStats = this.getRunStats();
        // The batch number comes from the shared run statistics, so the caller must have stored
        // "currentBatch" as an Integer before calling.
        int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
        Object[] outputMap = this.getOutputMap(extractFileId);
        int count = 0;
        double amount = 0.0;
        double totalAmount = 0.0;

        // Exactly one map item is expected, because every order line is built from the same map;
        // any other count ends the extract before a file is created.
        if (outputMap.length != 1) {
            this.writeLog("extractFile", "Output Map Not Valid");
            return false;
        }
        ExtractPropertyMapItem inboundMap = (ExtractPropertyMapItem)outputMap[0];

        // Lists to hold the pieces of the order that are written to the contents table
        ArrayList orderParamList = new ArrayList();
        ArrayList orderMapList = new ArrayList();

        // io class declarations
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        BufferedWriter bfw = null;

        // Set by the first row, so the header line is written once, and the footer is written only
        // if at least one row was read.
        boolean oneTimeExecution = false;

        try {

            // The file is registered with createExtractFile before it is opened, so file_id can
            // tag the header lines, the order rows and the contents records.
            this.assureFile(filePath+fileName);
            int file_id = this.createExtractFile(this.getDataConn(), filePath, fileName);
            System.out.println("Assured File "+filePath+fileName);
            this.writeLog("extractFile", "Assured File "+filePath+fileName);

            // Set up I/O
            fos = new FileOutputStream(filePath+fileName);
            osw = new OutputStreamWriter(fos);
            bfw = new BufferedWriter(osw);

            // The header static lines are keyed by extractFileId with section 0, and the footer
            // static lines further down with section 1.
            this.writeStaticLines(this.getDataConn(), bfw, extractFileId, 0, file_id); // Write header lines from extract_file

            // Derive info to put out to file from ResultSet
            while (rs.next()) {

                // Has the orderId changed?
                orderCol = rs.findColumn(idFieldName);
                // The result set must be ordered by the id column, because a new order is
                // recognised only when this id differs from the previous row's id.
                currentOrderId = rs.getInt(orderCol);
                
                amountCol = rs.findColumn("order_amount");
                // The amount is read from every row, but it is added to the total only on the row
                // that starts a new order.
                amount = rs.getDouble(amountCol);

                // Each file will only have one country code, pick it up from the first row
                 if ( ! oneTimeExecution) {
                    // The country code is taken from the first row only; later rows are assumed to
                    // carry the same code.
                    countryCodeCol = rs.findColumn("country_code");
                    countryCode = rs.getString(countryCodeCol);
                    // Write the RHSS header line
                    writeRHSSHeaderLines(bfw, countryCode, file_id);
                    oneTimeExecution = true;
                }

                // An id of 0 on the very first row matches the starting previousOrderId and is not
                // counted as an order.
                if (currentOrderId != previousOrderId) {
                    // Count each new order
                    orderSequenceNumber++;
                    // The sequence number is stored in the run statistics so that transform
                    // parameters marked as local can read it through createCallingParameters.
                    runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));

                    // Create calling parameters and tell Transformer to transform order and write to file
                    callingParameters = createCallingParameters(rs, inboundMap, currentOrderId);
                    orderParamList.add(callingParameters);
                    orderMapList.add(inboundMap);

                    // Write the all parts of the order to the buffered stream
                    if (orderParamList.size() > 0) {

                        // The id passed here is the order just read, and it is what
                        // writeOrderSet records in the contents table and error log.
                        success = writeOrderSet(orderParamList, orderMapList, bfw, file_id, currentOrderId);
                    }

                    // The sequence starts at 0 in each batch, so the loop stops once it reaches
                    // pOrdersPerBatch. A batch size of 0 or less turns batching off.
                    if (success && pOrdersPerBatch > 0 && orderSequenceNumber >= pOrdersPerBatch ) {
                        // We have written a full batch to the file, quit processing the resultset
                        count++;
                        totalAmount+=amount;
                        break;
                    }
                    
                    // Allow the previous order id to become the current
                    // We use this to tell when the orderId has changed
                    previousOrderId = currentOrderId; //Reset the current order id
                    // The lists hold only one order at a time, and they are cleared after every
                    // write attempt.
                    orderParamList.clear();
                    orderMapList.clear();
                    
                    // count will be written to the footer
                    count++; 
                    // all the single amounts added together and will hold total sum of amounts for all the orders                    
                    totalAmount+=amount;                 
                    amount = 0.0; 

                } // end if

            } // end while

            // indicate the the last record has been processed
            if (pOrdersPerBatch > 0) {
              // A result set that ran out before reaching the end of this batch is flagged as
              // exhausted, so no further batch is requested.
              if (orderSequenceNumber < pOrdersPerBatch) {
                  this.setResultSetEmpty(true);
              }
            }
            else {
                this.setResultSetEmpty(true);
            }
            
            // With no rows there is no country code, so both the RHSS header and the RHSS footer
            // are left out.
            if( oneTimeExecution ) {
              writeRHSSFooterLines(bfw, count, totalAmount, file_id);
            }

            this.writeStaticLines(this.getDataConn(), bfw, extractFileId, 1, file_id); // Write footer lines from extract_file

            bfw.flush();
            bfw.close();
            fileClosed = true;
            rs = null;
            bfw = null;
            totalAmount = 0.0;
            count = 0;

        }
        catch (SQLException e) {
            this.writeLog("extractFile", "SQL error reading data: "+e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e) {
            this.writeLog("extractFile", "IO Exception: "+e.getMessage());
            e.printStackTrace();
        }
        finally {
            // Closes the writer after an SQL or IO failure. In that case the method returns false
            // even if part of the file was written.
            if (!fileClosed && bfw != null) {
                try {
                    bfw.close();
                }
                catch (IOException e) {
                    this.writeLog("extractFile", "Failed to close output file: "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return fileClosed;
    }

    /**
     * Builds the calling parameters for the transformation described by the map object
     * @param rs ResultSet
     * @param mapItem ExtractPropertyMapItem
     * @param orderId Integer Id of the order
     * @return Objects to be used in calling parameters.
     * @throws SQLException Something wrong with the server
     */
    public Object[] createCallingParameters(ResultSet rs,
                                            ExtractPropertyMapItem mapItem,
                                            int orderId) throws
        SQLException {

        Object[] callingParameters = null;
        Object thisObject = null;
        int colNum;
        Hashtable runStats = this.getRunStats();

        // Only map item type 3 is handled. For any other type the method logs the error and
        // returns null.
        if (mapItem.getMapItemType() == 3) {
            TransformParameter[] parameters = mapItem.getTransformParameters();
            callingParameters = new Object[parameters.length];

            // Process the parameters of the Function/Procedure
            for (int i = 0; i < parameters.length; i++) {
                // Set parameters passed in DB Sequence and of the correct data type
                // This quickly determines if the parameter was specified in the map or if it was passed
                // from the system variable object
                if (parameters[i].isStaticValue()) {
                    callingParameters[i] = convertParam(parameters[i].getStaticValue(),
                                                        parameters[i].getDatatype());
                }
                else if (parameters[i].getIsLocalParam()) {
                    // Local parameters come from the run statistics, keyed by the source column
                    // name, and are passed through without type conversion.
                    callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
                }
                else {
                    colNum = rs.findColumn(parameters[i].getSourceColumn());
                    thisObject = rs.getObject(colNum);
                    callingParameters[i] = convertParam(thisObject,
                        parameters[i].getDatatype());
                }

            }
        }
        else {
            this.writeLog("processRow", "Illegal Map Type");
        }

        return callingParameters;
    }

    /**
     * Write Order Set takes the passed in ArrayLists to write the appropriate lines.
     * @param orderParamList ArrayList - Keeps track of the order and correct map
     * @param orderMapList ArrayList - Keeps track of the order and correct map
     * @param bfw BufferedWriter Stream into which to write the order file
     * @return boolean Success/Failure
     */
    public boolean writeOrderSet(ArrayList orderParamList,
                                 ArrayList orderMapList,
                                 BufferedWriter bfw,
                                 int file_id,
                                 int orderId) {

        boolean success = false;
        TextConverter orderConvertor;
        StringBuffer outLineBuf = new StringBuffer();
        Object[] orderParameters = null;
        ExtractPropertyMapItem orderMap = null;
        Hashtable runStats = this.getRunStats();
        // The counters are read once at the start and put back after each line, so the run
        // statistics hold current values even if a later line fails.
        int ordersWritten = ( (Integer) runStats.get("ordersWritten")).intValue();
        int linesWritten = ( (Integer) runStats.get("linesWritten")).intValue();
        int orderLinesWritten = ( (Integer) runStats.get("orderLinesWritten")).intValue();
        String outLine;

        try {
            Iterator orderIter = orderParamList.iterator();
            Iterator mapIter = orderMapList.iterator();

            while (orderIter.hasNext()) {

                orderParameters = (Object[]) orderIter.next();
                orderMap = (ExtractPropertyMapItem) mapIter.next();

                orderConvertor = orderMap.getTransformer();
                // A null result means nothing is written and nothing is counted. If every line
                // returns null, the method returns false.
                outLine = orderConvertor.convert(orderParameters);

                if (outLine != null) {

                    outLineBuf.append(outLine);
                    bfw.write(outLineBuf.toString());
                    bfw.newLine();
                    outLineBuf.delete(0, outLineBuf.length());

                    ordersWritten++;
                    linesWritten++;
                    orderLinesWritten++;
                    runStats.put("ordersWritten", new Integer(ordersWritten));
                    runStats.put("linesWritten", new Integer(linesWritten));
                    runStats.put("orderLinesWritten", new Integer(orderLinesWritten));

                    // One contents record is inserted for each written line, under the order id
                    // and file id passed in.
                    this.insertExtractFileContents(this.getDataConn(), orderId, file_id);

                    success = true;
                }

            } // end while
        }
        catch (IllegalArgumentException e) {
            this.writeLog("performTransform ", "Illegal argument passed to converter: " +
                          e.getMessage()
                          );
            // orderMap holds the map item that was being converted when the exception was thrown,
            // so its display name identifies the failing conversion.
            this.insertOrderError(orderId,
                                  "conv",
                                  orderMap.getDisplayName() +": "+ e.getMessage(),
                                  this.getStepID(), false, null, null, null);
            e.printStackTrace();
        }
        catch (SQLException e) {
            this.writeLog("extractFile", "SQL error reading data: " + e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e) {
            this.writeLog("extractFile", "IO Exception: " + e.getMessage());
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Formats the current date as text.
     *
     * @return String Current date as 8 digit String as YYYYMMDD
     */
    public String getCurrentDate() {
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        return df.format(new java.util.Date());
    }

     /**
     * writeRHSSHeaderLines writes the SCS header lines.
     * @param bfw BufferedWriter Stream into which to write the order file
     * @param countryCode String representing the country for which this file is meant
     * @param file_id integer representing the id for the file into which to write
     */
    public void writeRHSSHeaderLines(BufferedWriter bfw, String countryCode, int file_id) throws SQLException,
        IOException {

        Hashtable runStats = this.getRunStats();
        int linesWritten = ( (Integer) runStats.get("linesWritten")).intValue();

        // The file id is stored so that other components can read it from the run statistics.
        runStats.put("fileId", new Integer(file_id));

        StringBuffer header = new StringBuffer();
        header.append("ICCC");
        header.append(getCurrentDate());
        header.append(countryCode);
        bfw.write(header.toString());
        bfw.newLine();

        runStats.put("linesWritten", new Integer(linesWritten));
    }

     /**
     * writeRHSSFooterLines writes the SCS footer lines.
     * @param bfw BufferedWriter Stream into which to write the order file
     * @param totalCount The total of the individual orders counter
     * @param amount The total amount of all the orders
     * @param file_id integer representing the id for the file into which to write
     */
    public void writeRHSSFooterLines(BufferedWriter bfw, int totalCount, double amount, int file_id) throws SQLException,
        IOException {

        Hashtable runStats = this.getRunStats();
        int linesWritten = ( (Integer) runStats.get("linesWritten")).intValue();

        runStats.put("fileId", new Integer(file_id));

        StringBuffer footer = new StringBuffer();
        // The order count is fitted to 6 characters with '0' fill.
        footer.append(CDSTextUtils.fitToSpace(String.valueOf(totalCount), 6, 1, '0'));
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumFractionDigits(2);
        // The total is passed through castAmount before formatting, just as each payment amount is
        // in the record converter.
        Double totalAmount = CDSTextUtils.castAmount(new Double(amount));
        
        // The amount is formatted with at least two decimals and no grouping, and the point is
        // then removed. For example, 1234.5 becomes "1234.50", then "123450", which is fitted to
        // 10 characters.
        footer.append(CDSTextUtils.fitToSpace(formatAmount(numberFormat.format(totalAmount)), 10, 1, '0'));

        // No newLine is written after the footer, so the footer static lines that follow start on
        // the same line.
        bfw.write(footer.toString());

        runStats.put("linesWritten", new Integer(linesWritten));
    }   

    
    
    /**
     * formatAmount takes a String representing a double and removes the decimal point,
     * keeping two digits after it
     * @param amount The amount to be formatted
     * @return String The numeric String without a decimal point
     */
    public String formatAmount(String amount) {
 	
    	int decimalIx;
    	StringBuffer amountBuf = new StringBuffer();
    	// Assumes the text has a '.' and at least two digits after it, which
    	// setMinimumFractionDigits(2) ensures for the callers here.
    	decimalIx = amount.indexOf('.'); 
 	    amountBuf.append(amount.substring(0, decimalIx)); 

 	    // Keeps exactly two fraction digits. For example, "7.125" gives "7" + "12" = "712".
 	    amountBuf.append(amount.substring(decimalIx + 1, decimalIx + 3)); 
 	
 	    return amountBuf.toString(); 
    }    
   
}
