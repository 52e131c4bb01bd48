package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Assigns Oracle order numbers to the orders of the current processing status
 * by calling sp_update_oracle_id.
 */
public class OracleIDInterpralator extends PipelineStepProcessor {
    Connection errorConn = null;
    public Connection getErrorConn() {
        return this.errorConn;
    }
    public void setErrorConn(Connection inConn) {
        this.errorConn = inConn;
    }
    public String getConnectionURL() {
        return "jdbc:inetdae7:203.0.113.10?database=epipe";
    }
    public String getPass() {
        return "PASSWORD_PLACEHOLDER";        
    }

    /************************************************************************
     * Fields
     ************************************************************************/
    /**
     * Get and set the dataConnection.
     */
    Connection dataConn;
    public Connection getDataConn() {
        return dataConn;
    }
    public void setDataConn(Connection inConn) {
        this.dataConn = inConn;
    }
    
    /**
     * Get a new connection from the database
     * @return Connection - a new connection
     */
    public Connection getNewConnection() {
        // Each call builds its own Database helper and does not keep it, so nothing in this class
        // calls dbClose() for it.
        Database database = new Database();
        database.dbInit();
        return database.getConnection();
    }


    /************************************************************************
     * Stand alone entry function
     ************************************************************************/
    /**
     * <code>runStandAlone</code> is a boolean the tells the processor if it is being run in stand alone mode, allowing us to debug
     * without running as part of the epipe pipeline process
     */
    public boolean runStandAlone = false;

    /**
     * <code>testPropertySet</code> is the propert set that the run() method will rely on.
     */
    PropertySet testPropertySet;
    
    /**
     * <code>getRunStandAlone()</code> returns the boolean runStandAlone
     * @return - true when the stand alone property set is used, false when the superclass property set is used
     */
    public boolean getRunStandAlone() {
        return this.runStandAlone;
    }
    /**
     * <code>setRunStandAlone(boolean standAlone)</code> sets the runStandAlone class member
     * @param standAlone - sets the runStandAlone member.  True means use stand alone property set, false means call super class.
     */
    public void setRunStandAlone(boolean standAlone) {
        this.runStandAlone = standAlone;
    }
    /**
     * <code>getTestPropertySet()</code> gets the stand alone mode propert set
     * @return - this is the corrent property set for the testing folks
     */
    public PropertySet getTestPropertySet() {
        return this.testPropertySet;
    }
    /**
     * <code>setTestPropertySet(PropertySet inPS)</code> sets the stand aplone property set
     * @param inPS - the property set for us to use when stand alone
     */
    public void setTestPropertySet(PropertySet inPS) {
        this.testPropertySet = inPS;
    }
    
    /**
     * <code>run()</code>
     * 
     * Marks the orders for processing, calls sp_update_oracle_id on them and marks
     * the processing complete.
     */
    public void run()
    {
        int pipelineId;
        int startStatusId;
        int processingStatusId;
        int endStatusId;
        int fulfillmentChannelId;
        int stepId;
        boolean success = false;
        CallableStatement statement = null;
        int ret_code = -1;

        // Get the property set from the super class, or from stand alone mode.
        if (!getRunStandAlone()) {
            PropertySet ps    = getPropertySet();
            pipelineId        = getPipelineID();
            startStatusId     = getStartStatusID();
            processingStatusId = getProcessingStatusID();
            endStatusId       = getEndStatusID();
            fulfillmentChannelId = getFulfillmentChannelID();
            stepId            = getStepID();
        } else {
            PropertySet ps    = getTestPropertySet();
            pipelineId        = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusId     = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusId       = Integer.parseInt(ps.getValue("endStatusID"));
            fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
            stepId            = Integer.parseInt(ps.getValue("stepID"));
        }

        try {
            if (getDataConn() == null)
                setDataConn(getNewConnection());
            dataConn = getDataConn();
            // The markForProcessing result is kept, but sp_update_oracle_id still runs when it is
            // false. The "&&" below then carries the false forward.
            success = EpipeOrderStatusTools.markForProcessing(dataConn, fulfillmentChannelId, stepId, startStatusId, processingStatusId);

            //update the oracle ids of the orders in processing status.
            statement = dataConn.prepareCall("{ ? = call sp_update_oracle_id (?, ?)}");
            statement.registerOutParameter(1, java.sql.Types.INTEGER);
            // This procedure is given the pipeline id, while the dedup and expire steps pass the
            // fulfillment channel id.
            statement.setInt(2, pipelineId);
            statement.setInt(3, processingStatusId);
            statement.execute();
            ret_code  = statement.getInt(1);
            // If execute() throws, this close is skipped.
            if (null != statement)
                statement.close();
            //Return code is in ret_code;
            success = success && (ret_code >= 0);

            // Short-circuit: completion runs only if marking and the procedure both succeeded.
            // Otherwise the orders stay in the processing status.
            success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, fulfillmentChannelId, processingStatusId, startStatusId, endStatusId);
                
        } catch (SQLException e) {
            // The exception is logged and not rethrown, so the step still reports to the pipeline
            // below.
            writeLog("run","SQLException " + e.getMessage());
            success = false;
            e.printStackTrace();
        }
        
        if (!getRunStandAlone()) {
            completed(success);
        }
    }

    public void cancel()
    {
    }


    /**
     * This is a debug entry point that runs the step stand-alone with fixed status and channel
     * ids.
     */
    public static void main(String[] args) {
        OracleIDInterpralator oidi = new OracleIDInterpralator();
        PropertySet ps = new PropertySet(50);

        //Specific to stepping
        ps.setValue("startStatusID", "103");
        ps.setValue("processingStatusID", "104");
        ps.setValue("endStatusID", "105");
        ps.setValue("pipelineID", "100");
        ps.setValue("stepID", "1");
        ps.setValue("fulfillmentPipelineID", "100");
        ps.setValue("fulfillmentChannelID", "100");

        oidi.setRunStandAlone(true);
        oidi.setTestPropertySet(ps);

        oidi.run();
    }
}
