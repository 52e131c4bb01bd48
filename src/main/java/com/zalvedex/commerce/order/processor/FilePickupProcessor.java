/*
 * Moves a locally picked-up file into the remote folder set up for the pipeline, under a name it
 * derives itself. run takes the step parameters either from the pipeline or, in standalone mode,
 * from integer values in the test property set. It then calls sp_get_FTP_info to get the remote
 * path, a base file name, an optional FileNameGenerator class name and temp and final name
 * patterns. From these it settles the remote file name, stores it in the property set and renames
 * the file into place. Failures that come from the database or from loading the generator all end
 * in completed(false).
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.FileNameGenerator;
import com.zalvedex.util.NameDateIntegrator;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/** Move file from local folder to target folder.
  **/
public class FilePickupProcessor extends PipelineStepProcessor
{
   	/**
   	 * Only reachable through its getter and setter; run opens its own connection through
   	 * getNewConnection.
   	 */
   	Connection 		dataConn;				
	/**
	 * When true, run reads its pipeline and status IDs from the test property set instead of the
	 * pipeline step.
	 */
	public boolean				runStandAlone   = false;
	PropertySet					testPropertySet;

	public Connection getDataConn() {		
		return dataConn;		
	}		
			
	public void setDataConn(Connection inConn) {		
		this.dataConn = inConn;		
	}		
			
	Database database = new Database();		
	/**
	 * Calls dbInit on the shared Database each time, and run's finally block closes it with
	 * dbClose.
	 */
	public Connection getNewConnection() {		
		database.dbInit();		
		return database.getConnection();		
	}		
			
	public boolean getRunStandAlone() {		
		return this.runStandAlone;		
	}		
				
	public void setRunStandAlone(boolean standAlone) {		
		this.runStandAlone = standAlone;		
	}	

	public PropertySet getTestPropertySet() {		
		return testPropertySet;		
	}

	public void setTestPropertySet(PropertySet inPS) {		
		testPropertySet = inPS;		
	}

    public void run() 	
  	{
    	boolean				success = false;
		int					startStatusID = 0;
		int					processingStatusID = 0;
		int					endStatusID = 0;
		int pipelineID = 0;
		int sequenceNo = 0;
		String localpath = null;
		String remotepath = null;
		String localfilename = null;
		String remotefilename = null;
		String tempFilePattern = null;
		String finalFilePattern = null;
		String filenameGeneratorName = null;

    	Connection  conn = null;
		CallableStatement	statement = null;	
	  	PropertySet			propertySet = null;		

		/* Check if we will use the test PropertySet */		
				
		if (!getRunStandAlone()){		
			propertySet = getPropertySet();
			pipelineID = getPipelineID();		
			startStatusID =  getStartStatusID();		
			processingStatusID = getProcessingStatusID();			
			endStatusID =  getEndStatusID();
			getStepID();		
			sequenceNo = getSequenceNo();
		} else {		
			propertySet = getTestPropertySet();		
			// Standalone mode requires pipelineID, startStatusID, processingStatusID, endStatusID,
			// stepID and sequenceNo to hold integers, or parseInt throws NumberFormatException.
			pipelineID = Integer.parseInt(propertySet.getValue("pipelineID"));		
			startStatusID =  Integer.parseInt(propertySet.getValue("startStatusID"));		
			processingStatusID = Integer.parseInt(propertySet.getValue("processingStatusID"));			
			endStatusID =  Integer.parseInt(propertySet.getValue("endStatusID"));		
			Integer.parseInt(propertySet.getValue("stepID"));		
			sequenceNo = (Integer.parseInt(propertySet.getValue("sequenceNo")));		
		}		

		try
		{
			conn = getNewConnection();
			if ( conn !=null ) {
				// The pipeline ID is the only input, at position 2; positions 3 to 10 are
				// registered as outputs, but only 6 to 10 are read below.
				statement = conn.prepareCall("{ ? = call sp_get_FTP_info (?, ?, ?, ?, ?, ?, ?, ?, ?) }");
				statement.registerOutParameter(1, java.sql.Types.INTEGER);
				statement.registerOutParameter(3, java.sql.Types.VARCHAR);
				statement.registerOutParameter(4, java.sql.Types.VARCHAR);
				statement.registerOutParameter(5, java.sql.Types.VARCHAR);
				statement.registerOutParameter(6, java.sql.Types.VARCHAR);
	 			statement.registerOutParameter(7, java.sql.Types.VARCHAR);
				statement.registerOutParameter(8, java.sql.Types.VARCHAR);
				statement.registerOutParameter(9, java.sql.Types.VARCHAR);
				statement.registerOutParameter(10, java.sql.Types.VARCHAR);
				statement.setInt(2, pipelineID);
				statement.execute();

				remotepath = statement.getString(6);
				remotefilename = statement.getString(7);
				tempFilePattern = statement.getString(9);
				finalFilePattern = statement.getString(10);
				filenameGeneratorName = statement.getString(8);				
				
				if	(filenameGeneratorName != null	&& !filenameGeneratorName.trim().equals("")) {				
					try	{									
						Class generatorClass = Class.forName(filenameGeneratorName);									
						FileNameGenerator generator = (FileNameGenerator)generatorClass.newInstance();
						remotefilename = generator.generateFileName();					
					} catch	(ClassNotFoundException e) {				
						writeLog("run",	"ClassNotFoundException:  "	+ e.getMessage());				
						// Wrapping the reflection failure in SQLException sends it to the shared
						// handler, so the step completes with false.
						throw new SQLException("Generator class not found: " + filenameGeneratorName, e);
					} catch	(InstantiationException e) {				
						writeLog("run",	"InstantiationException:  "	+ e.getMessage());				
						throw new SQLException("Generator class not instantiable: " + filenameGeneratorName, e);
					} catch	(IllegalAccessException	e)	{			
						writeLog("run",	"IllegalAccessException:  "	+ e.getMessage());	
						throw new SQLException("Generator class not accessible: " + filenameGeneratorName, e);
					}									
				}										
  			
				NameDateIntegrator ndi = new NameDateIntegrator();
				// A temp pattern wins over a final pattern, and either one replaces the name from
				// the database or the generator.
				if (tempFilePattern != null && !tempFilePattern.trim().equals(""))
					remotefilename = ndi.getName(tempFilePattern);
				else if	(finalFilePattern != null && !finalFilePattern.trim().equals(""))				
					remotefilename = ndi.getName(finalFilePattern);
	
				propertySet.setValue("remotefilename", remotefilename);

				// The new remote name is saved before the move is attempted, so it persists even
				// if the rename fails.
				propertySet.writePropertySet();				
							
				localpath = propertySet.getValue("localpath");
				localfilename = propertySet.getValue("localfilename");

				// The path and name are joined with no separator, so localpath must already end
				// with one.
				File file = new File(localpath+localfilename);
				// A zero length covers both an empty file and a missing one, and both go to the
				// branch that reports success.
				if(file != null && file.length() != 0)
				{
					File renamedFile = new File(remotepath+remotefilename);
					// renameTo reports failure through its return value rather than an exception,
					// so the result is checked explicitly.
					boolean renameSuccess = file.renameTo(renamedFile);
					if(renameSuccess == false)	
					{
						writeLog("run", "Error:  File [" + localpath + localfilename + "]unable to be moved [" + renamedFile + "]");	
						success=false;
					}
					else
					{	
						writeLog("run", "File [" + localpath + localfilename + "] moved [" + renamedFile + "]");	
						success=true;
					}	 
				}	
				else 
				{
					writeLog("run", "File[" + localpath + localfilename + "] not found");
					success=true;	//a missing file is not treated as a failure
				}
			} else
			{
				writeLog("run", "Error:  Connection is null");
				success=false;
			  }					  			
  		} 
	  	catch(SQLException sqle)
		{
			writeLog("run", "SQLException: " + sqle.getMessage());
			success=false;
		}
		finally
		{
			// Runs on every path, including a null connection and a rethrown generator error.
			database.dbClose();
		}
		completed(success);
    }

    public void cancel()
	{
    }

}
