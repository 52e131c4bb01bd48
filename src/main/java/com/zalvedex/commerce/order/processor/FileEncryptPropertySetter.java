/*
 * Prepares the property set for a later encryption step rather than encrypting anything itself. If
 * the local file is empty, run marks the step to be ignored. Otherwise it renames each batch file
 * to a random numeric .txt name and stores the file names and paths under batch-suffixed keys. It
 * then calls sp_get_file_encrypt_info for the pipeline to fetch the key name and executable path.
 * The constructor opens the connection through init, and run closes it when done.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Random;

/** This class sets the pgp executable and pgp key name so that the encrypt step
  * can be performed in a separate step.
  **/

public class FileEncryptPropertySetter extends PipelineStepProcessor
{

	/**
	 * Field read by run through getConnection; the local conn declared in run only receives that
	 * value.
	 */
	Connection conn;

	public FileEncryptPropertySetter()
	{
		init();
	}

	public Connection getConnection()
	{
		return conn;
	}

	public void setConnection(Connection inConn)
	{
		conn = inConn;
	}


	// Builds a name of at most eight digits from the given number
	public String convertToEight(int number)
	{
		// The all-optional digit pattern prints no leading zeros, and the modulo keeps the value
		// below 99999999, so 123456789 gives 123456789 % 99999999 = 23456790.
		DecimalFormat format = new DecimalFormat("########");
		return format.format(Math.abs(number)%99999999);
	}

	Database database = new Database();
	public void init()
	{
		database.dbInit();
		setConnection(database.getConnection());
	}

	public void run()
	{
		boolean		success = false;
		CallableStatement	statement = null;
		Connection		conn = null;
		PropertySet		propertySet = getPropertySet();
		String			localFileName = propertySet.getValue("localfilename");
		String			localPath = propertySet.getValue("localpath");
		File			file = new File(localPath + localFileName);

		propertySet.setValue("removeFile", "true");
		// Ignoring is the default: any value other than exactly "false", including a missing one,
		// turns it on.
		boolean ignoreZeroByteFile = !"false".equals(propertySet.getValue("ignoreZeroByteFile"));
		// File.length is 0 both for an empty file and for a missing one, so either case takes this
		// branch.
		if (file.length() == 0 && ignoreZeroByteFile)
		{
			//empty file: mark the step to be ignored
			propertySet.setValue("action", "ignore");
			propertySet.setValue("pgpKeyName", "");
			propertySet.setValue("pgpExecutablePath", "");
			success = true;
		}
		else
		{
			Random random = new Random();
			boolean filesLeft = true;
			int currentBatch = 1;
			String batchSuffix = "";

			while (filesLeft)
			{
				writeLog("run", "Starting batch " + currentBatch);
				int rnumber = random.nextInt();
				String newName = convertToEight(rnumber);
				writeLog("run", "Renaming " + localFileName + " --> " + newName + ".txt");
				File renamedFile = new File(localPath + newName + ".txt");
				file.renameTo(renamedFile);
				propertySet.setValue("decryptedFileName" + batchSuffix,	newName + ".txt");

				propertySet.setValue("sourceFilePath" + batchSuffix, localPath);
				propertySet.setValue("destinationFilePath" + batchSuffix, localPath);
				propertySet.setValue("encryptedFileName" + batchSuffix,	newName + ".pgp");

				propertySet.setValue("localfilename" + batchSuffix, propertySet.getValue("encryptedFileName" + batchSuffix));

				// The first batch writes unsuffixed keys; batch 2 then reads suffix "02" and batch
				// 10 reads "10", as in localfilename02.
				currentBatch++;
				if (currentBatch > 1)
				{
					batchSuffix = "" + currentBatch;
					if (currentBatch < 10) batchSuffix = "0" + currentBatch;
				}

				localFileName = propertySet.getValue("localfilename" + batchSuffix);
				localPath = propertySet.getValue("localpath" + batchSuffix);
				// Looping continues only while the next suffixed name and path are both set and
				// point to a file with content.
				if (localFileName != null && localFileName.length() > 0 &&
					localPath != null && localPath.length() > 0)
				{
					file = new File(localPath + localFileName);
					if (file != null && file.length() != 0)
					{
						//another batch to process
					}
					else filesLeft = false;
				}
				else filesLeft = false;
			}

			propertySet.setValue("action", "encrypt");
			propertySet.setValue("transfermode", "binary");

			int fulfillment_pipeline_id = getPipelineID();
			try
			{
				conn = getConnection();
				if ( conn !=null ) {
					statement = conn.prepareCall("{? = call sp_get_file_encrypt_info(?, ?, ?)}");
					statement.registerOutParameter(1, java.sql.Types.INTEGER);
					statement.registerOutParameter(3, java.sql.Types.VARCHAR);
					statement.registerOutParameter(4, java.sql.Types.VARCHAR);
					statement.setInt(2, fulfillment_pipeline_id);
					statement.execute();
					// A negative return code leaves success false, but action stays encrypt and
					// the property set is still written below.
					if (statement.getInt(1) >=0) {
						// Save Results
						propertySet.setValue("pgpKeyName", statement.getString(3));
						propertySet.setValue("pgpExecutablePath", statement.getString(4));
						success=true;
					}
					statement.close();
				}
				else writeLog("run", "Error:  Connection is null");
			}
			catch(SQLException sqle)
			{
				writeLog("run", "SQLException:  " + sqle.getMessage());
			}
			finally
			{
				database.dbClose();
			}
		}

		propertySet.writePropertySet();
		completed(success);
	}


	public void cancel() {
	}

	public void destroy() {
		database.dbClose();
	}


}
