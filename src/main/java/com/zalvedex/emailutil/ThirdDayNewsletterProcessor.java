/*
 * Sends the template-128 newsletter to users who registered between four and three days before the
 * run, and records each attempt, sent or failed, in RD_Email_Sent. run opens the CHANGEONE
 * database through dbInit, which also prepares the insert statement once. Each result row is
 * emailed and then inserted with status 1 or 0. dbDestroy closes the result, both statements and
 * the database in the finally block.
 */
package com.zalvedex.emailutil;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ThirdDayNewsletterProcessor  extends PipelineStepProcessor
{

	private static final int EMAIL_TEMPLATE_ID = 128;
	private static final int EMAIL_TYPE = 1;
	/**
	 * These are the values stored in email_status, and they are the reverse of sendEmail's codes,
	 * where 0 means success.
	 */
	private static final int EMAIL_SUCCESSFULLY_SENT = 1;
	private static final int EMAIL_NOT_SUCCESSFULLY_SENT = 0;

    
	private Connection dbConnection = null;
    private Statement  dbStatement = null;
    private ResultSet dbResult = null;
    private PreparedStatement dbPreparedStatement = null;
    private Database database = new Database();

    private void dbInit() throws SQLException
    {
    	database.dbInit(Database.CHANGEONE);
    	
    	dbConnection = database.getConnection();
    	dbStatement = dbConnection.createStatement();
    	// Prepared once per run and reused for every row, with all six parameters set again on
    	// each pass.
    	dbPreparedStatement = 
    		dbConnection.prepareStatement("INSERT INTO RD_Email_Sent (dps_user_id, email_address, email_type, date_sent, template_id, email_status) VALUES (?, ?, ?, ?, ?, ?)");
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
     	if(dbPreparedStatement != null)
    	{
    	  dbPreparedStatement.close();
    	}
     	database.dbClose();
    }	

	public void run()
	{
		try
		{
			dbInit();

			// The window from getdate() - 4 to getdate() - 3 spans one day, so a nightly run
			// covers each registration day once; a run at 02:00 on day 10 selects registrations
			// from 02:00 on day 6 through 02:00 on day 7.
			String selectQuery = 
			"SELECT UserInfo.email, ContactInfo.user_id, ContactInfo.first_name " + 
			"FROM dps_user AS UserInfo, dps_contact_info AS ContactInfo " +
			"WHERE UserInfo.id = ContactInfo.user_id " +
			"AND UserInfo.registration_date between (getdate() - 4) and (getdate() - 3)";

			dbResult = dbStatement.executeQuery(selectQuery);

			EmailSender sender = new EmailSender();
			int errorCode = 0;
			int emailStatus = 0;

			while ( dbResult.next() )
			{
				errorCode = sender.sendEmail(
					dbResult.getString("email"),
					EMAIL_TEMPLATE_ID,
					dbResult.getString("first_name")
				);

				if ( errorCode == 0 )
				{
					emailStatus = EMAIL_SUCCESSFULLY_SENT;
				}
				else
				{
					emailStatus = EMAIL_NOT_SUCCESSFULLY_SENT;
				}

				dbPreparedStatement.setInt( 1, dbResult.getInt("user_id") );
				dbPreparedStatement.setString ( 2, dbResult.getString("email") );
				dbPreparedStatement.setInt( 3, EMAIL_TYPE );	
				// Uses java.sql.Date built from the current time as the send date.
				dbPreparedStatement.setDate( 4, new Date(System.currentTimeMillis()) );
				dbPreparedStatement.setInt( 5, EMAIL_TEMPLATE_ID );
				dbPreparedStatement.setInt( 6, emailStatus );
				dbPreparedStatement.executeUpdate();				
			}			
		}
		catch( SQLException sex )
		{
			System.out.println("Exception executing process in the Third Day Newsletter Processor :" + sex.getMessage() );
		}
		finally
		{
			try
			{
				dbDestroy();
			}
			catch(SQLException sex)
			{
				System.out.println("Exception closing database related object in the Third Day Newsletter Processor : " + 
					sex.getMessage());
			}
		}
		
		// Called after the finally block whatever happened in the query or in cleanup; errors
		// above go only to standard output.
		completed(true);
	}
	
	public void cancel()
	{

	}

	public static void main (String args[])
	{
		ThirdDayNewsletterProcessor tdnp = new ThirdDayNewsletterProcessor();
		tdnp.run();
	}
}
