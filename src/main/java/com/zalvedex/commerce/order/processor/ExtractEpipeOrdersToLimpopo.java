/*
 * Runs one order pipeline step that spans two databases: the Epipe database, where order statuses
 * are marked, and the Limpopo database, where a stored procedure is called with the pipeline ID.
 * run() takes its step IDs from the inherited pipeline getters or, in standalone mode, from
 * testPropertySet. It then marks orders for processing, calls the procedure only if marking
 * succeeded, and marks processing complete. Both connections run with auto-commit off and are
 * committed together only when every step succeeded; otherwise both are rolled back. The Database
 * helpers close them in finally, and completed(success) is reported only outside standalone mode.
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

public class ExtractEpipeOrdersToLimpopo extends PipelineStepProcessor
{

    /**
     * run() declares a local variable of the same name, so this field is reached only through
     * getDataConn and setDataConn, never by run().
     */
    Connection dataConn;
    public Connection getDataConn() {
        return dataConn;
    }
    public void setDataConn(Connection inConn) {
        dataConn = inConn;
    }

    Database database = new Database();
    /**
     * Initializes the shared Database helper for the Epipe source on each call and returns its
     * connection. run() later closes it through database.dbClose() rather than through the
     * returned reference.
     */
    public Connection getNewConnection() {
    	database.dbInit(Database.EPIPE);
        return(database.getConnection());
    }
    
    // Connection to the Limpopo database, the target of the extract
    Connection dataConnLimpopo;
    public Connection getDataConnLimpopo() {
        return dataConnLimpopo;
    }
    public void setDataConnLimpopo(Connection inConnLimpopo) {
    	dataConnLimpopo = inConnLimpopo;
    }

    Database databaseLimpopo = new Database();
    /**
     * Same pattern as getNewConnection for the Limpopo target, using a separate Database helper so
     * both connections can be open at once.
     */
    public Connection getNewConnectionLimpopo() {
    	databaseLimpopo.dbInit(Database.LIMPOPO);
        return(databaseLimpopo.getConnection());
    }    
    
    /**
     * When true, run() reads its IDs from testPropertySet and never calls completed().
     */
    public boolean runStandAlone = false;
    public boolean getRunStandAlone() {
        return runStandAlone;
    }
    public void setRunStandAlone(boolean standAlone) {
        runStandAlone = standAlone;
    }

    /**
     * Needed only in standalone mode. It must hold integer strings for pipelineID, startStatusID,
     * processingStatusID, endStatusID, fulfillmentChannelID and stepID, because a missing or
     * non-numeric value makes Integer.parseInt throw before the try block.
     */
    PropertySet testPropertySet;
    public PropertySet getTestPropertySet() {
        return testPropertySet;
    }
    public void setTestPropertySet(PropertySet inPS) {
        testPropertySet = inPS;
    }

    public void run()
    {
        PropertySet ps = null;
        int pipelineID, startStatusID, processingStatusID, endStatusID, fulfillmentChannelID, stepID;
        String spExtractOrderName = null;
        String sql;
        Connection dataConn = null;
        Connection dataConnLimpopo = null;
        ResultSet rs = null;
        boolean success = false;

        if (!getRunStandAlone()) {

            ps = getPropertySet();
            pipelineID = getPipelineID();
            startStatusID = getStartStatusID();
            processingStatusID = getProcessingStatusID();
            endStatusID = getEndStatusID();
            fulfillmentChannelID = getFulfillmentChannelID();
            stepID = getStepID();
        } else {
            ps = getTestPropertySet();
            pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
            fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
            stepID = Integer.parseInt(ps.getValue("stepID"));
        }
        
        
        System.out.println("Inside ExtractEpipeOrdersToLimpopo getRunStandAlone() " + getRunStandAlone() + "");  
        System.out.println("Inside ExtractEpipeOrdersToLimpopo pipelineID " + pipelineID + "");
        System.out.println("Inside ExtractEpipeOrdersToLimpopo startStatusID " + startStatusID + "");
        System.out.println("Inside ExtractEpipeOrdersToLimpopo processingStatusID " + processingStatusID + "");
        System.out.println("Inside ExtractEpipeOrdersToLimpopo endStatusID " + endStatusID + "");  
        System.out.println("Inside ExtractEpipeOrdersToLimpopo fulfillmentChannelID " + fulfillmentChannelID + "");
        System.out.println("Inside ExtractEpipeOrdersToLimpopo stepID " + stepID + "");  
        System.out.println("Inside ExtractEpipeOrdersToLimpopo spExtractOrderName " + ps.getValue("spExtractOrderName") + "");        
        
        

        try
        {
            dataConn = getNewConnection();
            System.out.println("Inside ExtractEpipeOrdersToLimpopo dataConn " + dataConn + ""); 
            
           // With auto-commit off, the status changes made by markForProcessing stay pending until
           // the Limpopo call and the completion step are known to have succeeded.
           dataConn.setAutoCommit(false);

            success = EpipeOrderStatusTools.markForProcessing(dataConn, fulfillmentChannelID, stepID, startStatusID, processingStatusID);

          System.out.println("Inside ExtractEpipeOrdersToLimpopo after markForProcessing");  
            spExtractOrderName = ps.getValue("spExtractOrderName");

            sql = new StringBuffer().append("{ ? = ").
                append(ps.getValue("spExtractOrderName")).
                append("(?)}").toString();

            // When marking fails, the Limpopo connection is never opened, so dataConnLimpopo stays
            // null and only the Epipe work is rolled back below.
            if (success) {

            	    	dataConnLimpopo = getNewConnectionLimpopo();
            	    	
				dataConnLimpopo.setAutoCommit(false);

                    // The extract runs a fixed procedure on the Limpopo database
                    sql="{ ? = call sp_extract_epipe_e20_orders_pipeline(?)}"; 
                    
                    CallableStatement statement = dataConnLimpopo.prepareCall(sql);
                                                    
                    // Index 1 is the procedure's integer return value and index 2 its single
                    // input, the pipeline ID.
                    statement.registerOutParameter(1, Types.INTEGER);
                    statement.setInt(2, pipelineID);

                    rs = statement.executeQuery();
                    
                    // The return code is read only after execution. Any value of zero or more
                    // counts as success, so 0 passes and -1 fails.
                    int ret_code = statement.getInt(1);
                    
                    success = true;
                    success = success && ret_code >= 0;

                }
                // The && short-circuits, so processing is marked complete only when every earlier
                // step succeeded.
                success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, fulfillmentChannelID, processingStatusID, startStatusID, endStatusID);
                if( success ) {
					// Limpopo commits first, then Epipe; an exception from the Epipe commit
					// reaches the catch after the Limpopo commit has already taken effect.
					dataConnLimpopo.commit();
					dataConn.commit();
                } else {
					if (dataConnLimpopo != null) dataConnLimpopo.rollback();
					dataConn.rollback();
                }
            
        } 
        catch (SQLException e) {
            // Each rollback sits in its own try so that a failure on one connection does not skip
            // the other. The null checks cover exceptions thrown before a connection was opened.
            success = false;
            System.out.println("EXCEPTION: \n" + e.toString());
            writeLog("run", "SQLException " + e.getMessage());
            e.printStackTrace();
            try {
                if (dataConnLimpopo != null) dataConnLimpopo.rollback();
            } catch (SQLException re) {
                re.printStackTrace();
            }
            try {
                if (dataConn != null) dataConn.rollback();
            } catch (SQLException re) {
                re.printStackTrace();
            }

        } finally {
            // Runs on success, failure and SQLException alike, closing both connections through
            // their Database helpers rather than the local references.
            database.dbClose();
            databaseLimpopo.dbClose();
            dataConn = null;
        }

        // Only SQLException is caught, so any other exception leaves run() after the finally block
        // without reaching completed().
        if (!getRunStandAlone()) completed(success);
    }


    /**
     * Has no effect on a running step.
     */
    public void cancel() {}

    public static void main(String args[] ) {

    }
}
