/*
 * Checks the scheduler log for today's failures and emails them. The query selects today's rows
 * whose status contains error, failed or exception, and each row becomes one line of the email
 * body. The email is sent even when the query fails or finds nothing, in which case the body is
 * empty. The step always reports success through completed.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.ServerIdentity;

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

public class ScheduledProcessesMiniMonitor extends PipelineStepProcessor {


  public void run()
  {
    //
    // query for today's scheduler log failures
    //
    String emailBody = "";
    try
    {
      // A fresh Database is opened on each run and closed only after the rows have been read.
      Database database = new Database();
      database.dbInit();
      Connection connection = database.getConnection();


      Statement statement = connection.createStatement();

      // right(processor,20) keeps the last 20 characters and left(status,50) the first 50. SQL
      // Server style 101 yields today's date as mm/dd/yyyy, and the comparison treats it as
      // midnight, so only rows created today are returned.
      String sqlQuery = "SELECT pipeline_id, right(processor,20) as processor, method_name, left(status, 50) as status "
                      + "FROM TDB_SchedulerLog WHERE (status like '%error%' or status like '%failed%' or status like '%exception%') "
                      + "and create_date > convert(varchar(10), getdate(), 101)";

        ResultSet resultset = statement.executeQuery(sqlQuery);

        while (resultset.next())
        {
          int pipelineID = resultset.getInt("pipeline_id");
          String processor = resultset.getString("processor");
          String methodName = resultset.getString("method_name");
          String statusVal = resultset.getString("status");

          // The method comes before the processor, e.g. "12 | run |SomeProcessor |failed".
          emailBody += pipelineID + " | " + methodName + " |" + processor + " |" + statusVal + "\n";
        }

        resultset.close();

        statement.close();

        database.dbClose();

    } //try
    catch(SQLException eSQL) {
        // After a query failure the body holds whatever rows were read before it, and the email is
        // still sent.
        writeLog("run", "SQLException: " + eSQL.getMessage());
    }

    //
    // send out an email listing the failures found
    //

    //
    // get mail properties information
    //
    String smtpHost = "";
    String fromAddress = "monitor@mail.example";
    String toAddress = "5550100000@messaging.nextel.com";

    ServerIdentity si = new ServerIdentity();
    String env = si.getServerEnvironment();
    // getServerEnvironment must not return null here, or equals throws NullPointerException.
    if (env.equals("Production")) {
        // In production the server's own IP is used as the SMTP host.
        smtpHost = si.getServerIp();
    } else {
        smtpHost = "smtp.mailrelay.example";
    }

    String subject = "ePipe running on " + si.getServerIp();

    try {
        // Get system properties
        Properties properties = System.getProperties();

        // Get session
        Session mailSession = Session.getInstance(properties, null);


        // Define a new mail message
        MimeMessage message = new MimeMessage(mailSession);
        message.setFrom(new InternetAddress(fromAddress));
        message.addRecipient(Message.RecipientType.TO, new InternetAddress(toAddress));
        message.setSubject(subject);


        // format the body string
        message.setText(emailBody);

        // send email
        Transport transport = mailSession.getTransport("smtp");
        // Connects with an empty user name and password.
        transport.connect(smtpHost, "", "");
        transport.sendMessage(message, message.getAllRecipients());

        transport.close();

       } catch (AddressException ae) {
            writeLog("run", "AddressException: " + ae.getMessage());
       } catch (SendFailedException sfe) {
           writeLog("run", "SendFailedException: " + sfe.getMessage());
       } catch (MessagingException me) {
           writeLog("run", "MessagingException: " + me.getMessage());
       }


    //
    // mark for processing complete
    //
    completed(true); //mark to next step

  }

  public void cancel()
  {
  }
}
