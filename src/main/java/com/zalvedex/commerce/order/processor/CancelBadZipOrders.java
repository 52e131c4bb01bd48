/*
 * Runs one order-pipeline step inside a single transaction on an EPIPE connection.
 * EpipeOrderStatusTools.markForProcessing is called with the start and processing status IDs, then
 * the cancel_bad_zips procedure runs for this pipeline and processing status, and
 * markForProcessingComplete is called last. Any false result or a negative return code from the
 * procedure rolls everything back; otherwise the work is committed. The IDs come from the pipeline
 * base class or, in stand-alone mode, from testPropertySet.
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

public class CancelBadZipOrders extends PipelineStepProcessor 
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

    /**
     * Each call re-initialises the shared helper for the EPIPE database.
     */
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
	 * JDBC escape call: placeholder 1 is the procedure's integer return code, 2 is the pipeline ID
	 * and 3 is the processing status ID.
	 */
	public static final String SP_CODE = "{? = call cancel_bad_zips (?, ?) }";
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
            // With auto-commit off, the status changes and the cancellations commit or roll back
            // together.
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
		        
			    statement.execute();
		
			    // get return code from cancel_bad_zips procedure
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
		    // A database error always reports failure to completed.
		    success = false;
		    writeLog("run",new StringBuffer().append("SQLException ").append(e.getMessage()).toString());			
		    e.printStackTrace();
		}
		finally
		{
		    // Runs on every path and closes through the helper that opened the connection.
		    database.dbClose();   
		    dataConn = null;
		}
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

}
