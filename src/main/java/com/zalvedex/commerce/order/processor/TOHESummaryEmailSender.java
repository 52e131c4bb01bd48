/*
 * Builds a plain-text summary of orders from one source file and emails it as a pipeline step. run
 * calls sp_get_summary_email_info with the fulfillment channel ID to get the recipients, sender
 * and subject. getReportBody then queries epipe..tohe_vw_orders twice, for own orders and gift
 * orders, and sendEmailMessage sends the text through an SMTP host chosen by server environment.
 * The connection opens in the constructor. It is closed, and conn set to null, at the end of
 * getReportBody and again at the end of run, so only the first run of an instance has a live
 * connection.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.ServerIdentity;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class TOHESummaryEmailSender extends PipelineStepProcessor{
	public static final String SMTPHOST_PROD = "smtp.mailhost.example";	
	public static final String SMTPHOST_STAGING = "smtp.mailhost.example";
	public static final String SMTPHOST_DEV = 	"smtp.mailhost.example";
	Connection conn;

		public Connection getConnection() {
		return this.conn;
		}
	
		public void setConnection(Connection inConn)
		{
			conn = inConn;
		}
	
		/**
		 * Splits on whitespace only, so several addresses may be separated by spaces, tabs or
		 * newlines, but a comma-joined pair stays one token. An empty string gives an empty array.
		 * InternetAddress throws AddressException for a malformed token, and sendEmailMessage
		 * catches it as a MessagingException.
		 */
		public InternetAddress[] getAddressListFromString(String list) throws AddressException {
		StringTokenizer tokenizer = new StringTokenizer(list);
		int count = tokenizer.countTokens();
	
		InternetAddress[] temp = new InternetAddress[count];
	
		for (int i = 0; i < count; i++) {
			temp[i] = new InternetAddress(tokenizer.nextToken());
		}
		return temp;
	}
	
		Database database = new Database();
	
		public Connection getNewConnection()
		{
			// Uses the shared Database, which getReportBody, run and destroy later close.
			database.dbInit();
			return database.getConnection();
		}
		
	// Constructor
		public TOHESummaryEmailSender() {
		init();
		}

	public void init()
	{
		setConnection(getNewConnection());
	}
	
	private String getSmtpHost()
	{
		String smtpHost = "";
		ServerIdentity si = new ServerIdentity();
		String env = si.getServerEnvironment();
		// Matches the environment name exactly and case-sensitively; any other value, including
		// null, falls to the development host.
		if (env !=null && env.equals("Production"))
			smtpHost = SMTPHOST_PROD;
		else if (env != null && env.equals("Staging"))
			smtpHost = SMTPHOST_STAGING;
		else
			smtpHost = SMTPHOST_DEV; //Development or blank
		
		return smtpHost;
		
	}		
	
	/**
	 * The PropertySet argument is not read. The subject gets a space and today's date in
	 * MM/dd/yyyy form appended.
	 */
	public boolean sendEmailMessage(PropertySet ps, String recipients, String sender, String subject, String body) {

		boolean success = false;
		SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");
		
		Properties properties = System.getProperties();
		// Writes the host into the JVM-wide system properties. Session.getDefaultInstance returns
		// one session shared across the JVM, so the properties in place when that session was
		// first created are the ones it keeps.
		properties.put("mail.smtp.host", getSmtpHost());
		Session session = Session.getDefaultInstance(properties, null);
		MimeMessage message = null;

		try {
			message = new MimeMessage(session);
			message.addRecipients(Message.RecipientType.TO, getAddressListFromString(recipients));

			// The sender string goes through the same whitespace split, so it could name more than
			// one From address.
			message.addFrom(getAddressListFromString(sender));
			message.setSubject(subject + " " + sdf.format(new Date()));
			MimeBodyPart part1 = new MimeBodyPart();
			Multipart mp = new MimeMultipart();

			part1.setText(body);
			mp.addBodyPart(part1);
			message.setContent(mp);
			Transport.send(message);
			success = true;
		} catch (MessagingException e) {
			// Any MessagingException, including an AddressException from either address list, is
			// logged and makes the result false.
			writeLog("sendSpecificPartnerMessage", "failed to send summary " + " message : " + e.getMessage());
			success = false;
		}
		return success;
	}

	public String getTodaysDate()
	{
        GregorianCalendar gCal = new GregorianCalendar();
        String sMonth = ((gCal.get(Calendar.MONTH) + 1) + "");
        String sDay = (gCal.get(Calendar.DAY_OF_MONTH) + "");
        String sYear = (gCal.get(Calendar.YEAR) + "");

        // Fields are not zero-padded, so month 3 and day 9 appear as -3-9 rather than -03-09.
        return(sYear + '-' + sMonth + '-' + sDay);
	}
	
	/**
	 * Shorter strings are padded to length+1 characters, because the loop runs diff+1 times.
	 * Longer strings are cut to length and then given one space. For example, ("TOTAL", 38) gives
	 * 39 characters, and ("Order Count", 7) gives "Order C ". A null value from the result set
	 * is treated as an empty string.
	 */
	public String formatString(String temp, int length)
	{
		if(temp == null)
			temp = "";
		if(temp.length() < length)
		{
			int diff = length - temp.length();
			for(int i = 0; i <= diff; i++)
				temp = temp + " ";
		}
		
		else if(temp.length() > length)
		{
			temp = temp.substring(0, length) + " ";
		}
		
		return temp;
	}
	public String getReportBody(String TOHESourceFile)
	{
		// Own orders are the rows with a null is_a_gift, and the gift query below takes is_a_gift
		// = 1, so rows with any other value appear in neither section.
		String sqlQuery = "SELECT title_key, promo_key, price_type, count(*) as order_count" +
		" from  epipe..tohe_vw_orders " + 
		"WHERE source_file = ? " + 
		"AND is_a_gift is NULL " + 
		"GROUP BY source_file, title_key, promo_key, price_type " + 
		"ORDER BY source_file, title_key, promo_key, price_type";
		ResultSet resultset = null;
		int count = 0;
		String reportBody = "TOHE Own Orders Processed on " + getTodaysDate() + ":\n\n";
		// Each column is padded to 12 characters plus one space, making header columns 13 wide.
		reportBody += formatString("Title Key", 12) + formatString("Promo Key", 12) + formatString("Price Type", 12) + formatString("Order Count", 12) + "\n";
		//Get all Title/Price Type/Promo Key for TOHE Own Orders
		try
		{
			// With a null conn both queries are skipped, and only the first heading and column
			// header are returned.
			if(conn != null)
			{
				PreparedStatement statement = conn.prepareStatement(sqlQuery);
				statement.setString(1, TOHESourceFile);
				resultset = statement.executeQuery();
				
				while(resultset.next())
				{
					reportBody += formatString(resultset.getString("title_key"), 12) + formatString(resultset.getString("promo_key"), 12)
									+ formatString(resultset.getString("price_type"), 12) + formatString(resultset.getString("order_count"), 7) + "\n";
				
					// order_count is read twice, once as text for the row and once as an int for
					// the running total.
					count += resultset.getInt("order_count");
				}
			
				// A zero total means no rows matched, since every grouped row counts at least one
				// order.
				if(count == 0)
				{
					reportBody += "\nNo TOHE Own Orders were processed during this time period";
				}
				else
				{
					// TOTAL padded to 38 gives 39 characters, the width of three 13-character
					// columns, so the sum lines up under the count column.
					reportBody += formatString("TOTAL", 38) + count;
				}
				
				reportBody += "\n\n\nTOHE Gift Orders processed on " + getTodaysDate() + ":\n\n";
				reportBody += formatString("Title Key", 12) + formatString("Promo Key", 12) + formatString("Price Type", 12) + formatString("Order Count", 12) + "\n";
				//Get all Title/Price Type/Promo Key for TOHE Gift Orders
				sqlQuery = "SELECT title_key, promo_key, price_type, count(*) as order_count" +
				" from  epipe..tohe_vw_orders " + 
				"WHERE source_file = ? " + 
				"AND is_a_gift = 1 " + 
				"GROUP BY source_file, title_key, promo_key, price_type " + 
				"ORDER BY source_file, title_key, promo_key, price_type";
				statement = conn.prepareStatement(sqlQuery);
				statement.setString(1, TOHESourceFile);
				resultset = statement.executeQuery();
				// Reset so the gift total does not include the own-order total.
				count = 0;
				while(resultset.next())
				{
					reportBody += formatString(resultset.getString("title_key"), 12) + formatString(resultset.getString("promo_key"), 12)
									+ formatString(resultset.getString("price_type"), 12) + formatString(resultset.getString("order_count"), 12) + "\n";
									count += resultset.getInt("order_count");
								}	
				
				if(count == 0)
				{
					reportBody += "\nNo TOHE Gift Orders were processed during this time period";
				}
				else
				{
					reportBody += formatString("TOTAL", 38) + count;
				}
			}
		}
		
		catch(SQLException e)
		{
			writeLog("run", "SQLException: " + e.getMessage());
			// Lets run skip the email while still getting the partial text built before the
			// failure.
			reportQueryFailed = true;
		}
		
		finally
		{
			database.dbClose();
			// conn is set to null after the close, so later code in run sees no connection.
			conn = null;
		}
		
		return reportBody;
	}
	
	public void run() {
		boolean success = false;
		PropertySet ps;
		int fulfillmentChannelID;
		
		if(runStandAlone)
		{
			ps = getTestPropertySet();
			fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
		}
		else
		{
			ps = getPropertySet();
			fulfillmentChannelID = getFulfillmentChannelID();
		}
		
		// The source file name is read from whichever set the mode chose and is the only query
		// parameter for both report queries.
		String TOHESourceFile = ps.getValue("TOHESourceFile");
		
		try
		{
			if(conn != null)
			{
				// Parameter 2 is the only input. Of the outputs 3 to 6, run reads 3, 4 and 5 as
				// recipients, sender and subject and does not read 6.
				CallableStatement statement = conn.prepareCall("{? = call sp_get_summary_email_info (?, ?, ?, ?, ?)}");
				statement.registerOutParameter(1,Types.INTEGER);
				statement.registerOutParameter(3,Types.VARCHAR); 
				statement.registerOutParameter(4,Types.VARCHAR); 
				statement.registerOutParameter(5,Types.VARCHAR);
				statement.registerOutParameter(6,Types.VARCHAR); 
	
				statement.setInt(2, fulfillmentChannelID);
				
				statement.execute();
				int ret_code = statement.getInt(1);
	        	// A negative return code skips both the report and the email.
	        	success = (ret_code >= 0);
	        	
	        	if(success)
	        	{
	        		String recipients = statement.getString(3);
	        		String sender = statement.getString(4);
	        		String subject = statement.getString(5);
	        		// Building the report closes the connection, so no further statement can run
	        		// on conn after this line.
	        		String body = getReportBody(TOHESourceFile);
	        		
	        		// The email is sent only when neither report query failed, because &&
	        		// short-circuits.
	        		success = !reportQueryFailed && sendEmailMessage(ps, recipients, sender, subject, body);
	        	}
	    		
			}
			
			else
				writeLog("run", "Error:  Connection returned is null");
		}
		catch(SQLException e)
		{
			writeLog("run", "SQLException: " + e.getMessage());
		}
		
		finally
		{
			// Closes the Database again even when getReportBody already closed it.
			database.dbClose();
			conn = null;
		}
		if (runStandAlone) {
			System.out.println("Completed: " + success);
		} else { //Mark step as completed
			completed(success);
		}

	}

		PropertySet testPS;
		/**
		 * Set by getReportBody and not reset anywhere, so once it is true it keeps later runs of
		 * the same instance from sending.
		 */
		private boolean reportQueryFailed = false;
	
		public PropertySet getTestPropertySet()
		{
			return testPS;
		}
	
		public void setTestPropertySet(PropertySet inPS)
		{
			testPS = inPS;
		}
		
	/**
	 * When true, run reads from testPS and prints the result instead of calling completed.
	 */
	public boolean runStandAlone = false;

		public boolean getRunStandAlone()
		{
			return runStandAlone;
		}
	
		public void setRunStandAlone(boolean standAlone)
		{
			runStandAlone = standAlone;
		}
	
	public static void main(String[] args)
	{
		// Runs once stand-alone with a fixed channel ID and a test source file path, then calls
		// destroy, which closes the Database once more.
		TOHESummaryEmailSender rdop = new TOHESummaryEmailSender();
		rdop.setRunStandAlone(true);
	
		PropertySet ps = new PropertySet(202200);
		ps.setValue("startStatusID", "1");
		ps.setValue("processingStatusID", "3200");
		ps.setValue("endStatusID", "700");
		ps.setValue("pipelineID", "202200");
		ps.setValue("stepID", "1201");
		ps.setValue("fulfillmentPipelineID", "202200");
		ps.setValue("fulfillmentChannelID", "202200");
	
		//TOHE Source File
			ps.setValue("TOHESourceFile", "D:\\ftproot\\international\\United_States\\TOHE\\ToCDS\\sample_file_with_pricetypes.txt.20060606034155");
	
		rdop.setTestPropertySet(ps);
	
		rdop.run();
		rdop.destroy();
	}
	
	public void cancel() {
		return;
	}

	public void destroy()
	{
		database.dbClose();
	}

}
