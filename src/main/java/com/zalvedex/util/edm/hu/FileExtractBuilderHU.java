/*
 * Writes a CP852-encoded extract file in which each order becomes one line, built from consecutive
 * result-set rows that share an order id. extractFile walks the rows and acts when the id changes.
 * It finishes the open order by storing its space-separated product codes and passing it to
 * writeOrderRecords, which turns it into text through processRow and the map's converter. A new
 * order gets its parameters from createCallingParameters, an opt-in status from the registration
 * database, and batch/sequence numbers. Counters live in the shared runStats table, and the
 * rowHeld field carries a row across calls when a batch limit stops the loop.
 */
package com.zalvedex.util.edm.hu;

import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.util.Database;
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
* 
* Builds the HU extract file: one record per order, with the opt-in status,
* batch/sequence numbers and the list of the order's product codes.
*/
public class FileExtractBuilderHU extends FileExtractBuilder {
    /**
     * EMAIL_COLUMN and PRODUCT_CODE_COLUMN name result-set columns read from each row. The
     * opt-status, batch, sequence and product-list names are matched against transform-parameter
     * source columns to find the slots filled in here.
     */
    public final static String EMAIL_COLUMN = "bill_email";
    public final static String OPT_STAT_COLUMN = "optStatus";
    public final static String PRODUCT_CODE_COLUMN = "product_code";
    public final static String TOTAL_ORDERS = "totalOrders";
    public final static String BATCH_NUM = "batchNum";
    public final static String SEQ_NUM = "seqNum";
    public final static String PRODUCT_CODE_LIST = "productCodeList";
    /**
     * Preference id passed to OrderUtils.getOptStatus for each order's opt-in lookup.
     */
    public final static int E20_USER_PREFERENCE = 10043;
    // set when a batch ends on the first row of the next order, which the next batch starts with
    private boolean rowHeld = false;

    /**
    * Default Constructor
    */
    public FileExtractBuilderHU() {
      super();
    }
    
    /**
     *         Generate HU output file in CP852 encoding.
     */
    public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId,
            String filePath, String fileName, int pipelineId, int processingStatusId,
            String idFieldName)
    {
        BufferedWriter bfw = null;
        Charset encoding = Charset.forName("Cp852");
        boolean fileClosed = false, success = false;
        int orderSequenceNumber = 0;

        Hashtable runStats = getRunStats();
        // runStats must already hold Integer values under currentBatch, orderSequenceNumber,
        // ordersWritten, linesWritten and orderLinesWritten; a missing key makes the unboxing
        // throw NullPointerException.
        int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
        
        Object [] outputMap =  getOutputMap( extractFileId );
        Database regDB = null;
        Connection regConn = null;
        // Exactly one map item is expected; it supplies both the converter and the parameter
        // layout for every order line.
        if( outputMap.length != 1 )
        {
            writeLog( "extractFile" , "Output Map Not Valid" );
            return false;
        }
        int ix = 0;
        ArrayList detailParameterList = new ArrayList();
        ExtractPropertyMapItem orderMap =
            (ExtractPropertyMapItem)outputMap[0];
        TextConverter orderConverter = orderMap.getTransformer();
    
        int orderCol = 0;
        int currentOrderId = 0;
        int previousOrderId = 0;
        Object [] orderParameters = null;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;

        int optStatIx = 0;
        int optStat = 0;
        int emailCol = 0;
        String emailAddress = null;
        int bNumIx = 0;
        int sNumIx = 0;
        // bNum and sNum are local, so every call numbers its orders from batch 1, sequence 1
        // again.
        int bNum = 1;
        int sNum = 0;
        StringBuffer productCodeList = new StringBuffer();
        String productCode= "";
        int productCodeCol = 0;
        int productCodeIx = 0;

        try {
            assureFile( filePath + fileName );
            // file_id ties the header, the footer and each order's content record to the
            // extract-file entry created here.
            int file_id = createExtractFile( getDataConn() , filePath , fileName );

            writeLog("extractFile", "Assured File " + filePath + fileName );
            fos = new FileOutputStream( filePath + fileName );
            System.out.println("Inside FileExtractBuilderHU encoding.displayName() " + encoding.displayName());
            if (encoding != null)
                osw = new OutputStreamWriter(fos, encoding);
            else
                osw = new OutputStreamWriter(fos);
            bfw = new BufferedWriter(osw);
            //insert the header
            writeStaticLines(getDataConn(), bfw,extractFileId,
                0, file_id);
            
            // Each lookup loop keeps the first matching slot. If no parameter has that source
            // column, the index stays 0 and the value set below lands in slot 0.
            TransformParameter [] transformParameters = orderMap.getTransformParameters();
            for( ix = 0; ix < transformParameters.length; ix++ )
            {
                if( transformParameters[ix].getSourceColumn().equals( OPT_STAT_COLUMN ))
                {
                    optStatIx = ix;
                    break;
                }
            }
            for( ix = 0; ix < transformParameters.length; ix++)
            {
                if( transformParameters[ix].getSourceColumn().equals( BATCH_NUM ))
                {
                    bNumIx = ix;
                    break;
                }
            }
            for( ix = 0; ix < transformParameters.length; ix++)
            {
                if( transformParameters[ix].getSourceColumn().equals( SEQ_NUM ))
                {
                    sNumIx = ix;
                    break;
                }
            }
            for( ix = 0; ix < transformParameters.length; ix++)
            {
                if( transformParameters[ix].getSourceColumn().equals( PRODUCT_CODE_LIST ))
                {
                    productCodeIx = ix;
                    break;
                }
            }
            // One registration connection serves all opt-status lookups and is closed in the
            // finally block.
            regDB = new Database();
            regDB.dbInit( Database.REGISTRATION , -1 );
            regConn = regDB.getConnection();
            
            // When rowHeld is set, the cursor already sits on an unprocessed row, so rs.next() is
            // skipped. Rows must arrive grouped by order id, because any change of id closes the
            // open order.
            while( rowHeld || rs.next() )
            {
                rowHeld = false;

                //check if the first order
                orderCol = rs.findColumn(idFieldName);
                currentOrderId = rs.getInt(orderCol);
                productCodeCol = rs.findColumn( PRODUCT_CODE_COLUMN );
                productCode = rs.getString( productCodeCol );                

                // An id of 0 counts as "no order open", so an order whose id is 0 is not written
                // when the next id arrives.
                if( currentOrderId != previousOrderId )
                {
                    if( previousOrderId != 0 )  //not the first one
                    {
                        //process the stored up lines
                        orderParameters[productCodeIx] = convertParam( productCodeList.toString().trim() , 
                                                                        transformParameters[productCodeIx].getDatatype());
                        // The list was cleared when this order opened, so it holds just this one
                        // array and the order yields at most one line.
                        detailParameterList.add(orderParameters);
                        success = writeOrderRecords( orderMap , orderConverter ,detailParameterList ,
                                                bfw , file_id , previousOrderId );
                        // A failed conversion leaves success false, so the order is skipped
                        // without counting toward the batch limit.
                        if( success )
                        {
                            orderSequenceNumber = ((Integer)
                                        runStats.get("orderSequenceNumber")).intValue();
                            // Stops once the running sequence number reaches
                            // pOrdersPerBatch*currentBatch. For example, with 500 per batch
                            // and batch 3, it stops at 1500. Any rows that remain stay unread.
                            if((pOrdersPerBatch > 0) && (orderSequenceNumber >= (pOrdersPerBatch * currentBatch)))
                            {
                                // already written, don't write it again below
                                orderParameters = null;
                                // The row just read belongs to the next order. Holding it lets the
                                // next extractFile call, given the same ResultSet, open that order
                                // from this row.
                                rowHeld = true;
                                break;
                            }
                        }
                    }
                    previousOrderId = currentOrderId;
                    orderParameters = null;
                    detailParameterList.clear();
                    productCodeList.delete(0,productCodeList.length());
                    emailCol = rs.findColumn( EMAIL_COLUMN );
                    emailAddress = rs.getString( emailCol );
                    // The opt status is looked up once per order, from the email on the order's
                    // first row.
                    optStat = OrderUtils.getOptStatus( regConn , emailAddress , E20_USER_PREFERENCE );
                    // Every slot is filled from the current row and runStats first; the following
                    // lines then overwrite the opt-status, batch and sequence slots.
                    orderParameters = createCallingParameters( rs , orderMap ,currentOrderId );                    

                    //insert the optin status
                    orderParameters[optStatIx] = new Integer( optStat );
                    //insert the batch and sequence numbers
                    if( sNum == 999 )
                    {
                        // Sequence numbers run from 1 to 999 within a batch. The 1000th order gets
                        // batch 2, sequence 1, and the 1999th gets batch 3, sequence 1.
                        bNum = bNum + 1;                    
                        sNum = 1;
                    }else{
                        sNum = sNum + 1;
                    }
                    orderParameters[bNumIx] = new Integer( bNum );
                    orderParameters[sNumIx] = new Integer( sNum );
                }            
                //Concat the product#s
                productCodeList.append( productCode ).append( " ");
            }
            // Writes the last open order once the rows run out; this is skipped after a
            // batch-limit break, because orderParameters was nulled there.
            if( orderParameters != null )
            {
                //process the stored up lines
                orderParameters[productCodeIx] = convertParam( productCodeList.toString().trim() ,
                                                                transformParameters[productCodeIx].getDatatype());
                detailParameterList.add(orderParameters);
                success = writeOrderRecords( orderMap , orderConverter ,detailParameterList ,
                                        bfw , file_id , previousOrderId );
            }
         
            if (pOrdersPerBatch > 0)                                            
            {
                orderSequenceNumber = ((Integer)
                            runStats.get("orderSequenceNumber")).intValue();                                             

                // A count below the quota means the rows ran out. With 500 per batch and batch 2,
                // a sequence of 870 is below 1000, so the result set is flagged empty. Without a
                // limit it is always flagged empty.
                if (orderSequenceNumber < pOrdersPerBatch * currentBatch)
                {
                    this.setResultSetEmpty(true);
                }
            }else{
            	setResultSetEmpty(true);
            }
            //insert the footer
            writeStaticLines(getDataConn(), bfw,
                extractFileId, 1, file_id);
            // fileClosed is set only after flush and close both succeed, so an IOException here
            // leads to a false return.
            bfw.flush();
            bfw.close();
            fileClosed = true;
            rs = null;
            bfw = null;
            return fileClosed;
        }
        catch( SQLException e ){
            writeLog("extractFile","SQL error reading data: " + e.getMessage());
            e.printStackTrace();
        }catch( IOException e ){
            writeLog("extractFile","IO Exception: " + e.getMessage());
            e.printStackTrace();
        }finally{
            // After an SQL or IO failure the method returns false, and the writer is closed here
            // without a footer.
            if( !fileClosed && bfw != null )
            {
                try{
                    bfw.close();
                }catch( IOException e ){
                    writeLog("extractFile","Failed to close output file: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // The registration database is closed on every path, success or failure.
            if( regDB != null )
                regDB.dbClose();
        }

        return fileClosed;
    }
    /**
     * Only map items of type 3 are handled; any other type is logged and null is returned. Slots
     * follow the transform-parameter order. A static value is converted to its declared datatype,
     * a local parameter is taken unconverted from runStats by its source-column name, and anything
     * else is read from the same-named result-set column and converted.
     */
    public Object [] createCallingParameters(ResultSet rs , ExtractPropertyMapItem mapItem, int orderId )
        throws SQLException
    {
        Object [] callingParameters = null;
        
        Hashtable runStats = getRunStats();
        if( mapItem.getMapItemType() == 3 )
        {
            TransformParameter [] parameters = mapItem.getTransformParameters();
            int ix = 0;
            callingParameters = new Object[parameters.length];
            for( ix = 0 ; ix < parameters.length; ix++ )
            {
                if( parameters[ix].isStaticValue() )
                {
                    callingParameters[ix] = convertParam( parameters[ix].getStaticValue(),
                                                            parameters[ix].getDatatype() );
                }else{
                    if( parameters[ix].getIsLocalParam() )
                    {
                        callingParameters[ix] = runStats.get( parameters[ix].getSourceColumn() );
                    }else{
                        int colNum = rs.findColumn( parameters[ix].getSourceColumn() );
                        Object value = rs.getObject( colNum );
                        callingParameters[ix] = convertParam(value, parameters[ix].getDatatype() );
                    }
                }
            }
        }else{
            writeLog( "processRow" ,"Illegal Map Type" );
        }
        return callingParameters;
    }    

    /**
     * Converts every parameter array in the list to a line and writes them only if all succeed, so
     * an order appears whole or not at all. A written order raises ordersWritten and
     * orderSequenceNumber by one, whatever its line count, and is recorded through
     * insertExtractFileContents. SQL and IO errors are logged and rethrown to extractFile.
     */
    public boolean writeOrderRecords( ExtractPropertyMapItem orderMap , TextConverter orderConverter ,
        ArrayList orderParameterList , BufferedWriter bfw , int file_id , int orderId ) throws SQLException, IOException
    {
        boolean success = false;
        StringBuffer outLineBuf = new StringBuffer();
        boolean orderError = false;
        Iterator orderIter = null;
        Object [] orderParameters = null;
        String outLine = null;

        Hashtable runStats = getRunStats();
        int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
        int orderSequenceNumber = 
            ((Integer)runStats.get("orderSequenceNumber")).intValue();
        
        try
        {
            orderIter = orderParameterList.iterator();
            while( orderIter.hasNext() )
            {
                orderParameters = (Object [])orderIter.next();
                outLine = processRow( getDataConn() , orderMap , orderParameters ,
                    orderConverter , file_id , orderId );
                if( outLine != null )
                {
                    outLineBuf.append(outLine);
                    outLineBuf.append(LINE_SEPARATOR);
                }else{
                    orderError = true;
                }
            }
            if( !orderError )
            {
                bfw.write( outLineBuf.toString() );
                ordersWritten++;
                orderSequenceNumber++;
                runStats.put("ordersWritten",new Integer(ordersWritten));
                runStats.put("orderSequenceNumber",new Integer(orderSequenceNumber));
                insertExtractFileContents( getDataConn() , orderId , file_id );
                success = true;
            }
        }catch( SQLException e ){
            writeLog("extractFile","SQL error reading data: " + e.getMessage());
            e.printStackTrace();
            throw e;
        }catch( IOException e ){
            writeLog("extractFile","IO Exception: " + e.getMessage());
            e.printStackTrace();
            throw e;
        }
        return success;
    }

    /**
     * Returns the converter's line, or null after an IllegalArgumentException, which is logged and
     * stored as a "conv" order error carrying the map's display name. linesWritten and
     * orderLinesWritten are updated in runStats only when conversion succeeds.
     */
    public String processRow( Connection conn, ExtractPropertyMapItem mapItem ,
        Object [] callingParameters , TextConverter converter , int file_id , int orderId )
        throws SQLException
    {
        String fieldValue = null;

        Hashtable runStats = getRunStats();
        int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
        int orderLinesWritten = 
            ((Integer)runStats.get("orderLinesWritten")).intValue(); 

        try{
            fieldValue = converter.convert( callingParameters );
            linesWritten++;
            orderLinesWritten++;
            runStats.put("linesWritten",new Integer(linesWritten));
            runStats.put("orderLinesWritten",new Integer(orderLinesWritten));
        }catch(IllegalArgumentException e){
            writeLog("performTransform ","Illegal argument passed to converter: "
                        + e.getMessage() );
            insertOrderError(orderId,"conv",
                mapItem.getDisplayName() + ": " +
                e.getMessage(),this.getStepID(),false,null,null,null);
            e.printStackTrace();
        }         
        return fieldValue;
    }    
}
