/*
 * Runs one order-pipeline step inside a single transaction on an EPIPE connection. It calls
 * EpipeOrderStatusTools.markForProcessing with the start and processing status IDs, then runs
 * sp_cancel_bad_zips_by_score with the pipeline ID, the processing status and a fixed float, and
 * calls markForProcessingComplete last. Any false result or a negative return code from the
 * procedure rolls the work back; otherwise it is committed. main shows a stand-alone run driven by
 * a test property set.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class CancelBadZipScoreOrders extends PipelineStepProcessor 
{

	Connection dataConn;
	public Connection getDataConn()
    {
	    return dataConn;
    }
	public void setDataConn(Connection inConn)
    {
        dataConn = inConn;
    }

	Database database = new Database();
	
    public java.sql.Connection getNewConnection()
    {
        database.dbInit(Database.EPIPE);           
        return database.getConnection();  
         
    }
	
	public boolean runStandAlone = false;
	public boolean getRunStandAlone()
	{
	    return runStandAlone;
	}
	public void	setRunStandAlone(boolean standAlone)
	{
	    runStandAlone = standAlone;
	}

    PropertySet testPropertySet;
	public PropertySet getTestPropertySet()
	{
	    return testPropertySet;
	}
	public void	setTestPropertySet(PropertySet inPS)
	{
	    testPropertySet = inPS;
	}		    
	    
	/**
	 * Placeholder 1 is the integer return code. Placeholders 2 and 3 take the pipeline and
	 * processing status IDs, and 4 takes a fixed float.
	 */
	public static final String SP_CODE = "{? = call sp_cancel_bad_zips_by_score (?, ?, ?) }";
	/* (non-Javadoc)
	 * @see com.zalvedex.util.PipelineStepProcessor#run()
	 */
	public void run() 
	{
		Connection dataConn = null;
		ResultSet rs = null;

	    boolean success = false;
	
		int pipelineID;
		int startStatusID;
		int processingStatusID;
		int endStatusID;
		int fulfillmentChannelID;
		int stepID;
		
		if (!getRunStandAlone())
		{
		    PropertySet ps = getPropertySet();
		    pipelineID = getPipelineID();
		    startStatusID = getStartStatusID();
		    processingStatusID = getProcessingStatusID();				    
		    endStatusID = getEndStatusID();
		    fulfillmentChannelID = getFulfillmentChannelID();
		    stepID = getStepID();
		}
		else
		{
		    // Stand-alone runs need all six IDs as integer strings; a bad value throws
		    // NumberFormatException before the try.
		    PropertySet ps = getTestPropertySet();
		    pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
		    startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
		    processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));				    
		    endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
		    fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
		    stepID = Integer.parseInt(ps.getValue("stepID"));
		}

		try
		{	
			dataConn = getNewConnection();
            // With auto-commit off, the status changes and the procedure's work commit or roll
            // back together.
            dataConn.setAutoCommit(false);
            
			success = EpipeOrderStatusTools.markForProcessing(dataConn, fulfillmentChannelID, stepID, startStatusID, processingStatusID);
			
			if (success)
			{
			    CallableStatement statement = dataConn.prepareCall(SP_CODE);

			    // Register output parameters
		        statement.registerOutParameter(1, Types.INTEGER);
		
		        // Set the parameters
		        statement.setInt(2, pipelineID);
		        statement.setInt(3, processingStatusID);
		        // This value is fixed here and is not read from the property set.
		        statement.setFloat(4, 0.2f);
		        
			    statement.execute();
		
			    // get return code from the procedure
		        int ret_code = statement.getInt(1);		        
			    
		        // A negative return code counts as failure: -1 makes success false, and the
		        // transaction is rolled back.
		        success = success && (ret_code >= 0 ? true : false);
			}

			// Short-circuits, so markForProcessingComplete is skipped once an earlier step has
			// failed.
			success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, fulfillmentChannelID, processingStatusID, startStatusID, endStatusID);
            if (success)
            	dataConn.commit();
            else
            	dataConn.rollback();
		}
		catch (SQLException e)
		{
		    // Prints the trace but writes nothing through writeLog. success is not reset here, so
		    // completed receives the value it held when the exception was thrown; a failure inside
		    // markForProcessing leaves it false.
		    e.printStackTrace();
		}
		finally
		{
		    // Runs on every path and closes through the helper that opened the connection.
		    database.dbClose();   
		    dataConn = null;
		}
		// Only pipeline runs report the outcome; the stand-alone run in main just returns.
		if (!getRunStandAlone())
		{
		    completed(success);
		}

	}

	/* (non-Javadoc)
	 * @see com.zalvedex.util.PipelineStepProcessor#cancel()
	 */
	public void cancel() 
	{

	}

	/**
	 * Runs the step stand-alone with test settings.
	 */
	public static void main(String[] args) 
	{
		// Runs stand-alone with fixed IDs: start 2100, processing 2150, end 2160, pipeline and
		// channel 500, step 1218. run parses them from the test property set and does not call
		// completed.
		System.out.println("Starting...");
		
		CancelBadZipScoreOrders obj = new CancelBadZipScoreOrders();
		obj.setRunStandAlone(true);
		PropertySet ps = new PropertySet(500);
		
		ps.setValue("startStatusID", "2100");
		ps.setValue("processingStatusID", "2150");
		ps.setValue("endStatusID", "2160");
		ps.setValue("pipelineID", "500");
		ps.setValue("fulfillmentChannelID", "500");
		ps.setValue("stepID", "1218");
		ps.setValue("markForProcessingSP", "{? call sp_mark_for_processing (?, ?, ?, ?) }");
		ps.setValue("markCompletedSP", "{? = call sp_complete_processing (?, ?, ?, ?) }");

		obj.setTestPropertySet(ps);
		obj.run();
		
		System.out.println("Finished");		
	}

}
