package com.zalvedex.util.english20.pol;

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
import java.util.Date;
import java.util.Hashtable;

/**
 * This class provides output file headers and footers and the extract function
 * for the following map element types:  order fields. This one is designed for the POL File.
 *
 */


public class CustomerFileExtractPOL extends FileExtractBuilder {
    
    public static final String FILE_TYPE = "NA";
    // set when a batch ends on the first row of the next order, which the next batch starts with
    private boolean rowHeld = false;
	
	/**
	 * Method that allows for modification of FileProperties.properties entries,
	 * such as changing the name of the file.
	 *
	 */
	public void run()
	{
		PropertySet ps = getPropertySet();
		Date today = new Date();
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yy");
		
		String datatType = ps.getValue("dataType");
		String transactionSource = ps.getValue("transactionSource");
		// File name is "NA" + MMdd + transactionSource + yy + dataType + "1.txt"; for example 31
		// January 2024 with source "X" and type "D" gives "NA0131X24D1.txt".
		String FTPfilename = "NA"+sdf1.format(today)+transactionSource+sdf2.format(today)+datatType+"1"+".txt";
		ps.setValue("FTPfilename", FTPfilename);
		// The property set is written back before super.run() so that the new FTPfilename is
		// already stored when the base run reads its properties.
		ps.writePropertySet();
		
		super.run();
	}//end run
    
	/**
	 * This method iterates through the ResultSet, building an object of parameters
	 * and passing it to the method that performs the transformations. The values
	 * returned are written to the file.
	 */
    public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId,
    		String filePath, String fileName, int pipelineId, 
    		int processingStatusId, String idFieldName)
    {
        System.out.println("CustomerFileExtractPOL Start extractFile");
    	boolean fileClosed = false;
        boolean success = false;
        int orderSequenceNumber = 0;
        Hashtable runStats=getRunStats();
        int currentBatch=((Integer)runStats.get("currentBatch")).intValue();
        Object[] outputMap = getOutputMap(extractFileId);
        // The map must hold exactly two items; only the first (the order map) is used here.
        if (outputMap.length != 2){
            writeLog("extractFile","Output Map Not Valid");
            return false;
        }
        ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem) (outputMap[0]);
        TextConverter orderConverter = orderMap.getTransformer();
        
        Object[] orderParameters = null;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        BufferedWriter bfw = null;
        // Output is encoded as Cp852, so characters outside that code page are written as that
        // charset's replacement.
        Charset encoding = Charset.forName("Cp852");
        
        
        try
        {   
        	assureFile(filePath + fileName);
            
			int file_id = createExtractFile(getDataConn(), filePath, fileName);
			System.out.println("Assured File " + filePath + fileName);
			writeLog("extractFile","Assured File " + filePath + fileName);
     
            fos = new FileOutputStream(filePath + fileName);
            if(encoding != null) {
            	osw = new OutputStreamWriter(fos, encoding);
            }
            else {
            	osw = new OutputStreamWriter(fos);
            }
            
            bfw = new BufferedWriter(osw);
            // Header lines are looked up by extractFileId, while the footer below uses pipelineId.
            writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);
            
            //an order is written once the id changes, using the parameters
            //collected from the previous order's row
            int previousOrderId=0;
            int currentOrderId=0;
            int orderCol=0;
            
	       while(rowHeld || rs.next()) 
            {
	           rowHeld = false;
	        	// Looked up on every row; idFieldName must name a column of the result set, or
	        	// SQLException ends the extract.
	        	orderCol=rs.findColumn(idFieldName);
	           currentOrderId=rs.getInt(orderCol);
	        		 
	           // Rows are expected grouped by order id; only the first row of each order supplies
	           // parameters, and later rows with the same id are skipped.
	           if (currentOrderId != previousOrderId)
	           {
	        	   // Id 0 marks "no order yet", so an order whose id is 0 is never written inside
	        	   // the loop.
	        	   if (previousOrderId!=0)
	        	   {
	        		   System.out.println("Inside extractFile writing order");
	                   success=writeOrderRecord(orderMap,orderConverter,orderParameters,
		                                            bfw,file_id,previousOrderId);
	                   if (success)
	                   {
	                	   // orderSequenceNumber is read from runStats because writeOrderRecord
	                	   // advances it there.
	                	   orderSequenceNumber=((Integer)runStats.get("orderSequenceNumber")).intValue();
	                	   // With a positive batch size, the loop stops once the running count
	                	   // reaches pOrdersPerBatch*currentBatch; for example batch size 100
	                	   // in batch 3 stops at 300. The row already read for the next order
	                	   // starts the next file.
	                	   if ((pOrdersPerBatch>0))
	                	       if ((orderSequenceNumber>=(pOrdersPerBatch*currentBatch)))
	                	           {
	                		           // already written, don't write it again below
	                		           orderParameters=null;
	                		           rowHeld = true;
	                		           break;
	                	           }
	                   }
	        	   }
	        	   previousOrderId=currentOrderId;
	        	   // Parameters are taken now, while the cursor is on this order's first row,
	        	   // since the order is written only after the id changes.
	        	   orderParameters=createCallingParameters(rs,orderMap,previousOrderId);
	            }
            }
	       
	       //write the last pending order
	       if (orderParameters!=null)
	    	   success=writeOrderRecord(orderMap,orderConverter,orderParameters,
	                       bfw,file_id,previousOrderId);
           // The result set counts as used up when this batch fell short of
           // pOrdersPerBatch*currentBatch orders, or always when batching is off (size 0 or less).
           if (pOrdersPerBatch>0)
           {
               orderSequenceNumber=((Integer)runStats.get("orderSequenceNumber")).intValue();
               if (orderSequenceNumber<(pOrdersPerBatch*currentBatch))
            	   setResultSetEmpty(true);
           }
           else
               setResultSetEmpty(true);
            
            //Write footer 
            writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);
            
            
            bfw.flush();
            // Flagging the file closed only after a clean close lets finally tell a finished run
            // from a failed one; the method returns this flag, not the write result.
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
        catch (IOException e) 
        {
        	writeLog("extractFile","IO Exception: " + e.getMessage());
        	e.printStackTrace();
        } 
        finally 
        {
            // On an SQL or IO failure the writer is still closed here, and the method returns
            // false.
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
                        	writeLog("extractFile","Failed to close output file: " + e.getMessage());
                        	e.printStackTrace();
                        }
                }
            }
                	
        }
        System.out.println("CustomerFileExtractPOL End extractFile");
        return fileClosed;
    }

    /******************************************************************************************
	 * Creates the object array used to pass parameters to the converter. This method iterates
	 * over the TransformParameters and pulls the appropriate values (static values, run stats
	 * or result set columns) which are then used to populate the object of parameters.
	 * @throws SQLException 
	 *****************************************************************************************/
    public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, 
									int orderId) throws SQLException
	{
    	Object[] callingParameters = null;
    	String fieldValue = "";
    	Hashtable runStats=getRunStats();
    	// Only map item type 3 is handled; any other type logs an error and returns null.
    	if (mapItem.getMapItemType() == 3)	
        {
        	TransformParameter[] parameters = mapItem.getTransformParameters();
        	callingParameters = new Object[parameters.length];
        	
        	for(int i = 0; i < parameters.length; i++) 
        	{
        		// Each parameter comes from one of three sources: a static value, a runStats entry
        		// keyed by the source column name, or a result set column.
        		if (parameters[i].isStaticValue()) 
        		{
                    callingParameters[i] = convertParam(parameters[i].getStaticValue(),parameters[i].getDatatype());
        		} 
        		else if(parameters[i].getIsLocalParam())
        		{
        			// Run stats are passed through as they are, without convertParam.
        			callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
        		}
        		else 
        		{
        			int colNum = rs.findColumn(parameters[i].getSourceColumn());
        			Object value = rs.getObject(colNum);
        			callingParameters[i] = convertParam(value,parameters[i].getDatatype());
        		}
        		
        	}//end for
           
        }//end if map item type
        else
        {
        	writeLog("processRow", "Illegal Map Type");
        }
    	return callingParameters;
    }//end createCallingParameters
    
    public boolean writeOrderRecord(ExtractPropertyMapItem mapItem,
			TextConverter converter, Object[] callingParameters,
    		BufferedWriter bfw, int file_id, int orderId)
	{
		boolean success=false;
		StringBuffer outLineBuf=new StringBuffer();
		//we add the integers back to the hashtable so that they can be evaluated and dealt with
		//by subclasses.
		Hashtable runStats=getRunStats();
		// These counters must already be in runStats as Integers, or the cast fails.
		int ordersWritten=((Integer)runStats.get("ordersWritten")).intValue();
		int orderSequenceNumber=((Integer)runStats.get("orderSequenceNumber")).intValue();
		int linesWritten=((Integer)runStats.get("linesWritten")).intValue();
		int orderLinesWritten=((Integer)runStats.get("orderLinesWritten")).intValue();
		try {
			//uses the object array as the basis 
			String outLine = converter.convert(callingParameters);
			// linesWritten and orderLinesWritten rise even when convert returns null, and rise
			// again after a successful write, so each written order counts two lines.
			linesWritten++;
			orderLinesWritten++;
			
			runStats.put("linesWritten", new Integer(linesWritten));
			runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
			
			
			// A null line from the converter skips the order without an error and leaves success
			// false.
			if (outLine!=null)
			{
				outLineBuf.append(outLine);
				bfw.write(outLineBuf.toString());
				bfw.newLine();
				
				//row successfully added to output file, update run stats
				ordersWritten++;
				orderSequenceNumber++;
				linesWritten++;
				orderLinesWritten++;
				   
				runStats.put("ordersWritten", new Integer(ordersWritten));
				runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));
				runStats.put("linesWritten", new Integer(linesWritten));
				runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
				
				// The order is linked to the extract file only after its line is in the buffer.
				insertExtractFileContents(getDataConn(), orderId, file_id);
				success=true;
			}
		} 
		catch (IllegalArgumentException e) 
		{
			writeLog("performTransform ",
					"Illegal argument passed to converter: " + e.getMessage());
			// Converter argument errors are stored as an order error under type "conv" with the
			// map's display name.
			insertOrderError(orderId, "conv", mapItem.getDisplayName() + ": "
					+ e.getMessage(), getStepID(), false, null, null, null );
			e.printStackTrace();
		} catch (SQLException e) {
			 writeLog("extractFile","SQL error reading data: " + e.getMessage()); 
			 e.printStackTrace(); 
		} catch (IOException e) {
			writeLog("extractFile","IO Exception: " + e.getMessage()); 
			e.printStackTrace();
		}
		
		return success;
		
	}

    public String[] getFileName(int fulfillmentChannelId)
	{
		// When the connection is null or the query fails, a two-element array of nulls is
		// returned.
		String[] temp = new String[2];
		Connection conn = getDataConn();
		
		if (conn!=null)
		{
			try
			{
				temp = FileUtils.generateFileNameWithType(conn, fulfillmentChannelId, FILE_TYPE);
			}
			catch (SQLException sqle )
			{
			   writeLog("getFileName","SQLException getting file name:  " + sqle.getMessage());
			}
			
		}
		else
		{
			writeLog("getFileName", "Error:  Connection is null");
		}
		
		return temp;
	}//end getFileName

}
