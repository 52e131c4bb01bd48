/*
 * Runs one pipeline step that loads order files from partner directories into the database.
 * processFiles asks IpsDbHandler for the active partners and makes sure each partner's source,
 * good and bad directories exist. It then hands each source file to the XML, delimited or
 * fixed-width routine, chosen by the partner's file type. Each routine fetches a guid, rejects
 * files already seen, parses the file into a MagazineOrder, writes a summary row, inserts the
 * order and moves the file to the good or bad directory. initEpipeDatabase must run before
 * processFiles because it sets the connection and handler, and processFiles closes the database
 * when it ends.
 */
package com.zalvedex.ips;

import com.zalvedex.ips.bean.Customer;
import com.zalvedex.ips.bean.MagazineOrder;
import com.zalvedex.ips.bean.Order;
import com.zalvedex.ips.bean.Partner;
import com.zalvedex.ips.handler.IpsDbHandler;
import com.zalvedex.ips.parser.DelimitedParser;
import com.zalvedex.ips.parser.FixedWidthParser;
import com.zalvedex.ips.parser.IpsXmlFile;
import com.zalvedex.ips.parser.ParserException;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Works as a pipeline step through the inherited run/completed/cancel hooks. It keeps the partner,
 * file and parsed order of the moment in fields, so only one processFiles pass can safely use an
 * instance at a time.
 */
public class IpsProcessor extends PipelineStepProcessor {	
	private IpsDbHandler dbman;
	private Connection epipeConnection;
	/**
	 * Holds the order parsed from the latest file. Each process method overwrites it, so it never
	 * carries over between files of the same run.
	 */
	private MagazineOrder mo;
	/**
	 * Holds the partner currently being looped over. The catch blocks in processFiles read it
	 * after the loop has failed.
	 */
	private Partner partner;
	/**
	 * Holds the last file handed to a process method, so the catch blocks in processFiles can move
	 * it to the bad directory.
	 */
	private File currentFile;
	/**
	 * When true, run reads its IDs from testPS instead of the inherited getters, and it skips
	 * completed(true).
	 */
	private boolean runStandAlone = false;
	private PropertySet testPS;
	public boolean getRunStandAlone(){ return runStandAlone;}
	public void setRunStandAlone(boolean standAlone){ runStandAlone = standAlone;}
	public PropertySet getTestPropertySet(){ return testPS;}
	public void setTestPropertySet( PropertySet inPS){testPS = inPS;}

	/**
	 * Reads the step's IDs, opens the database, processes every partner's files and reports
	 * success to the pipeline only outside stand-alone mode. processFiles catches its own
	 * exceptions, so completed(true) is still reached after a failed pass.
	 */
	public void run()
	{	
		//PropertySet contains the production data for the
		//PipelineDefinition entry for this step.
		Integer pipelineID, startStatusID, processingStatusID, endStatusID, stepID;
		
		// When running stand-alone, the IDs come from the test PropertySet that main fills in.
		if (getRunStandAlone() == false)
		{
			
			PropertySet ps = getPropertySet(); 	//Contains the persisted values of the current pipeline step.
			pipelineID = new Integer(getPipelineID());
			startStatusID = new Integer(getStartStatusID());
			processingStatusID = new Integer(getProcessingStatusID());
			endStatusID = new Integer(getEndStatusID());
			stepID = new Integer(getStepID());
		} else
		{
			PropertySet ps = getTestPropertySet();
			// new Integer(String) throws NumberFormatException if a test value is missing or not
			// numeric, so main must set all five keys before run is called.
			pipelineID = new Integer(ps.getValue("pipelineID"));
			startStatusID = new Integer(ps.getValue("startStatusID"));
			processingStatusID = new Integer(ps.getValue("processingStatusID"));
			endStatusID = new Integer(ps.getValue("endStatusID"));
			stepID = new Integer(ps.getValue("stepID"));
		}
		// Sets dbman and epipeConnection, which every later database call goes through.
		initEpipeDatabase();
		processFiles();
		if (getRunStandAlone() == false)
		{
			completed(true);
		}
	}
	/**
	 * Starts a stand-alone run from the command line. Exactly two arguments set pipelineID and
	 * stepID, for example "600 2001". Any other count falls back to the built-in defaults. The
	 * three status IDs are always "0".
	 */
	public static void main(String[] args) 
	{
		
		System.out.println("Starting...");
		IpsProcessor ipsProcessor = new IpsProcessor();
		ipsProcessor.setRunStandAlone(true);
		PropertySet ps = new PropertySet(500);
		if (args.length == 2 ){
                        ps.setValue("pipelineID", args[0]);
                        ps.setValue("stepID", args[1]);
                } else {
                        ps.setValue("pipelineID", "500");
                        ps.setValue("stepID", "1007");
                }
		ps.setValue("startStatusID", "0");
		ps.setValue("processingStatusID", "0");
		ps.setValue("endStatusID", "0");
		ipsProcessor.setTestPropertySet(ps);
		ipsProcessor.initEpipeDatabase();
		ipsProcessor.run();
		System.out.println("Finished");

	}
        
	/**
	 * Created with each instance and opened in initEpipeDatabase. It is closed in the finally
	 * block of processFiles, so a second pass needs initEpipeDatabase again.
	 */
	Database epipeDB = new Database();
	
	/**
	 * Creates a new handler each time and replaces the connection field with the one from the
	 * freshly initialised database.
	 */
	public void initEpipeDatabase() 
	{
     	epipeDB.dbInit(Database.EPIPE);
     	epipeConnection = epipeDB.getConnection();
		dbman = new IpsDbHandler();
	}
	
	/**
	 * Walks the active partners in the order the handler returns them. Each process method catches
	 * its own failures, so exceptions that reach the handlers here come from the loop itself. Such
	 * an exception ends the whole loop, and the remaining partners wait for the next run.
	 */
	public void processFiles() 
	{
		ArrayList activePartners = new ArrayList();
		writeLog("processFiles", "START PROCESSING FILES");
		try
		{
			// A SQLException here, before any file has been seen, leaves partner and currentFile
			// null. moveFileToBadDirectory then catches the resulting exception and only logs it.
			activePartners = dbman.selectActivePartners(getEpipeConnection());
			writeLog("processFiles", "ACTIVE PARTNER COUNT : " + activePartners.size());
			Iterator iterator = activePartners.iterator();
			while(iterator.hasNext()) 
			{
				File[] listFiles;
				this.partner = (Partner)iterator.next();
				writeLog("processFiles", "PROCESSING ACTIVE PARTNER : " + partner.getName());
				//if a given directory doesn't exist then create all the directories in that path.
				if( !(new File(partner.getSourceFileDirectory())).exists() && !makeDirectories(partner.getSourceFileDirectory()) ){
					writeLog("processFiles", "Partner SourceFileDirectory could not be created : " +  partner.getSourceFileDirectory());
				}
				if( !(new File(partner.getGoodFileDirectory())).exists() && !makeDirectories(partner.getGoodFileDirectory()) ){
					writeLog("processFiles", "Partner GoodFileDirectory could not be created : " +  partner.getGoodFileDirectory());
				}
				if( !(new File(partner.getBadFileDirectory())).exists() && !makeDirectories(partner.getBadFileDirectory()) ){
					writeLog("processFiles", "Partner BadFileDirectory could not be created : " +  partner.getBadFileDirectory());
				}
				// listFiles returns null if the directory still does not exist. That partner is
				// then skipped and the loop goes on to the next one.
				listFiles = (new File(partner.getSourceFileDirectory())).listFiles();
				if (listFiles == null) {
					writeLog("processFiles", "Partner SourceFileDirectory could not be listed : " +  partner.getSourceFileDirectory());
					continue;
				}
				// The XML type is matched ignoring case, so "xml" and "Xml" both select this
				// branch.
				if(partner.getFileType().equalsIgnoreCase("XML")) 
				{
					writeLog("processFiles", "PROCESSING XML WITH processXmlFile : FILE SIZE : " + listFiles.length);
					for(int i = 0; i < listFiles.length; i++) 
					{
						if (listFiles[i].isFile() ) 
						{
							this.currentFile = listFiles[i];
							processXmlFile(listFiles[i], partner);
						}
					} 
					continue;
				}
				// The delimited types are matched ignoring case. Only "|" and "," are accepted as
				// delimiters, and any other delimiter skips the partner's files entirely, leaving
				// them in the source directory.
				if(partner.getFileType().equalsIgnoreCase("Delimited") || partner.getFileType().equalsIgnoreCase("DelimitedType2") || partner.getFileType().equalsIgnoreCase("DelimitedAbridged")) 
				{
					if(partner.getFileFieldDelimiter().equals("|") || partner.getFileFieldDelimiter().equals(",")) 
					{
						writeLog("processFiles", "PROCESSING XML WITH processDelimitedFile : FILE SIZE : " + listFiles.length);
						for(int i = 0; i < listFiles.length; i++) 
						{
							if (listFiles[i].isFile() ) 
							{
								this.currentFile = listFiles[i];
								processDelimitedFile(listFiles[i], partner, partner.getFileType());
							}
						} 
						continue;
					}
					writeLog("processFiles", "File delimiter  : " + partner.getFileType() + "for partner : " + partner.getId() + " " + partner.getName() + " not supported");
					continue;
				}
				// Unlike the branches above, the fixed-width types are compared with equals, so
				// "fixedwidthtype1" falls through to the unrecognized-type log below.
				if(partner.getFileType().equals("FixedWidthType2") || partner.getFileType().equals("FixedWidthType1") || partner.getFileType().equals("FixedWidthType3")) 
				{
					writeLog("processFiles", "PROCESSING XML WITH processFixedWidthFile : FILE SIZE : " + listFiles.length);
					for(int i = 0; i < listFiles.length; i++) 
					{
						if (listFiles[i].isFile() ) 
						{
							this.currentFile = listFiles[i];
							processFixedWidthFile(listFiles[i], partner);
						}
					}
					continue;
				}
				writeLog("processFiles", "Partner id : " + partner.getId() + " has an unrecognized file type : " + partner.getFileType());
			}
		}
		catch(SQLException sqlex)
    {
		  // currentFile still points at the last file dispatched, which may already have been
		  // moved. In that case the rename fails and is only logged.
		  moveFileToBadDirectory(currentFile, partner, null);
      writeLog("processFiles", sqlex.getMessage());
    }
		catch(Exception ex)	
		{
			moveFileToBadDirectory(currentFile, partner, null);
			writeLog("processFiles : ", "General Exception - " + ex.getMessage());
		}
		finally
		{
			writeLog("processFiles", "END PROCESSING FILES");
			epipeDB.dbClose();
		}
	}

	/**
	 * Checks for duplicates before parsing, so the guid is fetched first and every rejection row
	 * is written under it. A FileNotFoundException leaves the file in the source directory with no
	 * summary row. A ParserException moves the file to the bad directory and records an "N" row
	 * with the parser message.
	 */
	public void processFixedWidthFile(File file, Partner partner) {
		String fileName = file.getName();
		String guid = null;
		ArrayList errors = null;
		writeLog("processFixedWidthFile","START PROCESSING FILE : " + fileName);

		try{
			if(!file.isDirectory()) {
				guid = dbman.getGuid(getEpipeConnection());	
				if(!alreadyProcessedFileInDirectory(partner, file,guid)){
					
					// The "Y" summary row is written once the file has parsed, under the guid fetched
					// for this file; a parse failure writes an "N" row instead.
					mo = FixedWidthParser.parse(file.getAbsolutePath(),"\\" + partner.getFileFieldDelimiter() );
					dbman.writeFileProcessingSummary(getEpipeConnection(), guid ,partner.getId(), fileName,"Y","");
					
					// A null result still leaves the "Y" summary row above in place, while the
					// file itself goes to the bad directory.
					if(mo != null) 
					{ 
						errors = dbman.insertMagazineOrder(getEpipeConnection(), mo, partner.getBillPromotableOverride() , guid );
						logErrorsInScheduler(errors, fileName, partner.getId());

						// The file is moved only after insertMagazineOrder returns. Errors the
						// handler reports per order are logged, and the file still counts as good.
						moveFileToGoodDirectory(file, partner, null);

					} else {
						moveFileToBadDirectory(file, partner, null);
						writeLog("processFixedWidthFile","Could not get MagazineOrder object from file : " + file.getName()); 
					}
				}
			}
		}
    catch(SQLException sqlex)
    {
  		moveFileToBadDirectory(file, partner, null);
      writeLog("processFiles", sqlex.getMessage());
    }
    catch(FileNotFoundException fnfex)
    {
      writeLog("processFiles", fnfex.getMessage());
    }   
    catch(ParserException pex)
    {
  		moveFileToBadDirectory(file, partner, null);
      writeLog("processFiles", pex.getMessage());
      try {
        dbman.writeFileProcessingSummary(getEpipeConnection(), guid ,partner.getId(), fileName,"N",pex.getMessage());
      } catch(SQLException sqlex) {
        writeLog("processFiles", sqlex.getMessage());
      }
    }
    catch(Exception e)
    {
  		moveFileToBadDirectory(file, partner, null);
      writeLog("processFiles", e.getMessage());
    }
		finally{
			writeLog("processFixedWidthFile","END PROCESSING FILE : " + fileName);
		}
	}
  
  /**
   * Follows the same guid, duplicate check, parse, summary, insert and move sequence as
   * processFixedWidthFile, with IpsXmlFile doing the parsing.
   */
  public void processXmlFile(File file, Partner partner) {
 		String fileName = file.getName();
		String guid = null;
		ArrayList errors = null;
		writeLog("processXmlFile","START PROCESSING FILE : " + fileName);

		try{
			//check to see we are not in a directory and then the files extention is .xml
			if(!file.isDirectory() && fileName.substring(fileName.length() - 4).equalsIgnoreCase(".xml")){

				//Get a unique guid for file tracking.
				guid = dbman.getGuid(getEpipeConnection());
				/*****Insure that this is a file we haven't already processed. ******/
				if(!alreadyProcessedFileInDirectory(partner, file,guid)){
					
					//Convert the XML file into a MagazineOrder object.
					IpsXmlFile ipsXmlFile = new IpsXmlFile(file);
					// Parsing must finish before the "Y" summary row is written. A ParserException
					// thrown here jumps to the handler that writes the "N" row instead.
					ipsXmlFile.parseIpsXmlFile();
					dbman.writeFileProcessingSummary(getEpipeConnection(), guid ,partner.getId(), fileName,"Y","");//NOTE error msg blank yet.
					mo = ipsXmlFile.getMagazineOrder();
					if(mo != null) { 
						errors = dbman.insertMagazineOrder(getEpipeConnection(), mo, partner.getBillPromotableOverride() , guid );
						logErrorsInScheduler(errors, fileName, partner.getId());
						moveFileToGoodDirectory(file, partner, null);

					} else {
						moveFileToBadDirectory(file, partner, null);
						writeLog("processXmlFile","Could not get MagazineOrder object from file : " + file.getName()); 
					}
				}
			} else {
				//Move file to bad file directory if it's not an xml file.
				if(!file.isDirectory()){
  				// A non-XML file is rejected before a guid is fetched, so no summary row is
  				// written for it.
  				moveFileToBadDirectory(file, partner, null);
					writeLog("processXmlFile", "Extention of file : " + file.getName() + " is not .xml");  
				}
			}
		}
    catch(SQLException sqlex)
    {
  		moveFileToBadDirectory(file, partner, null);
      writeLog("processFiles", sqlex.getMessage());
    }
    catch(FileNotFoundException fnfex)
    {
      // A file that cannot be found is only logged and not moved, so it is picked up again on the
      // next run if it reappears.
      writeLog("processFiles", fnfex.getMessage());
    }   
    catch(ParserException pex)
    {
  		moveFileToBadDirectory(file, partner, null);
      writeLog("processFiles", pex.getMessage());
      try {
        dbman.writeFileProcessingSummary(getEpipeConnection(), guid ,partner.getId(), fileName,"N",pex.getMessage());
      } catch(SQLException sqlex) {
        writeLog("processFiles", sqlex.getMessage());
      }
    }
    catch(Exception e)
    {
  		moveFileToBadDirectory(file, partner, null);
      writeLog("processFiles", e.getMessage());
    }
		finally{
			writeLog("processXmlFile","END PROCESSING FILE : " + fileName);
		}
	}

	/**
	 * fileType is passed to the parser unchanged, so the same method serves Delimited,
	 * DelimitedType2 and DelimitedAbridged partners.
	 */
	public void processDelimitedFile(File file, Partner partner, String fileType) {
 		String fileName = file.getName();
		String guid = null;
		ArrayList errors = null;
		writeLog("processDelimitedFile","START PROCESSING FILE : " + file.getName());

		try{
			//check to see we are not in a directory
			if(!file.isDirectory()){

				//Get a unique guid for file tracking.
				guid = dbman.getGuid(getEpipeConnection());
				/*****Insure that this is a file we haven't already processed. ******/
				if(!alreadyProcessedFileInDirectory(partner, file,guid)){
					
					mo = DelimitedParser.parse(file.getAbsolutePath(),"\\" + partner.getFileFieldDelimiter(), fileType);
					dbman.writeFileProcessingSummary(getEpipeConnection(), guid ,partner.getId(), fileName,"Y","");
					// For abridged files the billing address is copied onto the shipping address
					// before insertion, because those files carry only one address per customer.
					if(partner.getFileType().equalsIgnoreCase("DelimitedAbridged"))
						replicateBillInfoToShipInfo(mo);
					if(mo != null) { 
						errors = dbman.insertMagazineOrder(getEpipeConnection(), mo, partner.getBillPromotableOverride() , guid );
						logErrorsInScheduler(errors, fileName, partner.getId());
						moveFileToGoodDirectory(file, partner, null);

					} else {
						moveFileToBadDirectory(file, partner, null);
						writeLog("processDelimitedFile","Could not get MagazineOrder object from file : " + file.getName()); 
					}
				}
			} else {
				if(!file.isDirectory()){
  				moveFileToBadDirectory(file, partner, null);
					writeLog("processDelimitedFile", "Extention of file : " + file.getName() + " is not .txt or .cvs");  
				}
			}
		}
    catch(SQLException sqlex)
    {
  		moveFileToBadDirectory(file, partner, null);
      writeLog("processFiles", sqlex.getMessage());
    }
    catch(FileNotFoundException fnfex)
    {
      writeLog("processFiles", fnfex.getMessage());
    }   
    catch(ParserException pex)
    {
  		moveFileToBadDirectory(file, partner, null);
      writeLog("processFiles", pex.getMessage());
      try {
        dbman.writeFileProcessingSummary(getEpipeConnection(), guid ,partner.getId(), fileName,"N",pex.getMessage());
      } catch(SQLException sqlex) {
        writeLog("processFiles", sqlex.getMessage());
      }
    }
    catch(Exception e)
    {
  		moveFileToBadDirectory(file, partner, null);
      writeLog("processFiles", e.getMessage());
    }
		finally {
			writeLog("processDelimitedFile","END PROCESSING FILE : " + file.getName());
		}
	}

  /**
   * Moves the file into the partner's good directory under its own name. If that rename fails, it
   * retries with a time stamp appended, and if the retry also fails, it sends the file to the bad
   * directory. msg is appended only on the retry name. Failures are logged, never thrown.
   */
  public void moveFileToGoodDirectory(java.io.File file, Partner p, String msg)
  {
  	try{
      //move file to archive directory
	  	java.io.File dir = new java.io.File(p.getGoodFileDirectory());
	    if ( dir.exists()){
        // Move file to new directory
        boolean success = file.renameTo(new java.io.File(dir, file.getName() ));
        if (!success) {
	       /*if first try to move file failed, try appending date and try again*/
	        java.util.Calendar cal = new java.util.GregorianCalendar();
	        // The stamp joins day, zero-based MONTH, year, 12-hour HOUR, minute and millisecond
	        // without padding or separators. Day 3 and MONTH 0, for example, contribute "30" ahead
	        // of the year digits.
	        String dateStamp = new java.lang.Integer(cal.get(cal.DAY_OF_MONTH)).toString() +
				  									 new java.lang.Integer(cal.get(cal.MONTH)).toString() +
						  							 new java.lang.Integer(cal.get(cal.YEAR)).toString() +
					  								 new java.lang.Integer(cal.get(cal.HOUR)).toString() +
							  						 new java.lang.Integer(cal.get(cal.MINUTE)).toString() +
							  						 new java.lang.Integer(cal.get(cal.MILLISECOND)).toString();
	        writeLog("moveFileToGoodDirectory", "MOVING FILE TO GOOD DIRECTORY : " + file.getName());
			    if ( !file.renameTo(new java.io.File(dir, file.getName() + dateStamp + (msg != null ? msg: "")))) {
				    moveFileToBadDirectory(file, p, null);
		        writeLog("moveFileToGoodDirectory", "Error File  : " + file.getName() + " was NOT successfully moved");
				  }
        }
        //else successfully moved file and we are done.
	    }
	    else {
		    // A missing good directory sends the file to the bad directory rather than leaving it
		    // in the source directory.
		    moveFileToBadDirectory(file, p, null);
		    writeLog("moveFileToGoodDirectory", "Error Directory" + "  : " + p.getGoodFileDirectory() + " does not exist");
        } 
      }
		  catch(java.lang.Exception ex)
  	  {
	  		writeLog("moveFileToGoodDirectory", ex.getMessage());
      }	
  }

  /**
   * Appends msg straight after the file name, so "orders.xml" with "already_processed_in_db"
   * becomes "orders.xmlalready_processed_in_db". If the bad directory is missing, the file stays
   * in the source directory and is only logged, so it is seen again on the next run.
   */
  public void moveFileToBadDirectory(java.io.File file, Partner p, String msg)
  {
	  try{

		  // move file to bad directory
  		java.io.File dir = new java.io.File(p.getBadFileDirectory());
			if ( dir.exists())
			{
				writeLog("moveFileToBadDirectory", "MOVING FILE TO BAD DIRECTORY : "  + file.getName());
				// Move file to new directory
				boolean success = file.renameTo(new java.io.File(dir, file.getName() + (msg != null ? msg: "")));

				//Bad file move was not a success, so try to append date to name and try again.
				if ( !success)
				{
					java.util.Calendar cal = new java.util.GregorianCalendar();
					String dateStamp = new java.lang.Integer(cal.get(cal.DAY_OF_MONTH)).toString() +
	  									 new java.lang.Integer(cal.get(cal.MONTH)).toString() +
			  							 new java.lang.Integer(cal.get(cal.YEAR)).toString() +
		  								 new java.lang.Integer(cal.get(cal.HOUR)).toString() +
				  						 new java.lang.Integer(cal.get(cal.MINUTE)).toString() +
				  						 new java.lang.Integer(cal.get(cal.MILLISECOND)).toString();

					// The retry adds the time stamp between the name and msg. If this rename also
					// fails, the file stays where it is and only a log line records it.
					if ( !file.renameTo(new java.io.File(dir, file.getName() + dateStamp + (msg != null ? msg: ""))))
					{
              writeLog("moveFileToBadDirectory", "Error File  : " + file.getName() + " was not successfully moved");
          }
				}else
				{
              writeLog("moveFileToBadDirectory", "FILE MOVED TO BAD DIRECTORY : " +file.getName());
        }
			}// end move bad files
		  else
		  {
        writeLog("moveFileToBadDirectory", "Error Directory" + "  : " + p.getBadFileDirectory() + " does not exist");
			}
	  }
	  catch(java.lang.Exception ex)
  	{
	  	writeLog("moveFileToBadDirectory", ex.getMessage());
   }
  }
  
  /**
   * Runs three independent checks: the good directory, the bad directory and the database. Each
   * match writes its own "N" summary row under the same guid, so one file can get up to three
   * rows. The checks build paths with a literal backslash rather than File.separator.
   */
  private boolean alreadyProcessedFileInDirectory(Partner p, java.io.File file, String guid ) throws SQLException{
  	boolean processed = false;
  	String msg = null;  	
	/* ***************************************************************************** */
	/*  Insure that file is not already in processed and bad file directories.       */
	/* ***************************************************************************** */
  	if ( (new java.io.File(p.getGoodFileDirectory() + "\\" + file.getName())).exists()){
  		processed = true;
  		msg = "already_processed_in_good_dir";
  		//write file processing error in filesScheduler.
  		dbman.writeFileProcessingSummary(getEpipeConnection(), guid ,p.getId(), file.getName() ,"N","Invalid File: File already in archive");
  		writeLog("alreadyProcessedFileInDirectory", "Guid : " + guid + "partner id : " + p.getId() + " File name : " +  file.getName() + "Invalid File: File already in archive");
  	}
  	if ( (new java.io.File(p.getBadFileDirectory() + "\\" + file.getName() )).exists()){
  		processed = true;
  		// The reasons are concatenated without a separator. A file found in both the good
  		// directory and the database gets the suffix
  		// "already_processed_in_good_diralready_processed_in_db".
  		if(msg != null) msg+="already_processed_in_bad_dir";
  		else msg = "already_processed_in_bad_dir";
  		dbman.writeFileProcessingSummary(getEpipeConnection(), guid ,p.getId(), file.getName() ,"N","Invalid File: File already in archive");
  		writeLog("alreadyProcessedFileInDirectory", "Guid : " + guid + "partner id : " + p.getId() + " File name : " +  file.getName() + "Invalid File: File already in archive");
  	}
  	
	/* ***************************************************************************** */
	/*  Insure that file is not already in database.                                 */
	/* ***************************************************************************** */
  	if ( dbman.fileExists(getEpipeConnection(), file.getName(), p.getId() ))
  	{
  		processed = true;
  		if(msg != null) msg+="already_processed_in_db";
  		else msg = "already_processed_in_db";
  		dbman.writeFileProcessingSummary(getEpipeConnection(), guid ,p.getId(), file.getName() ,"N","Invalid File: File already in database");
  		writeLog("alreadyProcessedFileInDirectory", "Guid : " + guid + "partner id : " + p.getId() + " File name : " +  file.getName() + "Invalid File: File already in database");
  	}
   
  	//if any of the above checks proved true, then move this file to our bad file directory, suffixed with a msg.
  	if(processed){
  		// A rejected file is moved here, before the caller parses anything, so the caller only has
  		// to skip it.
  		moveFileToBadDirectory(file, p, msg);
  	}
  	return processed;
  }

  /**
   * Changes the parsed order in place. For each order's customer it copies the billing name,
   * apartment, first street line, city, state and zip code onto the shipping fields.
   */
  private void replicateBillInfoToShipInfo(MagazineOrder order){
  	
  	ArrayList orders = order.getOrders();
  Iterator orderIterator = orders.iterator();
  
  while(orderIterator.hasNext()){
  	Order dOrder = (Order)orderIterator.next();
  	Customer customer = dOrder.getCustomer();
  	customer.setShipFirstName(customer.getBillFirstName());
  	customer.setShipLastName(customer.getBillLastName());
  	customer.setShipApt(customer.getBillApt());
  	customer.setShipCity(customer.getBillCity());
  	customer.setShipState(customer.getBillState());
  	customer.setShipStreet1(customer.getBillStreet1());
  	customer.setShipZipCode(customer.getBillZipCode());
  	
  } 
  	
  }
  
  /**
   * Expects a path that starts with a drive and separator, such as "C:\ips\in\p1". The first two
   * characters become the drive, the rest is created one level at a time, and the last segment is
   * created after the loop. With "\" as separator, this example creates C:\ips, then C:\ips\in
   * inside the loop, then C:\ips\in\p1. A path shorter than three characters throws
   * StringIndexOutOfBoundsException.
   */
  private boolean makeDirectories( String directories ){

	boolean dirsCreated = true;   
	String workDir = new String(directories);
   	String separator = java.io.File.separator;
   	String drive = workDir.substring(0,2);
   	workDir = workDir.substring(3);
   	String dirContainer = "";
   
    while( workDir.indexOf(separator) != -1 ){
		String currentDir = workDir.substring(0,workDir.indexOf(separator));
		dirContainer +=separator +  currentDir;
		File newDir = new File(drive + dirContainer);
		if(!newDir.exists()){
			// Stops at the first level that cannot be created and reports false. The caller then
			// logs that the directory could not be created.
			if( !newDir.mkdir() ){
				dirsCreated = false;
				break;
			} 
		}
		workDir = workDir.substring(workDir.indexOf(separator) + 1);
	} 
    
	// A trailing separator leaves workDir empty, so the last mkdir is skipped. The return value
	// depends only on the levels created inside the loop.
	if(dirsCreated && 	workDir.length() != 0){
		File newDir = new File(drive + dirContainer + separator + workDir);
		newDir.mkdir();
	}  
	
	return dirsCreated;
  }

  /**
   * Logs each error from insertMagazineOrder, with the file name and partner id in front. A null
   * or empty list logs nothing, and every element must be a String.
   */
  private void logErrorsInScheduler(ArrayList errors, String fileName, int partnerId){
  	
  	if(errors != null && errors.size() > 0){
      	Iterator errorsIterator = errors.iterator();
      	while (errorsIterator.hasNext()) {
      		String error = (String) errorsIterator.next();
      		error = "File : " + fileName + " Partner id : " + partnerId + " -> " + error;
      		// Messages longer than 2000 characters are cut to their first 1999 before trimming. A
      		// message of exactly 2000 characters is logged whole.
      		writeLog("insertMagazineOrder", error.length() > 2000 ? error.substring(0, 1999).trim() : error.trim() );
      	}
  	}
  }

	/**
	 * Does nothing when the pipeline cancels the step, so a running pass continues to the end.
	 */
	public void cancel(){}

	/**
	 * Returns null until initEpipeDatabase has run.
	 */
	public Connection getEpipeConnection() {
		return epipeConnection;
	}
}
