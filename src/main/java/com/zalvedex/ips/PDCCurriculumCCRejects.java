package com.zalvedex.ips;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PropertySet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PDCCurriculumCCRejects
 *    The task of this module is to create a reject file that includes contact 
 *    information of the purchasers whose orders had a credit card problem 
 *    for the Personal Development Curriculum Subscription and Single copy 
 *    orders.  It creates a separate reject file for the SUB orders and 
 *    another one for the SC orders.
 * 
 *    It extends IpsProcessor.  
 *    1. Mark orders for processing
 *    2. Identify orders in error with the 'ccard' error code
 *    3. Prepare reject files with purchaser name and email addresses
 *    4. Complete processing of the orders
 */

public class PDCCurriculumCCRejects extends IpsProcessor
{
	/**
	 * Opened by getDataConnection in the constructor and closed by dbClose at the end of run, so
	 * each instance serves a single run.
	 */
	Database dataDB		= new Database();		// data connection
	Connection dataConn;
	
	/**
	 * Matched against submitted_product_type_id to split the rejected orders between the SUB file
	 * and the SC file.
	 */
	public static final int PDC_CURRICULUM_SUB_PRODUCT_TYPE 	= 75;
	public static final int PDC_CURRICULUM_SC_PRODUCT_TYPE 		= 65;
		
	public Connection getDataConn() {
		return dataConn;
	}
	
	public void setDataConn(Connection inConn) {
		dataConn = inConn;
	}
	
	public Connection getDataConnection() {
		dataDB.dbInit();
		return dataDB.getConnection();
	}
	
	/**
	 * Constructor
	 */
	public PDCCurriculumCCRejects() {
		
		//grab DB connection
		setDataConn(getDataConnection());
	}
	
	/**
	 * cancel
	 */
	public void cancel()
	{
	}
	
	/**
	 * run
	 */	
	public void run()
	{
		// Set to true only once processing completes, and reported to the pipeline.
		boolean success = false;
		
		//Required IPS Class Initializations
		PropertySet ps;
		int pipelineId;
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int fulfillmentChannelId;
		int stepId;
		String baseViewName;
		String statusFieldName;

		String rejectFileNameSUB = "";
		String rejectFileNameSC = "";
			
		//Set up parameters for ips data step
		if ( !this.getRunStandAlone() )
		{
			ps = getPropertySet();
			pipelineId = getPipelineID();
			startStatusId = getStartStatusID();
			processingStatusId = getProcessingStatusID();
			endStatusId = getEndStatusID();
			fulfillmentChannelId = getFulfillmentChannelID();
			stepId = getStepID();
			// Called only for its side effect; the value is not used here, because the stored
			// procedure name is fixed in the call below.
			getMarkForProcessingSP();
			baseViewName = getBaseViewName();
			statusFieldName = getStatusFieldName();
			getIDFieldName();
			
		} else {
			// Stand-alone mode reads every setting from the test property set; a missing or
			// non-numeric ID makes parseInt throw before any database work starts.
			ps = this.getTestPropertySet();
			pipelineId = Integer.parseInt( ps.getValue("pipelineID") );
			startStatusId = Integer.parseInt( ps.getValue("startStatusID") ); 
			processingStatusId = Integer.parseInt( ps.getValue("processingStatusID") ); ;
			endStatusId = Integer.parseInt( ps.getValue("endStatusID") ); 
			fulfillmentChannelId = Integer.parseInt( ps.getValue("fulfillmentChannelID") );
			stepId = Integer.parseInt( ps.getValue("stepID") );
			ps.getValue("markForProcessingSP");
			baseViewName = ps.getValue("baseViewName");
			statusFieldName = ps.getValue("statusFieldName");
			ps.getValue("idFieldName");			
		}
		

		try
		{
			// This is the connection the constructor opened; after dbClose in the finally block a
			// second call to run on the same instance has no open connection.
			Connection conn = getDataConn();
			PreparedStatement statement = null;
			ResultSet rs = null;

			//execute the sp
			EpipeOrderStatusTools.markForProcessing( 
					conn, 
					"{? call sp_mark_for_processing_ccreject (?, ?, ?, ?) }", 
					fulfillmentChannelId,
					stepId, 
					startStatusId, 
					processingStatusId ) ;
		
			
			// scrollable so the result set can be read again for the SC file
			statement = conn.prepareStatement( 
			"select bill_first_name, bill_last_name, bill_email, submitted_product_type_id " + 
			"from " + baseViewName + 
			" where last_error_cd = 'ccard' and fulfillment_pipeline_id = ? and " + statusFieldName + "= ?",
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );			
			
			// Parameter 1 is the pipeline and parameter 2 is the processing status, so only the
			// rows that the mark step just moved into processingStatusId are read.
			statement.setInt(1, pipelineId);
			statement.setInt(2, processingStatusId);

			rs = statement.executeQuery();
			
			//Produce SUB reject file
			rejectFileNameSUB = writeCCRejectFile(rs, "SUB", PDC_CURRICULUM_SUB_PRODUCT_TYPE); 
			
			//Produce SC reject file
			rs.beforeFirst();
		
			// The SC pass depends on the scrollable result set and the beforeFirst call above;
			// with a forward-only set this loop would find no rows.
			rejectFileNameSC = writeCCRejectFile(rs, "SC", PDC_CURRICULUM_SC_PRODUCT_TYPE);
			
			//Complete processing  
			EpipeOrderStatusTools.markForProcessingComplete(
					conn, 
					"{? call sp_complete_processing_ccreject (?, ?, ?, ?) }", 
					fulfillmentChannelId,
					processingStatusId,
					startStatusId, 
					endStatusId );
			success = true;

		} catch ( SQLException e ){
			
			// Any SQL failure skips the complete-processing call, which leaves the marked orders
			// in processingStatusId.
			writeLog("run", "SQLException " + e.getMessage());

		} finally {
			
			dataDB.dbClose();
		} // try/catch
	
		//Update property set
		ps.setValue("CCrejectFileSUB", rejectFileNameSUB);
		// After a failure these keys are set to empty strings, and the email sender then skips the
		// attachment.
		ps.setValue("CCrejectFileSC", rejectFileNameSC);
		ps.writePropertySet();
        
        // The step reports to the pipeline whether processing completed.
        if( !this.getRunStandAlone() )
  			this.completed(success);
	} // run() 

	private String writeCCRejectFile( ResultSet rs, String fileName, int fileProductType )
	{
		File rejectFile = null;
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		BufferedWriter bfw = null;
		// This directory is fixed here, while PDCCurriculumEmailSender finds the files under the
		// fulfillDir property, so the two must point at the same place.
		String fulfillDir = "d:/cstrans/ipbu/14fourcurr/fulfillment/";
		
		SimpleDateFormat format = new SimpleDateFormat("MMddyyyy");
		Date date = new Date();
		String strDate = format.format(date);
		boolean fileClosed = false;

		String rejectFileName = "";
		
		try 
		{
            
		    // output file
		    rejectFile = new File(fulfillDir + "cc_reject_" + strDate + ".txt" );
		    
		    // Only the first candidate name omits the SUB or SC tag. Whichever run writes first on
		    // a given date takes cc_reject_MMddyyyy.txt, and later files get the tag and a
		    // counter, for example cc_reject_SC_01152024_1.txt.
		    if (rejectFile.exists()){
		        
		    	int seqNo = 1;
		    		
		    	// seqNo climbs until it reaches an unused name, so existing files are never
		    	// overwritten.
		    	while (rejectFile.exists()){
		    		
		    		rejectFile = new File(fulfillDir + "cc_reject_" + fileName + "_" + strDate + "_" + String.valueOf(seqNo) + ".txt");
		            seqNo++;
		    	}
		    }
            	// Only the bare file name is returned, not the directory.
            	rejectFileName = rejectFile.getName();
		    	
		    	fos = new FileOutputStream( rejectFile );
		    	osw = new OutputStreamWriter(fos);
		    	bfw = new BufferedWriter(osw);
		
			// output rejects to file
			int numRejects = 0;
			// Every row is read and filtered by product type, so each pass reads the whole result
			// set.
			while( rs.next() ) {
							
				// get purchaser name and email
				String billFirstName = rs.getString("bill_first_name");
				String billLastName = rs.getString("bill_last_name");
				String billEmail = rs.getString("bill_email");
				
				// get product type		
				int billProductType = rs.getInt("submitted_product_type_id");

				// if this is the right product type, write to reject file
				if( fileProductType == billProductType ){

					// The pipe is written after every field, including the last one, and a null
					// column comes out as the text "null".
					bfw.write( billFirstName + "|" );
					bfw.write( billLastName + "|" );
					bfw.write( billEmail + "|" );
					bfw.newLine();
					numRejects++;
				}
			}
			// An empty product type still gets a file, with a placeholder line in place of
			// records.
			if (numRejects == 0){
				bfw.write( "No CC Rejects found" );
				bfw.newLine();
				
			}
		    
		} catch (IOException ex) { 
			writeLog( "run", "Error - IOException: " + ex.getMessage() );
			ex.printStackTrace();
		} catch (SQLException e ){
			writeLog("run", "SQLException " + e.getMessage());
		} finally {
			
			// fileClosed is never set to true, so closing depends only on bfw having been created.
			if (!fileClosed && bfw != null){
				try {
					bfw.close();
				} catch (IOException e) {
					writeLog( "run", "Error - Failed to close output file: " + e.getMessage() );
					e.printStackTrace();
				}
			}
		}							
		
		return rejectFileName;
	} // writeCCRejectFile
} // Class PDCCurriculumCCRejects
