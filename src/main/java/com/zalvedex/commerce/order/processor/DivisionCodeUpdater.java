/*
 * Pipeline step that sets the division id on every order created since the start of today whose
 * tracking id contains "IVR". It reads its ids and stored procedure texts from the pipeline step
 * settings, or, when run standalone, from a test property set. It first marks records for
 * processing, then passes each selected order to sp_update_order_division_id. Completion is marked
 * only if that first marking succeeded. In both modes the property set is written back and the
 * outcome is passed to completed.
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
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  Updates the division id of today's IVR orders.
 */
public class DivisionCodeUpdater extends PipelineStepProcessor {

  private boolean runStandAlone = false;
  private PropertySet testPS;

  /**
   *  Gets the runStandAlone attribute of the DivisionCodeUpdater object *
   */
  public boolean getRunStandAlone() {
    return runStandAlone;
  }

  /**
   *  Sets the runStandAlone attribute of the DivisionCodeUpdater object *
   *
   * @param  standAlone  The new runStandAlone value
   */
  public void setRunStandAlone(boolean standAlone) { 
    runStandAlone = standAlone;
  }

  /**
   *  Gets the testPropertySet attribute of the DivisionCodeUpdater object *
   */
  public PropertySet getTestPropertySet() {
    return testPS;
  }

  /**
   *  Sets the testPropertySet attribute of the DivisionCodeUpdater object *
   *
   * @param  inPS  The new testPropertySet value
   */
  public void setTestPropertySet(PropertySet inPS) {
    testPS = inPS;
  }

  /**
   *  Main processing method for the DivisionCodeUpdater object *
   */
  public void run() {
    PropertySet ps;
    int pipelineID;
    int startStatusID;	
    int processingStatusID;
    int endStatusID;
    int stepID;
    int sequenceNo;
    String markForProcessingSP;
    String markCompletedSP;
    
    // In standalone mode every value is parsed from the test property set, which must be set
    // beforehand; sequenceNo is filled only in pipeline mode.
    if (!getRunStandAlone()) {
      ps = this.getPropertySet();
      // Properties
      pipelineID = this.getPipelineID();
      startStatusID = this.getStartStatusID();
      processingStatusID = this.getProcessingStatusID();
      endStatusID = this.getEndStatusID();
      stepID = this.getStepID();
      sequenceNo = this.getSequenceNo();
      markForProcessingSP = this.getMarkForProcessingSP();
      markCompletedSP = this.getMarkCompletedSP();
    } else {
      ps = this.getTestPropertySet();

      pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
      startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
	  processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
	  endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
      stepID = Integer.parseInt(ps.getValue("stepID"));
      markForProcessingSP = ps.getValue("markForProcessingSP").toString();
      markCompletedSP = ps.getValue("markCompletedSP").toString();
    }

    boolean success = true;

    try {
//      Mark for processing
	  Database database = new Database();
	  database.dbInit();
	  try {
	  Connection connection = database.getConnection();
    
	  Date now = new Date();
	  SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	  // The date is formatted as yyyy-MM-dd with no time part, in the default time zone, so
	  // create_date >= that string selects rows from midnight of the current day onward.
	  String selectIVROrders = "Select order_id from epipe..TDB_order where create_date>='" + dateFormatter.format(now) + "'" + 
      							" and tracking_id like '%IVR%'"; 
	 
	  // The marking result is not checked before the update loop, so division ids are updated even
	  // when marking returns false; the result only decides whether completion is marked.
	  success = EpipeOrderStatusTools.markForProcessing(connection, markForProcessingSP, pipelineID, stepID, startStatusID, processingStatusID);
	  PreparedStatement statement = connection.prepareStatement(selectIVROrders);
      ResultSet rs = statement.executeQuery();
      int orderId = -1;
      while (rs.next()) {
      	  orderId = rs.getInt("order_id");
      	  // Each order gets its own call, prepared and closed inside the loop. An SQLException on
      	  // any order stops the loop and leaves the remaining orders unchanged.
      	  CallableStatement stmtSp =
      		connection.prepareCall("{call sp_update_order_division_id (?) }");
          stmtSp.setInt(1, orderId);
          stmtSp.execute();
      	  stmtSp.close();
      }
      
      statement.close();
          
      // Mark for processing completed
      if (success) {
		System.out.println("Marking completed");
		// Completion is marked on the same connection, before the finally block closes it.
		success = success && EpipeOrderStatusTools.markForProcessingComplete(connection, markCompletedSP, pipelineID, processingStatusID, startStatusID, endStatusID);
      }
	  } finally {
        // Closes the database even when a query throws; the SQLException still reaches the outer
        // catch.
        database.dbClose();
	  }

    } catch (SQLException eSQL) {
      System.out.println(eSQL.getMessage());
      writeLog("run", "SQLException: " + eSQL.getMessage());
      success = false;
    }
    // Runs on success and failure alike; in standalone mode it writes back the test property set.
    ps.writePropertySet();
	this.completed(success);
  }

  public void cancel() {
  }

  /**
   *  The main program for the DivisionCodeUpdater class *
   *
   * @param  args  The command line arguments
   */
  public static void main(String[] args) {
    System.out.println("Starting...");
    DivisionCodeUpdater updater = new DivisionCodeUpdater();
    updater.setRunStandAlone(true);
    // Test values: status ids 930, 940 and 100 are passed to the marking calls under pipeline 1400
    // and step 1216.
    PropertySet ps = new PropertySet(50);
    ps.setValue("startStatusID", "930");
    ps.setValue("processingStatusID", "940");
    ps.setValue("endStatusID", "100");
    ps.setValue("pipelineID", "1400");
    ps.setValue("stepID", "1216");
    ps.setValue("markForProcessingSP",
        "{? call sp_mark_for_processing (?, ?, ?, ?) }");
    ps.setValue("markCompletedSP",
        "{? = call sp_complete_processing (?, ?, ?, ?) }");

    updater.setTestPropertySet(ps);
    updater.run();
    System.out.println("Finished");
	Date now = new Date();
	SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	System.out.println(dateFormatter.format(now));
	
	// This second query is built after run has finished and is only printed.
	String selectIVROrder1 = "Select order_id from epipe..TDB_order where create_date>=" + 
	"'" + dateFormatter.format(new Date()) + "' and " +
	"comments = 'Inserted by XMLTransactionParser'";
	
	System.out.println(selectIVROrder1);
	
  }
}
