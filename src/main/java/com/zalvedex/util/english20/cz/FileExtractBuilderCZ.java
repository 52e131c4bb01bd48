package com.zalvedex.util.english20.cz;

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
 * Extract builder for the CZ fulfillment file. It writes one Cp852-encoded file and fills in each
 * order's opt-in status from the registration database, looked up by billing email.
 */
public class FileExtractBuilderCZ extends FileExtractBuilder{

	public static final String EMAIL_COLUMN = "bill_email";
	public static final String OPT_STAT_COLUMN = "optStatus";
	public static final int E20_USER_PREFERENCE = 10043; 
	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;
	
	public FileExtractBuilderCZ() {
		super();
	} 

	/**
	 * Special code for this file.
	 * The "optStatus" column in the sql expects the opt status for that order; we must
	 * get the value from the reg DB based upon the email address. This means we call
	 * OrderUtils.getOptStatus.
	 * 
	 * The optStatus column value for a given order does not vary across the order detail
	 * lines for that order. So we try to only call getOptStatus the first time we see a
	 * given order id.
	 */
    public boolean extractFile (ResultSet rs, 
    		int ordersPerBatch,
    		int extractFileId,  
            String filePath, 
            String fileName,
            int pipelineId,
            int processingStatusId,
            String idFieldName){

        BufferedWriter  bfw = null;
        // The output is written in the Cp852 charset, not the platform default.
        Charset encoding = Charset.forName("Cp852");
        boolean     fileClosed = false;
        boolean success = false;
        int     orderSequenceNumber = 0;
        ArrayList detailParameterList = null;

        Hashtable runStats = getRunStats();
        // currentBatch is numbered from 1. The cutoffs below are computed from it as
        // ordersPerBatch times currentBatch.
        int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
    	Object [] outputMap = getOutputMap(extractFileId);
        Database regDB = null;
        Connection regConn = null;
        /*
         * extractFile actually processes one order (of maybe many order lines, all
         * with the same order id) per pass: it builds an ArrayList of Object arrays,
         * each Object array containing the parameters for one order line. This ArrayList
         * is what we get handed off to when that set of order lines is written out.
         */
        if (outputMap.length != 1) {
        	// we use only the one huge mapitem
            this.writeLog("extractFile", "Output Map Not Valid");
            return false;
        }

        detailParameterList = new ArrayList();
        ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem)outputMap[0];
        TextConverter orderConverter = orderMap.getTransformer();
        Object [] orderParameters = null;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;

        try{
            
                try
                {
                    String extractFileName = filePath;
                    assureFile(extractFileName + fileName);
                    int file_id = createExtractFile(getDataConn(), filePath, fileName);
                    writeLog("extractFile", "Assured File " + extractFileName + fileName);
                    fos = new FileOutputStream(extractFileName+fileName);
                    if(encoding != null){
                    	osw = new OutputStreamWriter(fos,encoding);    	
                    }else{
                    	osw = new OutputStreamWriter(fos);
                    }                 
                    bfw = new BufferedWriter(osw);
                    writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);
                    int previousOrderId = 0;
                    int currentOrderId = 0;
                    int orderCol = 0;
                    int optStat = 0;
                    String emailAddress = null;
                    int emailCol = 0;
                	//
                	// Find the index of the column that will have the optStatus value.
                	//
                    TransformParameter [] transformParameters = orderMap.getTransformParameters();
                    int optStatIx = 0;
                    // If no parameter's source column is "optStatus", optStatIx stays 0, and the
                    // looked-up status overwrites parameter 0.
                    for(int i = 0; i < transformParameters.length; i++) {
                    	if(transformParameters[i].getSourceColumn().equals(OPT_STAT_COLUMN)) {
                    		optStatIx = i;
                    		break;
                    	}
                    }

                    // connection to the registration DB for the opt status lookups
                    regDB = new Database();
                    // The connection used for opt status lookups is a separate connection to the
                    // registration database, not the data connection.
                    regDB.dbInit(Database.REGISTRATION, -1);
                    regConn = regDB.getConnection();

                    while (rowHeld || rs.next())
                    {
                    	rowHeld = false;
                    	// Rows must arrive sorted by order id. A new order is detected only when
                    	// the id changes from the previous row, so unsorted input would split one
                    	// order into several records.
                    	orderCol = rs.findColumn(idFieldName);
                    	currentOrderId = rs.getInt(orderCol);
                        if (currentOrderId != previousOrderId){
                            // write contents of detailParameterList to table, 
                            // but not if we're on the first row
                            if (previousOrderId != 0){
                                success = writeOrderRecords(orderMap, orderConverter, detailParameterList, bfw, file_id, previousOrderId);
                                if (success){
                                	// orderSequenceNumber is updated inside writeOrderRecords, so
                                	// it is re-read here after each successful write.
                                	orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();                                
                                    // break out of loop if order max for current batch exceeded
                                	if (ordersPerBatch > 0 && orderSequenceNumber >= ordersPerBatch * currentBatch){
                                		// already written, don't write it again below
                                		detailParameterList.clear();
                                		rowHeld = true;
                                		break;
                                	}
                                }
                            }
                        
                            previousOrderId = currentOrderId;
                            // purge the old data
                            detailParameterList.clear();

                            //
                            // look up the option status for the email address for this order
                            //
                            emailCol = rs.findColumn(EMAIL_COLUMN);
                            emailAddress = rs.getString(emailCol);
                            // The opt status is looked up once per order, because every line of an
                            // order shares the same email address and status.
                            optStat = OrderUtils.getOptStatus(regConn, emailAddress, E20_USER_PREFERENCE);

                        }
                        orderParameters = createCallingParameters(rs, orderMap, currentOrderId);
                		// The looked-up status replaces whatever value the result set supplied for
                		// the optStatus column.
                		orderParameters[optStatIx] = new Integer(optStat);
                        detailParameterList.add(orderParameters);
                    }

                    // This flushes the last buffered order, which the loop only writes when it
                    // sees a following order id.
                    if (detailParameterList.size() > 0){
                        success = writeOrderRecords(orderMap, orderConverter, detailParameterList, bfw, file_id, previousOrderId);
                    }

					if (ordersPerBatch > 0){
						orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
						// If fewer orders have been written than this batch's upper bound, the
						// source is treated as exhausted. For example, with 100 per batch, batch
						// 2, and 150 written, 150 < 200, so the result set is marked empty.
						if (orderSequenceNumber < ordersPerBatch * (currentBatch)){
							setResultSetEmpty(true);
						}
					}else{
						setResultSetEmpty(true);
					}
        			writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);
        			bfw.flush();
        			bfw.close();
        			fileClosed = true;
                    rs = null;
                    bfw = null;
                }
                catch (SQLException e)
                {
                    this.writeLog("extractFile", "SQL error reading data: " + e.getMessage());
                    e.printStackTrace();
                }
                catch (java.io.IOException e)
                {
                    this.writeLog("extractFile", "IO Exception: " + e.getMessage());
                    e.printStackTrace();
                }	

        } finally {
            if (!fileClosed){
                if (bfw != null){
                    try{
	   					bfw.close();
	   				}
                    catch(java.io.IOException e){
                    	this.writeLog("extractFile", "Failed to close output file: " + e.getMessage());
                    	e.printStackTrace();
	   				}
                }
            }
            if (regDB != null){
                regDB.dbClose();
            }
        }
        // The return value reports only whether the file was completed and closed, not whether
        // every order wrote successfully.
        return fileClosed;
    }

	public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, int orderId) throws SQLException{
		Object [] callingParameters = null;
		
		Hashtable runStats = getRunStats();

		// Only map items of type 3 are converted. Any other type logs an error and returns null.
		if (mapItem.getMapItemType() == 3){
			TransformParameter [] parameters = mapItem.getTransformParameters();
			callingParameters = new Object[parameters.length];
			for (int i = 0; i < parameters.length; i++){
				// Each parameter is resolved in this order: a static value, then a run statistic
				// named by its source column, then the result set column.
				if (parameters[i].isStaticValue()){
					callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
				}else if (parameters[i].getIsLocalParam()){
					callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
				}else{
					int colNum = rs.findColumn(parameters[i].getSourceColumn());
					Object value = rs.getObject(colNum);
					callingParameters[i] = convertParam(value, parameters[i].getDatatype());
				}
			}
		}else{
			this.writeLog("processRow", "Illegal Map Type");
		}
		return callingParameters;
}
	
	
	/**
	 * Build the order lines given the list of order line parameters found in orderParameterList.
	 * @param orderMap
	 * @param orderConverter
	 * @param orderParameterList List of parameter lists, each row in the list is an Object[], which is the
	 * calling parameters for the converter, a special transform converter class that knows about all the detail
	 * order line record formatting issues.
	 * @param bfw
	 * @param file_id
	 * @param orderId
	 * @return true if successful, else false
	 */
	public boolean writeOrderRecords (ExtractPropertyMapItem orderMap,
                                      TextConverter orderConverter,
                                      ArrayList orderParameterList,
		       						  BufferedWriter bfw, 
		       						  int file_id, 
		       						  int orderId){
		// All lines of one order are converted first and written together in a single write. If
		// any line fails to convert, nothing is written for that order and the counters are not
		// advanced.
		boolean success = false;
		String outLine = null;
		StringBuffer outLineBuf = new StringBuffer();
		boolean orderError = false;
        Iterator orderIter = null;
        Object [] orderParameters = null;
		Hashtable runStats = getRunStats();
		int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
		int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();

        try{
            orderIter = orderParameterList.iterator();
            while (orderIter.hasNext()){
                orderParameters = (Object [])orderIter.next();
				outLine = processRow(this.getDataConn(), 
		   							 orderMap,
		                             orderParameters,
		                             orderConverter,
		                             file_id, 
		                             orderId);
                if (outLine != null){
		        	// write each big record into the single output buffer
		        	outLineBuf.append(outLine).append(this.LINE_SEPARATOR);
		        }else{
		        	orderError = true;
		        }       		    
   		    }
            if (!orderError){
                bfw.write(outLineBuf.toString());
    			ordersWritten++;
    			orderSequenceNumber++;
    			runStats.put("ordersWritten", new Integer(ordersWritten));
    			runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));
        		// This records that the order was placed in this extract file. It happens only
        		// after the order's text has been written.
        		insertExtractFileContents(getDataConn(), orderId, file_id);               		
        		success = true;
            }
        }
        catch (java.sql.SQLException e)
        {
            this.writeLog("extractFile", "SQL error reading data: " + e.getMessage());
            e.printStackTrace();
        }
        catch (java.io.IOException e)
        {
            this.writeLog("extractFile", "IO Exception: " + e.getMessage());
            e.printStackTrace();
        }	
        return success;
	}
	
	public String processRow (Connection conn,
							  ExtractPropertyMapItem mapItem,
							  Object [] callingParameters,
                              TextConverter converter,
							  int file_id, 
							  int orderId) throws SQLException{
						  
        String fieldValue = null;
        int linesWritten = 0;
		int orderLinesWritten = 0;
		
		Hashtable runStats = getRunStats();
		linesWritten = ((Integer)runStats.get("linesWritten")).intValue();		
		orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();		
			
        try {
            // On IllegalArgumentException, the line counters stay unchanged, an order error is
            // recorded, and null is returned. The caller treats null as a failure of the whole
            // order.
            fieldValue = converter.convert(callingParameters);   
            linesWritten++;
			orderLinesWritten++;
			runStats.put("linesWritten", new Integer(linesWritten));
			runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
        }
        catch(IllegalArgumentException e){
            this.writeLog("performTransform ", "Illegal argument passed to converter: " + e.getMessage());
            this.insertOrderError (orderId, "conv", mapItem.getDisplayName() + ": " + e.getMessage(), this.getStepID(), false, null, null, null);
            e.printStackTrace();
        }
        return(fieldValue);
	} 
}
