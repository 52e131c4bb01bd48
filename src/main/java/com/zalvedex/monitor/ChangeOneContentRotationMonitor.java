/*
 * Checks that today's rotation schedule holds the expected number of page slot groups and mails an
 * alert when it does not. main counts today's rows with one query, compares that count as a string
 * against the first argument, and calls sendMail once per recipient. sendMail opens its own SMTP
 * connection for each message and only prints failures.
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

public class ChangeOneContentRotationMonitor {
  // args[0] holds the expected number of page slot groups scheduled for today
  public static void main(String[] args) {           
		// Matches rows whose year, month and day equal the server's current date; because it
		// groups by the full ScheduleDate value, rows with differing times come back as separate
		// rows, and only the first is read below.
		String sqlQuery = "SELECT [ScheduleDate],"
			+ " count(*) as page_slot_group_count"
			+ " FROM [changeone].[dbo].[RD_RotationSchedule]"
			+ " where datepart(yyyy, ScheduleDate) = datepart(yyyy, getdate()) and"
			+ "\tdatepart(mm, ScheduleDate) = datepart(mm, getdate()) and"
			+ "\tdatepart(dd, ScheduleDate) = datepart(dd, getdate())"
			+ " group by ScheduleDate";

    try {
      Database db = new Database();
      db.dbInit();
      Connection conn = db.getConnection();
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sqlQuery);
      // If no rows exist for today, the count is taken as zero.
      String pageslotCount = "0";
      if (rs.next()) {
        pageslotCount = rs.getString("page_slot_group_count");
      }
      // The comparison is textual, so an argument of "07" never matches a count of 7; with a count
      // of 10 and an argument of 12, both mails read "There are 10 page slots scheduled and there
      // should be 12". With no argument, this line throws an index exception that the SQLException
      // catch does not handle.
      if (!pageslotCount.equals(args[0])) {
        sendMail("smtp.mailhost.example", "alerts@sender.example", "ops_one@staff.example", "ChangeOne content rotation schedule error", "There are " + pageslotCount + " page slots scheduled and there should be " + args[0]);
        sendMail("smtp.mailhost.example", "alerts@sender.example", "ops_two@staff.example", "ChangeOne content rotation schedule error", "There are " + pageslotCount + " page slots scheduled and there should be " + args[0]);
      }
      // Cleanup runs only when nothing threw before it; an SQLException jumps straight to the
      // catch.
      rs.close();
      stmt.close();
      db.dbClose();
      conn = null;
    } catch(SQLException eSQL) {
      System.out.println(eSQL.getMessage());
    }
  }
  
  /**
   * AddressException and SendFailedException are subclasses of MessagingException, so Java
   * requires them to be caught first; each failure is printed and swallowed, so the caller goes on
   * to the next recipient.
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
