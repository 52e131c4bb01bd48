/*
 * Records payment-server events as rows in the payment_server_log table, using a fresh database
 * connection for each call. When no connection can be had or the insert fails, it appends a
 * timestamped line to a local text file instead. `write` calls `logMessage` on both fallback
 * paths, so the file holds only events that never reached the table.
 */
package com.zalvedex.commerce.payment;

import com.zalvedex.util.Database;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class  PaymentServerLogger {

    /**
     * Severity codes that callers pass as pLevel; the value is stored unchanged in the log_level
     * column.
     */
    public static int INFO = 0;
    public static int WARNING = 1;
    public static int ERROR = 2;
    /**
     * Fallback log file; `logMessage` opens it in append mode on every call, so earlier lines are
     * kept.
     */
    public static String OUTPUTFILE = "d:\\payment\\payment.log";

    /**
     * Class name, method name and message must be non-null because their length() is read; client
     * IP and application may be null, as listeners pass them.
     */
    public static void write(String pClientIP, int pClientPort, String pClassName, String pMethodName, int pLevel, String pMessage, String pApplication) {

	Database database = null;
	Connection connection = null;
	PreparedStatement statement = null;

	// make sure field lenghts are appropriate
	if (pClassName.length() > 50) pClassName = pClassName.substring(0,50);
	// Cuts each text to the table's column size by keeping the first characters, e.g. a
	// 1200-character message is stored as its first 1000.
	if (pMethodName.length() > 50) pMethodName = pMethodName.substring(0,50);
	if (pMessage.length() > 1000) pMessage = pMessage.substring(0,1000);

	String sqlQuery = "INSERT INTO payment_server_log ";
	sqlQuery = sqlQuery + "(client_server_ip,client_port,class_name, method_name, log_level, message,application_name) ";
	sqlQuery = sqlQuery + "VALUES (?, ?, ?, ?, ?, ?,?)";
	
	try {
	    database = new Database();
	    database.setLoginTimeout( 30 );
	    database.dbInit();
	    connection = database.getConnection();
            // A null connection means `dbInit` could not connect; the message then goes to the
            // console and the file.
            if (connection != null)
            {
                statement = connection.prepareStatement(sqlQuery);
                statement.setString(1,pClientIP);
                statement.setInt(2,pClientPort);
                statement.setString(3,pClassName);
                statement.setString(4,pMethodName);
                statement.setInt(5,pLevel);
                statement.setString(6,pMessage);
                statement.setString(7, pApplication);
                statement.executeUpdate();
            } else
            {//nothing obvious to do if you can't log it?,so log to file :)
                System.out.println("PaymentServerLogger.write:  Connection null trying to log Message:"+pMessage);
                logMessage("PaymentServerLogger.write:  Connection null trying to log Message:"+pMessage);
            }
    	} catch (SQLException eSQL) {
		//nothing obvious to do if you can't log it?,so log to file :)
		System.out.println(eSQL.getMessage() + "\n\nMessage:\n" + pMessage);
		eSQL.printStackTrace();
		// Only the SQL error text is written to the file; the original message reaches the console
		// alone.
		logMessage("SQLException in PaymentServerLogger.write():"+eSQL.getMessage());
	} finally {
		if (statement != null) try { statement.close(); } catch (SQLException eSQL) { }
	    	// Runs even after a failed insert, so each call releases the connection it opened.
	    	database.dbClose();
	}

    } // end of method write

    /**
     * Synchronized so that concurrent listener threads append whole lines, one at a time, to the
     * shared file.
     */
    public static synchronized void logMessage(String message) {

      PrintWriter out = null;
      Date date = new Date();
      // Built inside the call because SimpleDateFormat is not thread-safe.
      SimpleDateFormat simpleDate = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");

      try {
        out = new PrintWriter(new BufferedWriter(new FileWriter(OUTPUTFILE, true)), true);
        out.println(simpleDate.format(date) + ' ' + message);
      } catch (IOException e) {
        System.out.println(e.toString());
      } finally {
        if (null != out ) {
          out.flush();
          out.close();
        }
      }

    }

} // end of class PaymentServerLogger
