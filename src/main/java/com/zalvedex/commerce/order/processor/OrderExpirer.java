package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Expires the orders of the current processing status by calling expire_orders,
 * using the configured mark-for-processing and mark-completed stored procedures.
 */
public class OrderExpirer extends PipelineStepProcessor {

    /************************************************************************
     * Fields
     ************************************************************************/

    /**
     * Get and set the errorConn.
     */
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
     * Database helper used to open and close connections.
     */
    Database database = new Database();
    /**
     * Get a new connection from the database
     * @return Connection - a new connection
     */
    public Connection getNewConnection() {
        // dbInit() takes no argument here, unlike the steps that pass a number. The field helper
        // lets run() close the connection through dbClose().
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
     * @return - this is the corrent proprty set for the testing folks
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
     * Marks the orders for processing, calls expire_orders on them and marks the
     * processing complete.
     */
    public void run()
    {
        int pipelineId;                  // The pipeline controlling our work.
        int startStatusId;               // The status we get our orders from.
        int processingStatusId;          // The processing status for the order.
        int endStatusId;                 // The where the orders go after processiing is complete.
        int fulfillmentChannelId;        // The fulfillment channel ID.
        int stepId;                      // The step within the pipeline we are doing.
        String markForProcessingSP;      // The name of the SP for marking the orders we get as processing.
        String markCompletedSP;          // the name of the SP for clearing out the records we have finished with.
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
            // In pipeline mode the procedure names come from the superclass getters. In
            // stand-alone mode they come from the markForProcessingSP and markCompletedSP
            // properties.
            markForProcessingSP = getMarkForProcessingSP();
            markCompletedSP    = getMarkCompletedSP();
        } else {
            PropertySet ps    = getTestPropertySet();
            pipelineId        = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusId     = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusId       = Integer.parseInt(ps.getValue("endStatusID"));
            fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
            stepId            = Integer.parseInt(ps.getValue("stepID"));
            markForProcessingSP = ps.getValue("markForProcessingSP");
            markCompletedSP    = ps.getValue("markCompletedSP");
        }
        
        //set up the connection.
        try {
            // A fresh connection is opened on every run and closed in the finally block. The field
            // is then cleared so it is not reused.
            this.dataConn = getNewConnection();
            
            //Mark the orders as processing.
            success = EpipeOrderStatusTools.markForProcessing(this.dataConn, markForProcessingSP, fulfillmentChannelId, stepId, startStatusId, processingStatusId);
 
            //expire the orders in processing status.
            statement = this.dataConn.prepareCall("{? = call expire_orders (?, ?)}");
            statement.registerOutParameter(1, java.sql.Types.INTEGER);
            statement.setInt(2, fulfillmentChannelId);
            statement.setInt(3, processingStatusId);
            statement.execute();
            int ret = statement.getInt(1);
            // This overwrites success, so a false result from markForProcessing is not carried
            // past this point. Only the expire return code counts.
            success = (ret >= 0);
            if (null != statement)
                statement.close();
            
            // Completion runs only when expire_orders returned a non-negative code. Otherwise the
            // orders remain in the processing status.
            if (success)
                success = EpipeOrderStatusTools.markForProcessingComplete(this.dataConn, markCompletedSP, fulfillmentChannelId, processingStatusId, startStatusId, endStatusId);

        } catch (SQLException e) {
            // The exception is logged and not rethrown, and success keeps whatever value it had
            // when the error occurred.
            writeLog("run","SQLException " + e.getMessage());
            e.printStackTrace();
        } finally {
            // This closes the connection through the same helper that opened it in
            // getNewConnection().
            database.dbClose();
            this.dataConn = null;
        }

        if (!getRunStandAlone()) {
            completed(success);
        }
    }

    public void cancel()
    {
    }

}
