/*
 * Encrypts the .txt and .xml files in two directories, the good and bad file paths, with GnuPG by
 * writing Windows batch files and running them. main takes the two paths as arguments, and run
 * calls pgpGoodFiles and pgpBadFiles for each path that is not blank. Each of those scans its
 * directory and appends a block of commands for every matching file to a batch file named after
 * the current second in the GnuPG temp folder. It gathers the distinct batch names in a
 * comma-separated buffer and hands that to executeBatch. Encrypted output ends up back in the
 * scanned directory; good files keep their plaintext original, while bad files are moved out and
 * their plaintext is deleted only if gpg succeeds.
 */
package com.zalvedex.commerce.order.processor;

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

/**
 * Encrypts the good and bad IVR files with GnuPG.
 *
 */

public class StandaloneEncryptGnuPG {

	/**
	 * Set from main; a null or whitespace-only value makes run skip the good files.
	 */
	String goodFilePath = "";
	String badFilePath = "";

	public void run() {

		System.out.println("good file path..: " + getGoodFilePath());
		System.out.println("bad file path..: " + getBadFilePath());
		
		// Start Encryption
		boolean success = true;
		// Only paths with non-space content reach the pgp methods.
		if (getGoodFilePath() != null && !getGoodFilePath().trim().equals("")) {
			success = pgpGoodFiles(null);
		}
		if (getBadFilePath() != null && !getBadFilePath().trim().equals("")) {
			// success holds only the bad-files result here and run neither returns nor prints it,
			// so outcomes show only in the console output.
			success = pgpBadFiles(null);
		}
		System.out.println("PGP encryption completed");
	}

	// Generate encryption for good files with inputs : sourceGoodFilePath, 
	// destinationGoodFilePath, pgpKeyName, pgpExecutablePath, action
	public boolean pgpGoodFiles(PropertySet propertySet) {

		System.out.println("pgpGoodFiles Enter pgpGoodFiles..");

		// set variables
		boolean success = true;
		// Both numbers are used only in the batch file name, giving names such as
		// pl1400_seq3_<timestamp>.bat.
		int pipelineID = 1400;
		int sequenceNo = 3;
		String encryptedGoodFileName = "";
		String plainGoodFileName = "";
		// Source and destination are the same directory, so each encrypted file is moved back next
		// to its original.
		String sourceGoodFilePath = getGoodFilePath();
		System.out.println("sourceGoodFilePath: " + sourceGoodFilePath);
		String destinationGoodFilePath = getGoodFilePath();
		String pgpKeyName = "webops (PGP key for PCI Compliance on Test Env) <webops@mail.example>";
		pgpKeyName = URLDecoder.decode(pgpKeyName);
		String pgpExecutablePath = "D:\\PGPFolders\\GnuPG";
		String action = "encrypt";
		String removeFile = "false";
		String fileAction;
		// removeFile is fixed at "false" here, so source files are copied with "copy" and the
		// originals stay in place.
		if (removeFile.equalsIgnoreCase("true")) {
			fileAction = "move ";
		} else {
			fileAction = "copy ";
		}

		// get the list of files from source directory
		File goodFileDirectory = new File(sourceGoodFilePath);
		// listFiles returns null when the path is not a readable directory; then no batch file is
		// made and the method returns true.
		File listGoodFiles[] = goodFileDirectory.listFiles();
		String batchFile = "";
		String tmpBatchFile = "";
		StringBuffer batchFileStr = new StringBuffer();

		if (listGoodFiles != null) {
			// Check if exists good files based on file extension with ".txt",
			// ".xml"
			for (int i = 0; i < listGoodFiles.length; i++) {
				if (listGoodFiles[i].isFile()) {
					plainGoodFileName = listGoodFiles[i].getName();
					// A dot at index 0, or no dot at all, skips the file; the extension is taken
					// from the first dot, so "a.b.txt" yields ".b.txt" and is skipped.
					if (plainGoodFileName.indexOf('.') > 0) {
						if (plainGoodFileName.substring(plainGoodFileName.indexOf('.')).equalsIgnoreCase(".txt")
								|| plainGoodFileName.substring(plainGoodFileName.indexOf('.')).equalsIgnoreCase(".xml")) {
							// The encrypted name replaces everything from the first dot, except
							// that a .txt file whose .xml twin is in the folder keeps its extension:
							// "report.xml" becomes "report.pgp" and "report.txt" "report.txt.pgp".
							encryptedGoodFileName = plainGoodFileName.substring(0, plainGoodFileName.indexOf('.')) + ".pgp";
							if (plainGoodFileName.substring(plainGoodFileName.indexOf('.')).equalsIgnoreCase(".txt") && new File(goodFileDirectory, plainGoodFileName.substring(0, plainGoodFileName.indexOf('.')) + ".xml").exists()) {
								encryptedGoodFileName = plainGoodFileName + ".pgp";
							}
							// Check inputs
							if (action.equalsIgnoreCase("encrypt")) {
								// Recomputed for each file, so an earlier file's failed check does
								// not block later files.
								success = !(plainGoodFileName.equals("") || sourceGoodFilePath.equals("") || destinationGoodFilePath.equals(""));
								if (success) {
									// Check format of incoming parameters
									if (sourceGoodFilePath.charAt(sourceGoodFilePath.length() - 1) != '\\') {
										sourceGoodFilePath += "\\";
									}
									if (destinationGoodFilePath.charAt(destinationGoodFilePath.length() - 1) != '\\') {
										destinationGoodFilePath += "\\";
									}
									if (pgpExecutablePath.charAt(pgpExecutablePath.length() - 1) != '\\') {
										pgpExecutablePath += "\\";
									}

									// Check validity
									File file = null;
									File dir = null;
									if (!(action.equalsIgnoreCase("encrypt"))) {
										System.out.println("run, Error: action not specified.");
										success = false;
									}
									// All the checks run so that each problem is printed; any
									// single failure skips this file.
									file = new File(sourceGoodFilePath + plainGoodFileName);
									if (!file.exists()) {
										System.out.println("run, Error: Source file [" + sourceGoodFilePath + plainGoodFileName + "] does not exist.");
										success = false;
									}
									dir = new File(destinationGoodFilePath);
									if (!dir.exists()) {
										System.out.println("run, Error: Destination directory [" + destinationGoodFilePath + "] does not exist.");
										success = false;
									}
									dir = new File(pgpExecutablePath);
									if (!dir.exists()) {
										System.out.println("run, Error: GnuPG directory [" + pgpExecutablePath + "] does not exist.");
										success = false;
									}
									if (success) {
										// Execute GnuPG (encryption)
										Date date = new Date();
										// Names resolve to the second, so files handled within the
										// same second share one batch file, which FileWriter opens
										// in append mode; the comparison with tmpBatchFile keeps a
										// repeat of the previous name out of batchFileStr.
										SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
										batchFile = pgpExecutablePath + "temp\\" + "pl" + pipelineID + "_seq" + sequenceNo
												+ "_" + simpleDate.format(date) + ".bat";

										if (!batchFile.equalsIgnoreCase(tmpBatchFile)) {
											batchFileStr.append(batchFile);
											batchFileStr.append(",");
										}
										tmpBatchFile = batchFile;

										// Create batch file to do the
										// encryption operation
										PrintWriter out = null;
										try {
											// An IOException here is only printed, and by then the
											// batch name is already in batchFileStr.
											out = new PrintWriter(new BufferedWriter(new FileWriter(batchFile, true)), true);
											// The batch switches to the GnuPG folder's drive and
											// directory, brings the source file in, encrypts it
											// for the named recipient (-e encrypt, -q quiet, -r
											// recipient, --yes overwrites an existing output),
											// deletes the working copy and moves the result to the
											// destination.
											out.println(pgpExecutablePath.substring(0, 1) + ":");
											out.println("cd\\");
											out.println("cd " + pgpExecutablePath);
											out.println(fileAction + batchQuote(sourceGoodFilePath + plainGoodFileName) + " .");
											out.println("gpg --yes -eq -r \"" + pgpKeyName + "\" -o " + batchQuote(encryptedGoodFileName) + " " + batchQuote(plainGoodFileName));
											// Runs whatever gpg's exit code was; the original
											// stays in the source directory because fileAction is
											// copy.
											out.println("del " + batchQuote(plainGoodFileName));
											out.println("move " + batchQuote(encryptedGoodFileName) + " " + batchQuote(destinationGoodFilePath));
											out.close();
										} catch (IOException e) {
											System.out.println("run, IOException: " + e.toString());
										} finally {
											// close file
											if (out != null) {
												out.flush();
												out.close();
											}
										}
									}
								} else {
									System.out.println("run, Error: One of the required parameters are empty.");
								}

							}
						}
					}
				}
			}
		}
		// These lines show only the last file examined and the last batch name.
		System.out.println("PCIFileEncryptGnuPG.run().. Attempting to [" + action + "] files " + encryptedGoodFileName + "|" + plainGoodFileName + " via " + batchFile);
		System.out.println("run, Attempting to [" + action + "] files " + encryptedGoodFileName + "|" + plainGoodFileName + " via " + batchFile);

		// Execute Batch files
		if (batchFileStr != null && batchFileStr.length() > 0) {
			// When a batch list exists, its result replaces whatever the per-file checks left in
			// success.
			success = executeBatch(batchFileStr);
		}
		return success;
	}// End pgpGoodFiles
	
	// Generate encryption for bad files with inputs : sourceBadFilePath, 
	// destinationBadFilePath, pgpKeyName, pgpExecutablePath, action
	public boolean pgpBadFiles(PropertySet propertySet) {

		// Same steps as pgpGoodFiles, except that removeFile is "true": each source file is moved
		// into the GnuPG folder and gpg's exit code decides whether the plaintext is deleted.
		System.out.println("pgpBadFiles,Enter pgpBadFiles..");
		// set variables
		boolean success = true;
		int pipelineID = 1400;
		int sequenceNo = 3;
		String encryptedBadFileName = "";
		String plainBadFileName = "";
		String sourceBadFilePath = getBadFilePath();
		String destinationBadFilePath = getBadFilePath();
		String pgpKeyName = "webops (PGP key for PCI Compliance on Test Env) <webops@mail.example>";
		pgpKeyName = URLDecoder.decode(pgpKeyName);
		String pgpExecutablePath = "D:\\PGPFolders\\GnuPG";
		String action = "encrypt";
		String removeFile = "true";
		String fileAction;

		if (removeFile.equalsIgnoreCase("true")) {
			fileAction = "move ";
		} else {
			// Not reached while removeFile is fixed at "true".
			fileAction = "cp ";
		}

		// get the list of files from source directory
		File badFileDirectory = new File(sourceBadFilePath);
		File listBadFiles[] = badFileDirectory.listFiles();
		String batchFile = "";
		String tmpBatchFile = "";
		StringBuffer batchFileStr = new StringBuffer();

		if (listBadFiles != null) {
			// Check if exists bad files based on file extension with ".txt",
			// ".xml"
			for (int i = 0; i < listBadFiles.length; i++) {
				if (listBadFiles[i].isFile()) {
					plainBadFileName = listBadFiles[i].getName();
					if (plainBadFileName.indexOf('.') > 0) {
						if (plainBadFileName.substring(plainBadFileName.indexOf('.')).equalsIgnoreCase(".txt")
								|| plainBadFileName.substring(plainBadFileName.indexOf('.')).equalsIgnoreCase(".xml")) {
							// Same naming rule as for good files: "x.xml" gives "x.pgp", and
							// "x.txt" gives "x.txt.pgp" only when x.xml is also in the folder.
							encryptedBadFileName = plainBadFileName.substring(0, plainBadFileName.indexOf('.')) + ".pgp";
							if (plainBadFileName.substring(plainBadFileName.indexOf('.')).equalsIgnoreCase(".txt") && new File(badFileDirectory, plainBadFileName.substring(0, plainBadFileName.indexOf('.')) + ".xml").exists()) {
								encryptedBadFileName = plainBadFileName + ".pgp";
							}
							// Check inputs
							if (action.equalsIgnoreCase("encrypt")) {
								// Recomputed per file, as in pgpGoodFiles.
								success = !(plainBadFileName.equals("") || sourceBadFilePath.equals("") || destinationBadFilePath.equals(""));
								if (success) {
									System.out.println("pgpExecutablePath... " + pgpExecutablePath);
									// Check format of incoming parameters
									if (sourceBadFilePath.charAt(sourceBadFilePath.length() - 1) != '\\') {
										sourceBadFilePath += "\\";
									}
									if (destinationBadFilePath.charAt(destinationBadFilePath.length() - 1) != '\\') {
										destinationBadFilePath += "\\";
									}
									if (pgpExecutablePath.charAt(pgpExecutablePath.length() - 1) != '\\') {
										pgpExecutablePath += "\\";
									}
									System.out.println("pgpExecutablePath after processing... " + pgpExecutablePath + ", and action: " + action);
									// Check validity
									File file = null;
									File dir = null;
									if (!(action.equalsIgnoreCase("encrypt"))) {
										System.out.println("run, Error: action not specified.");
										success = false;
									}
									file = new File(sourceBadFilePath + plainBadFileName);
									if (!file.exists()) {
										System.out.println("run, Error: Source file [" + sourceBadFilePath + plainBadFileName + "] does not exist.");
										success = false;
									}
									dir = new File(destinationBadFilePath);
									if (!dir.exists()) {
										System.out.println("run, Error: Destination directory [" + destinationBadFilePath + "] does not exist.");
										success = false;
									}
									dir = new File(pgpExecutablePath);
									if (!dir.exists()) {
										System.out.println("run, Error: GnuPG directory [" + pgpExecutablePath + "] does not exist.");
										success = false;
									}
									System.out.println("success.." + success);
									if (success) {
										// Execute GnuPG (encryption)
										Date date = new Date();
										SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
										System.out.println("batchFile.. " + batchFile);
										// Files handled within the same second append to the same
										// batch file, as with the good files.
										batchFile = pgpExecutablePath + "temp\\" + "pl" + pipelineID + "_seq" + sequenceNo
												+ "_" + simpleDate.format(date) + ".bat";
										System.out.println("batchFile created.. " + batchFile);
										if (!batchFile.equalsIgnoreCase(tmpBatchFile)) {
											batchFileStr.append(batchFile);
											batchFileStr.append(",");
										}
										tmpBatchFile = batchFile;

										// Create batch file to do the
										// encryption operation
										PrintWriter out = null;
										try {
											out = new PrintWriter(new BufferedWriter(new FileWriter(batchFile, true)), true);
											out.println(pgpExecutablePath.substring(0, 1) + ":");
											out.println("cd\\");
											out.println("cd " + pgpExecutablePath);
											// The source is moved, so after this line runs the
											// plaintext exists only in the GnuPG folder.
											out.println(fileAction + batchQuote(sourceBadFilePath + plainBadFileName) + " .");
											out.println("gpg --yes -eq -r \"" + pgpKeyName + "\" -o " + batchQuote(encryptedBadFileName) + " " + batchQuote(plainBadFileName));
											// "if not errorlevel 1" holds only when gpg exited
											// with 0, so after a failed encryption the moved
											// plaintext stays in the GnuPG folder.
											out.println("if not errorlevel 1 del " + batchQuote(plainBadFileName));
											out.println("move " + batchQuote(encryptedBadFileName) + " " + batchQuote(destinationBadFilePath));
											out.close();
										} catch (IOException e) {
											System.out.println("run, IOException: " + e.toString());
										} finally {
											// close file
											if (out != null) {
												out.flush();
												out.close();
											}
										}
									}
								} else {
									System.out.println("run, Error: One of the required parameters are empty.");
								}

							}
						}
					}
				}
			}
		}
		System.out.println("PCIFileEncryptGnuPG.run().. Attempting to [" + action + "] files " + encryptedBadFileName + "|" + plainBadFileName + " via " + batchFile);
		System.out.println("run, Attempting to [" + action + "] files " + encryptedBadFileName + "|" + plainBadFileName + " via " + batchFile);

		// Execute Batch files
		if (batchFileStr != null && batchFileStr.length() > 0) {
			// success becomes the batch result whenever a batch list exists.
			success = executeBatch(batchFileStr);
		}
		return success;
	}// End pgpBadFiles

	/**
	 * Runs each comma-separated batch file in order and returns false if any one exits non-zero or
	 * is interrupted; an IOException or SecurityException ends the loop, so later batch files do
	 * not run.
	 */
	public boolean executeBatch(StringBuffer batchFileStr) {
		boolean success = true;
		try {
			String batchFileString = batchFileStr.toString();
			System.out.println("batchFileString.." + batchFileString);
			// Drops the trailing comma that each append adds; callers pass the buffer only when it
			// is non-empty, since substring(0, -1) would throw.
			batchFileString = batchFileString.substring(0, batchFileString.length() - 1);
			System.out.println("batchFileString 111.." + batchFileString);
			StringTokenizer st = new StringTokenizer(batchFileString, ",");
			int processRetval;
			while (st.hasMoreTokens()) {
				String newBatchFile = st.nextToken().trim();
				// Each batch file is run directly and in order, split at white space as
				// Runtime.exec splits it. A non-zero exit code marks failure, but the remaining
				// batch files still run.
				Process process = new ProcessBuilder(newBatchFile.split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();
				String str = null;
				BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
				// Stdout is drained before waitFor so the child does not block on a full output
				// pipe. Stderr is discarded.
				while (null != (str = br.readLine())) {
					System.out.println("run, GnuPG returned: " + str);
				}
				br.close();
				// Wait for the external process to end, then capture the return
				// value.
				try {
					processRetval = process.waitFor();
					if (processRetval != 0) {
						System.out.println("run, The external process failed to terminate normally.");
						success = false;
					}
				} catch (InterruptedException e) {
					System.out.println("run, InterruptedException: " + e.getMessage());
					success = false;
				}
				// Close all open streams.
				process.destroy();
			}
		} catch (SecurityException e) {
			System.out.println("run, SecurityException: " + e.getMessage());
			success = false;
		} catch (IOException e) {
			System.out.println("run, IOException: " + e.getMessage());
			success = false;
		}
		return success;
	}
	
	public void cancel() {
	}

	// Quotes a value for a batch file line; '%' is doubled so it stays literal.
	private static String batchQuote(String value) {
		// For example, report%1.txt becomes "report%%1.txt", with the quotes.
		return "\"" + value.replace("%", "%%") + "\"";
	}

	/**
	 * Needs both directory paths as arguments; with fewer it prints the usage line and stops, so
	 * the d:/ defaults are replaced before any use.
	 */
	public static void main(String args[]) {

		StandaloneEncryptGnuPG pgpEncrypt = new StandaloneEncryptGnuPG();

		String goodFilePath = "d:/cstrans/ipbu/ivr/good_files/";
		String badFilePath = "d:/cstrans/ipbu/ivr/bad_files/";
		System.out.println("d");
		if(args.length < 2){
			System.out.println("Usage: | arg1: <goodfile directory path> | arg2: <badfile directory path>");
		}else{
			goodFilePath = args[0];
			badFilePath = args[1];
			pgpEncrypt.setGoodFilePath(goodFilePath);
			pgpEncrypt.setBadFilePath(badFilePath);
			pgpEncrypt.run();
		}
	}

	private void setGoodFilePath(String goodFilePath) {
		this.goodFilePath = goodFilePath;
		
	}

	private void setBadFilePath(String badFilePath) {
		this.badFilePath = badFilePath;
		
	}

	public String getGoodFilePath(){
		return goodFilePath;
	}
	
	public String getBadFilePath(){
		return badFilePath;
	}
}
