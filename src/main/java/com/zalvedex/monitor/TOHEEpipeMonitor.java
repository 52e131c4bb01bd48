/*
 * Checks a scheduler log table for recent failures in a fixed range of pipelines, then reports
 * them by log file and by email. main opens a database connection and runs one query. It writes
 * each matching row to the log through logMessage and adds a link for it to an HTML body. Only if
 * at least one row matched does it send that body to four fixed recipients through sendMail. Both
 * helpers print their errors to standard output instead of throwing, so one failed send or log
 * write does not stop the run.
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

import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class TOHEEpipeMonitor {

	/**
	 * Opened in append mode and closed again on every logMessage call, so entries build up across
	 * runs.
	 */
	public static String OUTPUTFILE ="d:\\tsunami\\scheduler\\TOHE_Epipe_Monitor.log";

	public static void main(String[] args) {
		
		Connection conn = null;

		try {
			// initialize the database object
			Database db = new Database();
			// initialize the database connection
			db.dbInit();
			// get the connection
			conn = db.getConnection();

			// create a statement
			Statement cstmt = conn.createStatement();

			// prepare SQL query
			logMessage("Checking for errors");
			
			// A row qualifies if its status contains any of the four words, it was created within
			// the last 120 minutes, and its pipeline_id lies between 202101 and 202120 inclusive.
			// DISTINCT merges repeated failures of one processor in one pipeline, but a pipeline
			// with two failing processors still gives two rows.
			String strSQL = "SELECT distinct processor, pipeline_id FROM TDB_SchedulerLog "
					+ "WHERE (status like '%failed%' or status like '%error%' "
					+ "OR status like '%exception%' or status like '%illegal%') "
					+ "AND create_date > dateadd(n, -120, getdate()) " 
					+ "AND pipeline_id between 202101 and 202120";

			// execute the query and store result
			ResultSet rs = cstmt.executeQuery(strSQL);
			
			// check for errors
			String strEmailBody = "<html><body>";
			// Start of an anchor tag whose href ends in the pipeline id. The loop appends the id,
			// closes the quote and tag, and uses the id and processor as link text.
			String strURL = "<a href=\"http://pipeline-admin.example/epipeadmin/error.jsp?pipeline_id=";
			boolean bErrors = false;
			while (rs.next()) {
				int pipelineID = rs.getInt("pipeline_id");
				// bErrors also marks "not the first row", so the break goes only between entries;
				// three rows give two breaks.
				if (bErrors) {
					strEmailBody = strEmailBody + "<br>\n";
				}
				strEmailBody = strEmailBody + "Error in pipeline" + strURL + pipelineID +
					"\">" + pipelineID + ": " + rs.getString("processor") + "</a>";
				bErrors = true;
				logMessage("Error in pipeline " + pipelineID + ": " + rs.getString("processor"));
			}

			strEmailBody = strEmailBody + "</body></html>";
			// When no rows matched, the finished body is dropped and no mail is sent.
			if (bErrors) {
				// Each recipient gets a separate message and SMTP connection. sendMail catches its
				// own failures, so a failed send to one address does not block the others.
				sendMail("smtp.mailhost.example", "admin@sender.example",
							"recipient1@mail.example", "TOHE Epipe Errors", strEmailBody);
				sendMail("smtp.mailhost.example", "admin@sender.example",
						"recipient2@mail.example", "TOHE Epipe Errors", strEmailBody);
				sendMail("smtp.mailhost.example", "admin@sender.example",
						"recipient3@mail.example", "TOHE Epipe Errors", strEmailBody);
				sendMail("smtp.mailhost.example", "admin@sender.example",
					"recipient4@mail.example", "TOHE Epipe Errors", strEmailBody);
			}

			rs.close();
			cstmt.close();
			db.dbClose();
		} catch (SQLException eSQL) {
			// An SQLException from connecting, querying or reading rows ends the run here. Because
			// mail is sent only after the loop, a failure partway through the rows sends nothing.
			System.out.println(eSQL.getMessage());
		}
	}

	/**
	 * Builds a single-recipient text/html MIME message on a session made from the JVM system
	 * properties, then sends it over SMTP to mailhost. Mail errors are printed, not thrown, so the
	 * caller always continues.
	 */
	public static void sendMail(String mailhost, String from, String to,
			String subject, String emailBody) {
		try {
			// setup mail server
			java.util.Properties properties = System.getProperties();

			// create the session
			Session mailSession = Session.getInstance(properties, null);

			// create a new email message
			MimeMessage message = new MimeMessage(mailSession);

			// set the from address
			message.setFrom(new InternetAddress(from));

			// add the recipient addresses to the message
			message.addRecipient(javax.mail.Message.RecipientType.TO,
					new InternetAddress(to));

			// set the subject of the message
			message.setSubject(subject);

			// set body of the message
			message.setContent(emailBody, "text/html");

			// create a transport object and send the message
			Transport transport = mailSession.getTransport("smtp");
			transport.connect(mailhost, "", "");
			// getAllRecipients returns only the one TO address added above.
			transport.sendMessage(message, message.getAllRecipients());
			transport.close();

		} catch (AddressException e) {
			System.out.println(e.getMessage());
		} catch (SendFailedException e) {
			System.out.println(e.getMessage());
		} catch (MessagingException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Being synchronized keeps concurrent callers from opening the file at the same time and
	 * mixing their lines. Each call prefixes the message with a month/day/year hour:minute:second
	 * timestamp and a space. An IOException is printed rather than thrown, so a log failure does
	 * not stop the monitor.
	 */
	public static synchronized void logMessage(String message) {

		PrintWriter outputFile = null;
		// The timestamp is taken before the file is opened, so it marks when the call was made,
		// not when the write happened.
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"MM/dd/yyyy HH:mm:ss");

		try {

			// open a file and prepare to write to it
			outputFile = new PrintWriter(new BufferedWriter(new FileWriter(
					OUTPUTFILE, true)), true);

			// output the resulting message
			outputFile.println(formatter.format(currentTime) + " " + message);

		} catch (IOException e) {
			System.out.println(e.toString());
		} finally {
			// close the file
			if (null != outputFile) {
				// This runs in finally, so the writer is closed even if println fails; the null
				// check covers a FileWriter that failed to open.
				outputFile.flush();
				outputFile.close();
			}
		}
	}
}
