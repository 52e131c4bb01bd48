package com.zalvedex.util;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
   A FTPClientProcessor class enables an application to transfer files by FTP.
	 We are creating an instance of FTPClient with the host address and port numbers.
   We are trying to login to the remote-host using the login and password attributes.
	 The transfer-mode  indicates whether we are going to use an Ascii, Binary mode for FTP a file or performing
   any other FTP operation.
	 The localpath is the path of the local file, if there is any such file we will be performing any operation on.
	 FTP client processor can be use to GET or PUT a file to a remote-host.
*/

public class FTPClientProcessor extends PipelineStepProcessor{
	
	/**
	 * Pause between retries, used by both the connect loop and the transfer loop: 1000 * 60 * 3 =
	 * 180000 ms.
	 */
	public final static long FTP_WAIT_IN_MILLISECONDS = 180000;  //default: 1000 * 60 * 3 = 3 minutes
	/**
	 * Total attempts per loop, not extra retries: with 3, a step tries at most 3 times and waits
	 * at most twice.
	 */
	public final static int  FTP_RETRY_AMOUNT = 3;               //default # retries
	/**
	 * FTP reply code compared against FTPException.getReplyCode() to choose the ignore550Error
	 * path.
	 */
	public final static int  FTP_NO_FILE_FOUND_ERROR_CODE = 550; //550 is the standard error code for "File: not found"
	
	Connection dataConn;
	public boolean runStandAlone = false;
	PropertySet testPropertySet;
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
	 * Reads FTP settings from sp_get_FTP_info, falls back to the property set, then connects with
	 * retries and does a get or put. It always ends with completed() except on a 550 reply, where
	 * it returns early.
	 */
	public void run(){
	   boolean success = false;
	   boolean useDefault = true; //by default will be true. The stored procedure returns 0 if it doesn't populate.
  	 int stepID = 0,
	  	   startStatusID = 0,
		     processingStatusID = 0,
		     endStatusID = 0,
			   pipelineID = 0,
			   sequenceNo = 0;
	   String username = null,
				  password = null,
					remotehost = null,
				  localpath = null,
				  remotepath = null,
					localfilename = null,
					remotefilename = null,				
					transfermode = null, //ASCII
					tempFilePattern = null,
					finalFilePattern = null,
					ignore550Error = null,   // A flag like "true" or "false". Whether or not this step should fail when a 550 error occurs (File not found)
					transfermethod = "put",
					getFileHandler = null,
					transferredfilename = null;
					
	   int port = 0;
	   
	   int attemptCount = 0;
	   long ftpWait = 0;
	   int ftpRetry = 0;
	   
	   String filenameGeneratorName = null;
	   Connection conn = null;
	   CallableStatement statement = null;
	   
	   //stand alone or real mode
	   PropertySet propertySet = null;
	   if(!getRunStandAlone()){
		  propertySet = getPropertySet();
		  pipelineID = getPipelineID();
		  startStatusID = getStartStatusID();
		  processingStatusID = getProcessingStatusID();
		  endStatusID = getEndStatusID();
		  stepID = getStepID();
		  sequenceNo = getSequenceNo();
	   }else{
		  // Stand-alone mode takes its IDs from the test property set; a missing or non-numeric
		  // key throws NumberFormatException.
		  propertySet = getTestPropertySet();
		  pipelineID = Integer.parseInt(propertySet.getValue("pipelineID"));
		  startStatusID = Integer.parseInt(propertySet.getValue("startStatusID"));
		  processingStatusID = Integer.parseInt(propertySet.getValue("processingStatusID"));
		  endStatusID = Integer.parseInt(propertySet.getValue("endStatusID"));
		  stepID = Integer.parseInt(propertySet.getValue("stepID"));
		  sequenceNo = Integer.parseInt(propertySet.getValue("sequenceNo"));
	   }
	   		
		//Set up database connection
		try{
		   conn = getNewConnection(); 
		   // Parameter 2 is the only input; 1 and 3 to 10 are outputs, and the getString indexes
		   // below must match this layout.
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
		   filenameGeneratorName = statement.getString(8);
		   success = true;
		   // A return code of 0 means no settings were loaded, so the property set values replace
		   // all of host, user, password, path and file name.
		   if (statement.getInt(1) == 0){ //either no data was populated or there was an error
			   useDefault = true;
		   }else{
		      useDefault = false;
		   }

		}catch(SQLException e){
			 writeLog("run", "SQLException " + e.getMessage());			 
		     success = false;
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
		if (useDefault) {
		   // error loading info from db. Use default.
		   username = propertySet.getValue("username");
		   password = propertySet.getValue("password");
		   remotehost = propertySet.getValue("remotehost");
		   remotepath = propertySet.getValue("remotepath");
		   remotefilename = propertySet.getValue("remotefilename");//This is the default filename
		   System.out.println("remotefilename (174): " + remotefilename);		
		}
		
		//Retry settings, with defaults when they are not set
		if (propertySet.getValue("ftp_wait")==null || propertySet.getValue("ftp_wait").trim().equals("")){
			ftpWait = FTPClientProcessor.FTP_WAIT_IN_MILLISECONDS;//default value
		}else{
			ftpWait = Long.parseLong(propertySet.getValue("ftp_wait"));
		}
		if (propertySet.getValue("ftp_retry")==null || propertySet.getValue("ftp_retry").trim().equals("")){
			ftpRetry = FTPClientProcessor.FTP_RETRY_AMOUNT;//default value
		}else{
			ftpRetry = Integer.parseInt(propertySet.getValue("ftp_retry"));
		}
		//use a filename generator when one is configured
		if(filenameGeneratorName != null && !(filenameGeneratorName.trim().equals(""))){
            try{
                //we have a filename generator name, lets use it :)
                //Create a Class Object
                Class generatorClass = Class.forName(filenameGeneratorName);
                FileNameGenerator generator = (FileNameGenerator)generatorClass.newInstance();
                remotefilename = generator.generateFileName();
            }catch(java.lang.ClassNotFoundException e){
                writeLog("run", "Failed to load filename generator class " + e.getMessage());
				 success = false;
            }catch(java.lang.InstantiationException e){
                writeLog("run", "Failed to Instantiate generator class " + e.getMessage());
				 success = false;
            }catch(java.lang.IllegalAccessException e){
                writeLog("run", "IllegalAccessException class " + e.getMessage());
				success = false;
            }
		}else{
		//check if this parameter has data and if it doesnt use the default remotefilename 
		String FTPfilename = propertySet.getValue("FTPfilename");
		if(FTPfilename != null && !(FTPfilename.trim().equals(""))){
		   //we have a remote filename. Use the filename from the property set.
		   remotefilename = FTPfilename;		   
		}
		}
		// Last fallback when neither the database nor a generator supplied a name.
		if(remotefilename == null){ remotefilename = propertySet.getValue("remotefilename"); System.out.println("remotefilename (208): " + remotefilename);}
		
		//Integrating name and date
		NameDateIntegrator ndi = new NameDateIntegrator();
		// A temp pattern takes priority over the final pattern and replaces any name chosen above;
		// the renamer step later renames the file to the final pattern.
		if(tempFilePattern != null && !tempFilePattern.trim().equals("")){
		   remotefilename = ndi.getName(tempFilePattern);
		   System.out.println("remotefilename (211): " + remotefilename);
		   
		}else if(finalFilePattern != null && !finalFilePattern.trim().equals("")){
		   remotefilename = ndi.getName(finalFilePattern);
		   System.out.println("remotefilename (215): " + remotefilename);
		}
			

		localpath = propertySet.getValue("localpath");
		// A missing or non-numeric port throws NumberFormatException here.
		port = Integer.parseInt(propertySet.getValue("port"));
		transfermode = propertySet.getValue("transfermode");
		localfilename = propertySet.getValue("localfilename");
		transfermethod = propertySet.getValue("transfermethod");
		ignore550Error = propertySet.getValue("ignore550Error");
		FTPClient ftp = null;
		int connectionCounter = 0;
		// Connect loop: it makes ftpRetry attempts in all and waits ftpWait between them. An
		// ftpRetry of 0 or less still makes one attempt.
		do{
			connectionCounter++;
			try{
				writeLog("run", "Attempt (" + connectionCounter + ") to create FTP client @" + remotehost + ":" + port);
				ftp = new FTPClient(remotehost, port);
				success = true;
			}catch (FTPException ex) {
				if(connectionCounter<ftpRetry){
					writeLog("run", "Attempt (" + connectionCounter + ") was unsuccessful: " + ex.getMessage());
				}else{
					writeLog("run", "Caught FTPException: " + ex.getMessage() + " " + ex.getReplyCode() );
				}
				success = false;
			}catch (IOException ex) {
				if(connectionCounter<ftpRetry){
					writeLog("run", "Attempt (" + connectionCounter + ") was unsuccessful: " + ex.getMessage());
				}else{
					writeLog("run", "Caught IOException: " + ex.getMessage() );
				}
				success = false;
			}catch(Exception ex){
				if(connectionCounter<ftpRetry){
					writeLog("run", "Attempt (" + connectionCounter + ") was unsuccessful: " + ex.getMessage());
				}else{
					writeLog("run", "Caught Exception: " + ex.getMessage() );
				}
				success = false;
			}//end TRY
			if(!success && connectionCounter<ftpRetry){
				// wait() needs this object's monitor; the timed wait only serves as a pause.
				synchronized(this){
					try{
						this.wait(ftpWait);
					}catch(InterruptedException ex){
						writeLog("run", "Caught InterruptedException: " + ex.getMessage());
					}
				}
			}
		}while( !success && connectionCounter<ftpRetry );

		// The transfer loop runs only if the client was created. Otherwise success stays false and
		// goes straight to completed(false).
		if(success){
			do{
				attemptCount++;
				writeLog("run", "Attempt (" + attemptCount + ") to connect to ftp://" + username + ":****@" + remotehost + ":" + port);                 
				
				try{
					ftp.login(username, password);
						// An unknown mode only logs (it prints the port, not the mode) and goes on
						// with the client's default type.
						if (transfermode.equalsIgnoreCase("BINARY")){
							ftp.setType( FTPTransferType.BINARY );
						}else if (transfermode.equalsIgnoreCase("ASCII") ){
							ftp.setType( FTPTransferType.ASCII );
						}else {
							writeLog("run", "Unknown transfer type: " + port );
						}
						
					ftp.chdir(remotepath);
					if (transfermethod.equalsIgnoreCase("get")){
					   	System.out.println("remotefilename (261): " + remotefilename);
						transferredfilename = localpath + localfilename;
						writeLog("run", "Attempting to transfer remote file: " + remotepath + remotefilename + " --> " + localpath + localfilename);
			   			ftp.get( localpath + localfilename, remotefilename);
					 	getFileHandler = propertySet.getValue("remoteCompletedAction");
						// remoteCompletedAction must be set for a get, or this throws
						// NullPointerException.
						if (getFileHandler.equalsIgnoreCase("delete")){
							ftp.delete(remotefilename);
							writeLog("run", "Attempting to delete remotefile: " + remotefilename);
						}else if (getFileHandler.equalsIgnoreCase("rename")){
						   String remoteCompletedFilename = propertySet.getValue("remoteCompletedFilename");
						   String newremotefile = null;
						   if(remoteCompletedFilename != null && !remoteCompletedFilename.trim().equals("")){
	 						  newremotefile = remoteCompletedFilename;
						   }else{
						   	   //add a timestamp to file name
		                       String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString();
							   newremotefile = remotefilename+"."+timeStamp+".rcvd";
						   }
						   ftp.rename(remotefilename, newremotefile);
					 	   writeLog("run", "Attempting to rename remotefile: " + remotefilename + " to " + newremotefile); 
						}
					}else{
					   	System.out.println("remotefilename (288): " + remotefilename);
						writeLog("run", "Attempting to transfer file: " + localpath + localfilename + " --> " + remotepath + remotefilename);
						transferredfilename = remotepath + remotefilename;
						ftp.setTimeout(100000);
						ftp.put( localpath + localfilename, remotefilename);						
					}
				
					ftp.quit();
					// The final remote name is saved so later steps, such as the renamer, can read
					// it.
					propertySet.setValue("remotefilename", remotefilename);
					propertySet.writePropertySet();						
					success = true;
				}catch (IOException ex) {
					if(attemptCount<ftpRetry){
					  writeLog("run", "Attempt (" + attemptCount + ") was unsuccessful: " + ex.getMessage());
					}else{
					  writeLog("run", "Caught IOException: " + ex.getMessage() );
					}
					success = false;
				}catch (FTPException ex) {
					// The 550 check happens only while attempts remain; on the last attempt a 550
					// is logged like any other FTP error.
					if(attemptCount<ftpRetry){
					   //if we don't find a 550 error, continue with retry logic.
					   if(ex.getReplyCode()==FTPClientProcessor.FTP_NO_FILE_FOUND_ERROR_CODE){
						  System.out.println("ignore550Error: " + ignore550Error + " | "  +  propertySet.getValue("ignore550Error"));
						  // ignore550Error must be set, or this throws NullPointerException.
						  // "true" ends the pipeline through endPipeline instead of completed();
						  // any other value fails the step at once without retrying.
						  if(ignore550Error.equalsIgnoreCase("true")){
						    writeLog("run", "Attempt (" + attemptCount + ") was unsuccessful: File not found");
						    logOutcome(transferredfilename, transfermethod, false);
						    success = true; //received this error. Has been logged.
						    endPipeline(success); //don't complete normally
						    return;
						  }else{
						    writeLog("run", "Attempt (" + attemptCount + ") was unsuccessful: " + ex.getMessage());
						    success = false;
						    logOutcome(transferredfilename, transfermethod, success);
						    completed(success); //No more retries.
						    return;
						  }//end error switch					   
					   }//end ftp 550 error
					 }else{						
					      writeLog("run", "Caught FTPException: " + ex.getMessage() + " " + ex.getReplyCode() );
					 }//end IFs
					 success = false;				
				}//end try/catches
				if(!success && attemptCount<ftpRetry){
				   try{
					  // Here the pause waits on the ftp object, not on this object as in the
					  // connect loop.
					  synchronized(ftp){
					     ftp.wait(ftpWait);
					  }
				   }catch(InterruptedException ex){
					  writeLog("run", "Caught InterruptedException: " + ex.getMessage());					   
				   }
				}//end if errors happened
			}while( !success && attemptCount<ftpRetry );
		}//end if successful after the client fetch
		
		// transferredfilename is null if the transfer never started; transfermethod must be
		// non-null here.
		logOutcome(transferredfilename, transfermethod, success);//log the status
		completed(success);
	}//end FTP
	
	
	public void cancel(){		
	}
	
	public void logOutcome(String transferredfilename, String transfermethod, boolean success){
		writeLog("run", "File: " + transferredfilename + " was transferred using: " + transfermethod.toUpperCase() + " Success: " + success );
	}
	
	/**
	 * Stand-alone run with a test property set; connection details come from the database or must
	 * be added to ps.
	 */
	public static void main(String[] args){

		// Prep a FTP Client Processor
		FTPClientProcessor ftpProcessor = new FTPClientProcessor();
		ftpProcessor.setRunStandAlone(true);
		
		// Set the Property Set
		PropertySet ps = new PropertySet( 50 );
		ps.setValue( "startStatusID", "800" );
		ps.setValue( "processingStatusID", "0" );
		ps.setValue( "endStatusID", "0" );
		ps.setValue( "pipelineID", "202103" );
		ps.setValue( "stepID", "2" );
		ps.setValue( "sequenceNo", "2" );
		ps.setValue( "localpath", "d:\\" );
		ps.setValue( "port", "21" );
		ps.setValue( "transfermode", "ASCII" );
		ps.setValue( "transfermethod", "put" );
		ps.setValue( "localfilename", "testing.txt" );
		ftpProcessor.setTestPropertySet( ps );

		ftpProcessor.run();
		
		try{
			System.out.println("Wheeee!!!");
		}catch (Exception e) {
		   System.out.println( e.getMessage() );
		   e.printStackTrace();
		}
		
	}
}//end class
