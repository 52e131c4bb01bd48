package com.zalvedex.util;

import com.zalvedex.emailutil.EmailSender;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * The connection, statement, log file and template ID are static, so every instance shares them.
 * Only one sendEmails run should be active at a time.
 */
public final class BHERefundOrdersEmailSender implements Serializable
{
    /*
     * Constants
     */
    private static String logPath = "BHERefundOrdersEmailSender.txt";

    private static int dbWelcomeID = 183;

    /*
     * Emailer specific variables
     */
    private static EmailSender sender = new EmailSender();
    private static Connection dbConnection = null;
    private static Statement dbStatement = null;
    private static ResultSet dbResult = null;


    /*
     * Log variables
     */
    private static boolean  logAvailable = true;
    private static FileWriter  logFile = null;

    /*
       Opens the database connection and creates the statement.
     */

    private void dbInit() throws SQLException
    {
        try
        {
            Class.forName("com.inet.tds.TdsDriver");
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        dbConnection = DriverManager.getConnection("jdbc:inetdae7:203.0.113.10?database=epipe", "db_user", "DB_PASSWORD");

        dbStatement = dbConnection.createStatement();
    }

    /*
       Closes the Database Connections
     */

    private void dbDestroy() throws SQLException
    {
        //close the statement
        dbStatement.close();

        //close the connection
        dbConnection.close();
    }


    /*
       SendEmails reads every email address from the given table and sends
        it the given email template. This method should be run from the command line only.
     */

    public void sendEmails(String tablename, int templateID)
    {

      // Overwrites the static template ID for all instances.
      dbWelcomeID = templateID;
      //open the logfile
      try
      {
        // Opens in append mode, so repeated runs add to the same log file. If the open fails,
        // logging is silently disabled.
        logFile = new FileWriter(logPath,true);
      }
      catch (IOException e)
      {
        logAvailable = false;
      }

      String userEmail = null;
      String description = null;
      String userLastName = null;
      String trkId = null;
      String params = null;

      int userPhase = 0;
      int emailReturnCode = 0;
      // Log and database calls go through a new instance, but they act on the same static fields.
      BHERefundOrdersEmailSender welcomeSender = new BHERefundOrdersEmailSender();

      //db objects
      try
      {
        welcomeSender.log("****************************************************************************************\n");

        welcomeSender.log("Emailer beginning execution at " + new Date() + "...\n");

        welcomeSender.log("Initializing objects and opening database connection...\n");

        welcomeSender.dbInit();

        welcomeSender.log("Querying database for users that are due for the email...\n");

        // escape the closing bracket so the table name stays a quoted identifier
        String strSQL = "SELECT [email_address] FROM [epipe].." + "[" + String.valueOf(tablename).replace("]", "]]") + "]";
        welcomeSender.log("Executing Query :[" + strSQL + "]\n");
        // One email is sent per row. Duplicate addresses in the table are emailed more than once.
        dbResult = dbStatement.executeQuery(strSQL);

        while (dbResult.next())
        {
            userEmail = dbResult.getString("email_address");

            welcomeSender.log("Sending Template " + dbWelcomeID + " to " + userEmail + " >> ");
            // params is always null here.
            emailReturnCode = sender.sendEmail(userEmail, dbWelcomeID, params);
            welcomeSender.log(sender.errorText(emailReturnCode) + "\n");
        }

        welcomeSender.log("Cleaning up...\n");
        dbResult.close();

        //destroy the database access objects
        welcomeSender.dbDestroy();

        welcomeSender.log("Welcome Emailer finished at " + new Date() + "...\n");
        welcomeSender.log("****************************************************************************************\n\n\n");

      }
      catch (SQLException e)
      {
        // A failure part-way through leaves the connection open and skips the finish banner.
        welcomeSender.log("Emailer encountered an exception: " + e + "\n");
      }

      try
      {
        if (logFile != null)
        {
          logFile.close();
        }
      }
      catch (IOException e)
      {
      }

      return;
    }

    /**
     * main method - main entry to class from command line
     * @param args command line arguments
     * parameter args[0] represents the template table name
     * parameter args[1] represents the welcome email template id
     */
    public static void main(String[] args)
    {

      BHERefundOrdersEmailSender emailSender = new BHERefundOrdersEmailSender();

      // Requires two arguments, a table name and an integer template ID. Otherwise this throws
      // before anything is logged.
      emailSender.sendEmails(args[0],Integer.parseInt(args[1]));
    }

    private void log(String logStr)
    {
        if (logAvailable)
        {
            try
            {
                // Any write failure is swallowed, so the send loop keeps going without logging.
                logFile.write(logStr);
                logFile.flush();
            }
            catch (IOException e)
            {
            }
        }
    }
}
