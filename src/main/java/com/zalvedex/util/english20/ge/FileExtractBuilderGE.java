package com.zalvedex.util.english20.ge;

import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.FileExtractBuilder;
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This file extract builder is used specifically by the order extract to produce
 * one extract file for multiple types of records.
 */
public class FileExtractBuilderGE extends FileExtractBuilder {
	public static final String EMAIL_COLUMN = "ship_email";
	public static final String OPT_STAT_COLUMN = "optStatus";
	public static final int E20_USER_PREFERENCE = 10043;
	TransformerHandler hd = null;
	AttributesImpl atts = null;
	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;
public String[] getFileName(int fulfillmentChannelId)
{
	String temp[] = new String[2];
	
	Connection conn = this.getDataConn();
	if (conn != null)
	{
		try
		{
			temp = FileUtils.generateFileName(conn,fulfillmentChannelId);
			String fileName = temp[1];
			// The generated name must contain ".txt"; otherwise indexOf returns -1 and substring
			// throws, which the SQLException catch does not handle.
			fileName = fileName.substring(0,fileName.indexOf(".txt"));
			fileName = fileName + ".xml";
			temp[1] = fileName;
		}
		catch (SQLException sqle)
		{
			writeLog("getFileName","SQLException getting file name:  "+sqle.getMessage());
		}
	}
	else
	{
		writeLog("getFileName","Error:  Connection is null");
	}
	// On failure the array keeps its two null entries, and callers must check for them.
	return temp;
}

public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId, String filePath, String fileName, int pipelineId, int processingStatusId, String idFieldName)
{
	BufferedWriter bfw = null;
	// The charset name here must match the ISO-8859-1 encoding declared to the serializer, or the
	// XML header would not describe the bytes.
	Charset encoding=Charset.forName("ISO8859_1");
	boolean fileClosed=false;
	boolean success=false;
	int orderSequenceNumber = 0;
	
	Hashtable runStats = getRunStats();
	
	int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
		
	//Get the records from the Map
	Object outputMap[] = getOutputMap(extractFileId);
	
	//For E20, there will be only one Map Item.
	if (outputMap.length != 1)
	{
		writeLog("extractFile","Output Map Not Valid");
		return false;
	}
	
	
	//Database Connections
	Database regDB = null;
	Connection regConn = null;
	
	ArrayList detailParameterList = new ArrayList();
	StreamResult streamResult = null;
	SAXTransformerFactory tf;
	Transformer serializer;
	ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem)outputMap[0];
	TextConverter orderConverter = orderMap.getTransformer();
	Object orderParameters[] = null;
	OutputStreamWriter osw = null;
	FileOutputStream fos = null;
	try 
	{
		assureFile(filePath + fileName);
		int file_id = createExtractFile(getDataConn(), filePath, fileName);

		System.out.println("Assured File "+filePath+fileName);
		writeLog("extractFile","Assured File "+filePath+fileName);
				
		fos = new FileOutputStream(filePath+fileName);
		
		if (encoding != null)
		{
			osw=new OutputStreamWriter(fos, encoding);
		}
		else
		{
			osw=new OutputStreamWriter(fos);
		}
		
		//Buffer the writes to the output stream
		bfw = new BufferedWriter(osw);
			
        // Write stuff to output stream
		streamResult = new StreamResult(bfw);
        
		tf = (SAXTransformerFactory)SAXTransformerFactory.newInstance();
               
		hd = tf.newTransformerHandler();
		serializer = hd.getTransformer();
		atts = new AttributesImpl();
		serializer.setOutputProperty(OutputKeys.INDENT,"yes");
		serializer.setOutputProperty(OutputKeys.ENCODING,"ISO-8859-1");
        hd.setResult(streamResult);
        hd.startDocument();
        hd.startElement("", "", "order", atts);
        // Static header lines go straight to the buffered writer, while rows go through the SAX
        // handler into the same writer; a blank character makes the serializer close the order
        // start tag first, so the lines land inside the order element.
        hd.characters(new char[] {' '}, 0, 1);
        writeStaticLines(this.getDataConn(), bfw, extractFileId, 0, file_id);

        int previousOrderId=0;
        int currentOrderId=0;
        int orderIdColumnNumber=0;
        int optStatColumnNumber=0;
        int optStat=0;
        int emailColumnNumber=0;
        String emailAddress=null;
        // The optStatus parameter is added to the DP Order map in order to use the TransformParameters and integrate the 
        // opt status into the extract.
        // The following code is used to extract from the DP Order map the index of the transformparameter for optStatus
        TransformParameter tranParams[]=orderMap.getTransformParameters();
        for (int i=0;i<tranParams.length;i++){
        	if (tranParams[i].getSourceColumn().equals(OPT_STAT_COLUMN)){
        		optStatColumnNumber=i;
        		break;
        	}
        }
        // Here we create the connection to the database to check the opt status of the users before they go into the extract
    	regDB=new Database();
    	// This is a separate connection used only for the opt status lookups. It is returned in
    	// the finally block.
    	regDB.dbInit(Database.REGISTRATION, -1);
    	regConn=regDB.getConnection();
    	
		while (rowHeld || rs.next())
		{
			rowHeld = false;
			orderIdColumnNumber=rs.findColumn(idFieldName);
			currentOrderId=rs.getInt(orderIdColumnNumber);

			if (currentOrderId!=previousOrderId){
				// An id of 0 marks "no order yet", so an order whose id is 0 is grouped with the
				// first real one. Rows must arrive sorted by order id, or one order is split into
				// several written orders.
				if (previousOrderId!=0){
			       	 // Write out the detail records for the previous order.
			        success=writeOrderRecords(orderMap,orderConverter,detailParameterList,bfw,file_id,previousOrderId);
			        if (success){
			        	orderSequenceNumber=((Integer)runStats.get("orderSequenceNumber")).intValue();
			        	if (pOrdersPerBatch>0){
			        		// The cutoff is pOrdersPerBatch*currentBatch orders in total, so
			        		// with 500 per batch, batch 3 stops once the running sequence reaches
			        		// 1500. The break happens before the new order's first row is added,
			        		// so that row starts the next file.
			        		if (orderSequenceNumber>=(pOrdersPerBatch*currentBatch)){
			        			// already written, don't write it again below
			        			detailParameterList.clear();
			        			rowHeld = true;
			        			break;
			        		}
			        	}
			        }
				}
		        previousOrderId=currentOrderId;
		        // We clear the detail parameter list for each new order.
				detailParameterList.clear();
				emailColumnNumber=rs.findColumn(EMAIL_COLUMN);
				emailAddress=rs.getString(emailColumnNumber);
				// The opt status is looked up once per order, from the email on its first row, and
				// applied to every detail row of that order.
				optStat=OrderUtils.getOptStatus(regConn, emailAddress, E20_USER_PREFERENCE);
			}
			orderParameters = createCallingParameters(rs, orderMap, currentOrderId);
			// Index 0 doubles as "not found", so an optStatus parameter in the first position is
			// never overwritten with the looked-up status.
			if(optStatColumnNumber!=0)
				orderParameters[optStatColumnNumber]=new Integer(optStat);
			
			detailParameterList.add(orderParameters);

		}//while
		
        // Write the last order record
        if (detailParameterList.size()>0){
	        // The loop only writes an order when the id changes, so the last order is written
	        // here.
	        success=writeOrderRecords(orderMap,orderConverter,detailParameterList,bfw,file_id,previousOrderId);
        }
        // Mark the result set as empty once no further batch remains.
        if (pOrdersPerBatch>0){
	        orderSequenceNumber=((Integer)runStats.get("orderSequenceNumber")).intValue();
	        // Fewer orders than pOrdersPerBatch*currentBatch means the input ran out before a full
	        // batch; with 500 per batch in batch 2, a sequence of 900 marks the result set empty.
	        if (orderSequenceNumber<(pOrdersPerBatch*(currentBatch))){
				this.setResultSetEmpty(true);
	        }
        }else{
        	this.setResultSetEmpty(true);
        }
        // Write out the trailer
        writeStaticLines(this.getDataConn(), bfw, extractFileId, 1, file_id);
        hd.endElement("", "", "order");        
        hd.endDocument();
	
		//Final flush and close of file
		bfw.flush();
	
		// Closing the writer also closes the underlying stream and file.
		bfw.close();
		fileClosed=true;
		rs=null;
		bfw=null;
		streamResult=null;
		tf=null;
		hd=null;
		serializer=null;
		atts=null;
	}
	catch (SQLException e)
	{
		writeLog("extractFile","SQL error reading data: "+e.getMessage());
		e.printStackTrace();
	}
	catch (IOException e)
	{
		writeLog("extractFile", "IO Exception: "+e.getMessage());
		e.printStackTrace();
	}
	catch (TransformerConfigurationException tce){
		writeLog("extractFile", "TransformerConfigurationException: "+tce.getMessage());
		tce.printStackTrace();
	}
	catch (SAXException saxex){
		writeLog("extractFile", "SAXException: "+saxex.getMessage());
		saxex.printStackTrace();
	}
	finally
	{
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
					writeLog("extractFile","Failed to close output file: "+e.getMessage());
					e.printStackTrace();
				}
			}
		}
		if (regDB != null)
			regDB.dbClose();
	}
	
	// The method reports whether the file was closed normally; any caught exception leaves it
	// false.
	return fileClosed;
}

public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, int orderId) throws SQLException
{
	Object callingParameters[] = null;
	Hashtable runStats = getRunStats();
	
	// Map item type 3 is the detail record type
	if (mapItem.getMapItemType() == 3)
	{
		//Set up the calling parameters for the DETAIL Records
		TransformParameter parameters[] = mapItem.getTransformParameters();
		callingParameters = new Object[parameters.length];
		
		for (int i=0; i<parameters.length; i++)
		{
			if (parameters[i].isStaticValue())
			{
				callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
			}
			else if (parameters[i].getIsLocalParam())
			{
				// Local parameters are taken from the run statistics by source column name and are
				// null when the key is absent.
				callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
			}
			else
			{
				int colNum = rs.findColumn(parameters[i].getSourceColumn());
				Object value = rs.getObject(colNum);
				callingParameters[i] = convertParam(value, parameters[i].getDatatype());
			}
		}//for
	}//if
	else
	{
		//This procedure for detail records only
		writeLog("processRow","Illegal Map Type");
	}
	// For any map item type other than 3, this returns null.
	return callingParameters;
}

public boolean writeOrderRecords(ExtractPropertyMapItem orderMap, TextConverter orderConverter,ArrayList orderParameterList, BufferedWriter bfw, int file_id, int orderId) throws SQLException{
 	
	boolean success = false;
	StringBuffer buffer = new StringBuffer();
	boolean orderError = false;
	Iterator orderIter = null;
	Object orderParameters[]=null;

	Hashtable runStats = getRunStats();
	int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
	int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
	
	try 
	{
		orderIter = orderParameterList.iterator();
		while (orderIter.hasNext()){
			orderParameters = (Object [])orderIter.next();
			TransformerHandler rowHandler = processRow(this.getDataConn(), orderMap, orderParameters, orderConverter, file_id, orderId);
			// A row rejected by the converter only sets orderError. The order is still counted and
			// recorded in the extract file contents.
			if(rowHandler==null){
				orderError = true;
			}
		}
		// Counters rise once per order, not per row; the rows are counted in processRow.
		ordersWritten = ordersWritten+1;
		orderSequenceNumber =orderSequenceNumber+1;
		runStats.put("ordersWritten", new Integer(ordersWritten));
		runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));
	    insertExtractFileContents(this.getDataConn(), orderId, file_id);
	    success = true;

	}
	catch (SQLException e)
	{
		writeLog("extractFile","SQL error reading data: "+e.getMessage());
		e.printStackTrace();
		throw e;
	}
	
	return success;	
}

/**
 * The method writes the detail record as XML through the shared handler and
 * returns the handler, or null if the converter rejected an argument.
 */
public TransformerHandler processRow(Connection conn, ExtractPropertyMapItem mapItem, Object[] callingParameters, TextConverter converter, int file_id, int orderId) throws SQLException
{
	//Get the current extract info
	Hashtable runStats = getRunStats();

	TransformerHandler handler = null;
	int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
	int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();
	
	try
	{
		// Rows are written through the shared handler field, so extractFile must set up hd and
		// atts before this runs.
		handler = OrderRecordGE.createTxtInXMLFormat(callingParameters, hd, atts);
        linesWritten = linesWritten+1;
		orderLinesWritten = orderLinesWritten+1;
		runStats.put("linesWritten", new Integer(linesWritten));
		runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
	}
	catch (IllegalArgumentException e)
	{
		writeLog("performTransform ","Illegal argument passed to converter: "+e.getMessage());
		insertOrderError(orderId,"conv",mapItem.getDisplayName()+": "+e.getMessage(),this.getStepID(), false, null, null, null);
		e.printStackTrace();
	}

	return handler;
}


}
