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
import java.util.Date;

/**
 *
 * Description: This class sends an email notifying the user that the 
 *  request to complete a Change One registration could not be completed
 *  because their credit card was declined. Each query selects a group of
 *  declined orders by response reason code and is sent its own template.
 *
 */
public class ChangeOneDeclinedVerificationSender extends PipelineStepProcessor
{
    /**
     * Index i of this array is the template sent for rows of QUERY_SQL[i], so both arrays must
     * keep the same length and order.
     */
    public static final int[] TEMPLATE_ID = { 38, 145 };  // email template ID for each entry of QUERY_SQL

    /**
     * The two queries split orders on response reason code 522, so each processing order is
     * matched by one query per matching response row; an order with several response rows gets one
     * email per row.
     */
    public static final String QUERY_SQL[] =
    {
    "select ord.order_id, ord.bill_first_name, ord.bill_last_name, ord.bill_email, pr.response_reason_code " +
    "from epipe..vw_order ord " +
    "join paymentech_response pr on ord.order_id = pr.order_id " +
    "where pr.response_reason_code !=522 and (fulfillment_pipeline_id = ? and order_status = ?)",
        
    "select ord.order_id, ord.bill_first_name, ord.bill_last_name, ord.bill_email, pr.response_reason_code " +
    "from epipe..vw_order ord " +
    "join paymentech_response pr on ord.order_id = pr.order_id " +
    "where pr.response_reason_code =522 and (fulfillment_pipeline_id = ? and order_status = ?)"    
        
    }; // end QUERY_SQL

        
    /**
     * dbInit(Database.EPIPE) selects the connection set used here; dbClose in run's finally releases it, so one
     * instance should not run concurrently with itself.
     */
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

    public ChangeOneDeclinedVerificationSender()
    {
        super();
    }

    /**
     * Moves this step's orders from the start status through processing to the end status,
     * emailing each one; completed is reported only when run inside a pipeline.
     */
    public void run()
    {
        
        
        Connection conn = null;
        ResultSet rs = null;
        int pipelineID, startStatusID, processingStatusID, endStatusID, fulfillmentChannelID, stepID;
        boolean success = false;
        EmailSender emailSender = new EmailSender();

        // Step 1) Read the incoming propertySet
        if(!getRunStandAlone())
        {
                PropertySet ps = getPropertySet();
                pipelineID = getPipelineID();
                startStatusID = getStartStatusID();
                processingStatusID = getProcessingStatusID();
                endStatusID = getEndStatusID();
                fulfillmentChannelID = getFulfillmentChannelID();
                stepID = getStepID();     
        }
        else
        {
                // Standalone mode reads every id from the test property set; a missing or
                // non-numeric value throws NumberFormatException before any database work.
                PropertySet ps = getTestPropertySet();
                pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
                startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
                processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
                endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
                fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
                stepID = Integer.parseInt(ps.getValue("stepID"));
       }

        try    
        {
            // Step 1) Mark records for processing
            success = EpipeOrderStatusTools.markForProcessing(fulfillmentChannelID, stepID, startStatusID, processingStatusID);

            // Step 2) Get a database connection
            conn = getNewConnection();

            // Step 4) Get info for all registrations that are in the in 'processing' state
            for(int i=0; i< QUERY_SQL.length; i++)
            {
                // Statements and result sets are not closed here; they are released only through
                // dbClose.
                PreparedStatement statement = conn.prepareStatement(QUERY_SQL[i]);
                // The first placeholder is the pipeline id and the second the processing status,
                // so only rows marked above are selected.
                statement.setInt(1, pipelineID);
                statement.setInt(2, processingStatusID);
                rs = statement.executeQuery();

                // Step 5) Iterate through each record we have in a 'processing' state
                while(rs.next())
                {
                    // Step 6) Get the value of the bill_email field for the current order
                    String emailAddress = rs.getString("bill_email");

                   // Step 7) Skip records that have no email address to send to.
                    if (emailAddress!=null && !emailAddress.trim().equals(""))
                    {
                       // Step 8) Get the first name for this order - it is passed as a template parameter
                       String fulfillmentDisplayName = rs.getString("bill_first_name");                       
    
                       // Step 9) Send the email and record an order error
                       //  only if it *didn't* go through.
                       int result = emailSender.sendEmail(emailAddress, TEMPLATE_ID[i], 
                                                       fulfillmentDisplayName);
                       // A non-zero result means the send failed; the error is recorded but the
                       // order still completes, so the run is not failed by one bad address.
                       if (result != 0)
                           EpipeOrderStatusTools.createOrderError(conn, new Integer(rs.getInt("order_id")),
                               "email", emailSender.errorText(result), stepID, "Y", 
                               "RDSpecialEmailVerificationSender", new java.util.Date(),
                               "Completed processing but email send failed.");
     
                    } // endif we have valid email
                        
                } // end while we have rows
                
             } // end for each different QUERY_SQL

            // Step 11) If we made it to here that way, mark the records all done
            success = success && EpipeOrderStatusTools.markForProcessingComplete
        	 (fulfillmentChannelID, processingStatusID, startStatusID, endStatusID);

            // With markForProcessing false this rolls back, and the orders remain in processing
            // for later handling.
            if (success)
                conn.commit();
            else
                conn.rollback();

        }
        catch(java.sql.SQLException e)
        {
            // On SQLException success is cleared, so completed reports the step as failed.
            success = false;
            writeLog("run", "SQLException " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            database.dbClose();
            conn = null;
        }

        if(!getRunStandAlone())
            completed(success);

    }

    public void cancel()
    {

    }

    public static void main(String[] args)
    {
        ChangeOneDeclinedVerificationSender rdsevs = 
                  new ChangeOneDeclinedVerificationSender();

        // Sample ids for a standalone run; pipelineID and fulfillmentChannelID both 8000 so the
        // queries find the marked rows.
        PropertySet ps = new PropertySet(8000);
        ps.setValue("startStatusID", "100");
        ps.setValue("processingStatusID", "120");
        ps.setValue("endStatusID", "200");
        ps.setValue("pipelineID", "8000");
        ps.setValue("stepID", "27");
        ps.setValue("fulfillmentPipelineID", "8000");
        ps.setValue("fulfillmentChannelID", "8000");

        rdsevs.setRunStandAlone(true);
        rdsevs.setTestPropertySet(ps);

        rdsevs.run();
    }
}
