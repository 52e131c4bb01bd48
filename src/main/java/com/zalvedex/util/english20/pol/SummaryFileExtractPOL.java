package com.zalvedex.util.english20.pol;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.FileExtractBuilder;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.english20.pol.bean.OrderSummaryBean;
import com.zalvedex.util.file.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/* SummaryFileExtractPOL -- extracts order summary records into a DBF file
*/

public class SummaryFileExtractPOL extends FileExtractBuilder 
{

    // Public constants
	public static final String MARKETING_KEY_COLUMN = "marketing_key";
    public static final String PRODUCT_CODE_COLUMN = "product_code";
    public static final String SOURCE_COLUMN = "source";
    public static final String FILE_TYPE = "RI";
    public static final String TRANSER_MODE = "binary";
    
    /**
     *  Builds the FTP file name, then runs the extract.
     */
    public void run()
    {
  
	    // Get the current property set to pass parms to builder
	    PropertySet ps = getPropertySet();
	    
        Date today = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMdd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yy");

        String datatType = ps.getValue("dataType");
        String transactionSource = ps.getValue("transactionSource");
        // The name is FILE_TYPE, then month and day as MMdd, the transactionSource value, the
        // two-digit year, the dataType value and "1.dbf"; for a run on 7 March 2024 with source
        // "EM" and dataType "Y" that gives "RI0307EM24Y1.dbf".
        String FTPfilename = FILE_TYPE + sdf1.format(today) + transactionSource + sdf2.format(today) + datatType + "1.dbf";
        
        // The name is stored and written back to the property set before super.run(), so whatever
        // reads "FTPfilename" during the run sees this day's value.
        ps.setValue("FTPfilename", FTPfilename);
  
        // Write out Property Set
        ps.writePropertySet();

		super.run();
  	   
    }	
	
	
    /**
     *  extractFile is the method that will do all that work of 
     *  getting the data from the database and writting it to the
     *  output file.
     */
    public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId, 
    							String filePath, String fileName, int pipelineId,
								int processingStatusId, String idFieldName)
    {
	    System.out.println("SummaryFileExtractPOL Start extractFile");
        
        // Only this flag is returned; it turns true once the stream is closed and any records
        // found were written.
        boolean fileClosed = false;
        boolean success = false;
        
        // FileOutputStream is Needed only for DBF file output
        FileOutputStream fos = null;
    	    	
        // SQL and IO failures are logged and swallowed, so the caller learns of them only through
        // a false return; the stream is not closed on that path.
        try
        {
            
            // Assure the existence of the file for the run
            assureFile(filePath+fileName);
            
            // create a new row in the table 'extractFile'
            createExtractFile(getDataConn(), filePath, fileName);
        
            System.out.println("Assured File " + filePath+fileName);
            writeLog("extractFile", "Assured File " + filePath+fileName); 
    		
            // Creating FileOutputStream for DBF file output
            fos = new FileOutputStream(filePath+fileName);
    		
            int marketKeyCol = 0;
            String marketingKey = null;
            int productCodeCol = 0;
            String productCode = null;
            int orderCreateDateCol = 0;
            java.util.Date createDate = null;
            int sourceCol = 0;
            String source = null;
            OrderSummaryBean orderSummary = null;
            // One bean per distinct marketing key, product code, source and order date; the search
            // through it is linear, so each row costs one pass over every group found so far.
            ArrayList orderTotalsArr = new ArrayList();
            OrderSummaryBean orderTotalsBean = null;
            String summaryProductCode = null;
            String summaryMediaCode = null;
            
            // Retrieve a value from PropertySet
            PropertySet ps = getPropertySet();
            // The date column name comes from the property set, so the same code can group on
            // whichever create date column the view exposes.
            String createDateColName = ps.getValue("createDateColumn");
            
            String datatType = ps.getValue("dataType");
 
            String productCodeFmt = null;
            
            // Loop through the result set and create a summary record for each marketing key,
			// product code, source and order date
        	while (rs.next())
        	{
				marketKeyCol = rs.findColumn(MARKETING_KEY_COLUMN);
				marketingKey = rs.getString(marketKeyCol);
				productCodeCol = rs.findColumn(PRODUCT_CODE_COLUMN);
				productCode = rs.getString(productCodeCol);
				// getDate drops the time of day, so orders from the same calendar day fall into
				// one group.
				orderCreateDateCol = rs.findColumn(createDateColName);
				createDate = rs.getDate(orderCreateDateCol);
				sourceCol = rs.findColumn(SOURCE_COLUMN);
				source = rs.getString(sourceCol);
				
				// Check to see if the marketing key/product code/source/date is already in the array
				Iterator orderTotalsIter = orderTotalsArr.iterator();
                boolean found = false;
                while (orderTotalsIter.hasNext())
                {
                    orderTotalsBean = ((OrderSummaryBean)orderTotalsIter.next());
                    // A null marketing key, product code, source or date in a row throws a
                    // NullPointerException here once the list holds at least one bean; that
                    // exception is not caught by this method.
                    if (marketingKey.equals(orderTotalsBean.getMarketingKey()) 
						&& productCode.equals(orderTotalsBean.getProductCode())
						&& source.equals(orderTotalsBean.getSource())
						&& createDate.toString().equals(orderTotalsBean.getOrderDate().toString()))
                    {
                        // The loop goes on after a match, so if two equal beans ever existed both
                        // would be counted.
                        found = true;
                        orderTotalsBean.incrementOrderCount();
                    }
                }
        		
				// If not found in list, then create new element
				if(!found)
				{
					orderSummary = new OrderSummaryBean();
					orderSummary.setOrderDate(createDate);
					orderSummary.setMarketingKey(marketingKey);				
					
					// Strip off the media code from the product code and set value in the
					// summary bean
                    productCodeFmt = CDSTextUtils.fitToSpace(productCode, 
                                                            8, 
                                                            0, 
                                                            '0');
					// The product code is padded or cut to 8 characters first, so both substrings
					// are always in range; the first 7 become the product and the 8th the media
					// code, as in "1234567A" giving "1234567" and "A".
					summaryProductCode = productCodeFmt.substring(0, 7);
                    summaryMediaCode = productCodeFmt.substring(7, 8);
                    orderSummary.setProductCode(summaryProductCode);
                    orderSummary.setMediaCode(summaryMediaCode);
					orderSummary.setOrderCount(1);
					orderSummary.setSource(source);
                    // STAN is "1" only when dataType is exactly "Y"; null or any other value gives
                    // "0".
                    if (datatType != null && datatType.equals("Y"))
                        orderSummary.setStan("1");
                    else
                        orderSummary.setStan("0");
					orderTotalsArr.add(orderSummary);  
				}
			}	        

            // Write out each summary record to the output file
            if (orderTotalsArr.size() > 0)
            {
                // success decides the returned flag; with an empty result set no DBF header is
                // written and the file stays empty.
                success = writeOrderRecords(fos, orderTotalsArr);
            }

            // close the file
			fos.close();
			  
		    // We're done!
            fileClosed = success || orderTotalsArr.size() == 0;
            rs = null;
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
        
        return fileClosed;
        
    }

	
	/* Create orderRecord and write it to the output file. Return true if successful
	   */	
	public boolean writeOrderRecords(FileOutputStream fos, ArrayList orderTotalsArr) 
		throws DBFException, IOException
	{
        boolean success = false;
        Hashtable runStats = getRunStats();
        
        OrderSummaryBean orderSummary = null;
	  
        // Create DBFWriter object for DBF file output
        DBFWriter writer = new DBFWriter();
		writer.setFields(getFields()); 
       
        // These counters are read from the shared run statistics and must already hold Integers
        // there, or the unboxing throws.
        int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
        int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
	        
		// Get each record in the array list and perform processRow to get the output line to 
		// be written to the file
        try
        {
			Iterator orderTotalsIter = orderTotalsArr.iterator();
            while (orderTotalsIter.hasNext())
            {
                orderSummary = ((OrderSummaryBean)orderTotalsIter.next());
                Object[] rowData = processRow(orderSummary);
					if ( rowData != null )
                {
						// Beans for which processRow returns null are skipped and do not advance
						// the counters.
						writer.addRecord(rowData);
						// Increment the orders written and current order sequence number
						ordersWritten = ordersWritten + 1;
							orderSequenceNumber = orderSequenceNumber + 1;					
                    runStats.put("ordersWritten", new Integer(ordersWritten));
                    runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));
						success = true;
				}
            }
						
			// Write out the records to the output file
			writer.write(fos);
        }
        catch (Exception e)
        {
            // Any exception, including one from addRecord or write, is logged and swallowed;
            // counters already raised stay raised.
            writeLog("extractFile", "Exception: " + e.getMessage());
            e.printStackTrace();        
            success = false;
        } 
        
		return success;
	}
		
	
	
	/**
	 * getFields -- creates and returns the fields object needed to write the file
	 *
	 */
	public DBFField[] getFields()
	{
	
	    // Createing metadata for DBF file fields
	    // Creating DBFField[] to hold all the fields
	    DBFField fields[] = new DBFField[11];
	
	    // The order of these 11 fields must match the 11 positions filled by
	    // SummaryRecordPOL.convert, since records are matched by index.
	    fields[0] = new DBFField();
	    fields[0].setName("DATA_TRANS");
	    fields[0].setDataType(DBFField.FIELD_TYPE_D);
	
		fields[1] = new DBFField();
	    fields[1].setName("DATA_IMP");
	    fields[1].setDataType(DBFField.FIELD_TYPE_D);
	
		fields[2] = new DBFField();
	    fields[2].setName("DATA_EXP");
	    fields[2].setDataType(DBFField.FIELD_TYPE_D);
	
	    fields[3] = new DBFField();
	    fields[3].setName("KAMPANIA");
	    fields[3].setDataType(DBFField.FIELD_TYPE_C);
	    fields[3].setFieldLength(6);
	
		fields[4] = new DBFField();
	    fields[4].setName("MRKTCD");
	    fields[4].setDataType(DBFField.FIELD_TYPE_C);
	    fields[4].setFieldLength(6);
					
		fields[5] = new DBFField();
	    fields[5].setName("PRODUKT");
	    fields[5].setDataType(DBFField.FIELD_TYPE_C);
	    fields[5].setFieldLength(7);

		fields[6] = new DBFField();
	    fields[6].setName("PRODECT");
	    fields[6].setDataType(DBFField.FIELD_TYPE_C);
	    fields[6].setFieldLength(1);
	    
	    fields[7] = new DBFField();
	    fields[7].setName("STAN");
	    fields[7].setDataType(DBFField.FIELD_TYPE_C);
	    fields[7].setFieldLength(1);
	    
		fields[8] = new DBFField();
	    fields[8].setName("FTYPE");
	    fields[8].setDataType(DBFField.FIELD_TYPE_C);
	    fields[8].setFieldLength(10);
	    
	    fields[9] = new DBFField();
	    fields[9].setName("VENDOR");
	    fields[9].setDataType(DBFField.FIELD_TYPE_C);
	    fields[9].setFieldLength(10);
	    
	    fields[10] = new DBFField();
	    fields[10].setName("CNTRP");
	    fields[10].setDataType(DBFField.FIELD_TYPE_N);
	    // CNTRP is numeric, 11 digits and no decimals, which is why convert supplies the count as
	    // a Double.
	    fields[10].setFieldLength(11);
	    fields[10].setDecimalCount(0);
		
		return fields;
	}
	
	
	/**
	 * processRow -- convert the bean object into the array of objects to be written to the file
	 *
	 */
	public Object[] processRow(OrderSummaryBean orderSummary)
	{

        Hashtable runStats = getRunStats();
        // Both line counters must already exist in the run statistics as Integers.
        int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
        int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();
        
		// Get the correct layout for the file
		Object[] rowData = SummaryRecordPOL.convert(orderSummary);

        // Increment line counts
        linesWritten = linesWritten + 1;
        // Counts are raised for every bean, before the caller checks whether the row is null.
        orderLinesWritten = orderLinesWritten + 1;
        runStats.put("linesWritten", new Integer(linesWritten));
        runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
        
        return rowData;
		
	}
	
	
	/* getFileName -- Return the name of the file with and without the path appended
	 */
	public String[] getFileName(int fulfillmentChannelId)
	{
		
		String[] temp = new String[2];
		
        // Retrieve a value from PropertySet
        PropertySet ps = getPropertySet();
		String datatType = ps.getValue("dataType");

		Connection conn = getDataConn();
		if(conn != null)
		{
			try
			{
				// When generateFileName throws, temp keeps its two null entries and is returned as
				// is.
				temp = FileUtils.generateFileName(conn, fulfillmentChannelId);
                
                Date today = new Date();
                SimpleDateFormat sdf1 = new SimpleDateFormat("MMdd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yy");

                // Unlike run(), the source part here is always "EM", not the transactionSource
                // property.
                temp[1] = FILE_TYPE + sdf1.format(today) + "EM" + sdf2.format(today) + datatType + "1.dbf";
			}
			catch (SQLException sqle)
			{
	            writeLog("getFileName", "SQLException getting file name:  " + sqle.getMessage());
			}
		}
		else
		{
            writeLog("getFileName", "Error:  Connection is null");
		}
		
		return temp;
	} 
	
}
