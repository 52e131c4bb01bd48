package com.zalvedex.util.english20.ro;

import com.zalvedex.commerce.order.OrderUtils;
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

/* FileExtractBuilderRO -- writes order extract files including each customer's opt status
*/
public class FileExtractBuilderRO extends FileExtractBuilder
{

    // Public constants

    public static final String EMAIL_COLUMN = "bill_email";
    public static final String OPT_STAT_COLUMN = "optStatus";
    public static final int E20_USER_PREFERENCE = 10043;
    // set when a batch ends on the first row of the next order, which the next batch starts with
    private boolean rowHeld = false;


    /**
     *  extractFile is the method that will do all that work of
     *  getting the data from the database and writting it to the
     *  output file.
     */
    public boolean extractFile(ResultSet rs,
                               int pOrdersPerBatch,
                               int extractFileId,
                               String filePath,
                               String fileName,
                               int pipelineId,
                               int processingStatusId,
                               String idFieldName)
    {

        boolean fileClosed = false;
        boolean success = false;
        int orderSequenceNumber = 0;
        ArrayList orderParameterList = new ArrayList();
        Hashtable runStats = getRunStats();
        // currentBatch must already be an Integer in the run statistics; it sets the stop and
        // empty thresholds below.
        int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();

        // Get Output Map
        Object[] outputMap = getOutputMap(extractFileId);
        // Exactly one map item is expected, the order map; any other count ends the extract before
        // a file is touched.
        if(outputMap.length != 1)
        {
            writeLog("extractFile", "Output Map Not Valid");
            return false;
        }
        ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem)outputMap[0];
        TextConverter orderConverter = orderMap.getTransformer();


        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        BufferedWriter bfw = null;
        // Output is encoded as Cp1250; the null branch below never runs with this literal.
        Charset encoding = Charset.forName("Cp1250");

        // database connection variables
        Database regDB = null;
        Connection regConn = null;

        try
        {

            // Assure the existence of the file for the run
            assureFile(filePath+fileName);

            // create a new row in the table 'extractFile'
            int file_id = createExtractFile(getDataConn(), filePath, fileName);

            System.out.println("Assured File " + filePath+fileName);
            writeLog("extractFile", "Assured File " + filePath+fileName);

            // Creating FileOutputStream/OutputStreamWriter/BufferedWriter for file output
            fos = new FileOutputStream(filePath+fileName);
            if (encoding != null)
                osw = new OutputStreamWriter(fos, encoding);
            else
                osw = new OutputStreamWriter(fos);
            bfw = new BufferedWriter(osw);

            // Write out static leader lines
            writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);

            int previousOrderId = 0;
            int currentOrderId = 0;
            int orderCol = 0;
            int optStatIx = 0;
            int optStat = 0;
            int emailCol = 0;
            String emailAddress = null;

            TransformParameter[] transformParameters = orderMap.getTransformParameters();

            // Find the index of the parameter for the opt status
            for(int i = 0; i < transformParameters.length; i++)
            {
                // If no parameter has OPT_STAT_COLUMN as its source, optStatIx stays 0 and the opt
                // status overwrites the first parameter.
                if(transformParameters[i].getSourceColumn().equals(OPT_STAT_COLUMN))
                {
                    optStatIx = i;
                    break;
                }
            }

            // Get database connections
            regDB = new Database();
            // The opt status lookup uses its own connection, closed in the finally block whatever
            // happens.
            regDB.dbInit(Database.REGISTRATION, -1);
            regConn = regDB.getConnection();

            // loop through all of the data rows that we are writing out to the file
            while (rowHeld || rs.next())
            {
                rowHeld = false;

                // get the current order id
                orderCol = rs.findColumn(idFieldName);
                currentOrderId = rs.getInt(orderCol);

                // See if we are still processing the same order, if not then we are either
                // pulling in a new orderId or are at the end of the result set
                if (currentOrderId != previousOrderId)
                {

                    // if there are any similar order lines then perform the
                    // transformation on them.
                    if (previousOrderId != 0)
                    {
                        success = writeOrderRecords(orderMap,
                                                    orderConverter,
                                                    orderParameterList,
                                                    bfw,
                                                    file_id,
                                                    previousOrderId);
                        if (success)
                        {
                            // get number of orders written for this file so far
                            orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();

                            // if we have reached the batch limit stop reading so we don't
                            // go through the entire results set just to throw the orders away.
                            if (pOrdersPerBatch > 0 && orderSequenceNumber >= pOrdersPerBatch * currentBatch)
                            {
                                // already written, don't write it again below
                                orderParameterList.clear();
                                rowHeld = true;
                                break;
                            }
                        }
                    }

                    // we are now processing a new order so change the previous id to
                    // match the current one.
                    previousOrderId = currentOrderId;

                    // reset the parameters to be passed to the transformer
                    orderParameterList.clear();

                    // Get the opt status
                    emailCol = rs.findColumn(EMAIL_COLUMN);
                    emailAddress = rs.getString(emailCol);
                    // The opt status is looked up once per order, from the e-mail on its first
                    // row, and applied to all its lines.
                    optStat = OrderUtils.getOptStatus(regConn, emailAddress, E20_USER_PREFERENCE);
                    System.out.println("Inside extractFile email " + emailAddress);
                    System.out.println("Inside extractFile optStat " + optStat);
                }

                // create the parameters to pass to the transformation
                Object[] orderParameters = createCallingParameters(rs, orderMap, currentOrderId);
                // The looked-up status replaces whatever the map drew for that parameter slot.
                orderParameters[optStatIx] = new Integer(optStat);

                // add these parameters to our list.
                orderParameterList.add(orderParameters);
            }

            // Process last order if we had any left over
            if (orderParameterList.size() > 0)
            {
                success = writeOrderRecords(orderMap,
                                            orderConverter,
                                            orderParameterList,
                                            bfw,
                                            file_id,
                                            previousOrderId);
            }

            // Now we don't want to mark the file complete unless we went
            // through all the rows.
            if (pOrdersPerBatch > 0)
            {
                // get number of orders written for this file so far
                orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();

                // If the number of orders written so far is less than ordersPerBatch * currentbatch it means
                // the result set ran out, so mark it empty.
                if (orderSequenceNumber < pOrdersPerBatch * currentBatch)
                    setResultSetEmpty(true);
            }
            else
                setResultSetEmpty(true);

            // Write out the static closing lines
            writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);

            // close the file
            bfw.flush();
            bfw.close();

            // We're done!
            fileClosed = true;
            rs = null;
            bfw = null;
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
        finally
        {
            // On an error path the writer is closed here so the file handle is not left open; on
            // success it was already closed and set to null.
            if (!fileClosed)
            {
                if (bfw != null)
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
            }

            // Clean up old database resources
            if (regDB != null)
                regDB.dbClose();
            if (regConn != null)
                regConn = null;
        }

        return fileClosed;
    }


    // createCallingParamters -- creates the parameters to be used for the transformation.
    //							 The list may include mapped parameters from the result set and
    //                           locally added run statistics.
    public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, int orderId) throws SQLException
    {
        Object[] callingParameters = null;
        String fieldValue = "";

        Hashtable runStats = getRunStats();

        // Only map type 3 is handled; any other type returns null, and the caller's index
        // assignment then throws.
        if(mapItem.getMapItemType() == 3)
        {
            TransformParameter parameters[] = mapItem.getTransformParameters();
            callingParameters = new Object[parameters.length];

            // Find the column index of each transformation parameter in the data set
            for(int i = 0; i < parameters.length; i++)
            {
                if(parameters[i].isStaticValue())
                {
                    // The parameter is static so just convert the value to the correct type
                    callingParameters[i] = convertParam(parameters[i].getStaticValue(),
                                                        parameters[i].getDatatype());
                }
                else if(parameters[i].getIsLocalParam())
                {
                    // The parameter is local or is injected in the processing
                    callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
                }
                else
                {
                    // The parameter is being pulled from the result set as part of the order
                    int colNum = rs.findColumn(parameters[i].getSourceColumn());
                    Object value = rs.getObject(colNum);
                    callingParameters[i] = convertParam(value, parameters[i].getDatatype());
                }
            }
        }
        else
        {
            System.out.println("processRow, Illegal Map Type");
        }

        return callingParameters;
    }


    /* writeOrderRecord -- calls the transformer to convert the orders parameters to an output line
     *                     for each and writes them to the file.
      */
    public  boolean writeOrderRecords(ExtractPropertyMapItem orderMap,
                                      TextConverter orderConverter,
                                      ArrayList orderParameterList,
                                      BufferedWriter bfw,
                                      int file_id,
                                      int orderId)
    {
        boolean success = false;
        String outLine = null;
        StringBuffer outLineBuf = new StringBuffer();
        boolean orderError = false;
        Iterator orderIter = null;
        Object[] orderParameters = null;
        Hashtable runStats = getRunStats();

        // initialize variables
        int quantity = 0;

        int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
        int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();

        // Get each record in the array of arrays and perform processRow to get the output line to
        // be written to the file
        try
        {
            orderIter = orderParameterList.iterator();
            while(orderIter.hasNext())
            {
                orderParameters = (Object[])orderIter.next();
                outLine = processRow(getDataConn(),
                                     orderMap,
                                     orderParameters,
                                     orderConverter,
                                     file_id,
                                     orderId);
                if (outLine != null)
                {
                    // transformation was OK
                    outLineBuf.append(outLine);
                    outLineBuf.append(LINE_SEPARATOR);
                }
                else
                {
                    // error in transformation so lets not write out the line.
                    orderError = true;
                }
            }

            // if no errors write records to output file
            if (!orderError)
            {
                bfw.write(outLineBuf.toString());

                // Increment the orders written and current order sequence number
                ordersWritten = ordersWritten + 1;
                orderSequenceNumber = orderSequenceNumber + 1;
                runStats.put("ordersWritten", new Integer(ordersWritten));
                runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));

                // create entry in extractfile_contents for order and fileId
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


    /**
     * processRow -- call the TextConverter to format the row output
     *
     */
    public String processRow(Connection conn,
                              ExtractPropertyMapItem mapItem,
                              Object[] callingParameters,
                              TextConverter converter,
                              int file_id,
                              int orderId) throws SQLException
    {
        String fieldValue = null;
        // This flag is never read; a null return is what signals a failed conversion.
        boolean error = true;

        Hashtable runStats = getRunStats();
        int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
        int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();

        try
        {
                // Line counters are raised only when convert returns without throwing.
                fieldValue = converter.convert(callingParameters);

            // Increment line counts
            linesWritten = linesWritten + 1;
            orderLinesWritten = orderLinesWritten + 1;
            runStats.put("linesWritten", new Integer(linesWritten));
            runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
        }
        catch (IllegalArgumentException e)
        {
            writeLog("performTransform ", "Illegal argument passed to converter: " + e.getMessage());

            // insert the error into order_error.  Always mark as an error "conv" because
            // we don't want to register thread errors for now.
            insertOrderError(orderId, "conv", mapItem.getDisplayName() + ": " + e.getMessage(), getStepID(), false, null, null, null);

            e.printStackTrace();
        }
        return fieldValue;
    }




    public static void main(String[] args)
    {
        FileExtractBuilderRO feb = new FileExtractBuilderRO();
        // Runs the extract on its own with a fixed extract id and a property set overridden in
        // code.
        PropertySet ps = new PropertySet(205310);
        feb.setFileExtractId(205310);
        feb.setRunStandAlone(true);

        //example of override property set
        ps.setValue("startStatusID", "700");
        ps.setValue("processingStatusID", "750");
        ps.setValue("endStatusID", "800");
        ps.setValue("pipelineID",  "205340");
        ps.setValue("stepID",  "20804");
        ps.setValue("fulfillmentPipelineID",  "205340");
        ps.setValue("fulfillmentChannelID",  "205340");
        ps.setValue("baseViewName",  "vw_order_e20");
        ps.setValue("markForProcessingSP",  "{? call sp_mark_for_processing (?, ?, ?, ?) }");
        ps.setValue("markCompletedSP",  "{? call sp_complete_processing (?, ?, ?, ?) }");
        ps.setValue("idFieldName",  "order_id");
        ps.setValue("statusFieldName",  "order_status");

        feb.setTestPropertySet(ps);
        feb.run();

        System.out.println(((Integer)feb.getRunStats().get("orderLinesWritten")).intValue());
        System.out.println(((Integer)feb.getRunStats().get("linesWritten")).intValue());
    }
}
