/*
 * Static helpers for directory checks and for getting output file locations from stored
 * procedures. validDirectory and assureFile touch only the local file system; the two generate
 * methods each make one stored procedure call on the given connection and return a two-element
 * array of directory and file name.
 */
package com.zalvedex.util.file;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class FileUtils
{ // class

	/**
	 * True only for a non-null path naming an existing directory; an existing plain file gives
	 * false.
	 */
	public static boolean validDirectory(String dirPath)
	{ // Begin validDirectory()
		boolean valid = false;
		
		if (dirPath != null)
		{ // begin directory exists check
			File dir = new File(dirPath);
			
			if ((dir.exists()) &&
				(dir.isDirectory()))
				{
					valid = true;
				}
		} // end directory exists check
			
		// boolean result
		return valid;
	} // End validDirectory()
	
	/**
	 * Creates any missing parent directories of fileName and returns what mkdirs returns, so false
	 * both when the directories already existed and when creation failed.
	 */
	public static boolean assureFile(String fileName)
	throws IOException
	{ // Begin assureFile()
		boolean exists = false;

		File file = new File(fileName);

		// getParent() is null for a bare name such as "x.txt"; there is then no directory to create.
		if (file.getParent() == null)
		{
			return exists;
		}
		File path = new File (file.getParent());

		exists = path.mkdirs();

		// boolean result
		return exists;
	} // End assureFile()

	public static String[] generateFileName(Connection conn, int fulfillmentChannelId) throws SQLException
	{ //Begin generateFileName()
		String      temp[] = null;
		temp = new String[2];
		String fileName = null;
		String filePath = null;

		// Parameter 1 receives the procedure's integer return code, which is not read here;
		// parameters 3 and 4 return the path and file name.
		CallableStatement statement = conn.prepareCall("{? = call sp_get_file_name (?, ?, ?)}");
		statement.registerOutParameter(1, Types.INTEGER);
		statement.setInt(2, fulfillmentChannelId);
		statement.registerOutParameter(3, Types.VARCHAR);
		statement.registerOutParameter(4, Types.VARCHAR);
		statement.execute();

		filePath = statement.getString(3);
		fileName = statement.getString(4);
		statement.close();

		// Index 0 holds the procedure's path with "d:" prepended, index 1 the file name.
		temp[0] = "d:" + filePath;
		temp[1] = fileName;
		
		return temp;
	} //End generateFileName()

	public static String[] generateFileNameWithType(Connection conn, int fulfillmentChannelId, String fileType) throws SQLException
	{ //Begin generateFileNameWithType()
		String      temp[] = null;
		temp = new String[2];
		String fileName = null;
		String filePath = null;

		// Same as generateFileName but with the file type as an extra input, which moves the two
		// outputs to parameters 4 and 5.
		CallableStatement statement = conn.prepareCall("{? = call sp_get_file_name_with_type (?, ?, ?, ?)}");
		statement.registerOutParameter(1, Types.INTEGER);
		statement.setInt(2, fulfillmentChannelId);
		statement.setString(3, fileType);
		statement.registerOutParameter(4, Types.VARCHAR);
		statement.registerOutParameter(5, Types.VARCHAR);
		statement.execute();

		filePath = statement.getString(4);
		fileName = statement.getString(5);
		statement.close();

		temp[0] = "d:" + filePath;
		temp[1] = fileName;
		
		return temp;
	} //End generateFileNameWithType()

} // end class
