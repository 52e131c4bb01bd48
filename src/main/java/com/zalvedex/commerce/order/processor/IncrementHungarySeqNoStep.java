/*
 * Raises the curSeqNo value stored for a pipeline by one. It reads curSeqNo and pipelineId from
 * the step's property set, adds one, and updates that pipeline's curSeqNo row in the
 * default-property table. The connection comes from a Database set up for EPIPE. The statement and
 * the database are closed in finally, and completed reports the outcome on every path.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class IncrementHungarySeqNoStep extends PipelineStepProcessor{


    /**
     * The new number is bound as a string through setString, and the pipeline id is bound as an
     * int.
     */
    private final String UPDATE_ORDERS = 
         "update epipe.dbo.TDB_PipelineDefaultProperty"
        +" set value = ?"
        +" where pipeline_id = ?"
        +" and property_name = 'curSeqNo'";


    public void run(){
        
    	writeLog("run", "Starting process");
    	
        boolean success = true;
        
        Database database = new Database();;
        writeLog("run", "Got database engine");
        database.dbInit(Database.EPIPE);
        writeLog("run", "DB initialization complete");
        
        Connection con = database.getConnection();
        writeLog("run", "Aquired connection");
        
        PreparedStatement updateStmt = null;
        
    	try {
    		PropertySet ps = getPropertySet();
    		
    		//-- Set SQL statement
    		updateStmt = con.prepareStatement(UPDATE_ORDERS);
            writeLog("run", "QUERY: " + UPDATE_ORDERS);
            
    		// For example, curSeqNo 41 is written back as 42. A missing or non-numeric value
    		// throws before execute, so the row is left unchanged.
    		int seqNo = Integer.parseInt(ps.getValue("curSeqNo")) + 1;
    		int pipelineStepId = Integer.parseInt(ps.getValue("pipelineId"));
    		
            writeLog("run","PARAMS: pipelineStepId: "+pipelineStepId+", seqNo"+seqNo);
            
    		updateStmt.setString(1, Integer.toString(seqNo));
            updateStmt.setInt(2, pipelineStepId);
            
            updateStmt.execute();
            
            writeLog("run", "Query executed");
            
    	} catch (Throwable e) {
    		// Any Throwable, parse errors included, marks the step failed and rolls back the
    		// connection.
    		writeLog("run", "Throwable: " + e.getMessage());
            success = false;
            
            if (con != null) {
            	try {
            		con.rollback();
            	} catch (SQLException e1) {	                            
            		writeLog("run", "SQLException: " + e1.getMessage());
                }
            }	
    	} finally {
            if(updateStmt != null) {
            	try {
            		updateStmt.close();
				} catch (SQLException e) {		
					writeLog("run", "SQLException: "+ e.getMessage());
				}
            }
            
	    	// Called after the statement is closed, on success and on failure alike.
	    	database.dbClose();
        }
        
    	writeLog("run", "completed(success)");
    	completed(success);
    }



    public void cancel() {
    }
    
    public static void main(String args[]) {
        IncrementHungarySeqNoStep step = 
        	new IncrementHungarySeqNoStep();
		step.run(); 
    }
}
