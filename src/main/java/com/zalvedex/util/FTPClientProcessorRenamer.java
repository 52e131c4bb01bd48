package com.zalvedex.util;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
   A FTPClientProcessorRenamer class provides the ability to rename a file on a remote host based on a date pattern.
   When a temp file pattern is returned by the stored procedure, the file is renamed to the name generated
   from the final file pattern.
   Dependencies: NameDateIntegrator class
*/

public class FTPClientProcessorRenamer extends PipelineStepProcessor{
	
	Connection dataConn;
	
	public Connection getDataConn(){
	  return dataConn;
	}
	public void setDataConn(Connection inConn){
	  dataConn = inConn;
	}
	public Connection getNewConnection(){
	  Database database = new Database(); 
	  database.dbInit();
	  return database.getConnection();
	}
		
	public boolean runStandAlone = false;
	PropertySet testPropertySet;
	public boolean getRunStandAlone(){
		return runStandAlone;
	}
	public void setRunStandAlone(boolean standAlone){
		runStandAlone = standAlone;
	}
	public PropertySet getTestPropertySet(){
		return testPropertySet;
	}
	public void setTestPropertySet(PropertySet inPS){
		testPropertySet = inPS;
	}
	
	/**
	 * Renames the remote file from the temp name to the name built from finalFilePattern. It does
	 * nothing, and never calls completed(), when the database call succeeds but returns no temp pattern.
	 */
	public void run(){		
	   boolean success = false;
	   boolean useDefault = true; //by default will be true. The stored procedure returns 0 if it doesn't populate.
  	 int stepID = 0,
	  	   startStatusID = 0,
		     endStatusID = 0,
			   pipelineID = 0;
	   String username = null,
				  password = null,
					remotehost = null,
				  remotepath = null,
					remotefilename = null,
					newRemotefilename = null,
					tempFilePattern = null,
					finalFilePattern = null;
	   int port;
  	 String filenameGeneratorName = null;
	   Connection conn = null;
	   CallableStatement statement = null;
	   
	 // This step always uses the pipeline's own values; there is no stand-alone branch here.
	 stepID = getStepID();
	 startStatusID = getStartStatusID();
	 endStatusID = getEndStatusID();
	 pipelineID = getPipelineID();
	 
	   		
		//Set up database connection
		try{
		   conn = getNewConnection(); 
		   statement = conn.prepareCall("{ ? = call sp_get_FTP_info (?, ?, ?, ?, ?, ?, ?, ?, ?) }");
		   statement.registerOutParameter(1, java.sql.Types.INTEGER );//set the return code
		   statement.registerOutParameter(3, java.sql.Types.VARCHAR);
		   statement.registerOutParameter(4, java.sql.Types.VARCHAR);
		   statement.registerOutParameter(5, java.sql.Types.VARCHAR);
		   statement.registerOutParameter(6, java.sql.Types.VARCHAR);
		   statement.registerOutParameter(7, java.sql.Types.VARCHAR);
		   statement.registerOutParameter(8, java.sql.Types.VARCHAR);
		   statement.registerOutParameter(9, java.sql.Types.VARCHAR);
		   statement.registerOutParameter(10, java.sql.Types.VARCHAR);
		   //set up the input parameters--the ones we already have from the object
		   statement.setInt(2,pipelineID);
		        				
		   //run the stored procedure
		   statement.execute();
		   remotehost = statement.getString(3);
		   username = statement.getString(4);
		   password = statement.getString(5);
		   remotepath = statement.getString(6);
		   remotefilename = statement.getString(7);
		   tempFilePattern = statement.getString(9);
		   finalFilePattern = statement.getString(10);
		   success = true;
		   if (statement.getInt(1) == 0){ //either no data was populated or there was an error
			   useDefault = true;
		   }else{
		      useDefault = false;
		   }
		}catch(SQLException e){
			 writeLog("run", "SQLException " + e.getMessage());			 
		     success = false;
		     completed(success);
		     return;
		}finally{
		  //close everything we opened
		  if(conn != null){
		     try{
		        conn.close();
		     }catch(java.sql.SQLException e){
	            writeLog("run", "Failed to close: SQLException " + e.getMessage() );
			 }
		  }
		}
	
		//read the properties
	    PropertySet propertySet = getPropertySet();
		if (useDefault) {
		   // error loading info from db. Use default.
		   username = propertySet.getValue("username");
		   password = propertySet.getValue("password");
		   remotehost = propertySet.getValue("remotehost");
		   remotepath = propertySet.getValue("remotepath");
		}
	
		String localpath = propertySet.getValue("localpath");
		port = Integer.parseInt(propertySet.getValue("port"));
		String transfermode = propertySet.getValue("transfermode");
		String localfilename = propertySet.getValue("localfilename");
		// The name written by the earlier transfer step is used, replacing the one from the
		// database.
		remotefilename = propertySet.getValue("remotefilename");
				
		//Integrating name and date
		NameDateIntegrator ndi = new NameDateIntegrator();
		//if a temp file pattern exists
		if(tempFilePattern != null && !tempFilePattern.trim().equals("")){
		   // finalFilePattern is not checked before use, even though a temp pattern is present.
		   newRemotefilename = ndi.getName(finalFilePattern);
		   writeLog("run", "Attempting to connect to ftp://" + username + ":****@" + remotehost + ":" + port);
		   try {
		       FTPClient ftp = new FTPClient(remotehost, port);
			   ftp.login(username, password);
			   writeLog("run", "Attempting to rename file: " + remotepath + remotefilename + " --> " + remotepath + newRemotefilename );			   
			   ftp.chdir(remotepath);
		       ftp.rename(remotefilename, newRemotefilename);
			   ftp.quit();
			   // The new name is written back to the property set.
			   propertySet.setValue("remotefilename", newRemotefilename); 
			   propertySet.writePropertySet();
			   success = true;
		   }catch (IOException ex) {
				writeLog("run", "Caught IOException: " +  ex.getMessage() );
				success = false;
		   }catch (FTPException ex) {
		   	   writeLog("run", "Caught FTPException: " + ex.getMessage() );
			   success = false;
		   }
		   
		   completed(success);
		}//end temp file pattern exists
	}//end FTP
	
	public void cancel(){
		
	}
}//end class
