/*
 * Encrypts or decrypts one file for a pipeline step by writing a Windows batch script and running
 * it. run() reads file names, paths, key name and action from the property set and requires the
 * four name and path values to be non-empty. It then checks that the source file, destination
 * directory and executable directory exist, logging each one that is missing. Next it writes a
 * timestamped .bat in the temp folder under the executable directory; the script copies the input
 * there, runs pgp, deletes the copied input and moves the output to the destination. Script output
 * is logged line by line, a nonzero exit code fails the step, and the result goes to completed().
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileEncrypt extends PipelineStepProcessor {

	public void run() {

		boolean success = true;

		int pipelineID = getPipelineID();
		int sequenceNo = getSequenceNo();
		PropertySet propertySet = getPropertySet();

		String encryptedFileName = propertySet.getValue("encryptedFileName");
		String decryptedFileName = propertySet.getValue("decryptedFileName");
		String sourceFilePath = propertySet.getValue("sourceFilePath");
		String destinationFilePath = propertySet.getValue("destinationFilePath");
		String pgpKeyName = propertySet.getValue("pgpKeyName");
		// The key name is URL-decoded, so a configured value such as Order%20Key or Order+Key
		// becomes Order Key before it is quoted in the pgp command.
		pgpKeyName = URLDecoder.decode(pgpKeyName);
		String pgpExecutablePath = propertySet.getValue("pgpExecutablePath");
		String action = propertySet.getValue("action");
		
		
		// An action other than encrypt or decrypt (case-insensitive) skips every check and leaves
		// success true, so completed(true) is reported without any work.
		if( action.equalsIgnoreCase("encrypt") || action.equalsIgnoreCase("decrypt") ) {
			// Only these four values are checked for emptiness; pgpKeyName and pgpExecutablePath
			// are not.
			success = (encryptedFileName.equals("") || decryptedFileName.equals("")
							|| sourceFilePath.equals("") || destinationFilePath.equals(""))? false:true;
		
		if( success ) {
			// A trailing backslash is added where missing so later concatenation forms full paths,
			// e.g. C:\in plus data.txt gives C:\in\data.txt.
			if( sourceFilePath.charAt(sourceFilePath.length()-1) != '\\' )
				sourceFilePath = sourceFilePath + "\\";
			
			if( destinationFilePath.charAt(destinationFilePath.length()-1) != '\\' )
				destinationFilePath = destinationFilePath + "\\";

			if( pgpExecutablePath.charAt(pgpExecutablePath.length()-1) != '\\' )
				pgpExecutablePath = pgpExecutablePath + "\\";

			File file = null;
			File dir = null;
			String tmpFileName = null;

			// Encrypt reads the plain decryptedFileName from the source path; decrypt reads
			// encryptedFileName.
			if (action.equalsIgnoreCase("encrypt"))
				tmpFileName = sourceFilePath + decryptedFileName;
			else if (action.equalsIgnoreCase("decrypt"))
				tmpFileName = sourceFilePath + encryptedFileName;
			else {
				writeLog("run", "Error: action (encrypt/decrypt) not specified.");
				success = false;
			}

			// The three existence checks run independently, so every missing path is logged in one
			// run rather than only the first.
			file = new File(tmpFileName);
			if( !file.exists() ) {
				writeLog("run", "Error: Source file [" + tmpFileName + "] does not exist.");
				success = false;
			}

			dir = new File(destinationFilePath);
			if( !dir.exists() ) {
				writeLog("run", "Error: Destination directory [" + destinationFilePath + "] does not exist.");
				success = false;
			}

			dir = new File(pgpExecutablePath);
			if( !dir.exists() ) {
				writeLog("run", "Error: PGP directory [" + pgpExecutablePath + "] does not exist.");
				success = false;
			}

			if( success ) {
				Date date = new Date();
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
				// The name joins pipeline ID, sequence number and a second-resolution timestamp.
				// For example, pipeline 7 and sequence 3 give temp\pl7_seq3_ followed by the
				// yyyy_MM_dd_HH_mm_ss text and .bat. FileWriter opens in append mode, so two runs
				// naming the same file in the same second add to one script.
				String batchFile = pgpExecutablePath + "temp\\pl" + pipelineID + "_seq" + sequenceNo + "_" + simpleDate.format(date) + ".bat";

				writeLog("run", "Attempting to [" + action + "] files " + encryptedFileName + "|" + decryptedFileName + " via " + batchFile);

				PrintWriter out=null;
				try {
					out = new PrintWriter(new BufferedWriter(new FileWriter(batchFile, true)), true);
					// The first character of the executable path becomes the drive switch, e.g. C:
					// for C:\pgp\. The script then changes into that directory, so pgp runs where
					// the input is copied.
					out.println(pgpExecutablePath.substring(0, 1) + ":");
					out.println("cd\\");
					out.println("cd " + pgpExecutablePath);
					if (action.equalsIgnoreCase("encrypt")) {
						// Encrypts for the configured key name, removes the copied plain file and
						// moves the encrypted result to the destination.
						out.println("copy " + sourceFilePath + decryptedFileName + " .");
						out.println("pgp -e " + decryptedFileName + " \"" + pgpKeyName + "\" -o " + encryptedFileName);
						out.println("del " + decryptedFileName);
						out.println("move " + encryptedFileName + " " + destinationFilePath);
					}
					else if (action.equalsIgnoreCase("decrypt")) {
						out.println("copy " + sourceFilePath + encryptedFileName + " .");
						out.println("pgp " + encryptedFileName + " -o " + decryptedFileName);
						out.println("del " + encryptedFileName);
						out.println("move " + decryptedFileName + " " + destinationFilePath);
					}
						
					out.close();
				} catch (IOException e) {
					writeLog("run", "IOException: " + e.toString());
				} finally {
					if( out!=null ) {
						out.flush();
						out.close();
					}
				}

				try {
					Runtime run = Runtime.getRuntime();
					// The .bat path is executed directly as the command.
					Process process = run.exec(batchFile);
					
					String str = null;
					// Standard output is drained to the log before waitFor so the script cannot
					// block on a full output pipe; standard error is not read.
					BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
				
					while (null != (str = br.readLine()))
						writeLog("run", "PGP returned: " + str);
					br.close();
					
	                try {
	                    int processRetval = process.waitFor();
	                    // A nonzero exit code marks the step failed; zero leaves success as the
	                    // earlier checks set it.
	                    if( processRetval != 0 ) {
	                    	writeLog("run", "The external process failed to terminate normally.");
	                    	success = false;
	                    }
	                }
	                catch (InterruptedException e) {
						writeLog("run", "InterruptedException: " + e.getMessage());
	                	success = false;
	                }

	                process.destroy();
				} catch (SecurityException e) {
					writeLog("run", "SecurityException: " + e.getMessage());
					success = false;
				} catch (IOException e) {
					writeLog("run", "IOException: " + e.getMessage());
					success = false;
				}
			}
		} else {
			// Reached when a required value was empty; success is already false here.
			writeLog("run", "Error: One of the required parameters are empty.");
		}
		}

		completed(success);
	}

	public void cancel() {}

}
