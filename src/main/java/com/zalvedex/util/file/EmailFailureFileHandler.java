/*
 * Loads a file of email failure records into the database, one record per line, and reports what
 * happened to each line. handleFile reads the lines through FileIO and splits each on "~" with
 * getNextTrimedToken into eleven fields in a fixed order. It derives a numeric status and a URL
 * from the failure reason and passes everything to the insert_email_bounce_transaction stored
 * procedure. The procedure's return code decides whether the line counts as good, duplicate or
 * invalid. The totals and the raw text of each invalid line go back in a FileHandlerResults.
 */
package com.zalvedex.util.file;

import com.zalvedex.io.FileIO;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class EmailFailureFileHandler implements FileHandler 
{
	/**
	 * Field separator; the tokenizer also returns it as a token, which is how an empty field is
	 * told apart from a filled one.
	 */
	public static String DELIMITER    = "~";
	/**
	 * A field whose whole token equals this marker is read as empty, the same as a missing value.
	 */
	public static String END_OF_LINE  = "#@#";
	/**
	 * Matches the eleven getNextTrimedToken calls made per line in handleFile; fields after the
	 * eleventh are never read.
	 */
	public static int    NUMBER_OF_FIELDS = 11;

	//--------------------------------------------------------------------------
	// Supports Tokenizing a String into fields based upon a delimeters
	// returns a String when it is a valid data element value or null if the
	// element is empty
	//--------------------------------------------------------------------------
	private String getNextTrimedToken(StringTokenizer tokenizer) throws NoSuchElementException
	{
		String result = null;

		// Throws NoSuchElementException when the line has fewer fields than requested; handleFile
		// catches it and counts the line invalid.
		String next = tokenizer.nextToken();
		if(next != null)
		{
			// With delimiters returned as tokens, meeting one here means the field was empty, and
			// consuming it already positions the tokenizer on the next field; for "id~~x" three
			// calls give "id", null and "x".
			if(next.equals(DELIMITER) || next.equals(END_OF_LINE))
			{
				// empty element, result stays null
			}
			else
			{
				result = next.trim();
				// Whitespace-only content becomes null, so a field of spaces counts as empty, just
				// like an adjacent pair of delimiters.
				if(result.equals(""))
				{
					result = null;
				}

				// Consuming the separator after a filled field keeps each call on one field; the
				// last field of a line has no separator after it, hence the check.
				if(tokenizer.hasMoreTokens()) // skip the DELIMITER
				{
					tokenizer.nextToken();
				}
			}
		}
		else
		{
			if(tokenizer.hasMoreTokens()) // skip the DELIMITER
			{
				tokenizer.nextToken();
			}
		}
		return result;
	}

	/**
	 * Each line is handled independently: an error on one line is counted and logged and the loop
	 * moves on. The three ids go to every procedure call, and the last two double as the expected
	 * return codes.
	 */
	public FileHandlerResults handleFile(Connection conn, File file, int fulfillmentChannelId, int processingStatusId, int endStatusId) throws IOException, SQLException 
	{
		FileHandlerResults results = new FileHandlerResults();

		FileIO fileIO = new FileIO();
		ArrayList fileContent = fileIO.readFileByLine(file.getPath());
		Iterator lineIterator = fileContent.iterator();
		int numBlankLines   = 0;
		int numLines        = 0;
		int numInvalidLines = 0;
		int numGoodLines    = 0;
		int numDupLines     = 0;
		ArrayList invalidLines = new ArrayList();

		// Seventeen placeholders: the integer return code first, then sixteen inputs bound below
		// in positions 2 to 17.
		String SQL = "{ ? = call insert_email_bounce_transaction (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) }";
		while(lineIterator.hasNext())
		{
			String emailSystemId = null;
			String fromAddress   = null;
			String replyAddress  = null;
			String sendToAddress = null;
			String subject       = null;
			String intendedRecipient  = null;

			String postedDate       = null;
			Date   postedDt         = null;
			String failureReason    = null;
			String smtpStatus    	= null;
			String failUrl       	= null;
			String urlId         	= null;
			String smtpDsnDeliveryReason 	= null;
			
			
			String line = (String)lineIterator.next();

			numLines++;
			// Blank lines count in numLines and numBlankLines but never reach the tokenizer or the
			// database.
			if(line == null || line.trim().length() <= 0)
			{
				numBlankLines++;
			}
			else
			{
				// The true flag makes the tokenizer return each "~" as its own token, which
				// getNextTrimedToken relies on to detect empty fields.
				StringTokenizer st = new StringTokenizer(line, DELIMITER, true);
				CallableStatement cstat = null;
				try
				{
					// Fields are read in file order, which differs from the parameter order:
					// intendedRecipient comes before subject here.
					emailSystemId   = getNextTrimedToken(st);
					
					fromAddress     = getNextTrimedToken(st);
					replyAddress    = getNextTrimedToken(st);
					sendToAddress   = getNextTrimedToken(st);	
					intendedRecipient  = getNextTrimedToken(st);
					subject       	= getNextTrimedToken(st);
					
					
					
					postedDate = getNextTrimedToken(st);
					if(postedDate != null)
					{
						// Convert the string to Date.
						SimpleDateFormat sdf = new SimpleDateFormat( "M/d/yyyy h:mm:ss a" );
						// A value not matching the pattern throws ParseException and the line is
						// counted invalid; a missing date leaves postedDt null and fails the
						// required-field check below.
						postedDt = new java.sql.Date(sdf.parse(postedDate).getTime());
					}
					
					failureReason   = getNextTrimedToken(st);
					String failStatus = null;
					// The first three characters become failStatus only if they parse as an
					// integer, e.g. "550 mailbox unavailable" gives 550 while "5.1.1 unknown"
					// gives null; reasons shorter than three characters skip both this and the URL
					// search.
					if(failureReason != null && failureReason.length() >= 3)
					{
						failStatus = failureReason.substring(0, 3);
						try 
						{
							Integer.parseInt(failStatus);	
						} // try
						catch(java.lang.NumberFormatException nfe) 
						{
							failStatus = null;		
						} // catch						
						
						// search for a URL that might be embeded in the failure reason
						int failUrlIndex = failureReason.indexOf("http://");
						if(failUrlIndex >= 0)
						{
							String tempFailUrl = failureReason.substring(failUrlIndex);

							// find the url and ignore and garbage following the url
							// 	java.util.StringTokenizer by default uses "" \t\n\r\f"
							//	added other characters
							StringTokenizer urlTokenizer = new StringTokenizer(tempFailUrl, " \t\n\r\f)>(<\"{}[]");
							if (urlTokenizer.hasMoreTokens()) 
							{
								failUrl = urlTokenizer.nextToken();
								System.out.println("EmailFailureFileHandler.handleFile:  Fail URL found(Line=" + numLines + "):  " + failUrl);
							}
						}
					}

					// The last three fields follow the failure reason; a line that ends before
					// them throws NoSuchElementException.
					urlId = getNextTrimedToken(st);
					
					smtpStatus = getNextTrimedToken(st);
					smtpDsnDeliveryReason = getNextTrimedToken(st);
					
					
					
					// Only these five fields are required; replyAddress, subject, failureReason
					// and the rest may reach the procedure as null.
					if( emailSystemId      != null &&
						fromAddress        != null && 
						sendToAddress      != null &&
						postedDate         != null &&
						intendedRecipient  != null
						)
					{
						// set IN parameters
						try
						{
							// A new call is prepared and closed for each line, so no statement
							// state carries over between lines.
							cstat  = conn.prepareCall(SQL);
							cstat.registerOutParameter(1,  Types.INTEGER);
							cstat.setInt(2, fulfillmentChannelId);
							cstat.setInt(3, processingStatusId);
							cstat.setInt(4, endStatusId);
							cstat.setString(5, emailSystemId);
							cstat.setString(6, fromAddress);
							cstat.setString(7, replyAddress);
							cstat.setString(8, sendToAddress);
							cstat.setString(9, intendedRecipient);
							cstat.setString(10, subject);
							cstat.setDate(11, postedDt);
							cstat.setString(12, failureReason);
							cstat.setString(13, urlId);
							cstat.setString(14, smtpStatus);
							cstat.setString(15, smtpDsnDeliveryReason);
							// Parameter 16 is the numeric prefix derived above, sent as SQL NULL
							// when the reason had none.
							if(failStatus != null) {
								cstat.setInt(16, Integer.parseInt(failStatus));
							}
							else {
								cstat.setNull(16, java.sql.Types.INTEGER);
							}
							cstat.setString(17, failUrl);

							cstat.execute();

							// Check the return code and format the result save the results
							int ret_code =  cstat.getInt(1);
							// processingStatusId as the return code marks a duplicate, endStatusId
							// a successful insert, anything else a failure; if both ids are equal,
							// the duplicate branch wins.
							if(ret_code == processingStatusId)
							{
								numDupLines++;
							}
							else if(ret_code == endStatusId)
							{
								numGoodLines++;
							}
							else // failed to insert into DB
							{
								numInvalidLines++;
								invalidLines.add(line);
								System.out.println("EmailFailureFileHandler.handleFile:  InvalidLine(" + numLines + "):  Failed to insert line into DB:  return code=" + ret_code);
							}
						}
						catch(SQLException sqle)
						{
							// A database error on one line is recorded as an invalid line instead
							// of ending the run.
							numInvalidLines++;
							invalidLines.add(line);
							System.out.println("EmailFailureFileHandler.handleFile:  InvalidLine(" + numLines + "):  SQLException:  " + sqle.getMessage());
						}
						finally
						{
							if(cstat != null)
							{
								cstat.close();
							}
						}
					}
					else
					{
						numInvalidLines++;
						invalidLines.add(line);
						System.out.println("EmailFailureFileHandler.handleFile:  InvalidLine(" + numLines + "):  one following fields is null:  emailSystemId, fromAddress, sendToAddress, postedDate, intendedRecipient");
					}
				}
				catch(ParseException pe)
				{
					numInvalidLines++;
					invalidLines.add(line);
					System.out.println("EmailFailureFileHandler.handleFile:  InvalidLine(" + numLines + "):  ParseException:  " + pe.getMessage());
				}
				catch(NoSuchElementException nsee)
				{
					numInvalidLines++;
					invalidLines.add(line);
					System.out.println("EmailFailureFileHandler.handleFile:  InvalidLine(" + numLines + "):  NoSuchElementException:  " + nsee.getMessage());
				}
			} // else 
		}

		// When the method returns normally, every line has landed in exactly one of the good,
		// blank, invalid and duplicate counts, so they sum to numLines.
		results.setNumLines(numLines);
		results.setNumGoodLines(numGoodLines);
		results.setNumBlankLines(numBlankLines);
		results.setNumInvalidLines(numInvalidLines); // null record, validation
		results.setNumDuplicateLines(numDupLines);
		results.setInvalidLines(invalidLines);

		System.out.println("EmailFailureFileHandler.handleFile:  Number of Lines="     + numLines + 
						   ", Good Lines="     + numGoodLines + 
						   ", Invalid Lines="  + numInvalidLines + 
						   ", Blank Lines="    + numBlankLines + 
						   ", Duplicate Lines=" + numDupLines);

		return results;
	}
}
