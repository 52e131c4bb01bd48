/*
 * Decrypts .pgp files found in the directory named by the ftpLocation property, using GnuPG
 * through generated Windows batch files. run() first looks up the GnuPG install directory for the
 * pipeline and closes the database session, then calls decryptIvrFiles. For each file, that method
 * writes commands that move it into the GnuPG directory, decrypt it to a .xml file, delete the
 * encrypted copy when gpg succeeds and move the result back to ftpLocation. It then runs every
 * batch file and the outcome goes to completed().
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class PCIIvrDecryptGnuPG extends PipelineStepProcessor {

	private File currentFile;
	/**
	 * Set by selectPGPInfo; stays null if the stored procedure returns a negative status.
	 */
	private String pgpExecPath;

	Connection conn;
	
	public PCIIvrDecryptGnuPG() {		
		this.init();
	}

		/**
	 * @return Returns the conn.
	 */
	public Connection getConnection() {
		return conn;
	}

	/**
	 * @param inConn
	 *            The conn to set.
	 */
	public void setConnection(Connection inConn) {
		this.conn = inConn;
	}

	Database database = new Database();


	public void init() {
		database.dbInit();
		this.setConnection(database.getConnection());		
	}
		
	/**
	 * decryptIvrFiles does not use the connection, so no second init() follows the lookup that
	 * closes the session.
	 */
	public void run() {
		boolean success = false;
		writeLog("run ","Enter PCIIvrDecryptGnuPG");
		try
		{
			// retrieve encrypt info
			selectPGPInfo(getPipelineID());

		} catch (java.sql.SQLException sqle1)
		{
			writeLog("run", "SQLException:  " + sqle1.getMessage());
		} finally
		{
			database.dbClose();
		}		
			
		// decrypt Files
		success = decryptIvrFiles();

		completed(success);
	}
	
	/**
	 * Returns false if ftpLocation cannot be listed and true if no .pgp file is found. Otherwise
	 * the result is true unless a batch file exits nonzero, the wait is interrupted or a process
	 * cannot be started.
	 */
	public boolean decryptIvrFiles() {

		int pipelineID = getPipelineID();
		int sequenceNo = getSequenceNo();

		boolean success = false;

		String fileAction = "move";
		PropertySet ps = getPropertySet();
		
		String destinationGoodFileDir = ps.getValue("ftpLocation");
		
		File xmlDirectory = new File(destinationGoodFileDir);		

		File[] listFiles = xmlDirectory.listFiles();
		
		String pgpExecutablePath = getPgpExecPath();
		String batchFile = "";
		String tmpBatchFile = "";
		StringBuffer batchFileStr = new StringBuffer();
		String fileName = "";
		String decryptedFileName = "";
		
		if (xmlDirectory != null && listFiles != null) {
			
			for (int i = 0; i < listFiles.length; i++) {
				
				if (listFiles[i].isFile()) {
					
					currentFile = listFiles[i];
					PrintWriter out = null;
					
					fileName = currentFile.getName();
				
					String filePath = currentFile.getAbsolutePath();
						
					writeLog("decryptIvrFiles", "START DECRYTPING FILES : " + fileName);
					
					try {
						// Example: "call1.PGP" qualifies and decrypts to "call1.xml".
						if (!currentFile.isDirectory() && fileName.length() >= 4 && fileName.substring(fileName.length()-4).equalsIgnoreCase(".pgp")) {
							decryptedFileName = fileName.substring(0,fileName.length()-4)+".xml";
			
						Date date = new Date();

						SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
						//Pipeline_id + Seq_no + Timestamp ensure the batch file is unique for each pipeline
						batchFile = pgpExecutablePath + "\\temp\\pl" + pipelineID + "_seq"
								+ sequenceNo + "_" + simpleDate.format(date) + ".bat";
						
						// every third entry starts a separately numbered batch file
						if(i%3==0){
							// With timestamp T, entry 0 gives ..._T_00.bat and entry 3 gives
							// ..._T_03.bat; other entries get ..._T.bat. The index counts every
							// directory entry.
							batchFile = pgpExecutablePath + "\\temp\\pl" + pipelineID + "_seq"
							+ sequenceNo + "_" + simpleDate.format(date) + "_0"+ i +".bat";							
						}	
						
						// Reuses the previous suffixed file when cutting it at its last "_0" and
						// adding .bat gives the current name. Entry 0 writes ..._T_00.bat; entry 1
						// in the same second builds ..._T.bat, which matches, so it appends to
						// ..._T_00.bat.
						if(tmpBatchFile.lastIndexOf("_0") !=-1 
								&& ((new StringBuffer().append(tmpBatchFile.substring(0,tmpBatchFile.lastIndexOf("_0"))).append(".bat")).toString()).equals(batchFile)){
							batchFile = tmpBatchFile;							
						}
						
						if(!(batchFile.equalsIgnoreCase(tmpBatchFile))){
							batchFileStr.append(batchFile);
							batchFileStr.append(",");			
		
						}	
						
						// There is no duplicate-name check here: every .pgp file gets its own
						// block.
						out = new PrintWriter(new BufferedWriter(new FileWriter(batchFile, true)), true);
						
						// change directory in decryptFile
						out.println(pgpExecutablePath.substring(0, 1) + ":");
						out.println("cd\\");
						out.println("cd " + pgpExecutablePath);

						// move file to decryption directory
						out.println(fileAction + " \""+ escapeBatchText(filePath)+"\" .");

						// decrypt file
						out.println("gpg --output \""+ escapeBatchText(decryptedFileName) +"\" --decrypt \""+ escapeBatchText(fileName) + "\"");
			
						// delete pgp file in decryption directory
						out.println("if not errorlevel 1 del \"" +  escapeBatchText(fileName) + "\"");
						// The destination is quoted, so an ftpLocation containing spaces stays one
						// move target.
						out.println("move \"" + escapeBatchText(decryptedFileName) +"\" \""+escapeBatchText(destinationGoodFileDir)+"\"");
						out.close();						
							
						tmpBatchFile = batchFile;
						
						success = true;
											}else if (!currentFile.isDirectory()){
									writeLog("decryptIvrFiles", currentFile.getName() + " is not a pgp file");
								}			
						}catch (IOException e) {
							writeLog("run", "IOException: "+ e.toString());
		
						} finally {
							if (out != null) {
								out.flush();
								out.close();
							}
						}

					}
				}
			
			System.out.println("batchFileStr at the end: " + batchFileStr);
			try
			{
				if(batchFileStr!=null && batchFileStr.length()>0){
					String batchFileString = batchFileStr.toString();
					
					// Strips the trailing comma left after the last batch name.
					batchFileString = batchFileString.substring(0, batchFileString.length()-1);
					
					Runtime run = Runtime.getRuntime();
					
					StringTokenizer st = new StringTokenizer(batchFileString, ",");
					
					while (st.hasMoreTokens())
					{
						String newBatchFile = st.nextToken().trim();
						
						//for debugging
						System.out.println("Attempting to execute batch files " + newBatchFile);
						writeLog("encryptBadFiles", "Attempting to execute batch files " + newBatchFile);
						
						// A one-element array keeps the batch path as one argument even if it
						// contains spaces.
						Process process = run.exec(new String[] { newBatchFile });
											
		
						// drain the process output so the batch file can run to completion
						String str = null;		
						BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));		
						while (null != (str = br.readLine())) {
							writeLog("run", "GnuPG returned: " + str);							
						}
			
						br.close();
			
						try
						{
							int processRetval = process.waitFor();
							if (processRetval != 0)
							{
								writeLog("run","The external process failed to terminate normally.");
								success = false;
							}
						} catch (InterruptedException e)
						{
							writeLog("run","InterruptedException: " + e.getMessage());
							success = false;
						}			
						process.destroy();				
					}
				}else{
					writeLog("decryptIvrFiles", "No PGP files to be decrypted");
					success = true;
				}
			} catch (SecurityException e)
			{
				writeLog("run","SecurityException: " + e.getMessage());
				success = false;
			} catch (IOException e)
			{
				writeLog("run","IOException: " + e.getMessage());
				success = false;
			} 		
			
		}
		return success;
	}


	/**
	 * Calls the same stored procedure as the encrypt step but reads only the GnuPG directory from
	 * parameter 4; the session is closed in finally whatever the outcome.
	 */
	public void selectPGPInfo(int fulfillment_pipeline_id) throws java.sql.SQLException {
		
		String pgpExecutablePath = null;

		try {

			CallableStatement statement = null ;

			conn = getConnection();
			if (conn != null) {
				statement = conn.prepareCall("{? = call sp_get_file_encrypt_info(?, ?, ?)}");				
				statement.registerOutParameter(1, Types.INTEGER);
				statement.registerOutParameter(3, Types.VARCHAR);			
				statement.registerOutParameter(4, Types.VARCHAR);
								
				statement.setInt(2, fulfillment_pipeline_id);

				statement.execute();
	
				if(statement.getInt(1)>=0){					
					pgpExecutablePath = statement.getString(4);
					setPgpExecPath(pgpExecutablePath);
				}	
				statement.close();			

			} else {
				writeLog("run", "Error:  Connection is null");
			}

		} catch (java.sql.SQLException sqle1) {
			writeLog("run", "SQLException:  " + sqle1.getMessage());
		} finally {
			database.dbClose();
		}	
		
	}	

	private void setPgpExecPath(String pgpExecutablePath) {
		this.pgpExecPath = pgpExecutablePath;		
	}

	public String getPgpExecPath() {
		return pgpExecPath;
	}

	/**
	 * Doubles % so cmd keeps it literally in file names; e.g. "a%1.pgp" becomes "a%%1.pgp".
	 */
	private static String escapeBatchText(String value) {
		return value.replaceAll("%", "%%");
	}
	
	public void cancel() {

	}

	/**
	 * Closes the database session held by this step.
	 */
	public void destroy() {
		database.dbClose();

	}
}
