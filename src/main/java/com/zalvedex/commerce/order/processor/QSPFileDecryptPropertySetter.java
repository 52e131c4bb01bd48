/*
 * Prepares the property set for a PGP decryption step on an incoming file. It asks
 * sp_get_file_encrypt_info for this pipeline's key name and executable path, renames the source
 * file to a random numeric name ending in .pgp, and writes the decrypt settings back with
 * writePropertySet. The connection comes from the Database opened by init() in the constructor,
 * and run() calls dbClose in finally. An empty or missing source file instead sets action to
 * ignore and ends the pipeline through endPipeline; every other outcome goes through completed().
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.Random;

public class QSPFileDecryptPropertySetter extends PipelineStepProcessor {

    Connection conn;
    public QSPFileDecryptPropertySetter() {
        this.init();
    }

    public Connection getConnection() {
		return conn;
	}

	public void setConnection(Connection inConn) {
		this.conn = inConn;
	}

	/**
	 * Keeps the value to at most eight digits, with no leading zeros and no grouping. For example,
	 * -123456789 becomes 123456789 % 99999999 = 23456790, printed as "23456790".
	 */
	public String convertToEight(int number) {
		DecimalFormat format = new DecimalFormat("########");
		return format.format(Math.abs(number) % 99999999);
	}

	Database database = new Database();

    public void init() {
    	database.dbInit();
    	setConnection(database.getConnection());
    }

    public void run() {
    	boolean success = false;
    	boolean endPipelineEarly = false;
    	CallableStatement statement = null;
    	// This local variable hides the conn field; it is filled from the field through
    	// getConnection() below.
    	Connection conn = null;

        PropertySet propertySet = getPropertySet();
        String sourceFileName = propertySet.getValue("sourcefilename");
        String sourcePath = propertySet.getValue("sourcepath");
        String workingPath = propertySet.getValue("workingpath");
		int fulfillment_pipeline_id = this.getPipelineID();
		try {
			conn = this.getConnection();
			if (conn != null) {
				// Only parameter 2 is an input; the return value and parameters 3 and 4 come back
				// as OUT values.
				statement = conn.prepareCall("{? = call sp_get_file_encrypt_info(?, ?, ?)}");
				statement.registerOutParameter(1, Types.INTEGER);
				statement.registerOutParameter(3, Types.VARCHAR);
				statement.registerOutParameter(4, Types.VARCHAR);

				statement.setInt(2, fulfillment_pipeline_id);
				statement.execute();

				int ret_code = statement.getInt(1);
				// A negative return code leaves success false and skips both the file handling and
				// writePropertySet.
				if (ret_code >= 0) {

					propertySet.setValue("pgpKeyName", statement.getString(3));					// name of key used to encrypt
					propertySet.setValue("pgpExecutablePath", statement.getString(4));			// executable path;
					// sourcepath is joined to the file name with no separator, so it must end with
					// one.
					File file = new File(sourcePath + sourceFileName);
					// File.length() returns 0 for a missing file as well as an empty one, so both
					// cases take this branch.
					if (file.length() == 0) {
						endPipelineEarly = true;
						propertySet.setValue("action", "ignore");
						// missing or empty source file
						writeLog("run", "Source file [" + sourcePath + sourceFileName + "] doesn't exist");
					} else {
						// get random filename
						Random random = new Random();
						int rnumber = random.nextInt();
						// For example, rnumber = -123456789 gives newName "23456790", so the file
						// becomes 23456790.pgp and decrypts to 23456790.txt.
						String newName = convertToEight(rnumber);
						File renamedFile = new File(sourcePath + newName + ".pgp");
						file.renameTo(renamedFile);
	
						propertySet.setValue("encryptedFileName", newName + ".pgp");			// name of file to be decrypted
						propertySet.setValue("sourceFilePath", sourcePath);
						propertySet.setValue("destinationFilePath", workingPath);		// path where decrypted file will be placed
						propertySet.setValue("action", "decrypt");					// action to take, value is either "encrypt" or "decrypt";
						propertySet.setValue("decryptedFileName", newName + ".txt");
						propertySet.setValue("localfilename", newName + ".txt");
						propertySet.setValue("localpath", workingPath);
						propertySet.setValue("transfermode", "ascii");
						propertySet.setValue("removeFile", "true");
					}

					// Writes the updated properties on both branches, so later steps see either
					// the decrypt settings or action=ignore.
					propertySet.writePropertySet();

					success = true;

				}
			} else {
				writeLog("run", "Error:  Couldn't get connection to DB");
			}
		} catch (SQLException e) {
			writeLog("run", "SQLException : " + e.getMessage());
		} finally {
			database.dbClose();
			conn = null;
		}
		// On the ignore path success is already true, so endPipeline receives true.
		if (endPipelineEarly) {
			endPipeline(success);
		} else {
			completed(success);
		}

    }

    public void cancel() {
    }

    public void destroy() {
    	database.dbClose();
    }

}
