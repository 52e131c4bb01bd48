/*
 * Exports sweepstakes entries to a fixed-width text file made of a header line, one line per
 * database row, and a trailer line carrying the row count. main takes a base directory and calls
 * createFile, which builds a dated file path, opens a BufferedWriter and hands it to writeEntries.
 * writeEntries writes the header, runs the query in writeRecords (which formats each row through
 * writeEntryRecord), then writes the footer with the returned count. Every line is built by
 * appending fields passed to CDSTextUtils.fitToSpace with widths that add up to 1221 for each
 * record type. All steps share the one writer, which only createFile closes.
 */
package com.zalvedex.sweeps.dataexport.fordcontest;

import com.zalvedex.sweeps.SweepsEntry;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.file.FileUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateFFSFile {
	
    // Vendor Code
	public static String HEADER_CODE = "H";
	public static String FOOTER_CODE = "T";
	/**
	 * VENDOR_ID fills the 20-wide vendor field of both the header and the footer, while DIV_CODE,
	 * CAMPAIGN_NUM and SEQ_NUM go into every entry line.
	 */
	public static String VENDOR_ID = "0000000205";
	public static String DIV_CODE = "FD";
	public static String CAMPAIGN_NUM = "312289";
	public static String SEQ_NUM = "001";
	/**
	 * QUESTION1 and ANSWER1 are written only for rows whose opt_status_id equals OPT_IN.
	 */
	public static String QUESTION1 = "0793";
	public static String ANSWER1 = "A";
	public static String CONTACT = "sweeps.contact@mail.example";
	/**
	 * writeRecords binds FORD_EMAILS_PREF as the user_preference_id filter and SUBMISSION_TYPE_ID
	 * as the submission_type_id filter.
	 */
	public static int FORD_EMAILS_PREF = 600;
	public static int SUBMISSION_TYPE_ID = 18;
	public static int OPT_IN = 2;
	/**
	 * lowerPath is appended directly after the caller's upperPath with no separator added, so
	 * upperPath must already end with one.
	 */
	public static String lowerPath = "fordcontest//";
	

	/*******************************************
	* Write RDA entries to the text file.
	*******************************************/
	public void writeEntryRecord(SweepsEntry entry, boolean optedIn, BufferedWriter bfw) {

		try {
						
		    Date dt = new Date();
		    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");  
		    StringBuffer lineBuf = new StringBuffer("");
		    
		    // Fields are appended in a fixed order whose widths sum to 1221 (257 through the
		    // country code, then zip, dates, blanks and 29 question pairs), the same as the header
		    // and footer, so changing any width shifts every later column.
		    lineBuf.append(CDSTextUtils.fitToSpace(DIV_CODE, 3, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace("I", 1, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 11, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 6, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 40, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(entry.getFirstName(), 30, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(entry.getLastName(), 35, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 5, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(entry.getAddress1(), 40, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(entry.getAddress2(), 40, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(entry.getCity(), 40, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(entry.getState(), 2, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace("USA", 3, 0, ' '));
		    String zipPlusFour = " ";
		    // The first 5 characters of the postal code are used. A shorter value is used as is,
		    // and a null value is written as blank.
		    String zipCode = entry.getZipCode() == null ? " " : entry.getZipCode();
		    String zip = zipCode.length() < 5 ? zipCode : zipCode.substring(0,5);
		    // Only a 10-character value such as 12345-6789 yields a plus-four part: zip becomes
		    // 12345 and characters 6 to 9 give 6789. A 9-digit value without a hyphen keeps
		    // zipPlusFour blank.
		    if (zipCode.length() == 10) {
		        zipPlusFour = zipCode.substring(6,10);
		    }
		    lineBuf.append(CDSTextUtils.fitToSpace(zip, 6, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(zipPlusFour, 4, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(entry.getEmailAddress(), 40, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(CAMPAIGN_NUM, 10, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(SEQ_NUM, 3, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));
	        // The pattern MM/dd/yyyy HH:mm always formats to exactly 16 characters, matching the
	        // field width. The value is the opt-status transaction create_date that writeRecords
	        // sets.
	        lineBuf.append(CDSTextUtils.fitToSpace(df.format(entry.getCreateDateTime()), 16, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 17, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 6, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 15, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' '));
		    lineBuf.append(CDSTextUtils.fitToSpace(" ", 2, 0, ' '));
		   
		    // A row that matches OPT_IN carries question 0793 with answer A in the first question
		    // slot. Any other row fills those 4 + 20 columns with blanks, so the line length stays
		    // 1221.
		    if (optedIn == true) {
		        lineBuf.append(CDSTextUtils.fitToSpace(QUESTION1, 4, 0, ' '));
		        lineBuf.append(CDSTextUtils.fitToSpace(ANSWER1, 20, 0, ' '));
		    }
		    else {
		        lineBuf.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));
		        lineBuf.append(CDSTextUtils.fitToSpace(" ", 20, 0, ' '));
		    }
		    
		    //loop 29 times for the OptionalQuestionID and OptionalResponse info field
		    for (int i=0; i<29; i++) {
		        // The remaining 29 question/response pairs are always blank, adding 29 × 24 = 696
		        // columns to end the record.
		        lineBuf.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));
		        lineBuf.append(CDSTextUtils.fitToSpace(" ", 20, 0, ' '));
		    }
		      
		    //Finally write out the line
		    bfw.write(lineBuf.toString());
		    bfw.newLine();
		    
		} catch (java.io.IOException e) {
			// The exception is printed and not rethrown, so writeRecords counts the row either
			// way.
			e.printStackTrace();
		}
	}

	/*******************************************
	* Write all the records
	* @return int: number of records written to the file
	*******************************************/
	public int writeRecords(int submissionTypeId, BufferedWriter bfw) {
		Connection conn = null;
		PreparedStatement statement = null;

		boolean entriesReturned = false;
		int recordCount = 0;
		
		try {
			Database db = new Database();
			db.dbInit(Database.RDA_CONTENT_GRANT);
			conn = db.getConnection();

			// Joins each submission to its email opt-status row and to the transaction that
			// supplies create_date, filtered by submission type and preference. ORDER BY
			// submission_id fixes the order of lines in the file.
			statement = conn.prepareStatement(
				"SELECT cs.submission_id, cs.first_name, cs.last_name, cs.address1, " +
				"cs.address2, cs.city, cs.subdivision_code, cs.postal_code, cs.email, " +
				"eaos.opt_status_id, ost.create_date " +
				"FROM rda_content.dbo.content_submission cs with (nolock) " +
				"JOIN registration.dbo.email_address_opt_status eaos with (nolock) ON eaos.opt_status_transaction_id = cs.opt_status_transaction_id " +
				 "JOIN registration.dbo.opt_status_transaction ost with (nolock) ON eaos.opt_status_transaction_id = ost.opt_status_transaction_id " +
				"WHERE cs.submission_type_id = ? AND eaos.user_preference_id = ? " +
				"ORDER BY cs.submission_id");

			statement.setInt(1, submissionTypeId);
			statement.setInt(2, FORD_EMAILS_PREF);
			ResultSet rs = statement.executeQuery();

			// One SweepsEntry is reused for every row. Each iteration overwrites every field that
			// writeEntryRecord reads, so no value carries over from the previous row.
			SweepsEntry entry = new SweepsEntry();
			
			while(rs.next()) {
				entriesReturned = true;
				
				entry.setFirstName(rs.getString("first_name"));
				entry.setLastName(rs.getString("last_name"));
				entry.setAddress1(rs.getString("address1"));
				entry.setAddress2(rs.getString("address2"));
				entry.setCity(rs.getString("city"));
				entry.setState(rs.getString("subdivision_code"));
				entry.setZipCode(rs.getString("postal_code"));
				entry.setEmailAddress(rs.getString("email"));
				entry.setCreateDateTime(rs.getTimestamp("create_date"));
				boolean optedIn = false;
				// opt_status_id equal to OPT_IN (2) marks the row as opted in. Any other status
				// writes blank question fields.
				if (rs.getInt("opt_status_id") == OPT_IN) {
				    optedIn = true;
				}
				
				writeEntryRecord(entry, optedIn, bfw);
				// Counts each row handed to writeEntryRecord, and this count becomes the footer
				// total.
				recordCount++;
			}
			
			rs.close();
			statement.close();
			db.dbClose();
			conn = null;
			
		} catch (SQLException e) {
		    e.getMessage();
			e.printStackTrace();
		}
		// On SQLException the count so far is returned, so writeEntries still writes a footer
		// covering the rows emitted before the failure.
		return recordCount;
	}

	
	/*******************************************
	* Write the header, all the records and the footer
	*******************************************/
	public void writeEntries(BufferedWriter bfw) {
		int numOfRecords = 0;
		// Order matters: the header comes first, and the footer needs the record count that
		// writeRecords returns.
		writeHeader(bfw);
		numOfRecords = writeRecords(SUBMISSION_TYPE_ID, bfw);
		writeFooter(numOfRecords, bfw);
	}

	/*******************************************
	* Open the file and write to it.
	* @param upperPath: the directory the export folder is placed under
	*******************************************/
	public void createFile(String upperPath) {
	
	    OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		BufferedWriter bfw = null;
		boolean fileClosed = false;
			    
		Date dt = new Date();
	    SimpleDateFormat df = new SimpleDateFormat("MMddyyyy");
		String filePath = new StringBuffer().append(upperPath).append(lowerPath).toString();
		// The name is Ford_Warriors followed by today's date as MMddyyyy and then .txt. Two runs
		// on the same day therefore target the same path, and FileOutputStream replaces the
		// earlier contents.
		String fileName = new StringBuffer().append("Ford_Warriors").append(df.format(dt)).append(".txt").toString();
		String entryFile = new StringBuffer().append(filePath).append(fileName).toString();
		try {
			FileUtils.assureFile(entryFile);
			fos = new FileOutputStream(entryFile);  
			// With no charset given, OutputStreamWriter encodes with the platform default.
			osw = new OutputStreamWriter(fos);
			bfw = new BufferedWriter(osw);

			writeEntries(bfw);
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the BufferedWriter flushes any buffered lines and also closes the
			// OutputStreamWriter and FileOutputStream beneath it.
			if(!fileClosed && bfw != null) {
				try {
					bfw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	

	
	/*****************************************************************************/
	public static void main(String[] args) {
		try {
			// Exactly one argument, the base directory, is required. Anything else prints usage
			// and writes no file.
			if(args.length != 1) {
				System.out.println("Usage: CreateFFSFile <upper-path, e.g. d://iFtpSvc//epipe//users//>");
			} else {
			    String upperPath = args[0];
				CreateFFSFile ffs = new CreateFFSFile();
				ffs.createFile(upperPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*****************************
	* Write header record. Must be same length as entry record.
	* 1 + 20 + 16 + 50 + 40 + 1094 = 1221
	 * *************************/
	private void writeHeader(BufferedWriter bfw) {
	    try {
          Date dt = new Date();
          SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");  
          StringBuffer lineBuf = new StringBuffer("");
          lineBuf.append(CDSTextUtils.fitToSpace(HEADER_CODE, 1, 0, ' '));
          lineBuf.append(CDSTextUtils.fitToSpace(VENDOR_ID, 20, 0, ' '));
          // The header is stamped with the current time in the same 16-character pattern that the
          // entry lines use.
          lineBuf.append(CDSTextUtils.fitToSpace(df.format(dt), 16, 0, ' '));
          lineBuf.append(CDSTextUtils.fitToSpace(" ", 50, 0, ' '));
          lineBuf.append(CDSTextUtils.fitToSpace(CONTACT, 40, 0, ' '));      
          lineBuf.append(CDSTextUtils.fitToSpace(" ", 1094, 0, ' '));     
          //Finally write out the line
		    bfw.write(lineBuf.toString());
		    bfw.newLine();
		      
	    } catch (java.io.IOException e) {
			e.printStackTrace();
	    }
	  }

	  
	  /**************************
	   * 	Write footer record. Must be same length as entry record.
	   * 1 + 20 + 16 + 50 + 10 + 1124 = 1221
	   *  *************************/
	 private void writeFooter(int numOfRecords, BufferedWriter bfw) {
		    try {
	           Date dt = new Date();
	           SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");  
	           StringBuffer lineBuf = new StringBuffer("");
	           lineBuf.append(CDSTextUtils.fitToSpace(FOOTER_CODE, 1, 0, ' '));  //Footer
	           lineBuf.append(CDSTextUtils.fitToSpace(VENDOR_ID, 20, 0, ' '));  
	           lineBuf.append(CDSTextUtils.fitToSpace(df.format(dt), 16, 0, ' '));
	           lineBuf.append(CDSTextUtils.fitToSpace(" ", 50, 0, ' '));
	           // The count is passed with fill character '0' and mode 1, instead of the blank fill
	           // and mode 0 used by every other field, into a 10-wide field.
	           lineBuf.append(CDSTextUtils.fitToSpace(String.valueOf(numOfRecords), 10, 1, '0'));          
	           lineBuf.append(CDSTextUtils.fitToSpace(" ", 1124, 0, ' '));   
	          //Finally write out the line
			    bfw.write(lineBuf.toString());
			      
		    } catch (java.io.IOException e) {
		    	e.printStackTrace();
		    }
	}
}
