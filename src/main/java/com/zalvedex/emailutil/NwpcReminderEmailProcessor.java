/*
 * Sends the template-139 reminder to every email address that belongs to a parent of an attending
 * student or to an attending contact, but only on a run where that template's launch date falls
 * within the past day. run opens the NWPC database through dbInit, passes each selected address to
 * EmailSender one row at a time, and closes the result, statement and database through dbDestroy
 * in the finally block before reporting completion to the pipeline.
 */
package com.zalvedex.emailutil;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class NwpcReminderEmailProcessor extends PipelineStepProcessor {
	
	private static final int EMAIL_TEMPLATE_ID = 139;
	
    private Connection dbConnection = null;
    private Statement  dbStatement = null;
    private ResultSet dbResult = null;

    /**
     * Created with the object and shared by dbInit and dbDestroy, so the same Database instance is
     * opened and then closed.
     */
    private Database database = new Database();
	
    private void dbInit() throws SQLException
    {
    	database.dbInit(Database.NWPC);
    	
    	dbConnection = database.getConnection();
    	dbStatement = dbConnection.createStatement();
    }

    private void dbDestroy() throws SQLException
    {
    	if(dbResult != null)
    	{
    	  dbResult.close();
    	}
    	if(dbStatement != null)
    	{
    	  dbStatement.close();
      	}

    	database.dbClose();
    	
    }
    
    public void run() {

    	try
    	{
        	dbInit();
        	
        	// email_template is not joined to email and acts only as a gate: if template 139's
        	// date_to_launch is not between now minus one day and now, no rows come back and
        	// nothing is sent. The IN subqueries mean an email row appears once per matching
        	// template row, even when several parents or contacts share it.
        	String selectQuery = "SELECT e.email_id AS emailId, e.email_address AS emailAddress " +
        						 "FROM email e, email_template et " +
        						 "WHERE (e.email_id IN (SELECT p.email_id FROM parent p, student s WHERE (s.will_attend = 'Y') AND p.student_id = s.student_id AND p.email_id IS NOT NULL) " +
        						 "OR e.email_id IN (SELECT c.email_id FROM contact c WHERE c.will_attend = 'Y' AND c.email_id IS NOT NULL)) "+
        						 "AND et.email_template_id = "+EMAIL_TEMPLATE_ID+" " + 
        						 "AND et.date_to_launch BETWEEN (getdate() - 1) and getdate()";
        	
            dbResult = dbStatement.executeQuery(selectQuery);
            EmailSender sender = new EmailSender();

            while(dbResult.next()){            	
            	sender.sendEmail(dbResult.getString("emailAddress"), EMAIL_TEMPLATE_ID);            	            
    		}   

        }
    	catch(SQLException sex)
    	{
    		writeLog("run()", "Exception executing process in the NWPC Reminder Email processor : " + sex.getMessage());
    	}
    	finally
    	{
            try
            {
            	dbDestroy();
            	completed(true);
            }
            catch(SQLException sex)
            {
            	writeLog("run()", "Exception closing database related object in the NWPC Reminder Email processor : " + sex.getMessage());
            	completed(false);
            }
    	}
    }
    
    public void cancel() {

    }
    
    public static void main(String[] args)
    {
    	NwpcReminderEmailProcessor nrep = new NwpcReminderEmailProcessor();
    	nrep.run();
    	
    }

}
