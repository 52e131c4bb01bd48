/*
 * Encrypts the .txt and .xml files in two configured folders with GnuPG by writing Windows batch
 * scripts and running them. run picks a property set: the pipeline step's, or the test set in
 * stand-alone mode. It then calls pgpGoodFiles and pgpBadFiles for each folder key that is not
 * blank. Each of those scans its folder and, for every eligible file, appends a block of
 * copy-or-move, gpg, delete and move lines to a timestamped script in the GnuPG folder's temp
 * subfolder. It collects the script paths in a comma-separated buffer and passes it to
 * executeBatch, which runs each script in turn.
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
import java.util.StringTokenizer;

/** This Class spawns a batch file that calls GnuPG to encrypt files.
 *
 *@Param propertySet contains pgpKeyName, goodfilepath, badfilepath, pgpExecutablePath, 
 *		   action = encrypt, and removeFile = true|false.
 */
public class PCIFileEncryptGnuPG extends PipelineStepProcessor {

	/** Boolean indicator to determine if this object is running as java stand alone program**/
	private boolean runStandAlone = false;
	/** Test property set **/
	private PropertySet testPS;
  
	public boolean getRunStandAlone() {
		return this.runStandAlone;
	}
	/**
	 * When true, run takes its settings from the set given to setTestPropertySet instead of the
	 * step's own, so both setters must be called before run.
	 */
	public void setRunStandAlone(boolean standAlone) {
		this.runStandAlone = standAlone;
	}
	public PropertySet getTestPropertySet() {
		return this.testPS;
	}
	public void setTestPropertySet(PropertySet inPS) {
		this.testPS = inPS;
	}

	public void run() {
		PropertySet propertySet;
		if(!getRunStandAlone()) {
			System.out.println("getRunStandAlone not true");
			propertySet = getPropertySet();
			System.out.println("Enter PCIFileEncryptGnuPG with goodfilepath: "+propertySet.getValue("goodfilepath")+" and badfilepath: "+propertySet.getValue("badfilepath"));
		} else {
			System.out.println("getRunStandAlone true");
			propertySet = getTestPropertySet();
		}
	
		// Stays true when neither folder key is set, so the step then reports success without
		// encrypting anything.
		boolean success = true;

		//---------------------------------------------------------------
		// Encrypt files in the good file path.
		//---------------------------------------------------------------
		if (propertySet.getValue("goodfilepath")!=null && !propertySet.getValue("goodfilepath").trim().equals("")) {
			success = pgpGoodFiles(propertySet);
		}
		//---------------------------------------------------------------
		// Encrypt files in the bad file path.
		//---------------------------------------------------------------
		if (propertySet.getValue("badfilepath")!=null && !propertySet.getValue("badfilepath").trim().equals("")) {
			success = pgpBadFiles(propertySet);
		}
		completed(success);
	}
	
	/**
	 * Returns true when nothing was scheduled, otherwise the result of executeBatch; success is
	 * recomputed for each file, so a failed check only keeps that one file out of the script.
	 */
	public boolean pgpGoodFiles(PropertySet propertySet) {
	  	boolean success = true;
	  	// The pipeline ID and sequence number are used only to name the script.
	  	int pipelineID = getPipelineID();
		int sequenceNo = getSequenceNo();
		String encryptedGoodFileName = "";
		String plainGoodFileName = "";
		String sourceGoodFilePath = propertySet.getValue("goodfilepath");
		// Source and destination come from the same key, so each encrypted file is moved back into
		// the folder it came from; as only .txt and .xml are picked, the .pgp outputs are not
		// taken up again by a later scan.
		String destinationGoodFilePath = propertySet.getValue("goodfilepath");
		String pgpKeyName = propertySet.getValue("pgpKeyName");
		// The stored key name is URL-encoded, so "Sales+Key" becomes "Sales Key"; the one-argument
		// decode uses the platform's default charset.
		pgpKeyName = URLDecoder.decode(pgpKeyName);
		String pgpExecutablePath = propertySet.getValue("pgpExecutablePath");
		String action = propertySet.getValue("action");
		String removeFile = propertySet.getValue("removeFile");
		String fileAction;
		// Any case of "true" moves the plain file into the GnuPG folder, anything else copies it
		// and leaves the original in place; the key must be present, as equalsIgnoreCase is called
		// on it.
		if (removeFile.equalsIgnoreCase("true")) {
			fileAction = "move ";
		} else {
			fileAction = "copy ";
		}
		File goodFileDirectory = new File(sourceGoodFilePath);
		// listFiles gives null when the path is not a readable directory; that case and an empty
		// folder both end in the "No plain files" branch and return true.
		File[] listGoodFiles = goodFileDirectory.listFiles();

		String batchFile = "";
		String tmpBatchFile = "";

		StringBuffer batchFileStr = new StringBuffer();

		//---------------------------------------------------------------
		// Prepare batch file for encrypting "good" files.
		//---------------------------------------------------------------
		if (listGoodFiles!=null) {
			for (int i=0; i<listGoodFiles.length; i++) {
				if (listGoodFiles[i].isFile()) {
					plainGoodFileName = listGoodFiles[i].getName();
					// The extension is everything from the first dot and must be exactly .txt or
					// .xml in any case: "a.TXT" is taken, but "a.b.txt" (extension ".b.txt") and
					// ".txt" (dot at index 0) are not.
					if (plainGoodFileName.indexOf('.')>0 && 
						(plainGoodFileName.substring(plainGoodFileName.indexOf('.')).equalsIgnoreCase(".txt") || 
						 plainGoodFileName.substring(plainGoodFileName.indexOf('.')).equalsIgnoreCase(".xml")) ){
						// The output name drops everything after the first dot, e.g. "order.txt"
						// becomes "order.pgp". A .txt file whose .xml twin is in the folder keeps
						// its extension ("order.txt.pgp"), so that the two don't share one output.
						encryptedGoodFileName = plainGoodFileName.substring(0,plainGoodFileName.indexOf('.'))+".pgp";
						if (plainGoodFileName.substring(plainGoodFileName.indexOf('.')).equalsIgnoreCase(".txt") && new File(goodFileDirectory, plainGoodFileName.substring(0,plainGoodFileName.indexOf('.'))+".xml").exists()) {
							encryptedGoodFileName = plainGoodFileName+".pgp";
						}
						// For any action other than encrypt (in any case), no lines are written
						// and the method returns true with no script.
						if (action.equalsIgnoreCase("encrypt")) {
							// Source and destination hold the same value, so this is false only
							// for an empty file name or folder path.
							success = !(plainGoodFileName.equals("") || sourceGoodFilePath.equals("") || destinationGoodFilePath.equals(""));
							if (success) {
								// The backslash is appended to the variables themselves, so after
								// the first eligible file they already end with one and later
								// passes leave them as they are.
								if (sourceGoodFilePath.charAt(sourceGoodFilePath.length()-1) != '\\') {
									sourceGoodFilePath = sourceGoodFilePath + "\\";
								}
								if (destinationGoodFilePath.charAt(destinationGoodFilePath.length()-1) != '\\') {
									destinationGoodFilePath = destinationGoodFilePath + "\\";
								}
								if (pgpExecutablePath.charAt(pgpExecutablePath.length()-1) != '\\') {
									pgpExecutablePath = pgpExecutablePath + "\\";
								}
								File file = null; 
								File dir = null; 
								if (!action.equalsIgnoreCase("encrypt") ) {
									writeLog("run", "Error: action not specified.");
									success = false;
								}
								// These existence checks run for each file; any miss is logged and
								// keeps only that file's lines out of the script.
								file = new File(sourceGoodFilePath+plainGoodFileName);
								if (!file.exists()) {
									writeLog("run", "Error: Source file ["+sourceGoodFilePath+plainGoodFileName+"] does not exist.");
									success = false;
								}
								dir = new File(destinationGoodFilePath);
								if (!dir.exists()) {
									writeLog("run", "Error: Destination directory ["+destinationGoodFilePath+"] does not exist.");
									success = false;
								}
								dir = new File(pgpExecutablePath);
								if (!dir.exists()) {
									writeLog("run", "Error: GnuPG directory ["+pgpExecutablePath+"] does not exist.");
									success = false;
								}
								if (success) {
									Date date = new Date();
									SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
									// windows bat file
									batchFile = pgpExecutablePath+"temp\\pl"+pipelineID+"_seq"+sequenceNo+"_"+simpleDate.format(date)+".bat";
									// The name changes once per second and the writer opens in
									// append mode, so files handled in the same second share one
									// script; comparing with the previous name lists that script
									// only once, e.g. three files in one second give one script
									// with three blocks and one list entry.
									if (!batchFile.equalsIgnoreCase(tmpBatchFile)) {
										batchFileStr.append(batchFile);
										batchFileStr.append(",");
									}
									tmpBatchFile = batchFile;
							  	  	
									PrintWriter out = null;
									try {
										// A missing temp subfolder makes this throw; the
										// IOException is only logged, and the script path is
										// already in the list for executeBatch.
										out = new PrintWriter(new BufferedWriter(new FileWriter(batchFile, true)), true);
										// windows format
									  out.println(pgpExecutablePath.substring(0,1)+":");
									  out.println("cd\\");
									  out.println("cd "+pgpExecutablePath);
									  out.println(fileAction+batchQuote(sourceGoodFilePath+plainGoodFileName)+" .");
									  // -e encrypts to the quoted recipient, -q keeps gpg quiet
									  // and --yes lets it overwrite an existing output file.
									  out.println("gpg --yes -eq -r \""+pgpKeyName+"\" -o "+batchQuote(encryptedGoodFileName)+" "+batchQuote(plainGoodFileName));
									  // "if not errorlevel 1" holds only when gpg exited with 0,
									  // so after a gpg failure the plain working copy stays in the
									  // GnuPG folder.
									  out.println("if not errorlevel 1 del "+batchQuote(plainGoodFileName));
									  out.println("move "+batchQuote(encryptedGoodFileName)+" "+batchQuote(destinationGoodFilePath));
									  out.close();
									} catch(IOException e1){
										writeLog("run", "IOException: "+e1.toString());
									} finally {
										if (out != null) {
											out.flush();
											out.close();
										}
									}
								}
							} else {
								writeLog("run", "Error: One of the required parameters are empty.");
							}
						}
					}
				}
			}
		}
		// Reports only the names of the last file scanned and the last script path.
		writeLog("run", "Attempting to ["+action+"] files "+encryptedGoodFileName+"|"+plainGoodFileName+" via "+batchFile);
		System.out.println("pgpGoodFiles, batchFileStr:"+batchFileStr);
		// executeBatch needs a non-empty buffer ending in a comma, which this check and the append
		// order above guarantee.
		if (batchFileStr!=null && batchFileStr.length()>0) {
		   success = this.executeBatch(batchFileStr);
		} else {
			writeLog("pgpGoodFiles", "No plain files to be encrypted");
			success = true;
		}
		return success;
	 }
	
	/**
	 * Mirrors pgpGoodFiles for the badfilepath folder, with the same eligibility rules, checks,
	 * script naming and return rules.
	 */
	public boolean pgpBadFiles(PropertySet propertySet) {
		writeLog("pgpBadFiles", "Enter pgpBadFiles..");
	  	boolean success = true;
	  	int pipelineID = getPipelineID();
		int sequenceNo = getSequenceNo();
		propertySet = getPropertySet();
		String encryptedBadFileName = "";
		String plainBadFileName = "";
		String sourceBadFilePath = propertySet.getValue("badfilepath");
		String destinationBadFilePath = propertySet.getValue("badfilepath");
		String pgpKeyName = propertySet.getValue("pgpKeyName");
		pgpKeyName = URLDecoder.decode(pgpKeyName);
		String pgpExecutablePath = propertySet.getValue("pgpExecutablePath");
		String action = propertySet.getValue("action");
		String removeFile = propertySet.getValue("removeFile");
		String fileAction;
		if (removeFile.equalsIgnoreCase("true")) {
			fileAction = "move ";
		} else {
			fileAction = "copy ";
		}

		File badFileDirectory = new File(sourceBadFilePath);
		File[] listBadFiles = badFileDirectory.listFiles();

		String batchFile = "";
		String tmpBatchFile = "";

		StringBuffer batchFileStr = new StringBuffer();

		//---------------------------------------------------------------
		// Prepare batch file for encrypting "bad" files.
		//---------------------------------------------------------------
		if (listBadFiles!=null) {
			for (int i=0; i<listBadFiles.length; i++) {
				if (listBadFiles[i].isFile()) {
					   plainBadFileName = listBadFiles[i].getName();
					   if (plainBadFileName.indexOf('.')>0 && 
					   	  (plainBadFileName.substring(plainBadFileName.indexOf('.')).equalsIgnoreCase(".txt") ||
					   	   plainBadFileName.substring(plainBadFileName.indexOf('.')).equalsIgnoreCase(".xml")) ){
					   	  // Same naming as the good folder: "x.xml" gives "x.pgp", and "x.txt"
					   	  // next to "x.xml" gives "x.txt.pgp".
					   	  encryptedBadFileName = plainBadFileName.substring(0,plainBadFileName.indexOf('.'))+".pgp";
					   	  if (plainBadFileName.substring(plainBadFileName.indexOf('.')).equalsIgnoreCase(".txt") && new File(badFileDirectory, plainBadFileName.substring(0,plainBadFileName.indexOf('.'))+".xml").exists()) {
					   		  encryptedBadFileName = plainBadFileName+".pgp";
					   	  }
						  if (action.equalsIgnoreCase("encrypt")) {
							   success = !(plainBadFileName.equals("") || sourceBadFilePath.equals("") || destinationBadFilePath.equals(""));
							   if (success) {
								   if (sourceBadFilePath.charAt(sourceBadFilePath.length()-1) != '\\') {
									   sourceBadFilePath = sourceBadFilePath + "\\";
								   }
								   if (destinationBadFilePath.charAt(destinationBadFilePath.length()-1) != '\\') {
									   destinationBadFilePath = destinationBadFilePath + "\\";
								   }
								   if (pgpExecutablePath.charAt(pgpExecutablePath.length()-1) != '\\') {
									   pgpExecutablePath = pgpExecutablePath + "\\";
								   }
								   File file = null; 
								   File dir = null; 
								   if (!action.equalsIgnoreCase("encrypt") ) {
									   writeLog("run", "Error: action not specified.");
									   success = false;
								   }
								   file = new File(sourceBadFilePath+plainBadFileName);
								   if (!file.exists()) {
									   writeLog("run", "Error: Source file ["+sourceBadFilePath+plainBadFileName+"] does not exist.");
									   success = false;
								   }
								   dir = new File(destinationBadFilePath);
								   if (!dir.exists()) {
									   writeLog("run", "Error: Destination directory ["+destinationBadFilePath+"] does not exist.");
									   success = false;
								   }
								   dir = new File(pgpExecutablePath);
								   if (!dir.exists()) {
									   writeLog("run", "Error: GnuPG directory ["+pgpExecutablePath+"] does not exist.");
									   success = false;
								   }
								   if (success) {
									   Date date = new Date();
									   SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
									   // windows bat file
									   batchFile = pgpExecutablePath+"temp\\pl"+pipelineID+"_seq"+sequenceNo+"_"+simpleDate.format(date)+".bat";
									   if (!batchFile.equalsIgnoreCase(tmpBatchFile)) {
										   batchFileStr.append(batchFile);
										   batchFileStr.append(",");
									   }
									   tmpBatchFile = batchFile;
							  	  		
									   PrintWriter out = null;
									   try {
										   out = new PrintWriter(new BufferedWriter(new FileWriter(batchFile, true)), true);
										   // windows format
										  out.println(pgpExecutablePath.substring(0,1)+":");
										  out.println("cd\\");
										  out.println("cd "+pgpExecutablePath);
										  out.println(fileAction+batchQuote(sourceBadFilePath+plainBadFileName)+" .");
										  out.println("gpg --yes -eq -r \""+pgpKeyName+"\" -o "+batchQuote(encryptedBadFileName)+" "+batchQuote(plainBadFileName));
										  // The plain copy is removed only when gpg exits with 0.
										  out.println("if not errorlevel 1 del "+batchQuote(plainBadFileName));
										  out.println("move "+batchQuote(encryptedBadFileName)+" "+batchQuote(destinationBadFilePath));
										  out.close();
									   } catch(IOException e1) {
										   writeLog("run", "IOException: "+e1.toString());
									   } finally {
										   if (out != null) {
											   out.flush();
											   out.close();
										   }
									   }
								   }
							   } else {
								   writeLog("run", "Error: One of the required parameters are empty.");
							   }
						  }
					   }
				}
			}
		}
		writeLog("run", "Attempting to ["+action+"] files "+encryptedBadFileName+"|"+plainBadFileName+" via "+batchFile);
		System.out.println("pgpBadFiles, batchFileStr:"+batchFileStr);
		if (batchFileStr!=null && batchFileStr.length()>0) {
			success = this.executeBatch(batchFileStr);
		} else {
			writeLog("pgpBadFiles", "No plain files to be encrypted");
			success = true;
		}
		return success;
	}

	/**
	 * Drops the last character, the trailing comma, and splits the rest on commas; an empty buffer
	 * would make substring throw, so callers pass only a non-empty one.
	 */
	public boolean executeBatch(StringBuffer batchFileStr) {
		boolean success =true;
		try {
			String batchFileString = batchFileStr.toString();
			batchFileString = batchFileString.substring(0, batchFileString.length()-1);			
			StringTokenizer st = new StringTokenizer(batchFileString, ",");
			while(st.hasMoreTokens()) {
				// Scripts run one after another, and each is waited for before the next starts.
				String newBatchFile = (st.nextToken()).trim();
				// The path is run directly. Paths containing spaces would be split into separate
				// arguments, as Runtime.exec splits them.
				Process process =  new ProcessBuilder(newBatchFile.split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();
				// Read the output from the command
				String str = null;
				// Standard output is drained before waitFor so that a full pipe buffer cannot
				// stall the child process. Standard error is discarded.
				BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
				// Each line the script prints is logged as GnuPG output.
				while (null !=(str=br.readLine())) {
					writeLog("run", "GnuPG returned: "+str);
				}
				// close the input stream
				br.close();
				// waits for termination of external program and returns exit value from process
				try {
					int processRetval = process.waitFor();
					// A nonzero exit sets the result to false but the loop goes on with the
					// remaining scripts; an IOException or SecurityException ends the loop and
					// returns false.
					if (processRetval != 0) {
						writeLog("run", "The external process failed to terminate normally.");
						success = false;
					}
				} catch (InterruptedException e2) {
					writeLog("run", "InterruptedException: "+e2.getMessage());
					success = false;
				}
				process.destroy();
			}   
		} catch(SecurityException e) {
			writeLog("run", "SecurityException: "+e.getMessage());
			success = false;
		} catch(IOException e1) {
			writeLog("run", "IOException: "+e1.getMessage());
			success = false;
		}
		return success;
	}

	/** Quotes a file or path name for use as a single argument in a batch file. */
	private static String batchQuote(String value) {
		// Doubling % stops cmd from expanding text between percent signs as a variable, so
		// "50%off.txt" is written as "50%%off.txt" inside double quotes.
		return "\"" + value.replace("%", "%%") + "\"";
	}

	public void cancel() {
  
	}
}
