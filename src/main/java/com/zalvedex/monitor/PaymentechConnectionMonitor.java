/*
 * Counts payment server log entries at level 2 from the last 15 minutes and, when more than one is
 * found, mails the same alert to five recipients. main reads at most one row, and sendMail sends
 * each message over its own SMTP connection, printing any failure.
 */
package com.zalvedex.monitor;

import com.zalvedex.util.Database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class PaymentechConnectionMonitor {
  public static void main(String[] args) {           
		// datediff in minutes below 15 keeps only recent rows; because the query groups on the
		// single log_level value with HAVING count(*) > 1, it returns either no row or one row
		// with a count of at least 2.
		String sqlQuery = "select log_level, count(*) as count"
      + " from payment_server_log"
      + " where log_level = 2"
      + " and datediff(n, create_date, getdate()) < 15"
      + " group by log_level"
      + " having count(*) > 1";
      
    try {
      Database db = new Database();
      db.dbInit();
      Connection conn = db.getConnection();
      Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sqlQuery);
			int externalLogCount = 0;

      if (rs.next()) {
				externalLogCount = rs.getInt("count");
				// This repeats the HAVING filter, so any row that arrives already passes; with 3
				// matching entries the subject reads "Paymentech connection error count=3."
				if (externalLogCount > 1) {
          String subject = "Paymentech connection error count=" + externalLogCount + ".";
					String message = "There were " + externalLogCount + " log_level = 2 errors in payment_server_log in the last 15 minutes.";
					sendMail("smtp.mailhost.example", "alerts@sender.example", "ops_one@staff.example", subject, message);
					sendMail("smtp.mailhost.example", "alerts@sender.example", "ops_two@staff.example", subject, message);
					sendMail("smtp.mailhost.example", "alerts@sender.example", "ops_three@staff.example", subject, message);
					sendMail("smtp.mailhost.example", "alerts@sender.example", "ops_four@staff.example", subject, message);
					sendMail("smtp.mailhost.example", "alerts@sender.example", "ops_five@staff.example", subject, message);
				}
			}
			rs.close();
      stmt.close();
      db.dbClose();
      conn = null;
    } catch(SQLException eSQL) {
      System.out.println(eSQL.getMessage());
    }
  }
  
  /**
   * The subclasses AddressException and SendFailedException are caught before MessagingException,
   * as Java requires; each is printed and swallowed, so the remaining recipients still get their
   * mail.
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
}
