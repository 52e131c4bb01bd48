package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Pulls users out of suspension once their suspension end date has been reached,
 * by calling sp_unsuspend_user for each of them.
 */
public class MoveTimeSideways extends PipelineStepProcessor {
    
    /**
     * Out parameter 1 receives the procedure's integer return code and parameter 2 takes the user
     * id. A negative code counts as failure in run().
     */
    public static final String SP_CALL = "{? = call sp_unsuspend_user (?) }";
    /**
     * getDate() is the server's current time, and "<=" also picks users whose end date is exactly
     * now. The inner join on home_addr_id means a user without a matching contact-info row is
     * never selected.
     */
    public static final String QUERY_SQL = "select t1.id as user_id from dps_user_address t1, dps_contact_info t2 where t1.home_addr_id = t2.id and t2.susp_end_date <= getDate()";

    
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
        // The helper is a field so that run() can close this same connection through dbClose() in
        // its finally block.
        database.dbInit(Database.CHANGEONE);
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
     * Finds all users whose suspension end date has passed and calls sp_unsuspend_user
     * for each of them. The step fails if any call returns a negative code.
     */
    public void run()
    {
        int pipelineId;
        int startStatusId;
        int processingStatusId;
        int endStatusId;
        int fulfillmentChannelId;
        int stepId;
        Connection conn = null;
        ResultSet rs;
        boolean success = false;

        // Get the property set from the super class, or from stand alone mode.
        PropertySet ps;
        // In stand-alone mode every id must be present and numeric in the test property set.
        // Integer.parseInt throws on a missing or non-numeric value, and these calls sit outside
        // the try block.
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
            conn = getNewConnection();                 // Get a new connection
            // With auto-commit on, each unsuspend call is committed by itself. A later failure
            // does not undo users already unsuspended.
            conn.setAutoCommit(true);
            PreparedStatement queryStatement = conn.prepareStatement(QUERY_SQL);
            // Success is set before the query runs, so a result set with no due users still counts
            // as a successful step.
            success = true;
            rs = queryStatement.executeQuery();
            while (rs.next()) {
                String userId = rs.getString("user_id");
                // A new callable statement is prepared for each user row.
                CallableStatement statement = conn.prepareCall(SP_CALL);
                statement.registerOutParameter(1, Types.INTEGER);
                statement.setString(2, userId);
                statement.execute();
                int ret_code = statement.getInt(1);
                writeLog("run","{? = call sp_unsuspend_user (?) } returned [" + ret_code + "]");
                // The "&=" keeps success false once any call returns a negative code, but the loop
                // still processes the remaining users.
                success &= (ret_code >= 0);
            }


        } catch (SQLException e) {
            writeLog("run","SQLException " + e.getMessage());
            e.printStackTrace();
            // Any SQL error fails the whole step, even if some users were already unsuspended and
            // committed.
            success = false;
        } finally {
            database.dbClose();
            conn = null;
        }

        // The pipeline is told the outcome only when not running stand-alone.
        if (!getRunStandAlone()) {
            completed(success);
        }
    }

    public void cancel()
    {
    }


    /**
     * This is a debug entry point that runs the step stand-alone with fixed ids. The SQL-related
     * properties set here are not read by run().
     */
    public static void main(String[] args) {
        MoveTimeSideways mts = new MoveTimeSideways();
        PropertySet ps = new PropertySet(8000);

        //Specific to stepping
        ps.setValue("startStatusID", "100");
        ps.setValue("processingStatusID", "101");
        ps.setValue("endStatusID", "102");
        ps.setValue("pipelineID", "8000");
        ps.setValue("stepID", "1");
        ps.setValue("fulfillmentPipelineID", "8000");
        ps.setValue("fulfillmentChannelID", "8000");

        //Run sql data
        ps.setValue("baseViewName", "vw_order");
        ps.setValue("markForProcessingSP","{? call sp_mark_for_processing (?, ?, ?, ?) }");
        ps.setValue("markCompletedSP", "{? call sp_complete_processing (?, ?, ?, ?) }");

        mts.setRunStandAlone(true);
        mts.setTestPropertySet(ps);

        mts.run();
    }
}
