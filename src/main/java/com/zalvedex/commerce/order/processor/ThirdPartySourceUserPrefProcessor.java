/*
 * Runs a pipeline step in three stages: EpipeOrderStatusTools marks orders for processing,
 * sp_third_party_order_opt_in is called once for each order now in the processing status, and
 * EpipeOrderStatusTools then marks them as processed. run opens its connection through
 * getNewConnection and closes the Database in finally, while the constructor opens nothing. The
 * property set is kept in this class's own field, so setPropertySet must be called before a
 * stand-alone run. Pipeline mode uses the step getters, and completed is called only in that mode.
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

public class ThirdPartySourceUserPrefProcessor
	extends PipelineStepProcessor {

	private boolean runStandAlone = false;
	/**
	 * getPropertySet below returns this field instead of the inherited set, and only
	 * setPropertySet fills it.
	 */
	private PropertySet propertySet;
	private Connection dataConn;

	Database database = new Database();
	

	/**
	 * NOTE: ONLY FOR TEST PORPOSE. TO RUN THIS CODE FOR TESTING RIGHT FROM
	 * CONSLES. THIS CODE IS NOT USED WHEN RUNNIG THROUGH THE PIPELINE.
	 */
	public static void main(String[] args){
		
		// Test entry point with fixed IDs: it sets the property set, switches to stand-alone and
		// runs once.
		ThirdPartySourceUserPrefProcessor fpu = new ThirdPartySourceUserPrefProcessor();
        
		/*
		 * over-ride the default property set and use instead
		 * this one to use for testing only.
		 */
		PropertySet ps = new PropertySet(500);

		ps.setValue("startStatusID", "2100");
		ps.setValue("processingStatusID", "2130");
		ps.setValue("endStatusID", "2140");
		ps.setValue("pipelineID", "500");
		ps.setValue("stepID", "1217");
		ps.setValue("fulfillmentPipelineID", "500");
		ps.setValue("fulfillmentChannelID", "500");

		fpu.setRunStandAlone(true);
		fpu.setPropertySet(ps);
		fpu.run();
    
    }

	 public void run() {
	     boolean success = false;
     	 int pipelineID;
		 int startStatusID;
		 int processingStatusID;
	     int endStatusID;
	     int stepID;

	     PreparedStatement pStatement = null;
	     ResultSet rsOrderId = null;
	     int  ret_code = 0;

		 // Pipeline mode takes the IDs from the step getters, while stand-alone mode parses them
		 // from the local property set.
		 if (!isRunStandAlone()) {
				/*
				 * get PROD property
				 */
				 PropertySet ps = getPropertySet();
			
				 pipelineID = getPipelineID();
				 startStatusID = getStartStatusID();
				 processingStatusID = getProcessingStatusID();
				 endStatusID = getEndStatusID();
				 stepID = getStepID();
						   
			 } else {
				 PropertySet ps = getPropertySet();
							
				// properties are set in the test property set for stand alone.
				 pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
				 startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
				 processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
				 endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
			 	 stepID = Integer.parseInt(ps.getValue("stepID"));	 	
			 }
		
		
		 // Finds the orders now in the processing status for this pipeline. pipelineID is matched
		 // against fulfillment_pipeline_id and is also passed as the channel argument of both
		 // marking calls.
		 String sqlQuery = "SELECT order_id FROM TDB_Order " +
		 		   	  "WHERE order_status = ? " +
		 		   	  "AND fulfillment_pipeline_id = ?";
		
		 try {
		     dataConn = getNewConnection();
		     success = EpipeOrderStatusTools.markForProcessing(dataConn, pipelineID, 
		     			stepID, startStatusID, processingStatusID);
		     pStatement = dataConn.prepareStatement(sqlQuery);
		     pStatement.setInt(1, processingStatusID);
		     pStatement.setInt(2, pipelineID);
		     rsOrderId = pStatement.executeQuery();
		     // If marking failed, the loop exits before the first procedure call. Otherwise every
		     // order is processed, even after one fails.
		     while (success && rsOrderId.next()){
		         int orderId = rsOrderId.getInt("order_id");   
		    	  // Keeping the minimum means a negative code from any one order, such as -1 from
		    	  // a failed call, makes the whole step fail.
		    	  ret_code = Math.min(ret_code, updateOrderFor3rdPartySource(orderId, dataConn));
		     }
		     // The lowest return code across all orders is checked here. With no rows, ret_code stays 0,
		     // so this check passes.
		     success = success && (ret_code >= 0);
		     success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, 
			    		pipelineID, processingStatusID, startStatusID, endStatusID); 
		     
		 } catch (SQLException  e) {
		     success = false;
		     writeLog("run", "SQLException " + e.getMessage());
		     e.printStackTrace();
		 }
		 finally{
			 // The Database is closed only when a connection was obtained.
			 if(dataConn != null)
				 database.dbClose();
		 }
		 
		 if (!isRunStandAlone()) {
			 // Reports the outcome to the pipeline only when not stand-alone.
			 completed(success); // Mark Step as complete for Pipeline
		 }

	}

    public boolean isRunStandAlone() {
		return runStandAlone;
	}

	public void setRunStandAlone(boolean b) {
		runStandAlone = b;
	}




	public void setPropertySet (PropertySet  set){
    	propertySet = set;
    }
    
    public PropertySet getPropertySet (){
    	return propertySet;
    }
	
    public Connection getNewConnection()
	{
		database.dbInit();
		return database.getConnection();
	}
	
    public void cancel() {
		return;
	}
    
    /**
     * Returns the procedure's return code, or -1 when the call throws. The statement is closed in
     * every case, and a failed close is only logged and leaves the code unchanged.
     */
    private int  updateOrderFor3rdPartySource(int orderId, Connection conn){
     int retCode = -1;
     String procCallString = "";
     CallableStatement cStatement = null;
     
     try{
    	 procCallString = "{ ? = call sp_third_party_order_opt_in(?)}";
         cStatement = conn.prepareCall(procCallString);

          cStatement.registerOutParameter(1, java.sql.Types.INTEGER);
	      cStatement.setInt(2, orderId);

	      cStatement.execute();
	      retCode = cStatement.getInt(1);
     }catch (SQLException  eSQL){
         writeLog("updateOrderFor3rdPartySource", "SQLException: " + eSQL.getMessage() + ". For OrderId = "+ orderId);
         retCode = -1;
     }finally{
         try{
             if(cStatement != null)
                 cStatement.close(); 
         }catch(SQLException e){
             writeLog("updateOrderFor3rdPartySource", "SQLException: " + e.getMessage() + ". For OrderId = "+ orderId);
         }
     }
     
     return retCode;
     }
}
