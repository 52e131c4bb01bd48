/*
 * Runs a monitoring step inside a single transaction. It first calls
 * EpipeOrderStatusTools.markForProcessing with the start and processing status ids. It then calls
 * sp_get_recent_partner_file_info, logs every row the procedure returns, and checks its return
 * code. Finally it calls markForProcessingComplete. The transaction is committed only when every
 * stage succeeds and is rolled back otherwise. Ids come from the pipeline, or in stand-alone mode
 * from the test property set that main builds. The connection is opened through the shared
 * Database field and closed in finally.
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

/** This processor calls sp_get_recent_partner_file_info and logs the partner files it reports.**/

public class InternetPartnerFileSummaryMonitor extends PipelineStepProcessor{

	Connection dataConn;
    public Connection getDataConn(){return dataConn;}
    public void  setDataConn(Connection inConn) { dataConn = inConn; }

    Database database = new Database();
    /**
     * get a new connection
     * @return Connection
     **/
    public Connection getNewConnection(){
        database.dbInit(Database.EPIPE);
        return database.getConnection();
    }

    /**
     * When true, ids come from testPropertySet and completed is never called.
     */
    public boolean runStandAlone = false;
    PropertySet testPropertySet;
    public boolean getRunStandAlone() { return runStandAlone; }
    public void setRunStandAlone(boolean standAlone) { runStandAlone = standAlone; }
    public PropertySet getTestPropertySet(){return testPropertySet;}
    public void setTestPropertySet(PropertySet inPS){ testPropertySet = inPS;}


    public void run() {
        Connection dataConn = null;
        ResultSet rs = null;
        boolean success = false;
        PropertySet ps = null;
        int startStatusID = 0;
        int processingStatusID = 0;
        int endStatusID = 0;
        int fulfillmentChannelID = 0;
        int stepID = 0;

            if(!this.getRunStandAlone())
            {
                ps = this.getPropertySet();
                getPipelineID();
                startStatusID = getStartStatusID();
                processingStatusID = getProcessingStatusID();
                endStatusID = getEndStatusID();
                fulfillmentChannelID = getFulfillmentChannelID();
                stepID = this.getStepID();
            }
            else
            {
                // The test set must hold each key below as an integer string; a missing one throws
                // NumberFormatException before any connection opens.
                ps = this.getTestPropertySet();
                Integer.parseInt(ps.getValue("pipelineID"));
                startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
                processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
                endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
                fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
                stepID = Integer.parseInt(ps.getValue("stepID"));
            }

        try {
            dataConn = this.getNewConnection();
            // Auto-commit is off, so marking, the procedure call and completion commit or roll
            // back together.
            dataConn.setAutoCommit(false);
            success = EpipeOrderStatusTools.markForProcessing(dataConn, fulfillmentChannelID, stepID, startStatusID, processingStatusID);

            if(success)
            {
				// The procedure yields both a result set and an integer return code in parameter
				// 1.
				CallableStatement statement = dataConn.prepareCall("{ ? = call sp_get_recent_partner_file_info}");
				statement.registerOutParameter(1, Types.INTEGER);

				// The return code is read only after the rows have been read.
				rs = statement.executeQuery();

				while(rs.next())
				{
					// Every returned row is logged as an error line with its file name and partner
					// id; the rows themselves do not affect success.
					writeLog("run", "Error - file: " + rs.getString("file_name")
					+ ", InternetPartner: " + rs.getInt("internet_partner_id"));
				}
				int ret_code = statement.getInt(1);
				System.out.println("ret_code: "+ret_code);
                success = true;
                // A negative return code fails the step, while zero or a positive code keeps it
                // successful.
                success = success && (ret_code >= 0);
            }

            // The && short-circuits: if marking or the call failed, markForProcessingComplete is
            // skipped and the transaction is rolled back.
            success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, fulfillmentChannelID, processingStatusID, startStatusID, endStatusID);
            if (success)
                dataConn.commit();
            else
                dataConn.rollback();
            } catch (SQLException e) {
                // Nothing is committed after an SQL error, and success is reported as false.
                success = false;
                System.out.println("EXCEPTION: \n" + e.toString());
                writeLog("run", "SQLException " + e.getMessage());
                e.printStackTrace();
            }
        finally{
            database.dbClose();
            dataConn = null;
        }

        if(!this.getRunStandAlone()){
            this.completed(success);
        }

    }



    public void cancel() {
           }

    public static void main(String args[]) {
        InternetPartnerFileSummaryMonitor monitor = new InternetPartnerFileSummaryMonitor();
        monitor.setRunStandAlone(true);
        // Builds test values for pipeline 500 and step 1215, with all three status ids set to 0,
        // and runs the monitor stand-alone.
        PropertySet ps = new PropertySet(50);

        ps.setValue("startStatusID", "0");
        ps.setValue("processingStatusID", "0");
        ps.setValue("endStatusID", "0");
        ps.setValue("pipelineID", "500");
        ps.setValue("stepID", "1215");
        ps.setValue("sequenceNo", "10");
        ps.setValue("processorName", "InternetPartnerFileSummaryMonitor");
        ps.setValue("fulfillmentPipelineID", "500");
        ps.setValue("fulfillmentChannelID", "500");

        monitor.setTestPropertySet(ps);
        monitor.run();
    }
}
