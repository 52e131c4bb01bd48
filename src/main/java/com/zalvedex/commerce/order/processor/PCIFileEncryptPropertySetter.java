/*
 * Prepares the settings for the GnuPG encryption step and writes the same keys that
 * PCIFileEncryptGnuPG reads. run fills the good and bad folder paths, using fixed defaults when
 * they are blank, and sets removeFile, action and transfermode. It looks up the key name and GnuPG
 * path for the pipeline through the sp_get_file_encrypt_info stored procedure and saves the
 * property set. The constructor calls dbInit, and the database is closed after each lookup and in
 * destroy.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;

/** This Class stores property parameters for file encryption.
 */
public class PCIFileEncryptPropertySetter extends PipelineStepProcessor {

 	Connection conn;
	public static final String GOOD_FILE_PATH = "D:\\cstrans\\ipbu\\ivr\\good_files";
	public static final String BAD_FILE_PATH = "D:\\cstrans\\ipbu\\ivr\\bad_files";

	public Connection getConnection() {
		return this.conn;
	}
	
	public void setConnection(Connection inConn) {
		this.conn = inConn;
	}
	
	/**
	 * Reduces the absolute value modulo 99999999, so the result has at most eight digits, and
	 * formats it with no grouping or zero padding: 123456789 gives "23456790" and 42 gives "42".
	 * Math.abs leaves Integer.MIN_VALUE negative, so that input gives "-47483669".
	 */
	public String convertToEight(int number) {
		DecimalFormat format = new DecimalFormat("########");
		String temp = format.format(Math.abs(number)%99999999);
		
		return temp;
	}
	//---------------------------------------------------------------
	// Establish Database Connection
	//---------------------------------------------------------------
	Database database = new Database();
	
	/**
	 * Caches the connection in conn, but both lookups fetch a connection from database again
	 * instead of reading conn.
	 */
	public void init() {
		this.database.dbInit();
		setConnection(this.database.getConnection());
	}

	public PCIFileEncryptPropertySetter() {
		this.init();
	}

	/**
	 * The local conn and statement are null and are only passed on, since each setter assigns its
	 * own parameters; the two branches differ only in the folder path they pass.
	 */
	public void run() {
	  	boolean success = false;
		CallableStatement statement = null;
		Connection conn	=	null;
		PropertySet propertySet = getPropertySet();
		String goodFilePath = propertySet.getValue("goodfilepath");
		String badFilePath = propertySet.getValue("badfilepath");
		
		// A missing or blank goodfilepath falls back to GOOD_FILE_PATH, so the encryption step
		// always receives a folder for good files.
		if(goodFilePath==null || goodFilePath.trim().equals("")) {
			goodFilePath = PCIFileEncryptPropertySetter.GOOD_FILE_PATH;
			success = this.setGoodFilesProperties(propertySet, goodFilePath, conn, statement);
		} else {
			success = this.setGoodFilesProperties(propertySet, goodFilePath, conn, statement);
		}
		if(badFilePath==null || badFilePath.trim().equals("")) {
			badFilePath = PCIFileEncryptPropertySetter.BAD_FILE_PATH;
			success = this.setBadFilesProperties(propertySet, badFilePath, conn, statement);	
		} else {
			success = this.setBadFilesProperties(propertySet, badFilePath, conn, statement);	
		}
		completed(success);
	}
	
	/**
	 * Stores the folder and fixed options, then calls the procedure with the pipeline ID. A return
	 * of 0 or more copies out parameters 3 and 4 into pgpKeyName and pgpExecutablePath and gives
	 * true. A negative return, a null connection or an SQLException leaves those two keys
	 * unchanged and gives false.
	 */
	public boolean setGoodFilesProperties(PropertySet propertySet, String goodFilePath, Connection conn, CallableStatement statement) {
		boolean success = false;
		
		propertySet.setValue("goodfilepath", goodFilePath);
		propertySet.setValue("removeFile", "true");
		writeLog("run", "ignoreZeroByteFile: "+propertySet.getValue("ignoreZeroByteFile"));
		propertySet.setValue("action", "encrypt");
		propertySet.setValue("transfermode", "binary");
		
		int fulfillment_pipeline_id = this.getPipelineID();
		try {
			conn = this.database.getConnection();
			
			if (conn!=null) {
				statement = conn.prepareCall("{? = call sp_get_file_encrypt_info(?, ?, ?)}");
					statement.registerOutParameter(1, java.sql.Types.INTEGER);
					statement.registerOutParameter(3, java.sql.Types.VARCHAR);
					statement.registerOutParameter(4, java.sql.Types.VARCHAR);
					statement.setInt(2, fulfillment_pipeline_id);

					statement.execute();
					if(statement.getInt(1)>=0) {
						propertySet.setValue("pgpKeyName", statement.getString(3));
						propertySet.setValue("pgpExecutablePath", statement.getString(4));
						success = true;
					} 
					statement.close();
			} else {
				writeLog("run", "Error:  Connection is null");
			}
		} catch (SQLException sqle1) {
			writeLog("run", "SQLException:  "+sqle1.getMessage());
		} finally {
		 	// This closes the shared connection; a later lookup on this object reopens it.
		 	this.database.dbClose();
		}
		
		// Saved whether or not the lookup succeeded, so the folder and option keys persist even
		// without fresh key details.
		propertySet.writePropertySet();
		
		return success;
	}
	
	/**
	 * Runs the same lookup as setGoodFilesProperties, so each run calls the procedure twice with
	 * the same pipeline ID, and this second result overwrites the same two keys.
	 */
	public boolean setBadFilesProperties(PropertySet propertySet, String badFilePath, Connection conn, CallableStatement statement) {
		boolean success = false;
	
		propertySet.setValue("removeFile", "true");
		propertySet.setValue("action", "encrypt");
		propertySet.setValue("transfermode", "binary");
		propertySet.setValue("badfilepath", badFilePath);
		
		int fulfillment_pipeline_id = this.getPipelineID();
		try {
			conn = this.database.getConnection();
			
			if (conn!=null) {
				statement = conn.prepareCall("{? = call sp_get_file_encrypt_info(?, ?, ?)}");
					statement.registerOutParameter(1, java.sql.Types.INTEGER);
					statement.registerOutParameter(3, java.sql.Types.VARCHAR);
					statement.registerOutParameter(4, java.sql.Types.VARCHAR);
					statement.setInt(2, fulfillment_pipeline_id);

					statement.execute();
					if(statement.getInt(1)>=0) {
						propertySet.setValue("pgpKeyName", statement.getString(3));
						propertySet.setValue("pgpExecutablePath", statement.getString(4));
						success = true;
					} 
					statement.close();
			} else {
				writeLog("run", "Error:  Connection is null");
			}
		} catch (SQLException sqle1) {
			writeLog("run", "SQLException:  "+sqle1.getMessage());
		} finally {
		 	this.database.dbClose();
		}		
		propertySet.writePropertySet();
		return success;
	}
	
	public void cancel() {
	
	}

	/**
	 * Closes the database held since the constructor's dbInit when the step is torn down.
	 */
	public void destroy(){
		this.database.dbClose();
	}
}
