/*
 * Pipeline step that emails every recipient listed in TDB_EmailSummary for its pipeline, using
 * that row's template id. When a local file is configured, the file is attached. It first calls
 * markForProcessing and sends only if that returns true. It marks processing complete only when
 * both the marking and the sending ran without an SQLException. Settings come from the pipeline
 * step or, when standalone, from a test property set, and completed is called only outside
 * standalone mode.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.emailutil.EmailSender;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *  class used to get all recipients of an email done.. and send them the
 *  email with the file attached.
 */

public class EmailSummarySender extends PipelineStepProcessor {

  private boolean runStandAlone = false;
  private PropertySet testPS;

  /**
   *  Gets the runStandAlone attribute of the EmailSummarySender object *
   */
  public boolean getRunStandAlone() {
    return runStandAlone;
  }

  /**
   *  Sets the runStandAlone attribute of the EmailSummarySender object *
   *
   * @param  standAlone  The new runStandAlone value
   */
  public void setRunStandAlone(boolean standAlone) {
    runStandAlone = standAlone;
  }

  /**
   *  Gets the testPropertySet attribute of the EmailSummarySender object *
   */
  public PropertySet getTestPropertySet() {
    return testPS;
  }

  /**
   *  Sets the testPropertySet attribute of the EmailSummarySender object *
   *
   * @param  inPS  The new testPropertySet value
   */
  public void setTestPropertySet(PropertySet inPS) {
    testPS = inPS;
  }

  /**
   *  Main processing method for the EmailSummarySender object *
   */
  public void run() {
    PropertySet ps;
    EmailSender eSender = new EmailSender();
    int pipelineID;
    int startStatusID;
    int processingStatusID;
    int endStatusID;
    int stepID;
    int sequenceNo;
    String attachedFile;
    String attachedFilePath;

    if (!getRunStandAlone()) {
      ps = this.getPropertySet();
      // Properties
      pipelineID = this.getPipelineID();
      startStatusID = this.getStartStatusID();
      processingStatusID = this.getProcessingStatusID();
      endStatusID = this.getEndStatusID();
      stepID = this.getStepID();
      sequenceNo = this.getSequenceNo();
      attachedFile = ps.getValue("localfilename");
      attachedFilePath = ps.getValue("localpath");
    } else {
      ps = this.getTestPropertySet();
      pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
      startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
      processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
      endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
      stepID = Integer.parseInt(ps.getValue("stepID"));
      sequenceNo = Integer.parseInt(ps.getValue("sequenceNo"));
      attachedFile = ps.getValue("localfilename");
      attachedFilePath = ps.getValue("localpath");
    }

    boolean success = true;
    
    try {
      // Mark for processing
      success = EpipeOrderStatusTools.markForProcessing(pipelineID, stepID,
          startStatusID, processingStatusID);

      Database database = new Database();
      database.dbInit();
      Connection connection = database.getConnection();
      
      // Prepare the statement
      PreparedStatement statement =
          connection.prepareStatement("SELECT [e-mail_recipient_address], template_id, " +
      							   "sequence_no " +
                                   "FROM TDB_EmailSummary " +
                                   "WHERE pipeline_id = ?");
      statement.setInt(1, pipelineID);
      ResultSet rsId = statement.executeQuery();
	 // The loop runs only if marking returned true. Nothing inside it changes success, so a true
	 // result sends to every row.
	 while (success && rsId.next()) { 
		System.out.println("Email address: " + rsId.getString("e-mail_recipient_address"));
		System.out.println("Template id: " + rsId.getInt("template_id"));
		// A null or blank file name sends the template with no attachment.
		if (attachedFile == null || attachedFile.trim().equals(""))
		{
			eSender.sendEmail(rsId.getString("e-mail_recipient_address"), rsId.getInt("template_id"));
		} 
		else
		{
			System.out.println("Attached Filename: " + attachedFile);
			System.out.println("File path: " + attachedFilePath);			
			// Path and name are joined with no separator, so the path must end in one:
			// "c:/international/tsunami/" plus the test file name gives the full path.
			eSender.setFileAttachment(attachedFilePath + attachedFile);
			eSender.sendEmail(rsId.getString("e-mail_recipient_address"), rsId.getInt("template_id"));			
		}
    }               		
    // These closes are skipped when an SQLException is thrown above; the catch only logs the error
    // and sets success to false.
    rsId.close();
    statement.close();
    database.dbClose();
        
    // Mark for processing completed
    if (success)
       success = EpipeOrderStatusTools.markForProcessingComplete(pipelineID,
          processingStatusID, startStatusID, endStatusID);
    } catch (SQLException eSQL) {
      System.out.println(eSQL.getMessage());
      writeLog("run", "SQLException: " + eSQL.getMessage());
      success = false;
    }
    // A standalone run reports nothing to the pipeline; its outcome appears only in the console
    // and the log.
    if (!getRunStandAlone())
      completed(success);
  }

  public void cancel() {
  }

  
  /**
   * Standalone test: sends for pipeline 1050 with the given attachment and passes status ids 500,
   * 510 and 520 to the marking calls.
   */
  public static void main(String[] args) {
    EmailSummarySender sender = new EmailSummarySender();
    sender.setRunStandAlone(true);
    PropertySet ps = new PropertySet(50);
    ps.setValue("startStatusID", "500");
    ps.setValue("processingStatusID", "510");
    ps.setValue("endStatusID", "520");	
    ps.setValue("pipelineID", "1050");
    ps.setValue("stepID", "13");
    ps.setValue("sequenceNo", "2");
    ps.setValue("localfilename", "United States.20020718120559.txt");
    ps.setValue("localpath", "c:/international/tsunami/");

    sender.setTestPropertySet(ps);
    sender.run();   	// run the emailsender	
  }
}
