package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Email report monitoring the MX service load
 */
public class MXStats extends PipelineStepProcessor {

	/**
	 * Formats months as two digits, so 3 becomes "03" and the month columns stay aligned.
	 */
	private static final DecimalFormat MONTH_FORMAT = new DecimalFormat("00");

	public void run() {
		writeLog("run", "Just started");

		PropertySet propertySet = getPropertySet();

		// reading the from email
		String from = propertySet.getValue("FROM_EMAIL");
		// A missing or empty sender stops the job as failed before any database work is done.
		if (from == null | "".equals(from)) {
			writeLog("run", "Aborting, the property FROM_EMAIL is not configured");
			completed(false);
			return;
		}
		writeLog("run", "Read property FROM_EMAIL : " + from);

		// reading the recipients
		String to = propertySet.getValue("TO_EMAILS");
		// The recipients are required as well. Their value is a comma-separated list that
		// getMultipleAddressList splits.
		if (to == null | "".equals(to)) {
			writeLog("run", "Aborting, the property TO_EMAILS is not configured");
			completed(false);
			return;
		}
		writeLog("run", "Read property TO_EMAILS : " + to);

		// reading the blind copy recipients
		String bcc = propertySet.getValue("BCC_EMAILS");
		// BCC is optional. A null or empty value only skips the BCC recipients in
		// sendEmailMessage.
		writeLog("run", "Read property BCC_EMAILS : " + bcc);

		// build report and send email
		boolean success = true;
		// Any SQL, mail or runtime failure, including a null category or title in a result row, is
		// logged and marks the job as failed rather than escaping run.
		try {
			queryAndSend(from, to, bcc);
		} catch (SQLException e) {
			e.printStackTrace();
			writeLog("run", "sqle:" + e.getMessage());
			logException("run", e);
			success = false;
		} catch (MessagingException e) {
			e.printStackTrace();
			writeLog("run", "me:" + e.getMessage());
			logException("run", e);
			success = false;
		} catch (RuntimeException e) {
			e.printStackTrace();
			writeLog("run", "re:" + e.getMessage());
			logException("run", e);
			success = false;
		}

		// marking the end of the job
		completed(success);
	}

	/**
	 * Query the database to compute the ecards, comments and trivia
	 * statistics and send them by mail
	 * 
	 * @param from
	 *            sender address
	 * @param to
	 *            recipient addresses
	 * @param bcc
	 *            blind copy addresses
	 * @throws SQLException
	 *             on db problem
	 * @throws MessagingException
	 *             on email problem
	 */
	private void queryAndSend(String from, String to, String bcc) throws SQLException, MessagingException {
		// The whole report is built in memory and sent as one plain-text body after all three
		// queries succeed. A failure in any query sends nothing.
		StringBuffer buf = new StringBuffer();

		// connecting to the database
		Database database = new Database();
		database.dbInit(Database.RDA_CONTENT_GRANT);
		Connection connection = database.getConnection();
		writeLog("queryAndSend", "Got connection");
		try {

		// querying the database per group
		buf.append("Ecards sent\n");
		// The header widths match the row layout: a 40-character category column, a space, then
		// year, month and a 7-wide count.
		buf.append("Category                                 ");
		buf.append("Year Month    #\n");

		// The sections are appended in this order, so the order of the calls sets the order of the
		// sections in the email.
		queryEcards(connection, buf);
		writeLog("queryAndSend", "Got ecard data");

		buf.append("\n\nComments\n");
		buf.append("Year Month    #\n");

		queryComments(connection, buf);
		writeLog("queryAndSend", "Got comments data");

		buf.append("\n\nTrivia\n");
		buf.append("Year Month Title");
		buf.append("                                         #\n");

		queryTrivia(connection, buf);
		writeLog("queryAndSend", "Got trivia data");

		// sending the email
		sendEmailMessage(from, to, bcc, buf.toString());

		writeLog("queryAndSend", "Message sent");
		} finally {
			connection.close();
		}
	}

	/**
	 * Query the data for the comments statistics
	 * 
	 * @param connection
	 *            to the database
	 * @param buf
	 *            to which the data gets printed
	 * @throws SQLException
	 *             on db problem
	 */
	private void queryComments(Connection connection, StringBuffer buf) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet resultSet = statement.executeQuery("select year(create_date), "
				+ "month(create_date), " + "count(*) " + "from dbo.user_comment " + "where site_id = 5 "
				+ "group by year(create_date), month(create_date) "
				+ "order by year(create_date), month(create_date)");
		// One line per year and month. Rows arrive ordered by year and then month.
		while (resultSet.next()) {
			int year = resultSet.getInt(1);
			int month = resultSet.getInt(2);
			int count = resultSet.getInt(3);
			buf.append(year);
			buf.append(" ");
			buf.append(MONTH_FORMAT.format(month));
			buf.append(" ");
			// Right-aligns the count in 7 characters. For example, 42 becomes five spaces followed
			// by "42".
			padTo(buf, count, 7);
			buf.append("\n");
		}
	}

	/**
	 * Query the data for the e-cards
	 * 
	 * @param connection
	 *            to the database
	 * @param buf
	 *            to which the data gets printed
	 * @throws SQLException
	 *             on db problem
	 */
	private void queryEcards(Connection connection, StringBuffer buf) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet resultSet = statement
				.executeQuery("select year(SENT_date), month(SENT_date), count(*), content_category_name "
						+ "from dbo.GREETING a, dbo.content b, dbo.content_category c "
						+ "where a.site_id = 5 "
						+ "and b.content_id = a.content_id "
						+ "and c.content_category_id  = b.main_content_category_id  "
						+ "group by content_category_name, month(SENT_date),year(SENT_date) "
						+ "order by year(SENT_date), month(SENT_date), content_category_name");
		while (resultSet.next()) {
			int year = resultSet.getInt(1);
			int month = resultSet.getInt(2);
			int count = resultSet.getInt(3);
			String category = resultSet.getString(4);
			buf.append(category);
			// Pads the category to 40 characters. A longer name gets a negative count, adds no
			// padding, and pushes the rest of that line to the right.
			pad(buf, 40 - category.length());
			buf.append(" ");
			buf.append(year);
			buf.append(" ");
			buf.append(MONTH_FORMAT.format(month));
			buf.append(" ");
			padTo(buf, count, 7);
			buf.append("\n");
		}
	}

	/**
	 * Query the data for the Trivia
	 * 
	 * @param connection
	 *            to the database
	 * @param buf
	 *            to which the data gets printed
	 * @throws SQLException
	 *             on db problem
	 */
	private void queryTrivia(Connection connection, StringBuffer buf) throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet resultSet = statement
				.executeQuery("select year(insert_date), month(insert_date), title_text, count(distinct user_id) "
						+ "from dbo.content b, dbo.content_category c, dbo.response a, dbo.user_response d "
						+ "where d.site_id = 5 "
						+ "and c.site_id = d.site_id "
						+ "and c.content_category_id = 720 "
						+ "and b.content_id = a.content_id "
						+ "and d.response_id = a.response_id "
						+ "and b.main_content_category_id  = c.content_category_id  "
						+ "group by title_text, year(insert_date), month(insert_date) "
						+ "order by year(insert_date), month(insert_date), title_text");
		while (resultSet.next()) {
			int year = resultSet.getInt(1);
			int month = resultSet.getInt(2);
			String title = resultSet.getString(3);
			int count = resultSet.getInt(4);
			buf.append(year);
			buf.append(" ");
			buf.append(MONTH_FORMAT.format(month));
			buf.append("    ");
			buf.append(title);
			// Pads the title to 40 characters, so the 7-wide count lines up after it. Titles
			// longer than 40 shift that line.
			pad(buf, 40 - title.length());
			padTo(buf, count, 7);
			buf.append("\n");
		}
	}

	/**
	 * Sends the email
	 * 
	 * @param from
	 *            the from email address
	 * @param to
	 *            the to email addresses
	 * @param bcc
	 *            the blind copy email addresses
	 * @param email
	 *            the content of the email
	 * @throws MessagingException
	 *             on email issue
	 */
	private void sendEmailMessage(String from, String to, String bcc, String email)
			throws MessagingException {
		// These are the JVM-wide system properties, so setting the SMTP host here also changes it
		// for all other code in the process.
		Properties properties = System.getProperties();
		properties.put("mail.smtp.host", CDSSummaryEmailSender.getSmtpHost());
		// getDefaultInstance returns a shared session. The host seen is whatever the properties
		// held when that session was first created.
		Session session = Session.getDefaultInstance(properties, null);
		MimeMessage message = new MimeMessage(session);
		message.addRecipients(Message.RecipientType.TO, getMultipleAddressList(to));
		// BCC recipients are added only when a non-empty list is configured.
		if (bcc != null && !"".equals(bcc)) {
			message.addRecipients(Message.RecipientType.BCC, getMultipleAddressList(bcc));
		}
		message.addFrom(getSingleAddressList(from));
		message.setSubject("Montly report");
		message.setContent(email, "text/plain");
		Transport.send(message);
	}

	/**
	 * Pads a string with n spaces
	 * 
	 * @param buf
	 *            string to pad
	 * @param n
	 *            number of spaces to add
	 */
	private void pad(StringBuffer buf, int n) {
		for (int i = 0; i < n; i++)
			buf.append(' ');
	}

	/**
	 * Pads a string to make sure the int is right aligned at a specific
	 * position
	 * 
	 * @param buf
	 *            to add on to
	 * @param value
	 *            int to add
	 * @param n
	 *            left padding
	 */
	private void padTo(StringBuffer buf, int value, int n) {
		// Adds padding only when the number is shorter than n. A wider number is appended as it
		// is, without being cut.
		String str = Integer.toString(value);
		for (int i = str.length(); i < n; i++)
			buf.append(' ');
		buf.append(str);
	}

	static Address[] getMultipleAddressList(String toEmailError) throws AddressException {
		// Each comma-separated entry becomes one address. An entry that InternetAddress cannot
		// parse raises AddressException.
		String[] toEmail = toEmailError.split(",");
		return getAddressList(toEmail);
	}

	static Address[] getSingleAddressList(String toEmailError) throws AddressException {
		return getAddressList(new String[] { toEmailError });
	}

	private static Address[] getAddressList(String[] toEmail) throws AddressException {
		Address[] result = new Address[toEmail.length];
		for (int i = 0; i < toEmail.length; i++) {
			String email = toEmail[i];
			// InternetAddress validates the syntax and throws AddressException on a malformed
			// entry.
			result[i] = new InternetAddress(email);
		}
		return result;
	}

	public void cancel() {
	}

	/**
	 * runs the code to test it works
	 */
	public static void main(String[] argv) throws SQLException, MessagingException {
		MXStats mx = new MXStats();
		// Runs the query and send directly, without the pipeline's property set or completion
		// reporting.
		mx.queryAndSend("report.sender@mail.example", "report.sender@mail.example", "");
	}

}
