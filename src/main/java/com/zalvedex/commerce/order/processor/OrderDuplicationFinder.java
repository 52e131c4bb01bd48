package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Removes duplicate orders of the current processing status by calling
 * sp_dedup_orders.
 */
public class OrderDuplicationFinder extends PipelineStepProcessor {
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
    public Connection getNewConnection() throws SQLException, ClassNotFoundException {
        // Each call builds its own Database helper, so the data and error connections come from
        // separate helpers.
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
     * Opens the data and error connections; failures are logged.
     */
    public OrderDuplicationFinder() {
        // Both connections are opened once per instance and reused by every run(). If opening
        // fails, the error is logged and the fields stay null.
        try {
            setDataConn(getNewConnection());
            setErrorConn(getNewConnection());
        } catch (SQLException e) {
            writeLog("constructor", "failed to initialize connections " + e.getMessage());
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            writeLog("constructor", "failed to load SQL Driver " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * <code>dedupOrders()</code>
     * 
     * Calls sp_dedup_orders for the given fulfillment channel and order status.
     * @return true when the procedure returns a non-negative code
     */
    public boolean dedupOrders(int fulfillmentChannelId, int orderStatus) throws SQLException {
        // The return code starts negative, so it reads as failure until the procedure sets it.
        int ret_code = -1;
        Connection conn = getDataConn();
        // This uses the instance's data connection, the same one run() passes to the status tools.
        CallableStatement statement = conn.prepareCall("{? = call sp_dedup_orders (?, ?)}");
        try {
            statement.registerOutParameter(1, java.sql.Types.INTEGER);
            statement.setInt(2, fulfillmentChannelId);
            statement.setInt(3, orderStatus);
            statement.execute();
            ret_code  = statement.getInt(1);
            //Return code is in ret_code;
            if (ret_code >= 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            statement.close();
        }
    }
    
    public void run()
    {
        int pipelineId;
        int startStatusId;
        int processingStatusId;
        int endStatusId;
        int fulfillmentChannelId;
        int stepId;
        boolean success = false;
        // This connection is the one opened in the constructor. run() does not close it.
        Connection conn = getDataConn();

        // Get the property set from the super class, or from stand alone mode.
        if (!getRunStandAlone()) {
            PropertySet ps    = getPropertySet();
            pipelineId        = getPipelineID();
            startStatusId     = getStartStatusID();
            processingStatusId = getProcessingStatusID();
            endStatusId       = getEndStatusID();
            fulfillmentChannelId = getFulfillmentChannelID();
            stepId            = getStepID();
            success           = false;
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
            // Marking, dedup and completion are chained with "&&". Each later step runs only if
            // every earlier step succeeded.
            success = EpipeOrderStatusTools.markForProcessing(conn, fulfillmentChannelId, stepId, startStatusId, processingStatusId);
            // Dedup is scoped by fulfillment channel and the processing status that marking just
            // assigned.
            success = success && dedupOrders(fulfillmentChannelId, processingStatusId);
            success = success && EpipeOrderStatusTools.markForProcessingComplete(conn, fulfillmentChannelId, processingStatusId, startStatusId, endStatusId);
        } catch (SQLException e) {
            success = false;
            writeLog("run","SQLException " + e.getMessage());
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
     * This is a debug entry point. Connections open in the constructor before stand-alone mode is
     * set.
     */
    public static void main(String[] args) {
        OrderDuplicationFinder odf = new OrderDuplicationFinder();
        PropertySet ps = new PropertySet(50);

        //Specific to stepping
        ps.setValue("startStatusID", "103");
        ps.setValue("processingStatusID", "104");
        ps.setValue("endStatusID", "105");
        ps.setValue("pipelineID", "100");
        ps.setValue("stepID", "1");
        ps.setValue("fulfillmentPipelineID", "100");
        ps.setValue("fulfillmentChannelID", "100");

        odf.setRunStandAlone(true);
        odf.setTestPropertySet(ps);

        odf.run();
    }
}
