/*
 * Emails school contacts with template 138 about each attending student of their school who has
 * not reached registration step 2, but only on a run where that template's launch date falls
 * within the past day. run opens the NWPC database, builds a token string for each contact-student
 * pair, hands it to EmailSender and logs the outcome of each send. The result, statement and
 * connection are closed in the finally block before completion is reported to the pipeline.
 */
package com.zalvedex.emailutil;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class NwpcTeacherNotificationProcessor extends PipelineStepProcessor {

	private static final int EMAIL_TEMPLATE_ID = 138;
	
    private Connection dbConnection = null;
    private Statement  dbStatement = null;
    private ResultSet dbResult = null;

    /**
     * The Database object is local to this method, so dbDestroy closes the connection itself
     * rather than going through Database.
     */
    private void dbInit() throws SQLException
    {
    	Database database = new Database();
        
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
    	
    	if(dbConnection != null)
    	{
    		dbConnection.close();
    	}
    }
    
	public void run() {
        try
        {
        	dbInit();
        	
        	/*
        		By following query, we will retrieve the selected students details from CONTACT 
        		which are created in SCHOOL and connected through the 'school_id' column.
        	*/
        	
        	String selectQuery = "SELECT c.first_name AS contactName, e.email_id AS emailId, e.email_address AS emailAddress, " +       						 
							     "s.first_name AS studentFirstName, s.last_name AS studentLastName FROM contact c, student s, email e, email_template et " +
							     "WHERE coalesce(s.registration_step_id, 0) < 2 AND s.will_attend = 'Y' AND s.school_id = c.school_id AND c.email_id = e.email_id AND  "+ 
							     " et.email_template_id = "+EMAIL_TEMPLATE_ID+" AND et.date_to_launch BETWEEN (getdate() - 1) and getdate()";
        	
            dbResult = dbStatement.executeQuery(selectQuery);
            
            EmailSender sender = new EmailSender();
            int errorCode = 0;

            while(dbResult.next()){
            
            	
            	// Three fields, each followed by "##": contact first name, student full name,
            	// student first name; for contact A and student "B C" this gives "A##B C##B##".
            	StringBuffer tokens = new StringBuffer();
            	tokens.append(dbResult.getString("contactName"));
            	tokens.append("##");
            	tokens.append(dbResult.getString("studentFirstName"));
            	tokens.append(" ");
            	tokens.append(dbResult.getString("studentLastName"));
            	tokens.append("##");
            	tokens.append(dbResult.getString("studentFirstName"));
            	tokens.append("##");
            	
            	errorCode = sender.sendEmail(dbResult.getString("emailAddress"), EMAIL_TEMPLATE_ID, tokens.toString());
            	
            	// sendEmail returns 0 on success; any other code is logged together with the
            	// tokens.
            	if(errorCode==0)
            		writeLog("run()", "Sent email successfully with tokens: "+tokens.toString());
            	else
            		writeLog("run()", "Failed to send email with tokens: "+tokens.toString()+" error code:"+errorCode);
    		}

        }
    	catch(SQLException sex)
    	{
    		writeLog("run()", "Exception executing process in the NWPC Teacher Notification processor : " + sex.getMessage());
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
            	writeLog("run()", "Exception closing database related object in the NWPC Teacher Notification processor : " + sex.getMessage());
            	completed(false);
            }
    	}
    }

    public void cancel() {

    }
    
    public static void main(String[] args)
    {
    	NwpcTeacherNotificationProcessor ntnp = new NwpcTeacherNotificationProcessor();
    	ntnp.run();
    }

}
