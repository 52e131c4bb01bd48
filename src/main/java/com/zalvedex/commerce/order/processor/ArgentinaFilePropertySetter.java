/*
 * Fills a property set for a later file transfer step. It reads FTP connection details for the
 * pipeline from one stored procedure and takes the first regular file in the source directory as
 * the encrypted file. It then strips the encryption extensions to name the decrypted file and
 * reads key details from a second procedure. Finally it writes the set. The database connection is
 * opened by the constructor through init and closed in run's finally block. In stand-alone mode
 * the values come from a test property set instead of the pipeline.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.NameDateIntegrator;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * @desc Sets the PROPERTY SET
 * @desc for the file transfer step
 *
 */
public class ArgentinaFilePropertySetter extends PipelineStepProcessor
{
	/**
	 * Connection taken from database by init; both calls in run use it and run closes it.
	 */
	Connection conn;
	Database database =  new Database();
	PropertySet testPS;
	
	/**
	 * Construction opens the database right away, so creating the step already needs a working
	 * dbInit.
	 */
	public ArgentinaFilePropertySetter()
	{
		init();
	}
	
	public Connection getConnection()
	{
		return conn;
	}
	
	public void setConnection(Connection inConn)
	{
		this.conn = inConn;
	}
	
	public void init()
	{

			database.dbInit();
			setConnection(database.getConnection());

	}
	
	/**
	 * Returns the name of the first regular file in the order listFiles gives, which is not
	 * guaranteed to be sorted. It returns the text "No File Found" when the path is missing or
	 * unreadable (listFiles gives null) or holds only subdirectories. run checks for that exact
	 * text.
	 */
	public String getFileName(String filePath) {
		File startDir = new File(filePath);
		File[] fnfArray = null;
		File currentFile = null;
		
		startDir = new File(filePath);
		System.out.println("Filepath: " + filePath);	
		fnfArray = startDir.listFiles();	
		
		if(fnfArray != null) {
				
			List fnfList = Arrays.asList(fnfArray);
			Iterator filesIter = fnfList.iterator();
			while (filesIter.hasNext()) {
				currentFile = (File)filesIter.next();
				if (currentFile.isFile()) {
					System.out.println("File:   "+currentFile);	
					return currentFile.getName();
				}
			}
		}
		return "No File Found";
		
	}
	
	
	public PropertySet getTestPropertySet()
	{
		return this.testPS;
	}
	
	public void setTestPropertySet(PropertySet inPS)
	{
		this.testPS = inPS;
	}
	
	public boolean runStandAlone = false;
	
	public boolean getRunStandAlone()
	{
		
		return this.runStandAlone;
		
	}
	
	public void setRunStandAlone(boolean standAlone)
	{
		
		this.runStandAlone = standAlone;
		
	}
	
	
	public void run()
	{

		boolean success = false;
		CallableStatement statement = null;
		int i = 0;

		
		int pipelineID = 0;
		PropertySet propertySet;

		// In stand-alone mode the pipeline ID is parsed from the test set's "pipelineID" value, so
		// a missing or non-numeric value throws NumberFormatException before any query runs.
		if(!getRunStandAlone())
		{			
			propertySet = this.getPropertySet();	
			pipelineID = this.getPipelineID();
		} else
		{
			// testing Code
			propertySet = getTestPropertySet();
			pipelineID = Integer.parseInt(propertySet.getValue("pipelineID"));


		}
		String remotefilename = null;

		
		try
		{


			// Parameter 1 is the procedure's return value and parameter 2 the pipeline ID.
			// Parameters 3 to 10 are outputs, and only 3 to 6 are copied into the property set.
			statement = conn.prepareCall("{ ? = call sp_get_FTP_info (?, ?, ?, ?, ?, ?, ?, ?, ?) }");			
			statement.registerOutParameter(1, Types.INTEGER);			
			statement.registerOutParameter( 3, Types.VARCHAR );//remotehost			
			statement.registerOutParameter( 4, Types.VARCHAR );//username
			statement.registerOutParameter( 5, Types.VARCHAR );//password
			statement.registerOutParameter( 6, Types.VARCHAR );//remPath
			statement.registerOutParameter( 7, Types.VARCHAR );
			statement.registerOutParameter( 8, Types.VARCHAR );
			statement.registerOutParameter( 9, Types.VARCHAR );
			statement.registerOutParameter( 10, Types.VARCHAR );
			statement.setInt( 2, pipelineID ); //pipeLineID
			
			statement.execute();
			propertySet.setValue("remotehost", statement.getString(3));
			propertySet.setValue("username", statement.getString(4));
			propertySet.setValue("password", statement.getString(5));
			propertySet.setValue("remotepath", statement.getString(6));
			success = true;


		} catch (SQLException e)
		{
			writeLog("run", "SQLException " + e.getMessage() );
			success = false;
		}
		// The file lookup runs even when the FTP query failed, because success is not checked
		// until later; "sourceFilePath" must be present in the set.
		remotefilename = this.getFileName(propertySet.getValue("sourceFilePath"));
		// An empty source directory ends the pipeline with success true and returns early. In that
		// case completed() is not called and the property set is not written.
		if(remotefilename.equals("No File Found")) {
			writeLog("run", "No File Found in: " + propertySet.getValue("sourceFilePath") );
			success = true;
			this.endPipeline(success);
			return;
		}
		if (remotefilename != null) 
		{
			// For example "orders.txt.gpg" becomes "orders.txt", which is used as the remote,
			// local and decrypted name, while the original name is kept as encryptedFileName.
			String newremotefile = remotefilename.replaceAll(".gpg","");
			newremotefile = newremotefile.replaceAll(".pgp", "");
			propertySet.setValue("remotefilename", newremotefile);
			propertySet.setValue("localfilename", newremotefile);
			propertySet.setValue("encryptedFileName", remotefilename);
			propertySet.setValue("decryptedFileName", newremotefile);
			propertySet.setValue("localpath",propertySet.getValue("destinationFilePath"));
		}
		
		// The fixed transfer settings, the key lookup and writing the set happen only when the FTP
		// lookup succeeded.
		if(success)
		{
			propertySet.setValue("removeFile", "true");
			propertySet.setValue("transfermode", "binary");
			propertySet.setValue("port", "21");
			try
			{
				statement = conn.prepareCall("{? = call sp_get_file_encrypt_info(?, ?, ?)}");
				statement.registerOutParameter( 1, Types.INTEGER );
				statement.registerOutParameter( 3, Types.VARCHAR );
				statement.registerOutParameter( 4, Types.VARCHAR );
				statement.setInt( 2, pipelineID );
						
				statement.execute();          
				// A negative return value leaves pgpKeyName and pgpExecutablePath unset, but
				// success stays true and the set is still written.
				i = statement.getInt(1);
				if(i >=0)
				{
				
					propertySet.setValue("pgpKeyName", statement.getString(3));
					propertySet.setValue("pgpExecutablePath", statement.getString(4));
					success = true;

				}


				statement.close();
				
			} catch (SQLException sqle1)
			{
				success = false;
				writeLog("run", "SQLException:  " + sqle1.getMessage() );
		
			} finally
			{
			 // Closes the connection and the database whatever the outcome, so the connection
			 // opened by the constructor is released at the end of this run.
			 if(conn != null)
			  try{
					conn.close();
				}
			 catch (SQLException e)
			  {
				success = false;
				writeLog("run", "Failed to close: SQLException " + e.getMessage() );
			  }
			  database.dbClose();
			}
		
			System.out.println("RemoteFilename: " + propertySet.getValue("remotefilename"));
			propertySet.writePropertySet();
		}
 		// Also reached when the FTP lookup failed, reporting false without writing the property
 		// set.
 		this.completed(success);
	}
	
	 /**
	 * Returns the file name resolved from a file mask.
	 * @param String fileMask
	 * @return String fileName, or null if the mask is empty
	 */
		public String getFileNameFromMask(String fileMask){

			// A whitespace-only mask counts as empty and gives null; a null mask throws on trim.
			String fileName = null;

			// create name date integrator object
			NameDateIntegrator ndi = new NameDateIntegrator();

			// if the fileMask is not empty then get the file name from the mask
			if(!(fileMask.trim().equals(""))){
				fileName = ndi.getName(fileMask);
			}

			// return the fileName
			return fileName;
		}

	
	public void cancel()
	{
	}

	 
	/**
	 * Closes the database again; run's finally block already calls dbClose.
	 */
	public void destroy(){
		this.database.dbClose();
		
	}
	
	/**
	 * Stand-alone harness: runs the step with a hand-built test property set for pipeline 202502.
	 * Because run still calls completed() in this mode, the base class must tolerate that outside
	 * a pipeline.
	 */
	public static void main(String[] args) {
		ArgentinaFilePropertySetter tohe = new ArgentinaFilePropertySetter();		
		 tohe.setRunStandAlone(true);
	     PropertySet ps = new PropertySet(202502);
	     ps.setValue("pipelineID","202502");
	     ps.setValue("sequenceNo","1");
	     ps.setValue("action","decrypt");
	     ps.setValue("localpath","D:\\ftproot\\international\\Argentina\\dropoff\\");
	     ps.setValue("localpath","D:\\ftproot\\international\\Argentina\\dropoff\\");
	     ps.setValue("sourceFilePath","D:\\ftproot\\international\\Argentina\\");
	     tohe.setTestPropertySet(ps);
		tohe.run();
	}
}
