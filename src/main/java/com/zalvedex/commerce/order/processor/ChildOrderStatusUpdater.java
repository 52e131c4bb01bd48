/*
 * For each order in this step's processing status, calls update_child_order_status to move its
 * child orders from startOrderStatus to endOrderStatus, then marks the batch complete. All work
 * runs on one EPIPE connection with autocommit off. The processing mark is committed on its own
 * first, and the child updates and completion mark then commit or roll back together. Per-order
 * procedure failures are only logged, so the step's result depends on the status-tool calls and
 * any SQLException.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 * Description: This is responsible for updating the status of the child orders
 *  of each order in the processing state, from startOrderStatus to endOrderStatus.
 *
 */
public class ChildOrderStatusUpdater extends PipelineStepProcessor
{
    /**
     * run declares a local dataConn that shadows this field, so setDataConn has no effect on run.
     */
    Connection dataConn;
	public Connection getDataConn() { return this.dataConn; }
	public void setDataConn(Connection inConn) { this.dataConn = inConn; }

	Database database = new Database();
    public Connection getNewConnection() 
	{
 		database.dbInit(Database.EPIPE);
		return database.getConnection();
	}

    public boolean runStandAlone = false;
    public boolean getRunStandAlone() { return this.runStandAlone; }
    public void setRunStandAlone(boolean standAlone) { this.runStandAlone = standAlone; }
    PropertySet testPropertySet;
    public PropertySet getTestPropertySet() {	return this.testPropertySet; }
    public void setTestPropertySet(PropertySet inPS) {	this.testPropertySet = inPS; }

	public ChildOrderStatusUpdater()
	{
		super();
	}

    public void run()
    {
        Connection dataConn = null;
        ResultSet rs = null;
        PropertySet ps;
        int pipelineID, startStatusID, processingStatusID, endStatusID, fulfillmentChannelID, stepID;
		boolean success = false;

        // Step 1) Read the incoming propertySet
        if(!getRunStandAlone())
        {
			ps = getPropertySet();
			pipelineID = getPipelineID();
			startStatusID = getStartStatusID();
			processingStatusID = getProcessingStatusID();
			endStatusID = getEndStatusID();
			fulfillmentChannelID = getFulfillmentChannelID();
			stepID = getStepID();		
		}
		else
		{
			ps = getTestPropertySet();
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
            dataConn.setAutoCommit(false);
			// Step 2) Mark records for processing
            
            String sql = "select order_id from TDB_Order where fulfillment_pipeline_id = ? and order_status = ?";
            // These child-order statuses are read from the property set in both modes, separately
            // from the step's status ids.
            int startOrderStatus = Integer.parseInt(ps.getValue("startOrderStatus"));
            int endOrderStatus = Integer.parseInt(ps.getValue("endOrderStatus"));
			success = EpipeOrderStatusTools.markForProcessing(dataConn, fulfillmentChannelID, stepID, startStatusID, processingStatusID);
			// This commit makes the processing mark permanent, so a later rollback cannot return
			// the orders to the start status.
			dataConn.commit();

			// If marking fails, the child updates are skipped, but markForProcessingComplete still
			// runs and decides the result.
			if(success) {
                
                PreparedStatement statement = dataConn.prepareStatement(sql);

                // The first placeholder, fulfillment_pipeline_id, is bound to
                // fulfillmentChannelID.
                statement.setInt(1, fulfillmentChannelID);
				statement.setInt(2, processingStatusID);
	
				rs = statement.executeQuery();
                
                // One CallableStatement is prepared once and reused for every row. Parameter 1 is
                // the return code and 5 is an output, while 2 to 4 are the order id and the from
                // and to statuses.
                CallableStatement childOrderUpdater = dataConn.prepareCall("{? = call update_child_order_status (? , ? , ?, ?)}");
                while(rs.next()){
                    int orderIdToUpdate = rs.getInt("order_id");
                    // Out parameters are registered again on each pass before execute, then the
                    // inputs are rebound for the current order.
                    childOrderUpdater.registerOutParameter(1,java.sql.Types.INTEGER);
                    childOrderUpdater.registerOutParameter(5,java.sql.Types.INTEGER);
                    childOrderUpdater.setInt(2, orderIdToUpdate );
                    childOrderUpdater.setInt(3, startOrderStatus);
                    childOrderUpdater.setInt(4, endOrderStatus);
                    childOrderUpdater.execute();
                    int retCode = childOrderUpdater.getInt(1);
                    // A negative code is logged with the order id, and the loop goes on without
                    // changing success.
                    if(retCode < 0){
                        writeLog("run", new StringBuffer().append("ERROR : updateChildOrderStatus returned ").append(retCode).append(" for order :").append(orderIdToUpdate).toString());
                    }                
                }
                
				success = true;
			}

			// Step 7) Close all processed records
			success = EpipeOrderStatusTools.markForProcessingComplete
				(dataConn, fulfillmentChannelID, processingStatusID, startStatusID, endStatusID);

			if (success)
				dataConn.commit();
			else
				dataConn.rollback();

       }
       catch(java.sql.SQLException e)
       {
           success = false;
           writeLog("run", "SQLException " + e.getMessage());
           e.printStackTrace();
           // The rollback only undoes work done after the earlier commit; its own failure is only
           // logged.
           if (dataConn != null)
           {
               try
               {
                   dataConn.rollback();
               }
               catch(SQLException re)
               {
                   writeLog("run", "SQLException " + re.getMessage());
               }
           }
       }
       finally
       {
           database.dbClose();
           dataConn = null;
       }

        // Standalone runs skip completed, so the pipeline is never notified from main-style
        // testing.
        if(!getRunStandAlone())
			completed(success);
    }


    public void cancel()
    {
    }
}
