/*
 * Prepares the property set for a PGP encryption step on a response file. It asks
 * sp_get_file_encrypt_info for this pipeline's key name and executable path, closes that statement
 * and connection, then checks the local response file. Depending on the file, it writes either
 * encrypt settings or action=ignore through writePropertySet. The connection comes from the
 * Database opened by init() in the constructor; run() calls dbClose in finally and always ends
 * with completed().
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

public class QSPFileEncryptPropertySetter extends PipelineStepProcessor {

    Connection conn;
    public QSPFileEncryptPropertySetter() {
        this.init();
    }

    public Connection getConnection() {
		return conn;
	}

	public void setConnection(Connection inConn) {
		this.conn = inConn;
	}

	/**
	 * Keeps at most eight digits with no padding: -5 gives 5 % 99999999 = 5, printed as "5".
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
    	CallableStatement statement = null;
    	Connection conn = null;

        PropertySet propertySet = getPropertySet();
		String localPath = propertySet.getValue("localpath");
		String paymentechResponseFileName = propertySet.getValue("responselocalfilename");
		String ftpResponseFileName = propertySet.getValue("responsefilename");
		String ftpSourcePath = propertySet.getValue("sourcepath");

		int fulfillment_pipeline_id = this.getPipelineID();
		try {
			conn = this.getConnection();
			// Parameter 2 takes the pipeline ID; the return value and parameters 3 and 4 are OUT
			// values.
			statement = conn.prepareCall("{? = call sp_get_file_encrypt_info(?, ?, ?)}");
			statement.registerOutParameter(1, Types.INTEGER);
			statement.registerOutParameter(3, Types.VARCHAR);
			statement.registerOutParameter(4, Types.VARCHAR);

			statement.setInt(2, fulfillment_pipeline_id);
			statement.execute();

			int ret_code = statement.getInt(1);
			// Only a return code of zero or more sets success and stores the key name and
			// executable path.
			if (ret_code >= 0) {
				propertySet.setValue("pgpKeyName", statement.getString(3));					// name of key used to encrypt
				propertySet.setValue("pgpExecutablePath", statement.getString(4));			// executable path;
				success = true;
			}
			// The statement and connection are closed here, before the file checks, and the
			// finally block still calls dbClose.
			statement.close();
			conn.close();
			conn = null;

			// localpath is joined to the file name with no separator. File.length() is 0 for a
			// missing file as well as an empty one.
			File file = new File(localPath + paymentechResponseFileName);
			if (file.length() == 0) {
				// missing or empty source file
				propertySet.setValue("action", "ignore");
			} else {
				propertySet.setValue("decryptedFileName", paymentechResponseFileName);			// name of file to be encrypted
				propertySet.setValue("sourceFilePath", localPath);
				propertySet.setValue("destinationFilePath", ftpSourcePath);		// path where encrypted file will be placed
				propertySet.setValue("action", "encrypt");					// action to take, value is either "encrypt" or "decrypt";
				// For example, a responsefilename of "resp" gives the encrypted name "resp.pgp",
				// placed under sourcepath.
				propertySet.setValue("encryptedFileName", ftpResponseFileName + ".pgp");
				propertySet.setValue("transfermode", "binary");
				propertySet.setValue("removeFile", "false");
			}
			// Runs even when the return code was negative, though success then stays false; an
			// SQLException skips it.
			propertySet.writePropertySet();
		} catch (SQLException e) {
			writeLog("run", "SQLException : " + e.getMessage());
		} finally {
			database.dbClose();
		}
        completed(success);
    }

    public void cancel() {
    }

    public void destroy() {
    	database.dbClose();
    }

}
