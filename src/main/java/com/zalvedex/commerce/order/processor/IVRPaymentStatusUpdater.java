/*
 * Clears unresolved credit-card errors on orders waiting at a pipeline step and moves those orders
 * onward. run reads its pipeline, status and step ids either from the pipeline step properties or,
 * when runStandAlone is set, from testPS, which must then be set first. For each matching order it
 * marks the error resolved by IVR, moves the order to the processing status and step, and sets its
 * payment's pay status to 10. It then hands the pipeline's status change to EpipeOrderStatusTools
 * and reports the outcome through completed.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IVRPaymentStatusUpdater extends PipelineStepProcessor {

    /**
     * When true, run takes its ids from testPS instead of getPropertySet and the inherited
     * getters; main sets it before calling run.
     */
    private boolean runStandAlone = false;
    public boolean getRunStandAlone() { return runStandAlone; }
    public void setRunStandAlone(boolean standAlone) { runStandAlone = standAlone; }

	private PropertySet testPS; // used to test this class
	public PropertySet getTestPropertySet() { return testPS; }
	public void setTestPropertySet(PropertySet inPS) { testPS = inPS; }

    public void run() {
        boolean success = true;
        int pipelineID, startStatusID, processingStatusID, endStatusID, 
        	stepID, sequenceNo;
        
        if (!getRunStandAlone()) {
            getPropertySet();
            pipelineID = getPipelineID();
            startStatusID = getStartStatusID();
            processingStatusID = getProcessingStatusID();
            endStatusID = getEndStatusID();
            stepID = getStepID();
            sequenceNo = getSequenceNo();
        } else {
            // Each id here comes from Integer.parseInt on the property value, so a non-numeric
            // value throws NumberFormatException before any database work starts.
            PropertySet ps = getTestPropertySet();
            pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
            stepID = Integer.parseInt(ps.getValue("stepID"));
            sequenceNo = Integer.parseInt(ps.getValue("sequenceNo"));
        }
        Database database = new Database();
        PreparedStatement statement;
        try {
            database.dbInit();
            Connection connection = database.getConnection();
            // Joins each order to its errors and payment: the order must be at startStatusID in
            // pipelineID and have an unresolved error coded ccard and a payment whose
            // pay_status_id is 6 or 8. An order with two such errors yields two rows, so its order
            // and payment updates run once per row.
            statement = connection.prepareStatement(
            		"SELECT o.order_id, oe.error_no, o.payment_id " +
            		 "FROM TDB_Order o, TDB_OrderError oe, TDB_PaymentInfo p " +
            		 "WHERE oe.order_id = o.order_id AND p.payment_id = o.payment_id AND " +
            		 	"o.order_status = ? AND o.fulfillment_pipeline_id = ? AND " +
            		 	"oe.error_cd = \'ccard\' AND (p.pay_status_id = 6 OR p.pay_status_id = 8) " +
            		 	"AND oe.resolved = 'N'");
            statement.setInt(1, startStatusID);
            statement.setInt(2, pipelineID);
            ResultSet rsId = statement.executeQuery();
            while(rsId.next()) {
				// Each of the three updates runs only when its key column is non-blank, so a row
				// with a blank order_id can still have its error resolved and its payment changed.
				if(rsId.getString("error_no") != null && !rsId.getString("error_no").trim().equals("")) { 
					System.out.println(new StringBuffer().append("Resolving error_no: ").append(rsId.getString("error_no")).toString());
		            statement = connection.prepareStatement(
		            		"UPDATE TDB_OrderError " +
		            		"SET resolved = 'Y', resolved_by = 'IVR', " +
		            			 "date_resolved = getDate(), " +
		            			 "resolution_desc = ? " +
		            		"WHERE error_no = ?");
		            statement.setString(1, "CC Failed - send to CDS (SERVPF) OR Customer Service (SERV) to retry as per IVR instructions");
		            statement.setString(2, rsId.getString("error_no"));
		            statement.execute();
			    }
				if (rsId.getString("order_id") != null && !rsId.getString("order_id").trim().equals("")){
					System.out.println(new StringBuffer().append("Updating order status of order_id: ").append(rsId.getString("order_id")).toString());
					// Prints the update as text; the statement actually run below binds the same
					// values as parameters.
					System.out.println(new StringBuffer().append("UPDATE TDB_Order SET last_error_cd = NULL, order_status = ").append(processingStatusID).append(", pipeline_step_id = ").append(stepID).append(" WHERE order_id = ").append(rsId.getString("order_id")).toString());
					statement = connection.prepareStatement("UPDATE TDB_Order SET last_error_cd = NULL, order_status = ?, pipeline_step_id = ? WHERE order_id = ?");
					statement.setInt(1, processingStatusID);
					statement.setInt(2, stepID);
					statement.setString(3, rsId.getString("order_id"));
					statement.execute();
				} 
				if (rsId.getString("payment_id") != null && !rsId.getString("payment_id").trim().equals("")){
					System.out.println(new StringBuffer().append("Updating pay status of payment_id: ").append(rsId.getString("payment_id")).toString());
					statement = connection.prepareStatement("UPDATE TDB_PaymentInfo SET pay_status_id = ? WHERE payment_id = ?");
					// Pay status 10 is written whether the payment was at 6 or 8.
					statement.setInt(1, 10);
					statement.setInt(2, rsId.getInt("payment_id"));
					statement.execute();
				}
			}
            rsId.close();
            statement.close();
            // The connection is closed before markForProcessingComplete, which is given only ids
            // and not this connection.
            database.dbClose();
            success = EpipeOrderStatusTools.markForProcessingComplete(pipelineID, processingStatusID,
                    startStatusID, endStatusID);
        } catch (SQLException eSQL) {
            System.out.println(eSQL.getMessage());
            writeLog("run",new StringBuffer().append("SQLException: ").append(eSQL.getMessage()).toString());
            success = false;
        }
        completed(success);
    }

    /**
     * Does nothing, so a run already in progress is not stopped.
     */
    public void cancel() {
    }
    
	/**
	 * test harness
	 */
	public static void main(String[] args) {
	    IVRPaymentStatusUpdater psUpdater = new IVRPaymentStatusUpdater();
	    // Standalone mode must be set before run so that the test property set is read instead of
	    // getPropertySet.
	    psUpdater.setRunStandAlone(true);
	    
		PropertySet ps = new PropertySet(50);
		ps.setValue("startStatusID", "100");
		ps.setValue("processingStatusID", "510");
		ps.setValue("endStatusID", "1700");
		ps.setValue("pipelineID", "1050");
		ps.setValue("stepID","13");
		ps.setValue("sequenceNo","3");
		
		psUpdater.setTestPropertySet(ps);
	    psUpdater.run();
	    
	    // The same property set is reused, and only pipelineID changes before the second run.
	    ps.setValue("pipelineID", "1200");
	    psUpdater.setTestPropertySet(ps);
	    psUpdater.run();

        try 
        {
            System.out.println("Wheeee!!!");
        } 
        catch (Exception e) 
        {
        	System.out.println(e.getMessage());
            e.printStackTrace();
        }
	}
}
