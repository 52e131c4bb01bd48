package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs the configured delaying query (<code>sqlDelayingQuery</code>) on the orders
 * of the current step, inside one transaction.
 */
public class OrderDelayer extends PipelineStepProcessor {
    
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
     * Database helper used to open and close connections.
     */
    Database database = new Database();
    /**
     * Get a new connection from the database
     * @return Connection - a new connection
     */
    public Connection getNewConnection() {
        // The helper is a field so that dbClose() in run()'s finally block closes this connection.
        database.dbInit(Database.EPIPE);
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
     * Marks the orders for processing, runs the delaying query with the start status,
     * pipeline and processing status, marks the processing complete and commits, or
     * rolls back when completion fails.
     */
    public void run()
    {
        // This local variable shadows the dataConn field, so setDataConn() has no effect on run().
        Connection dataConn = null;
        int pipelineId;
        int startStatusId;
        int processingStatusId;
        int endStatusId;
        int fulfillmentChannelId;
        int stepId;
        ResultSet rs;
        boolean success = false;

        // Get the property set from the super class, or from stand alone mode.
        PropertySet ps;
        if (!getRunStandAlone()) {
            ps = getPropertySet();
            pipelineId = getPipelineID();
            startStatusId = getStartStatusID();
            processingStatusId = getProcessingStatusID();
            endStatusId = getEndStatusID();
            fulfillmentChannelId = getFulfillmentChannelID();
            stepId = getStepID();
        } else {
            ps = getTestPropertySet();
            pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
            fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
            stepId = Integer.parseInt(ps.getValue("stepID"));
        }

        try {
            dataConn = getNewConnection();                 // Get a new connection
            // With auto-commit off, marking, the delaying query and completion are committed or
            // rolled back together as one transaction.
            dataConn.setAutoCommit(false);
            // The configured query must take exactly three "?" parameters, in the order start
            // status, pipeline, processing status.
            String sql = ps.getValue("sqlDelayingQuery");

	    success = EpipeOrderStatusTools.markForProcessing(dataConn, fulfillmentChannelId, stepId, startStatusId, processingStatusId);
	    if (success) {
                // The delaying query runs only when marking succeeded.
                PreparedStatement statement = dataConn.prepareStatement(sql);
                statement.setInt(1,startStatusId);
		statement.setInt(2,pipelineId);
		statement.setInt(3,processingStatusId);
                statement.execute();
		success = true;
	    }
	    // Completion runs only when marking succeeded, so the commit-or-rollback decision and the
	    // reported result rest on both calls.
	    success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, fulfillmentChannelId, processingStatusId, startStatusId, endStatusId);
	    if (success) {
		dataConn.commit();
	    } else {
		dataConn.rollback();
	    }
        } catch (SQLException e) {
            writeLog("run","SQLException " + e.getMessage());
            e.printStackTrace();
            success = false;
            try {
                if (dataConn != null) {
                    dataConn.rollback();
                }
            } catch (SQLException re) {
                writeLog("run","SQLException " + re.getMessage());
            }
        } finally {
            database.dbClose();
            dataConn = null;
        }

        if (!getRunStandAlone()) {
            completed(success);
        }
    }

    public void cancel()
    {
    }
}
