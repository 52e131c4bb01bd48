package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamException;

/**
 * Process that upload a file per master id to yesmail.
 * 
 * - The claim information of the participants is uploaded to an FTP server.
 *   
 * - A different file will be uploaded per yesmail master id.
 *
 */
public class UploadYesmailFile extends PipelineStepProcessor
{
	/** SQL query used to update rows on the claim_code table to mark them as sent to yesmail. The start and end date
	 * of the query are taken on the campaign table. To update all claim_code record created today and within the
	 * correct date range whiel running at UTC-0 must use the formula:
	 * begin_date <= TODAY <= end_date.
	 * */
	private final String  UPDATE_CLAIM_CODE_SENT_SQL =
		"declare @CANADA_UTC_OFFSET int " +
		"declare @TARGET_UTC_OFFSET int " +
		"set @CANADA_UTC_OFFSET = -5 " +

		"set @TARGET_UTC_OFFSET = ? " +
		"update claim_code " +
		"set sent = 'Y' " +
		"where campaign_id = " +

		"    (select campaign_id from campaign " +
		"     where application_id = ? and active = 'Y' " +
		"     and DATEADD(Hour, @CANADA_UTC_OFFSET - @TARGET_UTC_OFFSET, start_date) <= getdate() " +
		"     and getdate() < DATEADD(Hour, @CANADA_UTC_OFFSET - @TARGET_UTC_OFFSET, end_date) + 1 " +
		") " +

		"and sent = 'N' and claimed = 'N' " +
		"and CAST(FLOOR(CAST(creation_date AS FLOAT)) AS DATETIME) = CAST(FLOOR(CAST(GETDATE() AS FLOAT)) AS DATETIME) " +
		"and creation_date <= ?";

	/** Resource bundle where is hold all the properties we need like ftp host, username, password, directory, etc.*/
	private final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.zalvedex.util.SweepsInternationalFtp");
	
	/** Offset from UTC-0 in hours that is going to be used for the claim code creation interval instead of UTC-0.
	 * Should be set using the <code>application.utc.offset</code> inside the config file.
	 */
	private int timeOffset;	
	
	/** Application id property used to differencitate different pipeline. So each applications have to have their own
	 * pipeline and be defined by the <i>application_id</i> property.
	 */
	private long applicationId;

	/**
	 * Creates the file to upload to yesmail and upload this file !
	 */
	public void run()
	{
		writeLog("run", "Starting process");
		boolean success = true;
		boolean zeroEntries = false;
		Database database = new Database();
		writeLog("run", "Got database engine");
		// Opens the connection before the try block, so a failure here is not caught and no
		// failure email is sent.
		database.dbInit(Database.INTERNATIONAL_SWEEPS);
		writeLog("run", "DB initialization complete");
		Connection con = database.getConnection();
		writeLog("run", "Aquired connection");
		
		CallableStatement queryStmt = null;
		ResultSet rs = null;
		PreparedStatement updateStmt = null;
		try
		{
			queryStmt = con.prepareCall("{call get_claim_info(?, ?)}");

			PropertySet ps = getPropertySet();
			// Offset in hours from UTC, passed both to get_claim_info and to the update, so the
			// rows marked sent match the same campaign window that was queried.
			timeOffset = new Integer(ps.getValue("application.utc.offset")).intValue();
			applicationId = new Long(ps.getValue("application_id")).longValue();
			writeLog("run", "Read property application.utc.offset : " + timeOffset);
			writeLog("run", "Read property application_id : " + applicationId);		
			writeLog("run", "Creating yesmail file for application id " + applicationId);
			
			queryStmt.setInt(1, timeOffset);
			queryStmt.setLong(2, applicationId);
			
			PreparedStatement timeStmt = con.prepareStatement("select getdate()");
			ResultSet timeRs = timeStmt.executeQuery();
			timeRs.next();
			Timestamp queryTime = timeRs.getTimestamp(1);
			timeRs.close();
			timeStmt.close();
			
			rs = queryStmt.executeQuery();			
			writeLog("run", "Query executed, result set obtained.");
			
			// Create the file as content
			String fileContents = createYesmailFile(rs, ps);
			
			// Now create the name for the file
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			String date = simpleDateFormat.format(new Date());
			// Example: country_code CA, master id 123, run on a day formatted as 20240115 gives
			// Sweeps_CA_123_20240115.dat; a second run on the same day uses the same name.
			String destFileName = "Sweeps_" + ps.getValue("country_code") + "_" + ps.getValue("yesmail_master_id") + "_" + date + ".dat";		
			writeLog("run", "File name to be uploaded: " + destFileName);			

			//Upload the file
			if(!retrySendFile(fileContents, destFileName)){
				throw new Exception("Upload failed, see the log");
			}
			
			// Only update row if file is isn't empty
			if(fileContents.length() > 0){
				writeLog("run", "File uploaded. Updating database records");
				updateStmt = con.prepareStatement(UPDATE_CLAIM_CODE_SENT_SQL);
				updateStmt.setInt(1, timeOffset);
				updateStmt.setLong(2, applicationId);
				updateStmt.setTimestamp(3, queryTime);
				updateStmt.execute();
				writeLog("run", "Records updated.");
			}else{
				zeroEntries = true;
				writeLog("run", "Created file don't have any entries. So it is not uploaded");
				writeLog("run", "No database update made");
			}
			
			// Commits on the connection as returned by the Database object; nothing here turns
			// auto-commit off.
			con.commit();
			writeLog("run", "Transaction commited.");
		}
		catch(Throwable e)
		{
			logException("run", e);
			success = false;
			
			if(con != null)
			{
				try
				{
					con.rollback();
				}
				catch(SQLException e1)
				{
					writeLog("run", "Rollbacking connection");	
					logException("run", e1);
				}
			}
		}
		finally
		{
			if(updateStmt != null)
			{
				try
				{
					updateStmt.close();
				}
				catch(SQLException e)
				{
					writeLog("run", "Closing update statement");	
					logException("run", e);
				}
			}
			
			if(rs != null)
			{
				try
				{
					rs.close();
				}
				catch(SQLException e)
				{
					writeLog("run", "Closing result set");	
					logException("run", e);
				}
			}
			
			if(queryStmt != null)
			{
				try
				{
					queryStmt.close();
				}
				catch(SQLException e)
				{
					writeLog("run", "Closing query statement");	
					logException("run", e);
				}
			}

			// Close the database
			database.dbClose();
		}
		
		// An empty file also triggers the email, but success stays true, so the pipeline still
		// sees the step as completed.
		if(!success || zeroEntries)
		{
			PropertySet propertySet = getPropertySet();
			String from = propertySet.getValue("FROM_EMAIL");
			String to = propertySet.getValue("TO_EMAILS");
			sentFailureNotification(from, to);
		}
		
		writeLog("run", "completed(success)");		
		completed(success);
	}

	/**
	 * Makes one first try, then up to ftp.attempt further tries with ftp.sleep.time ms before
	 * each. Example: attempt 3 and sleep 60000 give at most 4 uploads and 3 minutes of waiting. If
	 * ftp.attempt is below 1, i never equals max and the loop retries until an upload succeeds.
	 */
	private boolean retrySendFile(String fileContents, String destFileName) throws Exception
	{
		int max = Integer.parseInt(RESOURCE_BUNDLE.getString("ftp.attempt"));
		int sleep = Integer.parseInt(RESOURCE_BUNDLE.getString("ftp.sleep.time"));
		writeLog("run", "Read property ftp.attempt : " + max);			
		writeLog("run", "Read property ftp.sleep.time : " + sleep);

		// First attempt
		writeLog("sendFile", "First ftp upload tentative");	
		if(sendFile(fileContents, destFileName))
			return true;
		
		for (int i = 1; true; i++)
		{
			// Wait before retrying
			writeLog("sendFile", "About to sleep for " + sleep +" ms");	
			// An InterruptedException from sleep propagates out of run's try block and is handled
			// as a failure.
			Thread.sleep(sleep);
			writeLog("sendFile", "Sleeping done");	

			// Attempt
			writeLog("sendFile", "Ftp upload attempt # " + i);
			if(i == max)
			{
				writeLog("sendFile", "Ftp upload tentative # " + max + " and last");					
				return sendFile(fileContents, destFileName);
			}

			// Upload the file
			if(sendFile(fileContents, destFileName))
				return true;
		}
	}

	/**
	 *  Send a ftp file with information we don't need to shred with others. We only have one file per ftp server.
	 * @param fileContents
	 * @param destFileName
	 * @return true if everything went fine. false otherwise
	 */
	private boolean sendFile(String fileContents, String destFileName)
	{
		// Create the Ftp client
		writeLog("sendFile", "Created ftp client.");	

		// Open the connection first.
		String host = RESOURCE_BUNDLE.getString("yesmail.ftp.host");
		String username = RESOURCE_BUNDLE.getString("yesmail.ftp.username");
		String password = RESOURCE_BUNDLE.getString("yesmail.ftp.password");
		String workingDirectory = RESOURCE_BUNDLE.getString("yesmail.ftp.working.directory");
		writeLog("sendFile", "Read property yesmail.ftp.host : " + host);	
		writeLog("sendFile", "Read property yesmail.ftp.username : " + username);	
		writeLog("sendFile", "Read property yesmail.ftp.password ... but not diplaying it");						
		writeLog("sendFile", "Read property yesmail.ftp.working.directory : " + workingDirectory);	
		
		try
		{
			// Each attempt opens a new connection, so a retry does not depend on the state of a
			// failed session.
			FTPClient ftpClient = new FTPClient();
			ftpClient.connect(host);
			int reply = ftpClient.getReplyCode();
			if(!FTPReply.isPositiveCompletion(reply))
			{
				writeLog("sendFile", "Connected failed, ftp reply : ");
				writeLog("sendFile", ftpClient.getReplyStrings());
				// This path returns without disconnecting.
				return false;
			}
			writeLog("sendFile", "Successfully connected with code : " + reply);							

			if(!ftpClient.login(username, password))
			{
				writeLog("sendFile", "Login failed, ftp reply : ");
				writeLog("sendFile", ftpClient.getReplyStrings());
				ftpClient.disconnect();
				return false;
			}
			writeLog("sendFile", "Login successful");							

			writeLog("sendFile", "Attempting to change working directory to " + workingDirectory);
			if(!ftpClient.changeWorkingDirectory(workingDirectory))
			{
				writeLog("sendFile", "Unable to change working directory : ");
				writeLog("sendFile", ftpClient.getReplyStrings());
				ftpClient.disconnect();
				return false;
			}
			writeLog("sendFile", "Changed to working directory " + workingDirectory);			
					
			// Convert the file contents (string) into an input stream.
			ByteArrayInputStream inStream = new ByteArrayInputStream(fileContents.getBytes("ISO-8859-1"));			
			writeLog("sendFile", "Attempting to upload file");		
			boolean result = ftpClient.storeFile(destFileName, inStream);
			if(result)
			{
				writeLog("sendFile", "Upload sucessful");		
			}
			else
			{
				writeLog("sendFile", "Unable to upload file to server : ");
				writeLog("sendFile", ftpClient.getReplyStrings());
			}
			
			inStream.close();
			ftpClient.disconnect();
			// Exceptions thrown after connect skip disconnect; every caught exception ends in the
			// false return below.
			return result;
		}
		catch (SocketException e)
		{
			writeLog("sendFile", "Socket exception while uploading");	
			logException("sendFile", e);
		}
		catch (UnsupportedEncodingException e)
		{
			writeLog("sendFile", "Unsupported encoding exception while uploading");	
			writeLog("sendFile", "Should never happend !!!!!!!!!!!");									
			logException("sendFile", e);
		}catch (FTPConnectionClosedException e){
			writeLog("sendFile", "ftp connection closed exception while uploading");	
			writeLog("sendFile", "The server has indicated that the service is not available via a reply code 421");		
			logException("sendFile", e);
		}catch(CopyStreamException e){
			writeLog("sendFile", "copy stream exception while uploading");	
			writeLog("sendFile", "Bytes transferred " + e.getTotalBytesTransferred());
			logException("sendFile", e);
		}catch (IOException e){
			writeLog("sendFile", "Misc io exception while uploading");	
			logException("sendFile", e);
		}
		
		return false;
	}
	
	/**
	 * Create the yesmail file in comma separated, quoted format as a string
	 * @param rs The result set obtained by the stored procedure get_claim_info
	 * @param ps The property set holding the yesmail master id
	 * @return The file we are creating in string because we are not writting it
	 * @throws SQLException When a SQL exception occurs
	 * @throws UnsupportedEncodingException When an encoding is not supported
	 */
	private String createYesmailFile(ResultSet rs, PropertySet ps) throws SQLException, UnsupportedEncodingException
	{
		StringBuffer file = new StringBuffer();
		writeLog("createYesmailFile", "Creating yesmail file now...");
		// One date for all lines, taken when the file is built, so every row carries the same
		// date.
		Date today = new Date();
		int line = 0;
		while(rs.next())
		{
			// Values are wrapped in quotes with no escaping; a value that contains a quote or
			// comma is written as is, and a null column is written as "null".
			file.append("\"" + rs.getString("email_address") + "\",");
			file.append("\"" + ps.getValue("yesmail_master_id") + "\",");
			file.append("\"" + rs.getString("first_name") + "\",");
			file.append("\"" + rs.getString("last_name") + "\",");
			file.append("\"" + rs.getString("claim_code_number") + "\",");
			file.append("\"" + rs.getString("claim_uuid") + "\",");
			file.append("\"" + rs.getString("activation_uuid") + "\",");
			
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		    // Lines end with \n only; an empty result set gives an empty string, which run treats
		    // as zero entries.
		    file.append("\""+ simpleDateFormat.format(today) + "\"\n");
		    line++;
		}
		String stringFile = file.toString();
		writeLog("createYesmailFile", "File created with " + line + " lines and " + stringFile.length() + " characters.");
		return stringFile;
	}

	/**
	 * Meant to be overridden by code to cancel a running process
	 */
	public void cancel()
	{
		// Do nothing special if step is canceled.
	}

	private void sentFailureNotification(String from, String to)
	{
		// Set variables
		Properties properties = System.getProperties();
		// Sets the SMTP host on the JVM-wide system properties, which every other user of those
		// properties also sees.
		properties.put("mail.smtp.host", CDSSummaryEmailSender.getSmtpHost());

		// Create and send message
		// Get the default Session object.
		Session session = Session.getDefaultInstance(properties, null);
		MimeMessage message = new MimeMessage(session);
		try
		{
			// Add recipients
			message.addRecipients(Message.RecipientType.TO, MXStats.getMultipleAddressList(to));
			message.addFrom(MXStats.getSingleAddressList(from));

			// Set the subject
			message.setSubject("Failure of UploadYesmailFile for pipeline " + this.getFulfillmentChannelID());

			// Set the body
			message.setContent("Hi,\n\n " +
					"This message inform you that something didn't work as planed for UploadYesmailFile for pipeline " + this.getFulfillmentChannelID() + 
					".\n\nPlease check the log for more details.", "text/plain");
			Transport.send(message);
		}
		catch (Exception e)
		{
			writeLog("sentFailureNotification", "Additionnal exception emailing about previous problems");
			logException("sentFailureNotification", e);
		}
	}

	public static void main(String[] args)
	{
		UploadYesmailFile step = new UploadYesmailFile();
		// Calls run() without a pipeline set, so everything depends on getPropertySet() and the
		// other pipeline getters working outside one.
		step.run();
	}
	
}
