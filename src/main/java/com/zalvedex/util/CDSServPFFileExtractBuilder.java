/*
 * Writes one extract file from a result set whose rows are grouped by order id. Each run of rows
 * with the same id becomes an order set: an owner record, one recipient record per row for gift
 * orders, and a final email record. extractFile walks the rows, builds converter arguments with
 * createCallingParameters, and hands each finished set to writeOrderSet, which converts, writes
 * and counts the lines. Counters live in the shared run-stats table. A batch ends early by holding
 * the current row in rowHeld, so a later call on the same result set and instance resumes with
 * that row.
 */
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

/*
 * Special extract class for ServPF product extracts, writing an owner record,
 * recipient records for gift orders and an email record for each order
 */
public class CDSServPFFileExtractBuilder extends FileExtractBuilder
{
    /**
     * Column read on every row to choose between owner and gift handling.
     */
    public static final String ORDER_TYPE_COLUMN = "order_type_id";
    /**
     * Source column name used to find the email parameter slot that receives the owner's sequence
     * number. The same string is the run-stats key for the running count.
     */
    public static final String ORDER_SEQUENCE_NUMBER_COLUMN = "orderSequenceNumber";
	/**
	 * order_type_id values. For rows after the first of an order, any other value adds no record.
	 */
	public static final int OWN_ORDER = 1;
	public static final int GIFT_ORDER = 2;
	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;
     
    /**
	 * Writes the extract file from the passed in result set.
     * @param   rs      source data for file
     * @return  true if file created
	 */	
	public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId, String filePath, String fileName, int pipelineId, int processingStatusId, String idFieldName) 
	{
        // success only holds the latest writeOrderSet result. The method returns fileClosed
        // instead, which is true once the footer is written and the file closed without an
        // exception.
        boolean success = false; // Does this extract class reflect a successful completion
        boolean fileClosed = false;
        
        System.out.println("Inside CDSServPFFileExtractBuilder extractFile "); 
        // Counts records, not orders: one per owner record and one per gift recipient, restarting
        // at 0 on every call. ownerRecordSequenceNumber keeps the value given to the current
        // order's owner record.
        int orderSequenceNumber = 0;
        int ownerRecordSequenceNumber = 0;
        Hashtable runStats=getRunStats();
        int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();          
                    
        Object[] outputMap = getOutputMap(extractFileId);   
                     
        System.out.println("Inside CDSServPFFileExtractBuilder outputMap.length " + outputMap.length);
               
        // Map items are used by position: 0 is the owner, 1 the email and 2 the recipient. Fewer
        // than three aborts before any file is touched.
        if (outputMap.length < 3) 
        {
        	writeLog("extractFile", "Output Map Not Valid");
        	return false;
        }
        
        ExtractPropertyMapItem ownerMap = (ExtractPropertyMapItem) outputMap[0];
        ExtractPropertyMapItem emailMap = (ExtractPropertyMapItem) outputMap[1];        
        ExtractPropertyMapItem recipMap = (ExtractPropertyMapItem) outputMap[2];
        
        System.out.println("Inside CDSServPFFileExtractBuilder ownerMap.getDisplayName() " + ownerMap.getDisplayName());
                
        ArrayList orderParamList = new ArrayList();
        ArrayList orderMapList = new ArrayList();
	        
	    // initialise output objects
	    OutputStreamWriter osw = null;
	    FileOutputStream fos = null;
	    BufferedWriter bfw = null;
	    
	    try {
            // Make sure the output file is available
	        assureFile(filePath + fileName);
            
            // The id returned here is passed to the header and footer writers and to each per-line
            // database insert.
            int file_id = createExtractFile(getDataConn(), filePath, fileName);
	            
	        //Open the output file
	        System.out.println("Assured File " + filePath + fileName);
	        writeLog("extractFile", "Assured File " + filePath + fileName);        
	         
	        fos = new FileOutputStream(filePath + fileName);
	        osw = new OutputStreamWriter(fos);
	        bfw = new BufferedWriter(osw);
	             
	        // Process header lines
	        writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);
             
            int previousOrderId = 0;
            int currentOrderId = 0;
            int orderCol = 0;
            int orderTypeCol = 0;
            int orderType = 0;
            int orderSequenceNumberIx = 0;
            
            // Get index of order sequence number parameter in email map
            TransformParameter[] emailTransformParameters = emailMap.getTransformParameters();
            // Stops at the first match. If no email parameter has that source column, the index
            // stays 0 and the first slot receives the sequence number.
            for (int i = 0; i < emailTransformParameters.length; i++)
            {
            	if (emailTransformParameters[i].getSourceColumn().equals(ORDER_SEQUENCE_NUMBER_COLUMN))
            	{
            		orderSequenceNumberIx = i;
            		break;
            	}          	            	
            }
            
            Object[] callingParameters = null;
            Object[] emailParameters = null;
            
            // Process input rows
            while (rowHeld || rs.next()) {
            	// The short-circuit in the loop test skips rs.next() while a row is held, because
            	// the cursor already sits on the first row of the order that ended the previous
            	// batch. Clearing the flag here lets later rows advance the cursor normally.
            	rowHeld = false;
            	
            	orderCol = rs.findColumn(idFieldName);
            	currentOrderId = rs.getInt(orderCol);
            	System.out.println("Inside CDSServPFFileExtractBuilder extractFile currentOrderId " + currentOrderId);

                System.out.println("Inside CDSServPFFileExtractBuilder extractFile previousOrderId " + previousOrderId);
                orderTypeCol = rs.findColumn(CDSServPFFileExtractBuilder.ORDER_TYPE_COLUMN);
                orderType = rs.getInt(orderTypeCol);
                	                
                // A change of order id closes the previous set. Rows of one order must be
                // adjacent, since an id that appears again after another order starts a new set
                // with new sequence numbers.
                if (currentOrderId != previousOrderId)
                {  // Format previous order set 
                	// previousOrderId is 0 only before the first set of this call is opened, when
                	// there is nothing to write yet.
                	if (previousOrderId != 0)
                	{
                		// need to add email record
                		emailParameters[orderSequenceNumberIx] = new Integer(ownerRecordSequenceNumber);
                		
	                	orderParamList.add(emailParameters);
	                	orderMapList.add(emailMap);
	                	                	
                		success = writeOrderSet(orderParamList, orderMapList, bfw, file_id, previousOrderId, orderType);
                		
                		// Check to see if this is last order processed for the batch
                        if (success)                        
                            if ((pOrdersPerBatch > 0) && (orderSequenceNumber >= pOrdersPerBatch))
                            {
                               // Clearing the lists stops the leftover write after the loop from
                               // repeating this set. rowHeld keeps the new order's row for the
                               // next call.
                               orderParamList.clear();
                               orderMapList.clear();
                               rowHeld = true;
                               break;
                            }                		
                	}
                	
                	previousOrderId = currentOrderId;                    
                    orderParamList.clear();
                    orderMapList.clear();
                }
                        
                // An empty list means this row opens a new order. For example, a gift order with
                // two rows, starting from a count of 4, gets owner 5 and recipient 6 from the
                // first row and recipient 7 from the second. Its email record then carries 5.
                if (orderParamList.size() == 0)
                {  // create parameters and calling, pass to list
                	System.out.println("Inside CDSServPFFileExtractBuilder extractFile if (orderParamList.size() == 0)"); 
                    // increment orderSequenceNumber
                    orderSequenceNumber++;
                    runStats.put("orderSequenceNumber",new Integer(orderSequenceNumber));
                    
                    ownerRecordSequenceNumber = orderSequenceNumber;

                    callingParameters = createCallingParameters(rs, ownerMap, currentOrderId);
                    
                	orderParamList.add(callingParameters);
                	orderMapList.add(ownerMap);
                	
                	// Create email map parameters, written after the rest of the order set
                	emailParameters = createCallingParameters(rs, emailMap, currentOrderId);
                	
                	// Gift orders also get a recipient record
                	System.out.println("Inside CDSServPFFileExtractBuilder extractFile orderType " + orderType);
                   	if (orderType == GIFT_ORDER)
                	{
                        // increment orderSequenceNumber
	                    orderSequenceNumber++;
	                    runStats.put("orderSequenceNumber",new Integer(orderSequenceNumber));
	                                        
	                    callingParameters = createCallingParameters(rs, recipMap, currentOrderId);
	                                        
	                	orderParamList.add(callingParameters);
	                	orderMapList.add(recipMap);
	                		                		
                	}

                }
                else
                {
                	// Further rows of an own order add another owner record without advancing the
                	// count.
                	if (orderType == OWN_ORDER)
                	{
                		System.out.println("Inside CDSServPFFileExtractBuilder extractFile orderType == OWN_ORDER"); 
	                	callingParameters = createCallingParameters(rs, ownerMap, currentOrderId);
	                	
	                	orderParamList.add(callingParameters);
	                	orderMapList.add(ownerMap);
                	}
                	else if (orderType == GIFT_ORDER)
                	{   
                		System.out.println("Inside CDSServPFFileExtractBuilder extractFile orderType == GIFT_ORDER"); 
                        // increment orderSequenceNumber
	                    orderSequenceNumber++;
	                    runStats.put("orderSequenceNumber",new Integer(orderSequenceNumber));
	                	
	                    callingParameters = createCallingParameters(rs, recipMap, currentOrderId);
	                    
	                	orderParamList.add(callingParameters);
	                	orderMapList.add(recipMap);
                	}
                }            	                
            }
            
            // Writes the set still open when the rows run out, using the email parameters built
            // from that order's first row.
            if (orderParamList.size() > 0)
            {   
            	System.out.println("Inside CDSServPFFileExtractBuilder extractFile write remaining order set"); 
                // Write out any remaining orders
            	// Also need to add email
            	emailParameters[orderSequenceNumberIx] = new Integer(ownerRecordSequenceNumber);
            	
            	orderParamList.add(emailParameters);
            	orderMapList.add(emailMap);
            	
            	success = writeOrderSet(orderParamList, orderMapList, bfw, file_id, previousOrderId, orderType);
            }
            
            // Set completion status for data set
            if (pOrdersPerBatch > 0)
            {  // Get total number of orders written for reporting purposes
                   // Fewer records than the limit means the rows ran out before a batch boundary,
                   // so the data set is marked finished. When batching is off, it is marked
                   // finished after this one call.
                   if (orderSequenceNumber < pOrdersPerBatch)
                       setResultSetEmpty(true);
            }
            else
                setResultSetEmpty(true);
            	
            // Write footer
            writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);

            // Closing here sets fileClosed, so the finally block does not close the writer a
            // second time.
            bfw.flush();
            bfw.close();
            fileClosed = true;
            
            rs = null;
            bfw = null;
            
	    } 
        catch (SQLException e) 
        {
            writeLog("extractFile","SQL error reading data: " + e.getMessage());
            e.printStackTrace();
        } 
		catch (java.io.IOException e) 
		{
			writeLog("extractFile","IO Exception: " + e.getMessage());
			e.printStackTrace();
		}
	    finally
	    {
	       // Only reached with an open writer after an exception. The writer is closed here and
	       // the method returns false.
	       if ((!fileClosed) && (bfw != null))
	       {
	       	  try 
	       	  {
	              bfw.close();
	          } 
	       	  catch (IOException e1) 
	       	  {
				writeLog("extractFile","Failed to close output file: " + e1.getMessage());
				e1.printStackTrace();
			  }
	       }   
	         
	    }
        return fileClosed;
    }
    
    
    /**
     * Builds the argument array for one map item's converter, one slot per transform parameter in
     * map order. Only map type 3 is handled; any other type is logged and null is returned. Each
     * slot comes from one of three places: the parameter's static value, the run-stats entry named
     * by the source column for a local parameter, or that column of the current row. Static and
     * column values pass through convertParam.
     */
    public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, int orderId) throws SQLException
    {
	    // Iterate through transform parameters in the map to create the object array to be passed to convert
    	Object[] callingParameters = null;
	    Object value;
	    String fieldValue = "";
        int colNum;
        Hashtable runStats=getRunStats();	   
    
    	if (mapItem.getMapItemType() == 3)
        {
	      	// Use the data value and convert it
            TransformParameter[] parameters = mapItem.getTransformParameters();
            // Convert string input data according to map specifications
            callingParameters = new Object[parameters.length];
            
            for (int i=0; i < parameters.length; i++)
            {
                if (parameters[i].isStaticValue())
                    // Parameter is a static value NOT a column value
                    callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
                else 
                { // Get Parameter value
                    
                    if ( parameters[i].getIsLocalParam() )
                    {  // Parameters from hash table of values constructed during process
                       // Run-stat values are used as stored, without convertParam, and are read at
                       // call time. So a parameter on orderSequenceNumber sees the count as it
                       // stood when this record was built.
                       callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
                    }
                    else
                    {  // Parameters sourced from Result Set
                    
                        // Get the source columns column number
                        colNum = rs.findColumn(parameters[i].getSourceColumn());
                        // Get the value from the result set and convert according to datatype
                        value=rs.getObject(colNum);                                	            
                        callingParameters[i] = convertParam(value, parameters[i].getDatatype());
                    }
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
     * Converts and writes each record of an order set, walking the parameter and map lists in
     * step, so both must have the same length and order. Each non-null line is written on its own
     * line, raises three run-stat counters that must already hold Integers, and is recorded
     * against the order id in the database. Returns true if at least one line was written; a null
     * line is skipped silently.
     */
    public boolean writeOrderSet(ArrayList orderParamList, ArrayList orderMapList, BufferedWriter bfw, int file_id, int orderId, int orderType)
    {
    	boolean success = false;
    	
    	StringBuffer outLineBuf=new StringBuffer();
    	
    	Object[] orderParameters = null;
    	ExtractPropertyMapItem orderMap = null;
    	
    	String outLine;
       	Hashtable runStats=getRunStats();	   
       	
       	int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
       	int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
       	int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();
    	

    	try
    	{
    		for(Iterator orderIter = orderParamList.iterator(), mapIter = orderMapList.iterator(); orderIter.hasNext();)
    		{
    			orderParameters = (Object [])orderIter.next();
    			orderMap = (ExtractPropertyMapItem)mapIter.next();
    			
    	        TextConverter orderConvertor =  orderMap.getTransformer();            
    	        // An IllegalArgumentException from a converter abandons the rest of the set and is
    	        // recorded as an order error under the failing map's display name. Lines already
    	        // written stay in the file.
    	        outLine = orderConvertor.convert(orderParameters);
	            if (outLine != null)
	            {
		            outLineBuf.append(outLine);
		            
		            bfw.write(outLineBuf.toString());
		            bfw.newLine();
		            outLineBuf.delete(0, outLineBuf.length());
		            
		            // increment total order lines and orders counts
		            ordersWritten++;
		            linesWritten++;
		            orderLinesWritten++;		             		            
		            
		            // Stored back after every line, so the totals stay right if a later record in
		            // the set fails.
		            runStats.put("ordersWritten",new Integer(ordersWritten));
		            runStats.put("linesWritten",new Integer(linesWritten));
		            runStats.put("orderLinesWritten",new Integer(orderLinesWritten));            		                		            
		            
		            // Links the written line to the order and the file. A SQLException here skips
		            // the rest of the set.
		            insertExtractFileContents(getDataConn(), orderId, file_id);
		            success = true;        
	           }    	    			
    			
    		}
    		
           
        }
        catch (IllegalArgumentException e)
        {
            writeLog("performTransform ", "Illegal argument passed to converter: " + e.getMessage());
            insertOrderError(orderId,"conv", orderMap.getDisplayName() + ": " + e.getMessage(),getStepID(), false, null, null, null);
            e.printStackTrace();
        }
        
        catch (SQLException e) 
        {
            writeLog("extractFile","SQL error reading data: " + e.getMessage());
            e.printStackTrace();
        } 
		catch (java.io.IOException e) 
		{
			writeLog("extractFile","IO Exception: " + e.getMessage());
			e.printStackTrace();
		}
                
        return success;
    	
    }
    
		
	
}
