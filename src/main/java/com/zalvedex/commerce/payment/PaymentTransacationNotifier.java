/*
 * Finds orders billed in the current month that are still at a fixed pipeline and status with no
 * authorization code and no comments, renders them as an HTML table, and mails that table to each
 * address listed in a resource bundle. `run` takes its step values either from the pipeline
 * framework or from a test property set, opens a database connection, builds the table through
 * `getPaymentTransaction`, then calls `sendmEmailToGroup`. The `success` field is shared state: a
 * query failure clears it, which skips the mail and is reported through `completed` in pipeline
 * mode. `main` drives a standalone run with hand-set values.
 */
package com.zalvedex.commerce.payment;

import com.zalvedex.messageservice.EmailException;
import com.zalvedex.messageservice.client.EmailSenderClient;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.logging.LoggerImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/** This class is used to send an email daily with records from order table with
 * fulfillment pipeline id 200105 and order status 4100 and authorization_code, comments is null
 **/

public class PaymentTransacationNotifier extends PipelineStepProcessor {

	//Static Constants
	public static int SEND_DAILY_MAIL_TEMPLATE_ID = 1953;
	/**
	 * Loaded once when the class initialises; a missing bundle fails class loading, and a missing
	 * emailIds key fails `run`.
	 */
	private static final ResourceBundle emailListBundle = ResourceBundle.getBundle("com.zalvedex.commerce.payment.PaymentTransactionNotifier");
    
	/**
	 * Never reset to true, so once a query fails on an instance, later runs of that instance also
	 * skip the mail.
	 */
	private boolean success = true;
	private boolean runStandAlone = false;
	/**
	 * Used only when runStandAlone is true; it must then hold every key `run` parses.
	 */
	private PropertySet testPS;
	
	 public boolean getRunStandAlone()
	    {
	        return runStandAlone;
	    }
	    
	    public void setRunStandAlone(boolean standAlone)
	    {
	        runStandAlone = standAlone;
	    }
	    
	    
	 public PropertySet getTestPropertySet()
	    {
	        return testPS;
	    }

	    
	 public void setTestPropertySet(PropertySet inPS)
	    {
	        testPS = inPS;
	    }

	 /**
	  * Standalone mode reads the pipeline values from the test property set instead of the
	  * pipeline and reports to none, and a missing or non-numeric value throws NumberFormatException.
	  */
	 public void run() {
		 
		 
		 PropertySet ps;
		 int pipelineID;
		 int startStatusID;
		 int processingStatusID;
		 int endStatusID;
		 int stepID;

		 if (!getRunStandAlone())
		 {
		   ps = getPropertySet();
		   pipelineID = getPipelineID();
		   startStatusID = getStartStatusID();
		   processingStatusID = getProcessingStatusID();
		   endStatusID = getEndStatusID();
		   stepID = getStepID();
		 }else
		 {
		   ps = getTestPropertySet();
		   pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
		   startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
		   processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
		   endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
		   stepID = Integer.parseInt(ps.getValue("stepID"));
		 }
		 
		// Get payment transactions billed this month
		Database database = null;
        database = new Database();
        database.dbInit();
        // This connection is passed to the query method, which closes its statement and result set
        // but leaves the connection open.
        Connection conn = database.getConnection();

		String paymentTransactions = null;
		List recepientList = new ArrayList();
        
        paymentTransactions = getPaymentTransaction(conn);
        recepientList = splitCommaSeperatedString(emailListBundle.getString("emailIds"));
        // A failed query leaves a partly built table, so no mail is sent with it.
        if (success)
        {
            sendmEmailToGroup(recepientList,paymentTransactions);
        }
        
       
		// Mark the process as complete

		if (!getRunStandAlone()) {
			completed(success);
		}

	}


	/**
	 * Returns the table markup even when the query fails, holding whatever was appended before the
	 * exception.
	 */
	public String getPaymentTransaction(Connection conn){

		PreparedStatement statement = null;
		ResultSet rs = null;

		
		StringBuffer paymentRecord = new StringBuffer();
		
		int orderStatus = 4100;
		int fulfillmentPipelineid = 200105;

		// Style 120 renders a date as yyyy-mm-dd, so the seven-character prefix compares year and
		// month only, keeping rows billed in the current calendar month.
		StringBuffer sql = new StringBuffer().
		append("select order_id,fulfillment_pipeline_id,ship_account_number,order_status,payment_id,pay_status_id,amount").
		append(",authorization_code,auth_date,source_order_id,comments from epipe.dbo.vw_order (nolock)").
		append("where fulfillment_pipeline_id = ? and ").
        append("order_status = ? and ").
        append("authorization_code is null and ").
        append("comments is null and ").
        append("convert(char(7),bill_create_date,120) =  convert(char(7),GETDATE(),120)");
        
		try {
			statement = conn.prepareStatement(sql.toString());
			statement.setInt(1, fulfillmentPipelineid);
            statement.setInt(2, orderStatus);
		
			rs = statement.executeQuery();
			
			paymentRecord.append("<table border=\"2\"><tr><td>order_id</td> <td>fulfillment_pipeline_id  </td> <td> ship_account_number </td> <td> order_status </td> <td> payment_id  </td> <td> pay_status_id </td> <td> amount </td> <td>authorization_code</td> <td>auth_date</td> <td>source_order_id</td> <td>comments</td></tr>");
			// Numeric columns are read with getInt, so a SQL NULL shows as 0; because the query
			// selects only rows with a null authorization_code, column 8 always concatenates as
			// the text "null".
			while (rs.next()) {
				paymentRecord.append("<tr>");
				paymentRecord.append("<td>" + rs.getInt(1) + "</td>");
				paymentRecord.append("<td>" + rs.getInt(2) + "</td>");
				paymentRecord.append("<td>" + rs.getInt(3) + "</td>");
                paymentRecord.append("<td>" + rs.getInt(4) + "</td>");
				paymentRecord.append("<td>" + rs.getInt(5) + "</td>");
				paymentRecord.append("<td>" + rs.getInt(6) + "</td>");
				paymentRecord.append("<td>" + rs.getInt(7) + "</td>");
				paymentRecord.append("<td>" + rs.getString(8) + "</td>");
				paymentRecord.append("<td>" + rs.getDate(9) + "</td>");
                paymentRecord.append("<td>" + rs.getInt(10) + "</td>");
				paymentRecord.append("</tr>");
			}
			paymentRecord.append("</table>");
		}
        catch (SQLException e ){
			success = false;
			e.printStackTrace();
        } finally{
			if (rs != null)
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();		
			}
	
			if (statement != null)
			try {
				statement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return paymentRecord.toString();
	}

	/**
	 * A single EmailException ends the loop, so recipients after the failing one get nothing.
	 */
	public void sendmEmailToGroup(List recepientList,String records){
		
		Map parameters = null;
		EmailSenderClient sender = new EmailSenderClient();

		try {
			sender.init();
			Map attributes = new HashMap();
			// The attributes map is reused across messages; each iteration overwrites its
			// parameters and recipients entries, so only templateId carries over.
			attributes.put("templateId", String.valueOf(SEND_DAILY_MAIL_TEMPLATE_ID));

			//send a separate message to each recipient
			Iterator friendIter = recepientList.iterator();
			while(friendIter.hasNext()) {
				parameters = new HashMap();
				parameters.put("bodyPart", records);
				Locale currentLocal = new Locale("En","Us");
				attributes.put("parameters", parameters);
				List recipients = new ArrayList();
				// One address per message, so recipients do not see each other.
				recipients.add(friendIter.next());
				attributes.put("recipients", recipients);
				sender.sendMessage(attributes);
			}

		} catch (EmailException ee) {
			LoggerImpl.log( LoggerImpl.WARNING, "PaymentTransacationNotifier", "sendmEmailToGroup()", "EmailException > " + ee.getMessage() );
		} finally {
			if(sender != null) {
				try {
					// Called even after a send failure so the sender's resources are released.
					sender.destroy();
				} catch(EmailException ee) {LoggerImpl.log( LoggerImpl.WARNING, "PaymentTransacationNotifier", "sendmEmailToGroup()", "EmailException destroying email sender > " + ee.getMessage() );}
			}
		}
	}

    /**
     * String.split drops trailing empty tokens but keeps inner ones: "a,,b," yields "a", "", "b".
     * A null argument throws NullPointerException.
     */
    public static List splitCommaSeperatedString(String commaSeperatedString){
    	   
    	String[] tokens;
    	List emails = new ArrayList();
    	
    	tokens = commaSeperatedString.split(",");
    		  
    	for(int i=0; i<tokens.length; i++ ) {
    		emails.add(tokens[i].trim());
    	}
    	
    	return emails;
    }
    
    public void cancel()
    {
    }
    
    /**
     * Standalone mode skips `completed`, so nothing is reported back to a pipeline.
     */
    public static void main(String [] args)
    {
        System.out.println("Starting...");
        PaymentTransacationNotifier parser = new PaymentTransacationNotifier();
       
        parser.setRunStandAlone(true);
        // the pipeline values of the daily run: pipeline 200105 at status 4100
        PropertySet ps = new PropertySet(200105);
        ps.setValue("pipelineID", "200105");
        ps.setValue("startStatusID", "4100");
        ps.setValue("processingStatusID", "4100");
        ps.setValue("endStatusID", "4100");
        ps.setValue("stepID", "0");
        parser.setTestPropertySet(ps);
        
       
        parser.run();
        System.out.println("Finished");
    }
}
