package com.zalvedex.emailutil;

import com.zalvedex.util.Database;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * Task:
 * 
 * Determine which currently active members should receive an email based on
 * their current phase as well as whether they should receive an email based on
 * the flag in the USER object.
 * 
 * Once determined, use the EmailSender object to send the appropriate issue of
 * the newsletter
 * 
 * Once the email has been determined to be successfully sent, the USER object
 * should be updated so that send_phase_chg_email=N
 */

public final class NightlyEmailSender implements Serializable 
{
	/**
	 * Opened in append mode on every run, so each run adds a block to the same file rather than
	 * replacing earlier ones.
	 */
	private static final String logPath = "d:\\tsunami\\ChangeOneEmailSenderLog.txt";
	
	/** The email object that will be used to send messages */
	private static EmailSender sender = new EmailSender();
	
    private static Connection dbConnection = null;
    private static Statement  dbStatement = null;
    private static java.sql.PreparedStatement statement = null;
    private static ResultSet dbResult=null;
    private static ResultSet rs = null;
    
    /**
     * Static, so once one run fails to open the log, later runs in the same JVM skip logging even
     * if the file becomes writable again.
     */
    private static boolean logAvailable = true;
    private static FileWriter logFile = null;
    private Database database = null;
    
    private void dbInit() throws SQLException
    {
        database = new Database();
        
        database.dbInit(Database.CHANGEONE);
    	
    	dbConnection = database.getConnection();
    	dbStatement = dbConnection.createStatement();
    }

    private void dbDestroy() throws SQLException
    {
    	if(dbStatement != null)
    	{
    	  dbStatement.close();
      	}
    	if(statement != null)
    	{
    	  statement.close();
    	}
    	database.dbClose();
    }
    
    /**
     * Write failures are swallowed so logging problems never abort a send run; each write is
     * flushed so a crash keeps what was logged.
     */
    private void log(String logStr)
    {
    	if(logAvailable)
    	{
    	    try
    	    {
    		logFile.write(logStr);
    		logFile.flush();
    	    }
    	    catch(IOException ie)
    	    {
    	    	// dont do anything!
    		
    	    }	
    	}
    }
	
    
    /** 
     * The method doing all of the work
     */
    public boolean sendNewsletters()
    {	
		/** The return value */
		boolean retCode = false;
		
	// If the log cannot be opened the run still proceeds; only logging is disabled.
	try
	{
		logFile = new FileWriter(logPath, true);
	}
	catch(IOException ie)
	{
	    logAvailable = false;
	    retCode = false;
	}
	
	/** The user we are currently processing */
	String userEmail = null;
	
	/** The phase of that user */
	int userPhase = 0;
	
	/** The return code from the sending of the email */
	int emailReturnCode = 0;
	
	/** The users first name (for smart mail) */
	String firstName = "ChangeOne Member";
	
	log("****************************************************************************************\n");
	log("Nightly Emailer beginning execution at " + (new Date()) + "...\n");
		
	log("Initializing objects and opening database connection...\n");
	
	try
	{
	    //
	    // Open up a connection to the database
	    //
	    dbInit();
	    
	    log("Querying database for users that are due for a newsletter...\n");
	    
	    //
	    // based on phase change date and send_phase_chg_email field, determine
	    // who should get an email
	    //
	    String strSQL = 
		"SELECT dps_user.[id] as id, dps_contact_info.first_name as first_name, " +
		"dps_user.email as email, dps_user.phaseid as phaseid,dps_user.phase_chg_date ";

	    // The inner joins drop any user without an address row or home contact row, so those users
	    // never get an email.
	    strSQL = strSQL + 
		"FROM dps_user JOIN dps_user_address ON dps_user.id = dps_user_address.id " +
		"JOIN dps_contact_info ON dps_user_address.home_addr_id = dps_contact_info.id  ";
	    
	    strSQL = strSQL +
		"WHERE dps_user.member=1 and dps_contact_info.active in (1,2) and " +
		"dps_user.phaseid > 0 and dps_user.send_phase_chg_email = 'Y' ";

	    // Phase 2 users wait until more than one day after their phase change; every other phase
	    // qualifies at once.
	    strSQL = strSQL +
		"and (phaseid!=2 or (phaseid=2 and getdate()> DATEADD ( dd , 1, dps_user.phase_chg_date ))) ";
	    
	    // This clause limits results to phase 18 and above, so the phase 2 delay above never
	    // applies to any row returned.
	    strSQL = strSQL + 
	    	"and phaseid>=18 ";
	 
	    dbResult = dbStatement.executeQuery(strSQL);
		
		while(dbResult.next())
		{
			//
			// pull out the necessary data on this user from the result row
			//
			userEmail = dbResult.getString("email");
			// getInt returns 0 for a SQL NULL, which the phase check below treats as invalid.
			userPhase = dbResult.getInt("phaseid");
			firstName = dbResult.getString("first_name");
			
			//
			// A user with an invalid phase ID cannot be acted upon; just log
			// it and skip the user.
			//
			if(userPhase <= 0)
			{
			    // With the query requiring phaseid above zero, this branch is reached only if the
			    // query changes.
			    log(
					"Invalid Phase (" +
					userPhase +
		            ") found; skipping " + userEmail + "...\n"
					);
			}
			else 
			{
				//
				// use the userPhase and send the correct message to the user in progress
				//
			    log("Sending Phase " + userPhase + " newsletter to " + userEmail + " >> ");

			    // Only the first template row for a phase is used; a phase with no row is logged
			    // and skipped, and its flag stays Y so it is retried next run.
			    String sql = "SELECT templateid FROM RD_EmailPhase WHERE phaseid = ?";
		      // A new statement and result set are made per user and assigned to the static
		      // fields, after the previous ones are closed.
		      if (statement != null) {
		        statement.close();
		      }
		      statement = dbConnection.prepareStatement(sql);
		      statement.setInt(1, userPhase);
		      rs = statement.executeQuery();
			    
			    if (rs.next()) {
			  	/** track error code from email sending method */
					emailReturnCode = sender.sendEmail(userEmail, rs.getInt("templateid"), firstName);
					log(sender.errorText(emailReturnCode) + "\n");
					
					//
					// error code zero means success...
					//
					if(emailReturnCode == 0)
					{
						//
						// Update the users DB row so that they are considered
						// up to date (next nightly run will skip over this
						// person because of the updated field
						//
						try 
						{
						    // Matches on email, so every user row sharing this address is marked
						    // N, not just the row processed.
						    strSQL = "UPDATE dps_user SET send_phase_chg_email = 'N' WHERE email = ?";
						    PreparedStatement update = dbConnection.prepareStatement(strSQL);
						    try
						    {
							update.setString(1, userEmail);
							update.executeUpdate();
						    }
						    finally
						    {
							update.close();
						    }
						}
						catch(SQLException sqle)
						{
						    log("Nightly Emailer encountered an exception updating " + userEmail +
								" to N: " + sqle + "\n");

						    // A failed flag update is logged here, but retCode is set true after
						    // the loop, so the method still reports success.
						    retCode = false;
						}
					}
				}
				else
				{
				    log("Invalid Template id found; skipping " + userEmail + "...\n");
				}
			}
		}
		
		//
		// Clean up the connection
		//
		log("Cleaning up...\n");
		dbResult.close();

		// Reached only when the query and loop finished without an SQLException escaping; per-user
		// send failures do not change it.
		retCode = true;
	}
	
	catch(SQLException sqle)
	{
	    log("Nightly Emailer encountered an exception: " + sqle + "\n");
	    retCode = false;
	}
	finally
	{
	    //
	    // Close the connection
	    //
	    try
	    {
		dbDestroy();
	    }
	    catch(SQLException sqle)
	    {
		log("Nightly Emailer encountered an exception closing connection: " + 
		    sqle + "\n");
		// A failure closing the connection turns the whole run into a failure even if every email
		// went out.
		retCode = false;
	    }
	}
	
	log("Nightly Emailer finished at " + (new Date()) + "...\n");
	log("****************************************************************************************\n\n\n");
	
	// logFile is null when opening failed, so closing is guarded by the same flag.
	if(logAvailable)
	{
	    try
	    {
		logFile.close();
	    }
	    catch(IOException ie)
	    {
		retCode = false;
	    }
	}

	return retCode;
    }
}
