/*
 * Runs each stored procedure listed in SP_LIST on an EPIPE connection and reports the step as
 * successful only if every call returns a non-negative code and no SQLException is raised.
 * getNewConnection opens the connection through the shared Database field, and dbClose in run's
 * finally releases it on every path. In standalone mode the ids come from the test property set
 * and completed is never called.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/*
 * Runs the stored procedures that create the Change One accruals.
 */
public class ChangeOneIncomeAccrual extends PipelineStepProcessor
{
	/**
	 * Each entry uses JDBC call escape syntax, where the first placeholder carries the procedure's
	 * integer return value; adding an entry adds one more call to run's loop.
	 */
	public static final String[] SP_LIST =
		{
		"{? = call sp_create_changeone_accruals }"
		};
			
	Connection dataConn;
	public Connection getDataConn() { return this.dataConn; }
	public void setDataConn(Connection inConn) { this.dataConn = inConn; }

	/**
	 * The connection chosen by dbInit is held inside this object until run's finally calls
	 * dbClose, so one instance should not run twice at once.
	 */
	Database database = new Database();
    public Connection getNewConnection() 
	{
 		database.dbInit(Database.EPIPE);
		return database.getConnection();
	}

    /**
     * When true, run takes its ids from testPropertySet instead of the pipeline getters and skips
     * completed.
     */
    public boolean runStandAlone = false;
    public boolean getRunStandAlone() { return this.runStandAlone; }
    public void setRunStandAlone(boolean standAlone) { this.runStandAlone = standAlone; }
    PropertySet testPropertySet;
    public PropertySet getTestPropertySet() {	return this.testPropertySet; }
    public void setTestPropertySet(PropertySet inPS) {	this.testPropertySet = inPS; }

	public ChangeOneIncomeAccrual()
	{
		super();
	}

    public void run()
    {
        Connection conn = null;
        ResultSet rs = null;
        int pipelineID, startStatusID, processingStatusID, endStatusID, fulfillmentChannelID, stepID;
        boolean success = false;

        // Step 1) Read the incoming propertySet
        if(!getRunStandAlone())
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
		// Integer.parseInt throws NumberFormatException for a null or non-numeric value, and that
		// happens before the try, so no connection is opened.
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

            // Step 1) Get a database connection
            conn = getNewConnection();

            // Step 2) Run the stored procedures
            success = true; // assume success until we know otherwise
            // success is ANDed with each call's result, so one negative code fails the step, but
            // the procedures after it still run; for example, codes 0 then -1 give false.
            for(int i=0; i< SP_LIST.length; i++)
            {
                int ret_code = 0;
                CallableStatement statement = conn.prepareCall(SP_LIST[i]);
                statement.registerOutParameter(1,java.sql.Types.INTEGER);
                statement.execute();
                // This reads the out parameter registered above, which is the procedure's return
                // value.
                ret_code = statement.getInt(1);
                success = success && (ret_code >=0);
           }
       }
        catch(java.sql.SQLException e)
        {
            writeLog("run", "SQLException " + e.getMessage());
            e.printStackTrace();
            // A SQLException skips any remaining procedures and reports the step as failed.
            success = false;
        }
        finally
        {
            database.dbClose();
            conn = null;
        }

        // Only in pipeline mode is the outcome handed back to the pipeline framework.
        if(!getRunStandAlone())
            completed(success);
    }

    public void cancel()
    {
    }
}
