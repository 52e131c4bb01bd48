/*
 * Scans the scheduler log for recent pipeline failures and for pipelines that did not complete,
 * logging each hit to a file and mailing alerts. main runs two passes over the same Statement;
 * each pass builds a bracketed list of pipeline ids and picks recipients from flags set while
 * reading rows. sendMail sends one message per call, and logMessage appends timestamped lines to
 * OUTPUTFILE. Both helpers print their errors instead of throwing, so one failed mail or log write
 * does not stop the run.
 */
package com.zalvedex.monitor;

import com.zalvedex.util.Database;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EpipeMonitor {
  /**
   * Every logMessage call writes here; the field is public and non-final, so any code can point it
   * elsewhere before main runs.
   */
  public static String OUTPUTFILE = "d:\\tsunami\\scheduler\\Epipe_Monitor.log";
  
  public static void main(String[] args) {           
		// Picks log rows whose status contains any of four words and that were created within the
		// last 180 minutes; DISTINCT also covers processor and create_date, so one pipeline can
		// appear several times in the list.
		String sqlQuery = "SELECT distinct processor, pipeline_id, create_date"
      + " FROM TDB_SchedulerLog"
      + " WHERE (status like '%failed%' or status like '%error%' or status like '%exception%' or status like '%illegal%')" 
      + " and create_date > dateadd(n, -180, getdate())"; 
    
    try {
      Database db = new Database();
      db.dbInit();
      Connection conn = db.getConnection();
      Statement stmt = conn.createStatement();
      logMessage("Checking for errors");
			ResultSet rs = stmt.executeQuery(sqlQuery);
			String msgText = "Epipe errors in pipelines: [";
			boolean hasErrors = false;
      // hasBigErrors adds the site admin recipient; hasAttachedBillErrors adds the three billing
      // notices.
      boolean hasBigErrors = false, hasAttachedBillErrors = false;
      
      while(rs.next()) {
        int pipelineId = rs.getInt("pipeline_id");
        if (pipelineId == 8000) {
          hasBigErrors = true;
        }
        // Pipeline 375 sets both flags, while 8000 sets only hasBigErrors.
        if (pipelineId == 375) {
          hasBigErrors = true;
          hasAttachedBillErrors = true;
        }
				// A comma goes before every id but the first: ids 12 then 375 give "Epipe errors
				// in pipelines: [12, 375]".
				if (hasErrors) msgText += ", ";
				msgText += pipelineId;
				hasErrors = true;
        logMessage("Error in pipeline " + pipelineId + ": " + rs.getString("processor"));
      }
			msgText += "]";
      // When no rows matched, the text still ends with "[]", but no mail is sent.
      if (hasErrors) {
        sendMail("smtp.mailhost.example", "Alerts@sender.example", "ops_two@team.example", "Epipe Errors", msgText);
        sendMail("smtp.mailhost.example", "Alerts@sender.example", "ops_one@team.example", "Epipe Errors", msgText);
        sendMail("smtp.mailhost.example", "Alerts@sender.example", "ops_three@team.example", "Epipe Errors", msgText);
      }
      
      if (hasBigErrors) {
        sendMail("smtp.mailhost.example", "Alerts@sender.example", "site_admin@team.example", "Epipe Errors", msgText);
      }

      if (hasAttachedBillErrors) {
				sendMail("smtp.mailhost.example", "Alerts@sender.example", "billing_one@team.example", "Attached Bill Order Transmission Error", "An error was encountered while processing these transactions.  We are aware of the problem and will notify you when it has been resolved.");
				sendMail("smtp.mailhost.example", "Alerts@sender.example", "billing_two@team.example", "Attached Bill Order Transmission Error", "An error was encountered while processing these transactions.  We are aware of the problem and will notify you when it has been resolved.");
				sendMail("smtp.mailhost.example", "Alerts@sender.example", "billing_three@team.example", "Attached Bill Order Transmission Error", "An error was encountered while processing these transactions.  We are aware of the problem and will notify you when it has been resolved.");
			}
			
			// Running a new query on the same Statement closes the first ResultSet, so that set
			// must be fully read before this line; the procedure's result needs a pipeline_id
			// column.
			rs = stmt.executeQuery("sp_schedule_completion_checker");
			msgText = "Epipe pipeline did not comlpete: [";
			// hasAttachedBillErrors is not reset here, so if pipeline 375 showed up in the first
			// pass, the billing notices go out again after this pass even if it finds nothing.
			hasErrors = false;
      hasBigErrors = false;
      
      while(rs.next()) {
        int pipelineId = rs.getInt("pipeline_id");
        if (pipelineId == 8000) {
          hasBigErrors = true;
        }
        if (pipelineId == 375) {
          hasBigErrors = true;
          hasAttachedBillErrors = true;
        }
				if (hasErrors) msgText += ", ";
				msgText += pipelineId;
				hasErrors = true;
        logMessage("Epipe pipeline did not comlpete: " + pipelineId);
      }

			msgText += "]";
      if (hasErrors) {
        sendMail("smtp.mailhost.example", "Alerts@sender.example", "ops_two@team.example", "Epipe Errors", msgText);
        sendMail("smtp.mailhost.example", "Alerts@sender.example", "ops_one@team.example", "Epipe Errors", msgText);
        sendMail("smtp.mailhost.example", "Alerts@sender.example", "ops_three@team.example", "Epipe Errors", msgText);
      }
      
      if (hasBigErrors) {
        sendMail("smtp.mailhost.example", "Alerts@sender.example", "site_admin@team.example", "Epipe Errors", msgText);
      }

      if (hasAttachedBillErrors) {
				sendMail("smtp.mailhost.example", "Alerts@sender.example", "billing_one@team.example", "Attached Bill Order Transmission Error", "An error was encountered while processing these transactions.  We are aware of the problem and will notify you when it has been resolved.");
				sendMail("smtp.mailhost.example", "Alerts@sender.example", "billing_two@team.example", "Attached Bill Order Transmission Error", "An error was encountered while processing these transactions.  We are aware of the problem and will notify you when it has been resolved.");
				sendMail("smtp.mailhost.example", "Alerts@sender.example", "billing_three@team.example", "Attached Bill Order Transmission Error", "An error was encountered while processing these transactions.  We are aware of the problem and will notify you when it has been resolved.");
			}
			
			// Only the second ResultSet is still open at this point; cleanup is skipped if an
			// SQLException is thrown earlier.
			rs.close();
      stmt.close();
      db.dbClose();
      conn = null;
    } catch(SQLException eSQL) {
      System.out.println(eSQL.getMessage());
    }
  }
  
  /**
   * Each call builds a session from the JVM system properties, connects to smtpHost with empty
   * credentials and sends to the single recipient; the mail subclasses are caught before
   * MessagingException, and every failure is printed, not rethrown.
   */
  public static void sendMail(String smtpHost, String fromEmail, String toEmail, String subject, String message) {
	  try {
	        Properties props = System.getProperties();
	        Session session = Session.getInstance(props, null);
	        MimeMessage msg = new MimeMessage(session);
	        msg.setFrom(new InternetAddress(fromEmail));
	        msg.addRecipient(Message.RecipientType.TO, new InternetAddress(toEmail));
	        msg.setSubject(subject);
	        msg.setText(message);

	        Transport tr = session.getTransport("smtp");
	        tr.connect(smtpHost, "", "");
	        tr.sendMessage(msg, msg.getAllRecipients());
	        tr.close();
       
	     } catch (AddressException aE) {
	     	System.out.println(aE.getMessage());
	     } catch (SendFailedException sfE) {
	     	System.out.println(sfE.getMessage());
	     } catch (MessagingException mE) {
	     	System.out.println(mE.getMessage());
	     }
  }

  /**
   * Opens the file in append mode on each call and closes it in finally, so no handle stays open
   * between calls. synchronized keeps lines from concurrent callers from interleaving, and the
   * stamp uses month/day/year with 24-hour time.
   */
  public static synchronized void logMessage (String message) {
    PrintWriter out = null;
    Date date = new Date();
    SimpleDateFormat simpleDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
   
    try {
      out = new PrintWriter(new BufferedWriter(new FileWriter(OUTPUTFILE, true)), true);
      out.println(simpleDate.format(date) + " " + message);
    } catch(IOException e) {
        System.out.println(e.toString());
    } finally {
      if (null != out) {
        out.flush();
        out.close();
      }
    }
  }
}
