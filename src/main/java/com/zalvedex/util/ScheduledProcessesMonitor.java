/*
 * Builds and mails a scheduler report. main calls sp_scheduler_monitor_report for per-pipeline
 * started, completed and failed counts. It then pulls every log row since the start of the
 * previous day for pipelines that logged a status containing fail, error or exception in that
 * window. Both parts are concatenated into one text body, which sendMail sends to three recipients
 * in turn. Mail goes out only if both queries succeed; a SQLException just prints its message.
 */
package com.zalvedex.util;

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

public class ScheduledProcessesMonitor {

  public ScheduledProcessesMonitor() {}

  public static void main(String[] args)
  {
    // Executed as a plain query string, so the procedure must return a result set with
    // pipeline_id, started, complete, failed and processor columns.
    String sqlQuery = "sp_scheduler_monitor_report";
    Database database = null;
    Connection connection = null;
    Statement statement = null;
    ResultSet resultset = null;
    int pipelineID = 0;
    int startCount = 0;
    int completeCount = 0;
    int failedCount = 0;
    String failedProcessor = "";
    int logID = 0;
    String createDate = "";
    String className = "";
    String methodName = "";
    int sequenceNo = 0;
    String statusVal = "";
    String message = "The following pipelines were scheduled to run:\n"+
                     "pipeline_id  started      completed    failed       processor\n"+
                     "-----------  -----------  -----------  -----------  ---------------------------------\n";

    try
    {
      database = new Database();
      database.dbInit();
      connection = database.getConnection();
      statement = connection.createStatement();
      resultset = statement.executeQuery(sqlQuery);

      while( resultset.next() )
      {
        pipelineID = resultset.getInt("pipeline_id");
        startCount = resultset.getInt("started");
        completeCount = resultset.getInt("complete");
        failedCount = resultset.getInt("failed");
        failedProcessor = resultset.getString("processor");

        // Columns are separated by fixed runs of spaces, not padded to a width.
        message = message + pipelineID + "            " + startCount + "            " + completeCount + "            " + failedCount +
                            "            " + failedProcessor +"\n";
      }

      //-- Get the detailed error(s) listed
      sqlQuery = "SELECT log_id, convert(varchar(10), create_date, 101) as create_date, class_name, method_name, processor, processor, pipeline_id, sequence_no, status ";
      sqlQuery += "FROM TDB_SchedulerLog ";
      sqlQuery += "WHERE pipeline_id in ";
      // Style 101 renders yesterday as mm/dd/yyyy with no time, so comparing create_date against
      // it covers from midnight of the previous day onward.
      sqlQuery += "(SELECT distinct pipeline_id FROM TDB_SchedulerLog WHERE (status like '%fail%' or status like '%error%' or status like '%exception%') and create_date > convert(varchar(10), getdate()-1 , 101)) ";
      // The same lower bound is applied to the outer rows, so older entries of a flagged pipeline
      // are left out.
      sqlQuery += "and create_date > convert(varchar(10), getdate()-1, 101) ";
      sqlQuery += "ORDER BY pipeline_id, create_date";

      // Re-executing on the same Statement closes the first result set, as JDBC requires.
      resultset = statement.executeQuery(sqlQuery);

      while( resultset.next() )
      {
        logID = resultset.getInt("log_id");
        createDate = resultset.getString("create_date");
        className = resultset.getString("class_name");
        methodName = resultset.getString("method_name");
        failedProcessor = resultset.getString("processor");
        pipelineID = resultset.getInt("pipeline_id");
        sequenceNo = resultset.getInt("sequence_no");
        statusVal = resultset.getString("status");

        // Each log row gets its own header line after blank lines, so the body has one block per
        // row.
        message = message + "\n\n\n" +
                  "log_id" + "\t" + "create_date" + "\t" + "pipeline_id" + "\t" + "sequence_no" + "\t" + "class_name" +"\t" + "method_name" + "\t" + "processor" + "\t" + "status" + "\n" +
                  "\t" + logID + "\t" + createDate + "\t" + pipelineID + "\t" + sequenceNo + "\t" + className +"\t" + methodName + "\t" + failedProcessor + "\t" + statusVal + "\n";
      }

      resultset.close();
      statement.close();
      database.dbClose();

      sendMail("smtp.corp.example", "scheduler-admin@corp.example", "ops-one@corp.example", "Epipe Scheduler Monitor Statistics", message);
      sendMail("smtp.corp.example", "scheduler-admin@corp.example", "ops-two@corp.example", "Epipe Scheduler Monitor Statistics", message);
      sendMail("smtp.corp.example", "scheduler-admin@corp.example", "ops-three@corp.example", "Epipe Scheduler Monitor Statistics", message);
    }
    catch( SQLException eSQL )
    {
      System.out.println(eSQL.getMessage());
    }
  }

  /**
   * fromServer is the SMTP host, connected with empty user and password. Each call opens and
   * closes its own transport, and failures are printed rather than thrown, so one failed recipient
   * does not stop the next call.
   */
  public static void sendMail(String fromServer, String fromAddress, String toAddress, String subject, String emailBody)
  {
    try
    {
      // Uses the JVM's system properties as the mail session settings.
      Properties properties = System.getProperties();
      Session mailSession = Session.getInstance(properties, null);
      MimeMessage message = new MimeMessage(mailSession);
      message.setFrom(new InternetAddress(fromAddress));
      message.addRecipient(Message.RecipientType.TO, new InternetAddress(toAddress));

      message.setSubject(subject);
      message.setText(emailBody);

      Transport transport = mailSession.getTransport("smtp");
      transport.connect(fromServer, "", "");
      transport.sendMessage(message, message.getAllRecipients());
      transport.close();
    }
    catch (AddressException e)
    {
      System.out.println(e.getMessage());
    }
    catch (SendFailedException e)
    {
      System.out.println(e.getMessage());
    }
    catch (MessagingException e)
    {
      System.out.println(e.getMessage());
    }
  }
}
