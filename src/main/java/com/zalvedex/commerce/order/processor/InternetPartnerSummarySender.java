/*
 * Runs a reporting step that emails each internet partner a report on its newly processed files,
 * then emails one overall summary, then marks clean processed records with 'D'. run() first picks
 * every partner that has processed, error-free records and calls sendInternetPartnerSpecificEmail
 * for each one. After that it calls sendSummaryEmail. Each report method writes a text file under
 * FILE_PATH and closes it, and only then calls the matching send method, which reads that file
 * back from disk as an attachment. The flags internet_partner_notified and summary_sent in
 * tdb_internetpartner_file_summary move from 'N' to 'Y' once a send succeeds, so rows whose email
 * fails show up again on the next run.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.ServerIdentity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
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

/**
* Sends the email that summarizes the processing that was done.
*/
public class InternetPartnerSummarySender extends PipelineStepProcessor {
	
	/**
	 * Uses a 12-hour clock with an AM/PM marker; it only stamps the first line of each report
	 * file, while email subjects use the date alone.
	 */
	public static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";
	/**
	 * The column edges match the data rows written by sendSummaryEmail: fields of width 16, 9, 9,
	 * 11, 11 and 11 joined by two spaces, so 16 + 6 + 5 = 27 = 16 + 2 + 9 for the first numeric
	 * column.
	 */
	public static final String HEADER_LINE_1 = "                      Total      Bad        Good         Bad          Total  ";
	public static final String HEADER_LINE_2 = "Internet Partner      Files      Files      Records      Records      Records";
	public static final String HEADER_LINE_3 = "----------------      -----      -----      -------      -------      -------";
	/**
	 * Written between the last partner row of the overall summary and its totals line.
	 */
	public static final String FOOTER_LINE_1 = "----------------  -----  -----  -------  -------  -------";
	
	/**
	 * Directory that holds every report file; paths are built by string concatenation with "\\"
	 * separators, so both writers and senders must use the same names.
	 */
	public static final String FILE_PATH = "d:\\cstrans\\InternetPartnerExtraction";
	
	public static final String DEV_SMTPHOST = "smtp.mail.example";

	/**
	 * Both send methods put this value into mail.smtp.host whatever the environment is.
	 */
	public static final String SMTPHOST = "smtp.mail.example";
	
	/**
	 * Environment codes chosen from the ServerIdentity string: "Production" maps to PROD,
	 * "Staging" to STAGING, and any other value to DEV.
	 */
	public static final int PROD = 1;
	public static final int STAGING = 2;
	public static final int DEV = 3;

	/**
	* Constructor
	*/
	public InternetPartnerSummarySender() {
		super();
	}
	
	/**
	 * Owns the connection used by run(); run's finally block calls dbClose on it, so a single
	 * instance serves one run at a time.
	 */
	Database database = new Database();
	
	/**
	* Get a database connection
	*
	* @return Connection
	*/
		
	public Connection getNewConnection() {
		// dbInit must come before getConnection, which returns the connection that dbInit
		// prepared.
		database.dbInit();
		
		return database.getConnection();
	}
	
	
	public void deleteFile(String fileName) {
		
		File file = new File(fileName);
		// The boolean result of delete is ignored, so a missing or locked file is skipped
		// silently.
		file.delete();
		
	}
		
	public InternetAddress[] getAddressListFromString(String list) 
		throws AddressException {
		int i = 0;
		
		if (list == null) {
			throw new AddressException("address list is null");
		}
		
		StringTokenizer tokenizer = new StringTokenizer(list);
		
		// The token count is taken before any token is consumed, so it gives the exact array size.
		int count = tokenizer.countTokens();
		
		InternetAddress[] temp = new InternetAddress[count];
			
		for (i = 0; i < count; i++) {
			temp[i] = new InternetAddress(tokenizer.nextToken());	
		}
		
		return temp;
		
	}
		
//	getFileSummaryEmailToAddress
	public String getFileSummaryEmailToAddress(Connection conn) {
		  
		ResultSet rs = null;
		String temp = null;
		PreparedStatement statement = null;
	
		//SQL select query
		String sql = 
			"SELECT parameter_value " +
			"FROM cstrans.dbo.tdb_application_settings_tbl " +
			"WHERE application_name = 'IPHarvest'  " + 
			" AND parameter_name = 'summary_email_to_address' "; 
		
		try {
			statement = conn.prepareStatement(sql);
			rs = statement.executeQuery();
						
			if(rs.next()) {
				temp = rs.getString("parameter_value");
			}
			
		} catch (SQLException e) {	
			writeLog("getFileSummaryEmailToAddress", e.getMessage());
		} 
		return temp;
	}

//	getFileSummaryEmailFromAddress
	public String getFileSummaryEmailFromAddress(Connection conn) {
		  
		ResultSet rs = null;
		String temp = null;
		PreparedStatement statement = null;
	
		//SQL select query
		String sql = 
			"SELECT parameter_value " +
			"FROM cstrans.dbo.tdb_application_settings_tbl " +
			"WHERE application_name = 'IPHarvest'  " + 
			" AND parameter_name = 'summary_email_from_address' "; 
		
		try {
			statement = conn.prepareStatement(sql);
			rs = statement.executeQuery();
						
			if(rs.next()) {
				temp = rs.getString("parameter_value");
			}
			
		} catch (SQLException e) {	
			writeLog("getFileSummaryEmailFromAddress", e.getMessage());
		} 
		return temp;
	}
			
	/**
	 * Unlike the settings lookups, this lets SQLException reach the caller, where
	 * sendSpecificPartnerMessage logs it and returns false; it returns null for an unknown partner
	 * id.
	 */
	public String getInternetPartnerEmailToAddress(Connection conn, 
		int internetPartnerID) throws SQLException {
		
		String temp = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		//SQL select query
		String sql = "SELECT processing_email_to_address " + 
			"FROM tdb_internetpartner " +
			"WHERE id = ? ";
								
		statement = conn.prepareStatement(sql);
		statement.setInt(1, internetPartnerID);
			
		rs = statement.executeQuery();
						
		if(rs.next()) {
			temp = rs.getString("processing_email_to_address");
		}
		
		return temp;
	}

	/**
	 * Same pattern as the to-address lookup, reading the partner's sender column instead.
	 */
	public String getInternetPartnerEmailFromAddress(Connection conn, 
		int internetPartnerID) throws SQLException {
		
		String temp = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		//SQL select query
		String sql = "SELECT processing_email_from_address " + 
			"FROM tdb_internetpartner " +
			"WHERE id = ? ";
								
		statement = conn.prepareStatement(sql);
		statement.setInt(1, internetPartnerID);
			
		rs = statement.executeQuery();
						
		if(rs.next()) {
			temp = rs.getString("processing_email_from_address");
		}
		
		return temp;
	}


	/**
	 * Adds to the stored counts instead of replacing them, so two calls with goodRecordCount 3
	 * leave good_record_count 6 higher than before. Resetting both flags to 'N' puts the file back
	 * into the next partner report and the next overall summary. A guid that matches no row still
	 * returns true, because execute does not fail when zero rows change.
	 */
	public boolean updateFileProcessingSummaryRecordCount(Connection conn, 
	String fileProcessingGUID, int goodRecordCount,	int badRecordCount)  {
		
		boolean success = false;
		PreparedStatement statement = null;
										
		String sql = "update tdb_InternetPartner_file_summary " +
			"set good_record_count = good_record_count + ?, " +
			"    bad_record_count = bad_record_count + ?, " +
			"    internet_partner_notified = 'N', " +
			"    summary_sent = 'N' " + 			
			"where guid = ? ";
			
		try {
			statement = conn.prepareStatement(sql);
		
			statement.setInt(1, goodRecordCount);
			statement.setInt(2, badRecordCount);
			statement.setString(3, fileProcessingGUID);
							
			statement.execute();
			success = true;
		
		} catch (SQLException e) {	
			writeLog("updateFileProcessingSummaryRecordCount", e.getMessage());
		} 
			
		return success;
		
	}
	
	
	/**
	 * Writes a file processing summary record.
	 */
	public boolean writeFileProcessingSummary(Connection conn, 
	String fileProcessingGUID, int internetPartnerID, 
	String filename, String goodFile, String badFileReason) {
	
		boolean success = false;
				
		PreparedStatement statement = null;
								
		// Counts start at 0 so that updateFileProcessingSummaryRecordCount can add to them. The
		// summary queries count good and bad files by matching good_file against 'Y' and 'N', so
		// goodFile is expected to hold one of those letters.
		String sql = 
			"INSERT INTO tdb_internetpartner_file_summary(" +
				"guid, internet_partner_id, file_name, good_file, bad_file_reason, " +
				"good_record_count, bad_record_count) " +
				"VALUES (?, ?, ?, ?, ?, 0, 0)";
			
		try {
			
			statement = conn.prepareStatement(sql);
		
			statement.setString(1, fileProcessingGUID);
			statement.setInt(2, internetPartnerID);
			statement.setString(3, filename);
			statement.setString(4, goodFile);
			statement.setString(5, badFileReason);
							
			statement.execute();
			success = true;
					
		} catch (SQLException e) {	
			
			writeLog("writeFileProcessingSummary", e.getMessage());
			 
		} 
			
		return success;
		
	}
	
	
	/**
	 * Sends summary_email.txt as the only attachment, so sendSummaryEmail must have written and
	 * closed that file first. It returns false if addresses, the message build or the SMTP send
	 * throw a MessagingException.
	 */
	public boolean sendSummaryEmailMessage(Connection conn) {
		boolean success = false;
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		
		// These are the JVM-wide system properties, so the SMTP host set here stays in effect for
		// the rest of the process.
		Properties properties = System.getProperties();

		int environ;

		ServerIdentity si = new ServerIdentity();
		
		String env = si.getServerEnvironment(); 
		
		if (env.equals("Production")) environ = PROD;
		else if (env.equals("Staging")) environ = STAGING;
		else environ = DEV;
		
		if (environ == PROD) {
			properties.put("mail.smtp.host", SMTPHOST);
		}
		else {
			properties.put("mail.smtp.host", SMTPHOST);	
		}
			   
		// getDefaultInstance returns a shared Session that is created on the first call, and later
		// calls reuse it, so host changes made after that first call do not reach it.
		Session session = Session.getDefaultInstance(properties, null);
		
		MimeMessage message = null;
		try {
			
			String from = getFileSummaryEmailFromAddress(conn);
		
			String subject = 
				"Internet Partner (All) Data Extraction Summary For " + sdf.format(new Date());
		
			String to = getFileSummaryEmailToAddress(conn);
				
			message = new MimeMessage(session); 
				          			 			     			  					
			// If the settings row is missing the address is null, and building the address list
			// then fails with an AddressException, which the MessagingException catch below
			// handles.
			message.addRecipients(Message.RecipientType.TO, getAddressListFromString(to));
			message.addFrom(getAddressListFromString(from));
			message.setSubject(subject);
			
			MimeBodyPart part1 = new MimeBodyPart();    // body of the message
			FileDataSource fds1 = 
				new FileDataSource(FILE_PATH + "\\summary_email.txt");
		
			part1.setDataHandler(new DataHandler(fds1));
			// Marks the part as an attachment under this name, backslash included, rather than as
			// inline body text.
			part1.setFileName("\\summary_email.txt");
			
			Multipart mp = new MimeMultipart();
			mp.addBodyPart(part1);
			message.setContent(mp);
		     			 
			Transport.send(message);
			
			success = true;
			
		} catch (MessagingException e) {
			
			writeLog("sendSpecificPartnerMessage", 
				"failed to send summary  message : " + e.getMessage());	
			success = false;
		}

		return success;
		
	}
	
	
	/**
	 * Attaches summary_email_<name>.txt and, only when badRecordExists is true,
	 * bad_records_email_<name>.txt; both files must already be closed on disk. The partner name
	 * from the database goes into the file names and the subject exactly as stored.
	 */
	public boolean sendSpecificPartnerMessage(Connection conn, 
		int internetPartnerID, String internetPartnerName, 
		boolean badRecordExists) {
		
		boolean success = false;
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		
		Properties properties = System.getProperties();

		int environ;

		ServerIdentity si = new ServerIdentity();
		
		String env = si.getServerEnvironment(); 
		
		if (env.equals("Production")) environ = PROD;
		else if (env.equals("Staging")) environ = STAGING;
		else environ = DEV;
		
		if (environ == PROD) {
			properties.put("mail.smtp.host", SMTPHOST);
		}
		else {
			properties.put("mail.smtp.host", SMTPHOST);	
		}
			   
		Session session = Session.getDefaultInstance(properties, null);
		
		MimeMessage message = null;
		
		try {
		
			// An SQLException from either address lookup skips the send and is caught below, which
			// leaves success false.
			String from = getInternetPartnerEmailFromAddress(conn, 
				internetPartnerID);
	
			String subject = 
				"Internet Partner (" + internetPartnerName + ") " +
				"Data Extraction Summary For " + sdf.format(new Date());
	
			String to = getInternetPartnerEmailToAddress(conn, 
				internetPartnerID);
							
			message = new MimeMessage(session); 
	          			 			     			  					
			message.addRecipients(Message.RecipientType.TO, getAddressListFromString(to));
			message.addFrom(getAddressListFromString(from));
			message.setSubject(subject);
		     			 			
			MimeBodyPart part1 = new MimeBodyPart();    // body of the message
			FileDataSource fds1 = 
				new FileDataSource(FILE_PATH + "\\summary_email_" + 
					internetPartnerName + ".txt");
		
			part1.setDataHandler(new DataHandler(fds1));
		
			part1.setFileName("\\summary_email_" + 
				internetPartnerName + ".txt");
		
			
			Multipart mp = new MimeMultipart();
			mp.addBodyPart(part1);
						
			// The caller sets this flag only when at least one error-flagged record was written,
			// so an empty bad-records file is never attached.
			if (badRecordExists) {
				
				// bad records...only attach if some exist for this file.
				MimeBodyPart part2 = new MimeBodyPart();
				
				FileDataSource fds2 = 
					new FileDataSource(FILE_PATH + "\\bad_records_email_" + 
					internetPartnerName + ".txt");
				
				part2.setDataHandler(new DataHandler(fds2));
				part2.setFileName("\\bad_records_email_" + 
					internetPartnerName + ".txt");
				
				mp.addBodyPart(part2);
				
			}
			
			message.setContent(mp);
		     			 			
			  	 
			Transport.send(message);
			
			success = true;
		
		} catch (MessagingException e) {
			
			writeLog("sendSpecificPartnerMessage", 
				"failed to send message to " + internetPartnerName + 
				" : " + e.getMessage());
			
			success = false;
			
		} catch (SQLException e) {
			
			writeLog("sendSpecificPartnerMessage", 
				"failed to send message to " + internetPartnerName + 
				" : " + e.getMessage());
			
			success = false;
			
		}
		
		
		return success;
		
	}

	
	/**
	 * Builds the overall report from file summary rows whose summary_sent is still 'N', one line
	 * per partner plus a totals line, and then emails it. If the send fails, summary_sent stays
	 * 'N' and the file is not deleted, so the next run reports those rows again. SQL and I/O
	 * failures are logged and return false.
	 */
	public boolean sendSummaryEmail(Connection conn) {	
				
		ResultSet rs = null;
		ResultSet partnerRecordsRS = null;
		
		PreparedStatement partnerStatement = null;
		PreparedStatement updateStatement = null;
		PreparedStatement partnerRecordsStatement = null;
		
		FileWriter fw = null;
		BufferedWriter bfw = null;
		
		boolean success = false;
		
		int badFilesRunningTotal = 0;
		int goodFilesRunningTotal = 0;
		int filesRunningTotal = 0;
		int badRecordsRunningTotal = 0;
		int goodRecordsRunningTotal = 0;
		int recordsRunningTotal = 0;
		int goodRecords = 0;
		int badRecords = 0;
		int totalRecords = 0;
		
		int internetPartnerID;	
		String internetPartnerName;		
		
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		
		// PATINDEX returns 1 when the whole good_file value matches the one-letter pattern and 0
		// otherwise, so the sums count files. For example, a partner with files Y, Y and N gives
		// total 3, good 2 and bad 1. count(good_file) skips NULL values.
		String sql = 		
			"SELECT ip.id as internet_partner_id, " +
			"ip.name as internet_partner_name, " +		
			"count(ipfs.good_file) as total_file_count, " +	
			"sum(PATINDEX('Y', ipfs.good_file)) as good_file_count, " +
			"sum(PATINDEX('N', ipfs.good_file)) as bad_file_count " +	
		"FROM tdb_internetpartner as ip, " +
			"tdb_internetpartner_file_summary As ipfs " +	
		"WHERE ip.id = ipfs.internet_partner_id " +
			"AND ipfs.summary_sent = 'N' " +
		"GROUP BY ip.id, ip.name " +		
		"ORDER BY ip.name";
		
		try {
			// get a list of the internet partners
			partnerStatement = conn.prepareStatement(sql);
			rs = partnerStatement.executeQuery();
			
			// open output file
			fw = new FileWriter(FILE_PATH + "\\summary_email.txt");
			bfw = new BufferedWriter(fw);
			
			// write out header
			bfw.write(sdf.format(new Date()));
			bfw.newLine();
			bfw.newLine();
			bfw.write(HEADER_LINE_1);
			bfw.newLine();
			bfw.write(HEADER_LINE_2);
			bfw.newLine();
			bfw.write(HEADER_LINE_3);
			bfw.newLine();
			
			// select those with files pending
			while (rs.next()) {
								
				internetPartnerID = rs.getInt("internet_partner_id");
				internetPartnerName = rs.getString("internet_partner_name");  
				
				// These running totals, summed over every partner row, feed the final totals line.
				badFilesRunningTotal = badFilesRunningTotal + rs.getInt("bad_file_count");
				goodFilesRunningTotal = goodFilesRunningTotal + rs.getInt("good_file_count");		
				filesRunningTotal = filesRunningTotal + rs.getInt("total_file_count");
				
				// get record counts for this internet partner
				
				sql = 
					"SELECT " +
						"sum(ipfs.good_record_count) as good_records_sum, " +
						"sum(ipfs.bad_record_count) as bad_records_sum, " +
						"sum(ipfs.good_record_count) + " +
						"sum(ipfs.bad_record_count) as total_records_sum " +
					"FROM tdb_internetpartner as ip,      " +
						"tdb_internetpartner_file_summary as ipfs " +
						"WHERE ip.id = ipfs.internet_partner_id       " +
						"AND ipfs.summary_sent = 'N'       " +						
						"AND ip.id = ?";
								
				// A new statement is prepared for each partner because its id is bound per row.
				partnerRecordsStatement = conn.prepareStatement(sql);
				partnerRecordsStatement.setInt(1, internetPartnerID);	
				partnerRecordsRS = partnerRecordsStatement.executeQuery();
				
				// zero out in case nothing comes back
				goodRecords = 0;
				badRecords = 0;
				totalRecords = 0;
								
				if (partnerRecordsRS.next()) {
					
					goodRecords = partnerRecordsRS.getInt("good_records_sum");
					badRecords = partnerRecordsRS.getInt("bad_records_sum");
					totalRecords = partnerRecordsRS.getInt("total_records_sum");
					
					goodRecordsRunningTotal = goodRecordsRunningTotal + goodRecords;
					badRecordsRunningTotal = badRecordsRunningTotal + badRecords;
					recordsRunningTotal = recordsRunningTotal + totalRecords;
					
				}
				
				// write out record details
				bfw.write(CDSTextUtils.fitToSpace(internetPartnerName, 16, 0, ' ') + "  " +
					CDSTextUtils.fitToSpace("" + rs.getInt("total_file_count"), 9, 1, ' ') + "  " +
					CDSTextUtils.fitToSpace("" + rs.getInt("bad_file_count"), 9, 1, ' ') + "  " +
					CDSTextUtils.fitToSpace("" + goodRecords, 11, 1, ' ') + "  " +
					CDSTextUtils.fitToSpace("" + badRecords, 11, 1, ' ') + "  " +
					CDSTextUtils.fitToSpace("" + totalRecords, 11, 1, ' ') 
				);
				
				bfw.newLine();
				
			}			
						
			bfw.write(FOOTER_LINE_1);
			bfw.newLine();
			// The label "         Totals:  " is 18 characters, equal to the 16-character name
			// field plus its two-space gap, so the totals sit under the numeric columns.
			bfw.write(
				"         Totals:  " + 
				CDSTextUtils.fitToSpace("" + filesRunningTotal, 9, 1, ' ') + "  " +
				CDSTextUtils.fitToSpace("" + badFilesRunningTotal, 9, 1, ' ') + "  " +
				CDSTextUtils.fitToSpace("" + goodRecordsRunningTotal, 11, 1, ' ') + "  " +
				CDSTextUtils.fitToSpace("" + badRecordsRunningTotal, 11, 1, ' ') + "  " +
				CDSTextUtils.fitToSpace("" + recordsRunningTotal, 11, 1, ' ')
			);
			
			bfw.newLine();
			// Closing flushes the buffer; the sender reads the file from disk, so without this
			// step the attachment could be incomplete.
			bfw.close(); 
			
			rs.close();
			
			if (partnerRecordsRS != null) {
				partnerRecordsRS.close();
			}
			
			if (partnerRecordsStatement != null) {
				partnerRecordsStatement.close();
			}
			
			if (partnerStatement != null) {
				partnerStatement.close();
			}
			
			success = sendSummaryEmailMessage(conn);
			
			if (success) {
				
				// Marks every row still at 'N', so the next overall summary starts from files
				// added after this point.
				sql = 
					"UPDATE tdb_internetpartner_file_summary " +
					"SET summary_sent = 'Y' " +
					"WHERE summary_sent = 'N' ";
				
				updateStatement = conn.prepareStatement(sql);	
				updateStatement.execute();
				
				updateStatement.close();
				
				// Deleted only after a successful send, so a failed send leaves the report on
				// disk.
				deleteFile(FILE_PATH + "\\summary_email.txt");
				
			}	
			
		} catch (SQLException e) {	
			writeLog("sendSummaryEmail", "SQLException : " + e.getMessage());
		} catch (IOException e) {
			writeLog("sendSummaryEmail", "IOException : " + e.getMessage());
		}
		
		return success;
		
	}
 
	/**
	 * Builds a partner's own report from its file summary rows whose internet_partner_notified is
	 * 'N': a partner total, one line per file, and a separate file listing that partner's
	 * error-flagged records. It emails them and, when the send succeeds, flips those rows to 'Y'.
	 * Grouping by one fixed id yields at most one summary row, so the loop body runs zero or one
	 * time. With no row, the name stays "", so the deletes target "summary_email_.txt" and
	 * "bad_records_email_.txt".
	 */
	public boolean sendInternetPartnerSpecificEmail(Connection conn, 
		int internetPartnerID) { 
		
		FileWriter fw = null;
		BufferedWriter bfw = null;

		FileWriter badfw = null;
		BufferedWriter bbadfw = null;
			
		String internetPartnerName = "";
		
		int badFilesRunningTotal = 0;
		int goodFilesRunningTotal = 0;
		int filesRunningTotal = 0;
		int goodRecords = 0;
		int badRecords = 0;
		int totalRecords = 0;
		
		int fileGoodRecords = 0;
		int fileBadRecords = 0;
		int fileTotalRecords = 0;
		
		boolean badRecordsExist = false;
		
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
	
		boolean success = false;
		
		String sql = 
			"SELECT ip.id as internet_partner_id, " +
				"ip.name as internet_partner_name, " +		
				"count(ipfs.good_file) as total_file_count, " +	
				"sum(PATINDEX('Y', ipfs.good_file)) as good_file_count, " +
				"sum(PATINDEX('N', ipfs.good_file)) as bad_file_count " +	
				"FROM tdb_internetpartner as ip, " +
				"tdb_internetpartner_file_summary As ipfs " +	
				"WHERE ip.id = ipfs.internet_partner_id " +
				"AND ipfs.internet_partner_notified = 'N' " + 
				"AND ip.id = ?" +
				"GROUP BY " +
				"ip.id, ip.name " +		
				"ORDER BY ip.name";
		
		try {
					
			// get the summary for this internet partner
			PreparedStatement partnerStatement = conn.prepareStatement(sql);

			partnerStatement.setInt(1, internetPartnerID);	
			
			ResultSet rsSummary = partnerStatement.executeQuery();
			
			while (rsSummary.next()) {
				
				internetPartnerName = rsSummary.getString("internet_partner_name");
	
				// The bad-records file is created even when no bad records exist; the
				// badRecordsExist flag, not the file's presence, decides whether it is attached.
				badfw = new FileWriter(FILE_PATH + 
					"\\bad_records_email_" + internetPartnerName + ".txt");
				
				bbadfw = new BufferedWriter(badfw);
								
				fw = new FileWriter(FILE_PATH + "\\summary_email_" + 
					internetPartnerName + ".txt");
				
				bfw = new BufferedWriter(fw);
				
				// write out header
				bfw.write(sdf.format(new Date()));
				bfw.newLine();
				bfw.newLine();
				bfw.write("Overall Processing Summary:");
				bfw.newLine();
				bfw.newLine();

				bfw.write("                  Total  Bad    Good     Bad      Total  ");
				bfw.newLine();
				bfw.write("Internet Partner  Files  Files  Records  Records  Records");
				bfw.newLine();
				bfw.write("----------------  -----  -----  -------  -------  -------");
				bfw.newLine();
				
				badFilesRunningTotal = badFilesRunningTotal + 
					rsSummary.getInt("bad_file_count");
				
				goodFilesRunningTotal = goodFilesRunningTotal + 
					rsSummary.getInt("good_file_count");		
				
				filesRunningTotal = filesRunningTotal + 
					rsSummary.getInt("total_file_count");
				
				// get record counts for this internet partner
				
				sql = 
					"SELECT " +
						"sum(ipfs.good_record_count) as good_records_sum, " +
						"sum(ipfs.bad_record_count) as bad_records_sum, " +
						"sum(ipfs.good_record_count) + " +
						"sum(ipfs.bad_record_count) as total_records_sum " +
					"FROM tdb_internetpartner as ip, " +
						"tdb_internetpartner_file_summary as ipfs " +
						"WHERE ip.id = ipfs.internet_partner_id   " +
						"AND ipfs.internet_partner_notified = 'N'   " +						
						"AND ip.id = ?";
								
				PreparedStatement totalStatement = conn.prepareStatement(sql);
				totalStatement.setInt(1, internetPartnerID);	
				ResultSet rsTotals = totalStatement.executeQuery();
				
				// zero out in case nothing comes back
				goodRecords = 0;
				badRecords = 0;
				totalRecords = 0;
								
				if (rsTotals.next()) {
					
					// Values are copied only when the combined sum is positive, so NULL sums or
					// all-zero sums leave the zeros set above.
					if (rsTotals.getInt("total_records_sum") > 0) {
																	
						goodRecords = rsTotals.getInt("good_records_sum");
						badRecords = rsTotals.getInt("bad_records_sum");
						totalRecords = rsTotals.getInt("total_records_sum");
						
					}
					
				}
				
				// write out record details
				bfw.write(
					CDSTextUtils.fitToSpace(internetPartnerName, 16, 0, ' ') + "  " +
					CDSTextUtils.fitToSpace("" + 
						rsSummary.getInt("total_file_count"), 5, 1, ' ') + "  " +
					CDSTextUtils.fitToSpace("" + 
						rsSummary.getInt("bad_file_count"), 5, 1, ' ') + "  " +
					CDSTextUtils.fitToSpace("" + goodRecords, 7, 1, ' ') + "  " +
					CDSTextUtils.fitToSpace("" + badRecords, 7, 1, ' ') + "  " +
					CDSTextUtils.fitToSpace("" + totalRecords, 7, 1, ' ') 
				);
				
				bfw.newLine();
								
				rsTotals.close();
				
				// write out the file statistics at the file level
				// get the file stats
				sql = 
					"SELECT " +
						"ipfs.guid, ipfs.file_name, ipfs.bad_file_reason, " +
						"ipfs.good_record_count, ipfs.bad_record_count, " +
						"ipfs.good_record_count + ipfs.bad_record_count as total_record_count " +
					"FROM tdb_internetpartner as ip,      " +
						"tdb_internetpartner_file_summary as ipfs " +
						"WHERE ip.id = ipfs.internet_partner_id   " +
						"AND ipfs.internet_partner_notified = 'N'   " +						
						"AND ip.id = ?" +
						"  ORDER BY ipfs.file_name";
								
				PreparedStatement fileStatsStatement = conn.prepareStatement(sql);
				fileStatsStatement.setInt(1, internetPartnerID);	
				
				ResultSet rsFileStats = fileStatsStatement.executeQuery();
			
				bfw.newLine();
				bfw.newLine();
				bfw.write("Individual File Statistics:");
				bfw.newLine();
				bfw.newLine();
				bfw.write("                                Good     Bad      Total   Bad File");
				bfw.newLine();
				bfw.write("File Name                       Records  Records  Records Description");
				bfw.newLine();
				bfw.write("==============================  =======  =======  ======= ===========");
				bfw.newLine();

				// this controls whether the bad records file is attached or not
				badRecordsExist = false;

				while (rsFileStats.next()) {
									
					String guid = rsFileStats.getString("guid");
					
					fileGoodRecords = 0;
					fileBadRecords = 0;
					fileTotalRecords = 0;
					
					// The same guard as the partner total: a file with no counted records prints
					// 0, 0 and 0.
					if (rsFileStats.getInt("total_record_count") > 0) {
											
						fileGoodRecords = rsFileStats.getInt("good_record_count");
						fileBadRecords = rsFileStats.getInt("bad_record_count");
						fileTotalRecords = rsFileStats.getInt("total_record_count");
						
					}
								
					// write out record details
					bfw.write(
						CDSTextUtils.fitToSpace(rsFileStats.getString("file_name"), 
							30, 0, ' ') + "  " +
						CDSTextUtils.fitToSpace("" + fileGoodRecords, 7, 1, ' ') + "  " +
						CDSTextUtils.fitToSpace("" + fileBadRecords, 7, 1, ' ') + "  " +
						CDSTextUtils.fitToSpace("" + fileTotalRecords, 7, 1, ' ') + 
						" " + rsFileStats.getString("bad_file_reason")
					);
				
					bfw.newLine();
					
					// get the bad records for this file
					sql = 
						"SELECT ipfs.file_name, ipr.error_description, ipr.transmission_text " + 
						"FROM tdb_internetpartner_records as ipr,      " +
						"tdb_internetpartner_file_summary as ipfs " +
						"WHERE ipfs.guid = ? " +
						"  AND ipfs.guid = ipr.file_processing_guid " + 
						"  AND (ipr.has_invalid_address = 'Y' OR ipr.has_profanity = 'Y' OR ipr.has_other_error = 'Y') " + 						
						"  AND ipfs.internet_partner_id = ? " +
						"ORDER BY ipfs.file_name";
					
					PreparedStatement badRecordStatement = 
						conn.prepareStatement(sql);
								
					badRecordStatement.setString(1, guid);	
					badRecordStatement.setInt(2, internetPartnerID);	
					
					ResultSet rsBadRecords = badRecordStatement.executeQuery();
					
					// if there is something in rsBadRecords then write it to the bad records file
					
					/* when this is written to the bad records file make sure that:
						if badRecordExists is true then the bad records file is attached
					*/
					
					while (rsBadRecords.next()) {
					
						badRecordsExist = true;
						
						// Each bad record becomes one line: the file name padded to 30, the error
						// description padded to 50, then the raw transmission text, separated by
						// three spaces.
						bbadfw.write(CDSTextUtils.fitToSpace(rsBadRecords.getString("file_name"), 
							30, 0, ' ') + "   " + 
							CDSTextUtils.fitToSpace(rsBadRecords.getString("error_description"), 
							50, 0, ' ') + "   " + 
							rsBadRecords.getString("transmission_text")
						);
						
						bbadfw.newLine();
						
					}
					
					rsBadRecords.close();
					
				}
				
				rsFileStats.close();
				
				bfw.newLine();
				bfw.newLine();
				bfw.newLine();
				bfw.write("If any bad records were present they will be attached in a file in this email.");
				bfw.newLine();
				
				// close the buffers here so that the files will be written to disk for sending via email
				bbadfw.close();
				bbadfw = null;
				
				bfw.close(); 
				bfw = null;
								
				success = sendSpecificPartnerMessage(conn, 
					internetPartnerID, internetPartnerName, badRecordsExist);
									
				if (success) {
					
					// Only this partner's rows that were still 'N' are marked, matching the rows
					// the report was built from.
					sql = "UPDATE tdb_internetpartner_file_summary " +
						"SET internet_partner_notified = 'Y' " +
						"WHERE internet_partner_id = ? " +						
						"  AND internet_partner_notified = 'N' ";
					
					PreparedStatement csTransStatement = 
						conn.prepareStatement(sql);
					
					csTransStatement.setInt(1, internetPartnerID);	
					
					csTransStatement.execute();
					
					
				} else {
					// On failure the rows stay 'N' and are reported to the partner again on the
					// next run.
					writeLog("sendInternetPartnerSpecificEmail", 
						"Specific message failed for partner #" + internetPartnerID);
				}
					
			}
								
			// These deletes happen after the loop whether or not the send succeeded, so the
			// partner files are regenerated on the next run.
			deleteFile(FILE_PATH + "\\summary_email_" + 
				internetPartnerName + ".txt");
			deleteFile(FILE_PATH + "\\bad_records_email_" + 
				internetPartnerName + ".txt");
			
			rsSummary.close();
			
		} catch (SQLException e) {	
			
			writeLog("sendInternetPartnerSpecificEmail", 
				"SQLException: " + e.getMessage());
			
		} catch (IOException e) {
			
			writeLog("sendInternetPartnerSpecificEmail", 
				"IOException: " + e.getMessage());
			
		} finally {
			
			// Closes any writer that an exception left open partway through writing a report.
			if (bfw != null) {
				
				try {
					bfw.close();
				} catch (IOException e) {
					writeLog("sendInternetPartnerSpecificEmail", 
						"IOException: " + e.getMessage());
				}
				
			}
			
			if (bbadfw != null) {
				
				try {
					bbadfw.close();
				} catch (IOException e) {
					writeLog("sendInternetPartnerSpecificEmail", 
						"IOException: " + e.getMessage());
				}
				
			}
			
		}
		
		return success;
		
	}
	
	
	/**
	 * Runs the whole step in order: partner emails, then the overall summary, then marking clean
	 * records 'D', and reports the combined success flag through completed().
	 */
	public void run() {
		
		boolean success = true;
				
		Connection conn = null;
		
		PreparedStatement statement = null;
		
		ResultSet rs = null;
		
		// A partner qualifies only if it has at least one processed record with none of the three
		// error flags; a partner whose processed records all carry errors gets no partner email in
		// this run.
		String sql = 
			"SELECT distinct ip.id as ip_id " +
			"FROM tdb_internetpartner_records as ipr, " +
				"tdb_internetpartner as ip, " +
				"tdb_internetpartner_file_summary ipfs " +
			"WHERE ipr.file_processing_guid = ipfs.guid " +
			"  AND ipfs.internet_partner_id = ip.id " +
			"  AND ipr.processed = 'Y' " +
			"  AND ipr.has_invalid_address <> 'Y' " +
			"  AND ipr.has_profanity <> 'Y' " +
			"  AND ipr.has_other_error <> 'Y' ";
		try {
			// get a connection
			conn = getNewConnection();
			
			// get all of the distinct internet partners with records
			statement = conn.prepareStatement(sql);
			rs = statement.executeQuery();			
			
			// select those with files pending
			while (rs.next()) {
					
				int internetPartnerID = rs.getInt("ip_id");
				
				System.out.println("Starting IP#" + internetPartnerID);
				
				// Because &= always evaluates its right side, every partner still gets its email
				// after an earlier failure, and one false makes the final result false.
				success &= sendInternetPartnerSpecificEmail(
					conn, internetPartnerID);
				
				System.out.println("Ending IP#" + internetPartnerID + " success = " + success);
				
			}
				
			rs.close();
			statement.close();
			
			success &= sendSummaryEmail(conn);
			
			// mark the records to be deleted
			
			sql = "update tdb_InternetPartner_records " +
				" set processed = 'D' " +
				" where processed = 'Y' " +
				" and has_invalid_address <> 'Y'" +
				" and has_profanity <> 'Y'" +
				" and has_other_error <> 'Y' ";
			
			PreparedStatement update = conn.prepareStatement(sql);
			update.execute();
			// conn is closed here on success, and dbClose in the finally block runs on every path,
			// including after an SQLException.
			conn.close();
			conn = null;
			
		} catch (SQLException e) {	
			writeLog("run", "SQLException : " + e.getMessage());
			success = false;
		} finally {
			database.dbClose();
			conn = null;
		}			
		
		// Passes on the combined result: false if any partner email, the summary email or a query
		// failed.
		completed(success);
		
	}
	
	/**
	 * Does nothing, so a running step cannot be stopped through this method.
	 */
	public void cancel() {
	}

}
