/*
 * Reads a fixed-width response file line by line and writes a log entry for each S record whose
 * three-character response code is not 100. run builds the path from two properties and feeds each
 * line to processLine, which picks out S records, cuts out the order number and code, and hands
 * them to actOnResponse. The step then reports completion with a status that reflects whether any
 * I/O or parse error occurred.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;

/**
 * This class reads the response file that paymenttech sends back to us.
 */

public class PaymentTechResponseFileReader
	extends PipelineStepProcessor
{

	/**
	 * Compares the code exactly, so only the string 100 passes silently; any other value,
	 * including one with spaces, is logged with the order number.
	 */
	public void actOnResponse (String orderNumber, String response)
	{
		//Nothing to do if respose is OK

		if( !response.equals ("100"))
		{
			writeLog (
				"run",
				"Error:  Paymenttech Order "
				+ orderNumber
				+ " has received and invalid response: "
				+ response);
		}
	}

	public void processLine (String line)
		throws java.text.ParseException
	{

		// Make sure we only process 'real' records

		if( (line != null) && !line.trim ().equals (""))
		{
			// Only lines longer than 68 characters are parsed, which keeps substring(65, 68)
			// inside the line; a shorter non-blank line, even one of exactly 68 characters, is a
			// parse error unless it starts with EOF.
			if( line.length () > 68 )
			{
				String entryType = "";

				entryType = line.substring (0, 1);

				// "S" records carry the order number and the response code
				if( entryType.equalsIgnoreCase ("S")) 
				{
					// The order number is the 15 characters at offsets 7 to 21 and the response
					// code the 3 at offsets 65 to 67, both kept untrimmed.
					String orderNumberStr = line.substring (7, 22);
					String responseStr = line.substring (65, 68);
					actOnResponse (orderNumberStr, responseStr);
				}
			}
			else 
			{
				if( (line != null) && !line.startsWith ("EOF"))
					throw new java.text.ParseException ("Incomplete line in response: '" + line + "'", line.length ());
			}
		}
	}

	public void run ()
	{
		boolean activeStatus = false;

		//Get the required properties

		PropertySet propertySet = getPropertySet ();
		String localPath = propertySet.getValue ("localpath");
		String responseLocalFileName = propertySet.getValue ("responselocalfilename");

		try
		{
			// The two properties are joined with no separator, so localpath must end with one.
			FileReader fileReader = new FileReader (localPath + responseLocalFileName);
			BufferedReader in = new BufferedReader (fileReader);
			String line = "";

			while( ((line != null)))
			{
				line = in.readLine ();
				if( line != null )
				{
					// A ParseException from here ends the loop, so lines after the first short one
					// are never read.
					processLine (line);
				}
			}

			in.close ();
			activeStatus = true;
		}
		catch( IOException e )
		{
			e.printStackTrace ();

			writeLog ("run", "IOException " + e.getMessage ());

			activeStatus = false;
		}
		catch( ParseException e )
		{
			e.printStackTrace ();

			writeLog ("run", "ParseException " + e.getMessage ());

			activeStatus = false;
		}

		// True only when every line was read and parsed; either exception reports false.
		completed (activeStatus);
	}

	public void cancel ()
	{
		writeLog ("run", "Cancel method called");
	}
}
