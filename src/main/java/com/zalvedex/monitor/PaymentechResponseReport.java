/*
 * Builds a plain-text daily summary of card payment responses from the previous day and mails it
 * to three recipients. main runs one grouped query, appends one tab-separated line per group under
 * a header, and takes the report date from the rows. sendMail sends each copy over its own SMTP
 * connection and prints failures.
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

public class PaymentechResponseReport {
  public static void main(String[] args) {           
		// Style 101 turns a date into mm/dd/yyyy text and drops the time, so the window runs from
		// midnight yesterday to midnight today with both ends excluded; each group counts all its
		// rows and its distinct account numbers.
		String sqlQuery = "select pr.response_reason_code, prrc.response_name "
		                + ",recuring_payment_advice_code, count(*) as Transactions"
                    + ", count(distinct account_number) as 'Unique_Cards'"
                    + ", convert(varchar(10), getdate() -1, 101) as 'order_date' "
                    + " from paymentech_response pr"
                    + " left join paymentech_response_reason_code prrc"
                    + " on pr.response_reason_code = prrc.response_reason_code"
                    + " where create_date > convert(varchar(10), getdate() -1, 101)"
                    + " and create_date < convert(varchar(10), getdate(), 101)"
                    + " group by pr.response_reason_code, prrc.response_name"
                    + ", recuring_payment_advice_code "
                    + " order by pr.response_reason_code,recuring_payment_advice_code"  ;
                
    try {
      Database db = new Database();
      db.dbInit();
      Connection conn = db.getConnection();
      Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sqlQuery);
			// The header columns are tab-separated; the data rows below add extra tabs per column
			// so their values line up roughly under these wider headings in a fixed-width view.
			String msgBody = 
			"response_reason_code\t" +
			"recuring_payment_advice_code\t" +
			"Transactions\t" +
			"Unique_Cards\t" +
			"response_description " +
			"\n";
			// Stays empty when no rows come back; each row overwrites it, but every row carries
			// the same computed date.
			String orderDate = "";

      while (rs.next()) {
					// String concatenation turns a null column into the text "null", for example a
					// response_name missing from the left join.
					msgBody += "" +
							  	rs.getString("response_reason_code") + 
									"\t\t" +
							    rs.getString("recuring_payment_advice_code") +
									"\t\t\t" +
							    rs.getString("Transactions") +
									"\t\t" +
							    rs.getString("Unique_Cards") +
							    "\t\t" +
							    rs.getString("response_name") + " \n";
					orderDate = rs.getString("order_date");
			}
			// The mails go out even when the query returned nothing: the body is then only the
			// header line, and the subject ends in "for ".
			sendMail("smtp.mailhost.example", "alerts@sender.example", "ops_one@staff.example", "Paymentech response report for " + orderDate, msgBody);
			sendMail("smtp.mailhost.example", "alerts@sender.example", "ops_two@staff.example", "Paymentech response report for " + orderDate, msgBody);
			sendMail("smtp.mailhost.example", "alerts@sender.example", "ops_three@staff.example", "Paymentech response report for " + orderDate, msgBody);
			rs.close();
      stmt.close();
      db.dbClose();
      conn = null;
    } catch(SQLException eSQL) {
      System.out.println(eSQL.getMessage());
    }
  }
  
  /**
   * Same send routine as the other monitors: a system-property session, empty credentials, one
   * recipient, and failures printed rather than thrown.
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
