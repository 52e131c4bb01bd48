/*
 * Encrypts partner XML and text files with GnuPG by writing Windows batch files and then running
 * them. run() first reads the GnuPG key name and install directory for the pipeline through a
 * stored procedure. It then reopens a database connection, loads every active partner and, for
 * each one, queues the files of its good directory and then of its bad directory. Each queued file
 * gets a block of commands that moves it into the GnuPG directory, encrypts it to a .pgp file,
 * deletes the plain copy when gpg succeeds and moves the result back. The batch files run after
 * each directory is scanned, and the combined result goes to completed().
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.ips.bean.Partner;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

public class PCIIpsEncryptGnuPG extends PipelineStepProcessor {

	/**
	 * Partner being processed; encryptIpsFiles sets it before each good/bad call pair.
	 */
	private com.zalvedex.ips.bean.Partner partner;
	private File currentFile;
	/**
	 * Set by selectPGPInfo, together with pgpKeyName; both stay null if the stored procedure
	 * returns a negative status.
	 */
	private String pgpExecPath;
	private String pgpKeyName;
	/**
	 * Name of the last good file queued; a file whose name matches it, ignoring case, gets no new
	 * batch commands. It is cleared whenever the next partner has a different source directory, so
	 * it carries over only between consecutive partners that share one.
	 */
	private String tmpGoodFileName; 
	private String tmpBadFileName;

	/**
	 * Connection used by selectPGPInfo and selectActivePartners; each init() call replaces it.
	 */
	Connection conn;
	
	public PCIIpsEncryptGnuPG() {		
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

	/**
	 * Supplies the connection; dbClose() runs after the PGP lookup, after encryption and in
	 * destroy().
	 */
	Database database = new Database();


	/**
	 * Opens a database session and keeps its connection; called from the constructor and again in
	 * run() before partners are loaded.
	 */
	public void init() {
		database.dbInit();
		this.setConnection(database.getConnection());		
	}
		
	/**
	 * Order matters: the PGP info must be loaded first, because the encrypt methods read the key
	 * and the path through the getters. A lookup SQLException is only logged, so encryption still
	 * runs.
	 */
	public void run() {
		boolean success = false;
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
			
		// encrypt Files, on a connection of its own: the one of init() went back to the pool above
		init();
		success = encryptIpsFiles();
		database.dbClose();

		completed(success);
	}


	/**
	 * The result is true only if at least one partner exists and every good and bad step
	 * succeeded. An exception while loading partners yields false, while one thrown later leaves
	 * the value reached so far; partners already handled stay processed.
	 */
	public boolean encryptIpsFiles()
	{
		boolean success = false;

		ArrayList activePartners = new ArrayList();

		try
		{
			activePartners = selectActivePartners(getConnection());
			
			writeLog("encryptIpsFiles", "ACTIVE PARTNER COUNT : " + activePartners.size());

			// Starts false on an empty list, so a run without active partners is reported as
			// failed.
			success = !activePartners.isEmpty();
			Iterator iterator = activePartners.iterator();
			String tmpSrcFileDirectory = "";
			while (iterator.hasNext())
			{
				this.partner = (Partner) iterator.next();
				
				// Partners arrive in query order; the remembered file names are reset only when
				// the source directory differs from the previous partner's.
				if(!tmpSrcFileDirectory.equalsIgnoreCase(partner.getSourceFileDirectory())){
					setTmpGoodFileName(null);
					setTmpBadFileName(null);
				}
				
				// encrypt good files
				boolean goodSuccess = encryptGoodFiles(partner);
				
				// encrypt bad files
				success = encryptBadFiles(partner) && goodSuccess && success;	
				
				tmpSrcFileDirectory = partner.getSourceFileDirectory();
				
			}

		} catch ( SQLException sqlex)
		{
			writeLog("encryptIpsFiles", sqlex.getMessage());;

		} catch (Exception ex)
		{
			writeLog("encryptIpsFiles : ", "General Exception - " + ex.getMessage());
			ex.printStackTrace();

		} finally
		{
			writeLog("encryptIpsFiles", "END ENCRYPTING Ips INCOMING FILES");
		}

		return success;
	}
	
	/**
	 * Writes batch commands for each .xml or .txt file in the partner's good directory, then runs
	 * the batch files. The flag set inside the loop is always overwritten below: the result is
	 * true when nothing was queued, otherwise it is executeBatch's result. A null from listFiles()
	 * is treated as no files.
	 */
	public boolean encryptGoodFiles(com.zalvedex.ips.bean.Partner partner) {

		int pipelineID = getPipelineID();
		int sequenceNo = getSequenceNo();

		boolean success = false;

		String fileAction = "move ";
		String batchFile = "";
		String tmpBatchFile = "";
		String plainGoodFileName = "";
		String encryptedGoodFileName = "";
		StringBuffer batchFileStr = new StringBuffer();
		
		File[] listFiles = new File(partner.getGoodFileDirectory()).listFiles();
		
		String pgpExecutablePath = getPgpExecPath();
		String pgpKey  = getPgpKeyName();
		
		
		if (listFiles != null) {

			for (int i = 0; i < listFiles.length; i++) {

				if (listFiles[i].isFile()) {
					
					currentFile = listFiles[i];
					PrintWriter out = null;
				
					plainGoodFileName = currentFile.getName();
					String filePath = currentFile.getAbsolutePath();
					
					String destinationGoodFilePath = partner.getGoodFileDirectory();					
					partner.getFileType();
					
					writeLog("encryptGoodFiles", "START ENCRYPTING FILES : " + plainGoodFileName);
					
					try {
						// Example: "orders.XML" qualifies and becomes "orders.pgp"; "a.csv" or a
						// name shorter than four characters is only logged.
						if (!currentFile.isDirectory() && plainGoodFileName.length() >= 4 && (plainGoodFileName.substring(plainGoodFileName.length()-4).equalsIgnoreCase(".xml") || 
										plainGoodFileName.substring(plainGoodFileName.length()-4).equalsIgnoreCase(".txt"))) {
							
							encryptedGoodFileName = plainGoodFileName.substring(0,plainGoodFileName.length()-4)+".pgp";
			
							// The timestamp has one-second resolution, so files handled within the
							// same second share one batch file, which FileWriter opens in append
							// mode.
							Date date = new Date();
							SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
							//Pipeline_id + Seq_no + Timestamp ensure the batch file is unique for each pipeline
							batchFile = pgpExecutablePath + "\\temp\\pl" + pipelineID + "_seq"
									+ sequenceNo + "_" + simpleDate.format(date) + ".bat";
							
							
							// Lists a batch name only when it differs from the previous file's,
							// each followed by a comma, e.g. "X.bat,Y.bat,"; executeBatch strips
							// the final comma.
							if(!(batchFile.equalsIgnoreCase(tmpBatchFile))){
								batchFileStr.append(batchFile);
								batchFileStr.append(",");				
							}
							
							tmpBatchFile = batchFile;
							
							// A file whose name equals the last one queued, from this partner or
							// an earlier one with the same source directory, is skipped; its batch
							// file is still listed.
							if(!plainGoodFileName.equalsIgnoreCase(getTmpGoodFileName())){
																
								out = new PrintWriter(new BufferedWriter(new FileWriter(
										batchFile, true)), true);
								// change directory in encryptFile
								out.println(pgpExecutablePath.substring(0, 1) + ":");
								// The drive-letter line above is needed because cd alone does not
								// change the current drive in cmd; cd\ then goes to the drive root
								// before entering the GnuPG directory.
								out.println("cd\\");
								out.println("cd " + pgpExecutablePath);
			
								// move file to encryption directory
								out.println(fileAction + "\"" + escapeBatchText(filePath) + "\" ." );
								// encrypt file
								out.println(
										"gpg --yes -eq -r \""+pgpKey
												+"\" -o \""+escapeBatchText(encryptedGoodFileName) +"\" \""+escapeBatchText(plainGoodFileName)
												+"\"");
								// delete good xml file in encryption directory
								out.println("if not errorlevel 1 del \"" + escapeBatchText(plainGoodFileName) + "\"");
								
								// move encrypted file back to corresponding good xml directory
								out.println("move \"" + escapeBatchText(encryptedGoodFileName) + "\" "+ destinationGoodFilePath);
								
								// Closed here so each file's block is written before the next
								// append; the second close in finally has no further effect.
								out.close();
							}					       
									
							
							// Set even when the block was skipped, so the next file is compared
							// against this name.
							setTmpGoodFileName(plainGoodFileName);
							success = true;
						}else if (!currentFile.isDirectory()){
							writeLog("encryptGoodFiles", "Extension of file : " + currentFile.getName() + " is not a valid xml or txt file");
						}			
					}catch (IOException e) {
						writeLog("encryptGoodFiles", "IOException: "+ e.toString());
	
					} finally {
						if (out != null) {
							out.flush();
							out.close();
						}
					}
				}
			}
		}
		
		// batchFileStr is never null here; an empty buffer means no qualifying file was found.
		if(batchFileStr!=null && batchFileStr.length()>0){
			// execute batch file
			success = executeBatch(batchFileStr);
		}else{
			writeLog("encryptGoodFiles", "No good files to be encrypted");
			success = true;
		}

		return success;
	}

	/**
	 * Same procedure as encryptGoodFiles, applied to the partner's bad directory and using the
	 * remembered bad-file name; the result is again decided by the final batch step.
	 */
	public boolean encryptBadFiles(com.zalvedex.ips.bean.Partner partner) {

		int pipelineID = getPipelineID();
		int sequenceNo = getSequenceNo();

		boolean success = false;

		String fileAction = "move ";
		String batchFile = "";
		String tmpBatchFile = "";
		String plainBadFileName = "";
		String encryptedBadFileName = "";

		StringBuffer batchFileStr = new StringBuffer();

		File[] listFiles = new File(partner.getBadFileDirectory()).listFiles();
		String pgpExecutablePath = getPgpExecPath();
		String pgpKey  = getPgpKeyName();	
			
		if (listFiles != null) {

			for (int i = 0; i < listFiles.length; i++) {

				if (listFiles[i].isFile()) {

					currentFile = listFiles[i];
					PrintWriter out = null;

					plainBadFileName = currentFile.getName();
					String filePath = currentFile.getAbsolutePath();
					String destinationBadFilePath = partner.getBadFileDirectory();
				
					partner.getFileType();

					try {
						
						if (!currentFile.isDirectory() && plainBadFileName.length() >= 4 && (plainBadFileName.substring(plainBadFileName.length()-4).equalsIgnoreCase(".xml") || 
																				plainBadFileName.substring(plainBadFileName.length()-4).equalsIgnoreCase(".txt"))) {

							encryptedBadFileName = plainBadFileName.substring(0,plainBadFileName.length()-4)+".pgp";
	
							Date date = new Date();
							SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
							//Pipeline_id + Seq_no + Timestamp ensure the batch file is unique for each pipeline
							batchFile = pgpExecutablePath + "\\temp\\pl" + pipelineID + "_seq"
									+ sequenceNo + "_" + simpleDate.format(date) + ".bat";						
							
							
							if(!(batchFile.equalsIgnoreCase(tmpBatchFile))){
								batchFileStr.append(batchFile);
								batchFileStr.append(",");				
							}
							
							tmpBatchFile = batchFile;
							
							// Compared with the last bad file name, which encryptIpsFiles clears
							// when the source directory changes.
							if(!plainBadFileName.equalsIgnoreCase(getTmpBadFileName())){							
							
								out = new PrintWriter(new BufferedWriter(new FileWriter(batchFile, true)), true);
								// change directory in encryptFile
								out.println(pgpExecutablePath.substring(0, 1) + ":");
								out.println("cd\\");
								out.println("cd " + pgpExecutablePath);
			
								// move file to encryption directory
								out.println(fileAction + "\"" + escapeBatchText(filePath) + "\" .");

								// encrypt file
								out.println(
										"gpg --yes -eq -r \""+pgpKey
												+"\" -o \""+escapeBatchText(encryptedBadFileName) +"\" \""+escapeBatchText(plainBadFileName)
												+"\"");
	
								// delete bad xml file in encryption directory
								out.println("if not errorlevel 1 del \"" + escapeBatchText(plainBadFileName) + "\"");
								
								// move encrypted file back to corresponding bad xml directory
								out.println("move \"" + escapeBatchText(encryptedBadFileName) + "\" "+destinationBadFilePath);
								
								out.close();
							}
							
							setTmpBadFileName(plainBadFileName);
							
						}else if (!currentFile.isDirectory()){
							writeLog("encryptBadFiles", "Extension of file : " + currentFile.getName() + " is not a valid xml or txt file");
						}			
	
						success = true;
	
					}catch (IOException e) {
						writeLog("encryptBadFiles", "IOException: "+ e.toString());
	
					} finally {
						if (out != null) {
							out.flush();
							out.close();
						}
					}
				}
			}
		}

		if(batchFileStr!=null && batchFileStr.length()>0){
			// execute batch file
			success = executeBatch(batchFileStr);
		}else{
			writeLog("encryptBadFiles", "No bad files to be encrypted");
			success = true;
		}
		
		return success;
	}
		
	/**
	 * Runs each listed batch file in order and waits for it. Returns false if any process exits
	 * nonzero or the wait is interrupted; these cases continue with the next file. A
	 * SecurityException or IOException also gives false but ends the loop.
	 */
	public boolean executeBatch(StringBuffer batchFileStr) {
		boolean success = true;
		
		try
		{
			String batchFileString = batchFileStr.toString();
			
			// Drops the trailing comma; the buffer must be non-empty, as both callers check, or
			// substring throws.
			batchFileString = batchFileString.substring(0, batchFileString.length()-1);
			
			Runtime run = Runtime.getRuntime();
			
			StringTokenizer st = new StringTokenizer(batchFileString, ",");
			
			while (st.hasMoreTokens())
			{
				String newBatchFile = st.nextToken().trim();
				
				//for debugging
				System.out.println("Attempting to execute batch files " + newBatchFile);
				writeLog("encryptBadFiles", "Attempting to execute batch files " + newBatchFile);
				
				// Runtime.exec(String) splits the command on whitespace, so a batch path
				// containing spaces becomes several tokens.
				Process process = run.exec(newBatchFile);
									

				// drain the process output so the batch file can run to completion
				String str = null;		
				BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));		
				while (null != (str = br.readLine())) {
					writeLog("executeBatch", "GnuPG returned: " + str);							
				}
	
				br.close();
	
				try
				{
					int processRetval = process.waitFor();
					if (processRetval != 0)
					{
						writeLog("executeBatch","The external process failed to terminate normally.");
						success = false;
					}
				} catch (InterruptedException e)
				{
					writeLog("executeBatch","InterruptedException: " + e.getMessage());
					success = false;
				}			
				process.destroy();				
			}
		} catch (SecurityException e)
		{
			writeLog("executeBatch","SecurityException: " + e.getMessage());
			success = false;
		} catch (IOException e)
		{
			writeLog("executeBatch","IOException: " + e.getMessage());
			success = false;
		} 

		return success;
	}
	
	/**
	 * Calls sp_get_file_encrypt_info with the pipeline id as parameter 2. A status of zero or more
	 * in parameter 1 means parameters 3 and 4 hold the key name and the GnuPG directory. The
	 * session is closed in finally, so callers must call init() again before further database
	 * work, as run() does.
	 */
	public void selectPGPInfo(int fulfillment_pipeline_id) throws java.sql.SQLException {
		
		String pgpExecutablePath = null;
		String pgpKey = null;
		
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
					pgpKey = statement.getString(3);
					setPgpKeyName(pgpKey);
					pgpExecutablePath = statement.getString(4);
					setPgpExecPath(pgpExecutablePath);
				}	
				statement.close();			

			} else {
				writeLog("selectPGPInfo", "Error:  Connection is null");
			}

		} catch (java.sql.SQLException sqle1) {
			writeLog("selectPGPInfo", "SQLException:  " + sqle1.getMessage());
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
	
	private void setPgpKeyName(String pgpKey) {
		this.pgpKeyName = pgpKey;		
	}

	public String getPgpKeyName() {
		return pgpKeyName;
	}
	
	/**
	 * Returns one Partner per active row whose file_type is XML or Delimited, in the order the
	 * database returns them, or an empty list. The caller's connection is left open, and SQL
	 * errors propagate.
	 */
	public ArrayList selectActivePartners(Connection epipeConnection) throws SQLException
	{
		PreparedStatement statement = null;
		ResultSet rs = null;

		ArrayList activePartners = new ArrayList();

		try
		{
			statement = epipeConnection.prepareStatement("SELECT id, name, username, source_file_directory, good_file_directory, bad_file_directory, file_type, file_field_delimiter, bill_promotable_override FROM tdb_internetpartner WHERE active = 'Y' and file_type in ('XML', 'Delimited') ");

			rs = statement.executeQuery();

			while (rs.next())
			{
				com.zalvedex.ips.bean.Partner partner = new com.zalvedex.ips.bean.Partner();
				
				partner.setId(rs.getInt("id"));
				partner.setName(rs.getString("name"));
				partner.setUsername(rs.getString("username"));
				partner.setSourceFileDirectory(rs.getString("source_file_directory"));
				partner.setGoodFileDirectory(rs.getString("good_file_directory"));
				partner.setBadFileDirectory(rs.getString("bad_file_directory"));
				partner.setFileType(rs.getString("file_type"));
				partner.setFileFieldDelimiter(rs.getString("file_field_delimiter"));
				partner.setBillPromotableOverride(rs.getString("bill_promotable_override"));
				
				activePartners.add(partner);
			}
		} finally
		{
			if (statement != null) {
				statement.close();
				statement = null;
			}
			if (rs!=null) {
				rs.close();
				rs = null;
			}
		}

		return activePartners;
	}
	
	private void setTmpGoodFileName(String tmpGoodFile) {
		this.tmpGoodFileName = tmpGoodFile;		
	}

	public String getTmpGoodFileName() {
		return tmpGoodFileName;
	}

	private void setTmpBadFileName(String tmpBadFile) {
		this.tmpBadFileName = tmpBadFile;		
	}

	public String getTmpBadFileName() {
		return tmpBadFileName;
	}

	/**
	 * Doubles each percent sign so cmd does not read it as a variable reference in the batch file;
	 * e.g. "50%off.xml" becomes "50%%off.xml".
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
