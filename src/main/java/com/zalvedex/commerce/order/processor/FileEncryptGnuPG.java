/*
 * Encrypts or decrypts one file with gpg for a pipeline step by writing a Windows batch script and
 * running it. run() reads file names, paths, key name, action and removeFile from the property set
 * and requires the four name and path values to be non-empty. It then checks that the source file,
 * destination directory and executable directory exist. Next it writes a timestamped .bat in the
 * temp folder under the executable directory; the script brings the input there by copy or move,
 * runs gpg, deletes the working input and moves the output to the destination. Script output is
 * logged, a nonzero exit code fails the step, and the result goes to completed().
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

public class FileEncryptGnuPG extends PipelineStepProcessor {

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
		// URL-decoding turns %xx escapes and + into characters, e.g. Order%20Key becomes Order
		// Key, before the key is quoted as the gpg recipient.
		pgpKeyName = URLDecoder.decode(pgpKeyName);
		String pgpExecutablePath = propertySet.getValue("pgpExecutablePath");
		String action = propertySet.getValue("action");
		// removeFile must be present. True in any case moves the source file into the working
		// directory, taking it out of sourceFilePath; any other value copies it and leaves the
		// original.
		String removeFile=propertySet.getValue("removeFile");
		String fileAction;
		if(removeFile.equalsIgnoreCase("true"))
			fileAction="move ";
		else
			fileAction="copy ";
		
		// For any other action nothing is checked or run, and completed(true) is reported.
		if( action.equalsIgnoreCase("encrypt") || action.equalsIgnoreCase("decrypt") ) {
			success = (encryptedFileName.equals("") || decryptedFileName.equals("")
							|| sourceFilePath.equals("") || destinationFilePath.equals(""))? false:true;
		
		if( success ) {
			// Missing trailing backslashes are added so that a path and a file name join directly
			// into a full path.
			if( sourceFilePath.charAt(sourceFilePath.length()-1) != '\\' )
				sourceFilePath = sourceFilePath + "\\";
			
			if( destinationFilePath.charAt(destinationFilePath.length()-1) != '\\' )
				destinationFilePath = destinationFilePath + "\\";

			if( pgpExecutablePath.charAt(pgpExecutablePath.length()-1) != '\\' )
				pgpExecutablePath = pgpExecutablePath + "\\";

			File file = null;
			File dir = null;
			String tmpFileName = null;

			// Encrypt takes the plain decryptedFileName as input; decrypt takes encryptedFileName.
			if (action.equalsIgnoreCase("encrypt"))
				tmpFileName = sourceFilePath + decryptedFileName;
			else if (action.equalsIgnoreCase("decrypt"))
				tmpFileName = sourceFilePath + encryptedFileName;
			else {
				writeLog("run", "Error: action (encrypt/decrypt) not specified.");
				success = false;
			}

			System.out.println("FileEncryptGnuPG.run():  tmpFileName="+tmpFileName);
			
			// Each check logs on its own, so all missing paths are reported in a single run.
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
				writeLog("run", "Error: GnuPG directory [" + pgpExecutablePath + "] does not exist.");
				success = false;
			}

			if( success ) {
				Date date = new Date();
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");			
				// Quotes are added only after the existence checks, which need the bare paths. In
				// the script they keep paths containing spaces as one argument.
				sourceFilePath = "\"" +sourceFilePath  + "\"" ;
				destinationFilePath = "\"" +destinationFilePath + "\"" ;
				// For example, pipeline 7 and sequence 3 give temp\pl7_seq3_ plus the
				// yyyy_MM_dd_HH_mm_ss timestamp and .bat under the executable directory. Append
				// mode means a same-second rerun adds to the same script.
				String batchFile = pgpExecutablePath + "temp\\pl" + pipelineID + "_seq" + sequenceNo + "_" + simpleDate.format(date) + ".bat";

				writeLog("run", "Attempting to [" + action + "] files " + encryptedFileName + "|" + decryptedFileName + " via " + batchFile);

				PrintWriter out=null;
				try {
					out = new PrintWriter(new BufferedWriter(new FileWriter(batchFile, true)), true);
					// Switches to the drive named by the executable path's first character, then
					// into that directory, where the input is placed and gpg runs.
					out.println(pgpExecutablePath.substring(0, 1) + ":");
					out.println("cd\\");
					out.println("cd " + pgpExecutablePath);
					if (action.equalsIgnoreCase("encrypt")) {
						out.println(fileAction + sourceFilePath + decryptedFileName + " .");
						// --yes overwrites an existing output without asking, -e encrypts to the
						// recipient given by -r, -q suppresses informational output, and -o names
						// the result file.
						out.println("gpg --yes -eq -r \"" + pgpKeyName + "\" -o " + encryptedFileName+ " " + decryptedFileName);
						// Removes the working copy of the plain input, not the original in the
						// source path.
						out.println("del " + decryptedFileName);
						out.println("move " + encryptedFileName + " " + destinationFilePath);
					}
					else if (action.equalsIgnoreCase("decrypt")) {
						out.println(fileAction + sourceFilePath + encryptedFileName + " .");
						// With only -o and an input file, gpg performs its default action, which
						// for an encrypted message is decryption.
						out.println("gpg -o " + decryptedFileName + " " + encryptedFileName);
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
					BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
				
					// Standard output is read to the end before waitFor, so the script cannot
					// stall on a full output pipe; standard error is not consumed.
					while (null != (str = br.readLine()))
						writeLog("run", "GnuPG returned: " + str);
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
