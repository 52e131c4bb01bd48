/*
 * Moves orders, or address transactions, from one fulfillment pipeline to another as one pipeline
 * step. run() collects the step settings either from the inherited step getters or, in stand-alone
 * mode, from a test PropertySet. It maps the current pipeline ID to a next ID through a fixed
 * table, marks rows for processing, and rewrites fulfillment_pipeline_id on rows in the processing
 * status. It then marks completion under the new ID and reports the outcome through
 * completed(success). Stand-alone use needs setRunStandAlone(true) and setTestPropertySet() before
 * run().
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class IVRPipelineSwitcher extends PipelineStepProcessor
{

	// When set, run() reads its values from the test property set instead of the pipeline step
	private boolean runStandAlone = false;
    /**
     * Read only when runStandAlone is true, and it must be set before run() in that mode.
     */
    private PropertySet testPS;

	public boolean getRunStandAlone()
    {
        return this.runStandAlone;
    }

    public void setRunStandAlone(boolean standAlone)
    {
        this.runStandAlone = standAlone;
    }

    public PropertySet getTestPropertySet()
    {
        return testPS;
    }

    public void setTestPropertySet(PropertySet inPS)
    {
    	testPS = inPS;
    }	



 
	public IVRPipelineSwitcher()
	{
	}

	public void run()
	{
		// get values from the property set
		int psPipelineID;
		int psStartStatusID;
		int psProcessingStatusID;
		int psEndStatusID;
		int psStepID;
		int psSequence;
		String psMarkForProcessingSP;
		String psMarkCompletedSP;
		// Both branches fill the same eight locals, so the rest of run() does not depend on where
		// the values came from.
		if (!getRunStandAlone()) {
			// Not stand alone, so we have a normal PropertySet
			PropertySet ps = this.getPropertySet();
			psPipelineID = this.getPipelineID();
			psStartStatusID = this.getStartStatusID();
			psProcessingStatusID = this.getProcessingStatusID();
			psEndStatusID = this.getEndStatusID();
			psStepID = this.getStepID();
			psSequence = this.getSequenceNo();
			psMarkForProcessingSP = this.getMarkForProcessingSP();
			psMarkCompletedSP = this.getMarkCompletedSP();
		} else {
			// It is stand-alone, so this is a manual Property set
			PropertySet ps = getTestPropertySet();
			// Each ID key must hold a decimal integer string, because parseInt throws
			// NumberFormatException on a missing or non-numeric value. The SQLException catch
			// below does not handle that exception, so completed() would not be reached.
			psPipelineID = Integer.parseInt(ps.getValue("pipelineID"));
			psStartStatusID = Integer.parseInt(ps.getValue("startStatusID"));
			psProcessingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
			psEndStatusID = Integer.parseInt(ps.getValue("endStatusID"));
			psStepID = Integer.parseInt(ps.getValue("stepID"));
			psSequence = Integer.parseInt(ps.getValue("sequenceNo"));
	   		psMarkForProcessingSP = ps.getValue("markForProcessingSP").toString();
	   		psMarkCompletedSP = ps.getValue("markCompletedSP").toString();
		}

		int nextPipelineID;

		boolean success = true;

		try {
		
			// Set the new pipeline to use
			switch(psPipelineID) {
			case 1050:
				 nextPipelineID = 60;
				System.out.println("Switching from " + psPipelineID + " to " + nextPipelineID);
				break;
			case 1100: 
				 nextPipelineID = 70;
				System.out.println("Switching from " + psPipelineID + " to " + nextPipelineID);
				break;
			case 1200: 
				 nextPipelineID = 80;
				System.out.println("Switching from " + psPipelineID + " to " + nextPipelineID);
				break;
			case 1300: 
				 nextPipelineID = 90;
				System.out.println("Switching from " + psPipelineID + " to " + nextPipelineID);
				break;
			case 203500: 
				 nextPipelineID = 1100;
				System.out.println("Switching from " + psPipelineID + " to " + nextPipelineID);
				break;
			case 203600: 
				 nextPipelineID = 2100;
				System.out.println("Switching from " + psPipelineID + " to " + nextPipelineID);
				break;
			default:
				nextPipelineID = psPipelineID;
				System.out.println("Pipeline not switched!");
				break;
			}
		
			// Load data object
			Database database = new Database();
			database.dbInit();
			Connection connection = database.getConnection();
		
		
			PreparedStatement s;
			// Pipeline 203600 works on TDB_AddressTransaction and uses the overloads that take the
			// connection and stored-procedure names. Every other pipeline works on TDB_Order and
			// uses the overloads without them.
			if (psPipelineID == 203600) {
				 success = EpipeOrderStatusTools.markForProcessing(connection,psMarkForProcessingSP,psPipelineID,psStepID,psStartStatusID,psProcessingStatusID);
				 // The update runs whatever markForProcessing returned. It moves only rows that
				 // are in the processing status and still carry the old pipeline ID.
				 s = connection.prepareStatement("UPDATE TDB_AddressTransaction SET fulfillment_pipeline_id = ? WHERE transaction_status = ? AND fulfillment_pipeline_id = ?");
				 s.setInt(1,nextPipelineID); 
		    	 s.setInt(2,psProcessingStatusID); 
		    	 s.setInt(3,psPipelineID);
		    	 s.execute();
				 // Completion is marked under nextPipelineID because the moved rows now carry that
				 // ID.
				 if (success) {
						// Mark the epipe order as completed
						EpipeOrderStatusTools.markForProcessingComplete(connection,psMarkCompletedSP,nextPipelineID,psProcessingStatusID,psStartStatusID,psEndStatusID);
				 }
			} else {
				 success = EpipeOrderStatusTools.markForProcessing(psPipelineID,psStepID,psStartStatusID,psProcessingStatusID);
				 s = connection.prepareStatement("UPDATE TDB_Order SET fulfillment_pipeline_id = ? WHERE order_status = ? AND fulfillment_pipeline_id = ?");
				 s.setInt(1,nextPipelineID); 
		    	 s.setInt(2,psProcessingStatusID); 
		    	 s.setInt(3,psPipelineID);
		    	 s.execute();
				 if (success) {
						// Mark the epipe order as completed
						EpipeOrderStatusTools.markForProcessingComplete(nextPipelineID,psProcessingStatusID,psStartStatusID,psEndStatusID);
				 }
			}


			s.close();
			database.dbClose();
			
		} catch (SQLException  eSQL) {
			// SQL failures are printed, written to the step log and turn success to false.
			System.out.println(eSQL.getMessage());
	   		this.writeLog("run","SQLException: " + eSQL.getMessage());
			success = false;
		}

    	// Called on both the normal path and the SQLException path, so the step always reports an
    	// outcome for SQL errors. It reports false if markForProcessing returned false.
    	completed(success);


	}
	
	public void cancel()
	{
	}

	/**
	 * Runs the step stand-alone twice with one property set: first pipeline 1200, which switches
	 * to 80, then 1050, which switches to 60. Only pipelineID changes between the runs.
	 */
	public static void main(String[] args) {

		IVRPipelineSwitcher pSwitcher = new IVRPipelineSwitcher();
		pSwitcher.setRunStandAlone(true);
		PropertySet ps = new PropertySet(50);
		
		ps.setValue("startStatusID", "600");
        ps.setValue("processingStatusID", "610");
        ps.setValue("endStatusID", "700");
        ps.setValue("pipelineID", "1200");
        ps.setValue("stepID", "16");
        ps.setValue("sequenceNo", "2");

		pSwitcher.setTestPropertySet(ps);

		pSwitcher.run();

		ps.setValue("pipelineID", "1050");
		pSwitcher.setTestPropertySet(ps);
		pSwitcher.run();


		try {
			System.out.println("Wheeee!!!");
		} catch (Exception e) {
			// print the exception
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}



}
