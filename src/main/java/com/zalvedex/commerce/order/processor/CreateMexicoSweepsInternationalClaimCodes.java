/*
 * Creates new claim codes for one application in a single INSERT … SELECT and then commits it.
 * Each active participant of an active campaign gets a new row with the number copied from that
 * participant's highest claim_code_id, but only while the current server time falls in the
 * campaign's window. That window is shifted by the hours between a fixed -5 offset and the
 * application's configured UTC offset. The "expires.same.day" property chooses whether codes
 * expire at the campaign end date or at midnight of the shifted current day. The same-day variant
 * also requires opt_in = 'Y'. Any failure rolls the transaction back and reports the step as
 * failed.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CreateMexicoSweepsInternationalClaimCodes extends PipelineStepProcessor {

    /**
     * Example: with a target offset of -8, the shift is -5 - (-8) = 3 hours, so a campaign
     * starting at midnight opens at 03:00 by getdate() and stays open until 03:00 the day after
     * end_date.
     */
    private final String CREATE_CLAIM_CODES_END_CAMPAIGN_SQL = "declare @CANADA_UTC_OFFSET int " +
    		"declare @TARGET_UTC_OFFSET int " +
    		"set @CANADA_UTC_OFFSET = -5 " +
    		"set @TARGET_UTC_OFFSET = ? " +
    		"insert into claim_code " +
    		"    (participant_id, campaign_id, claim_code_number, claim_uuid, creation_date, expiration_date, claimed, sent) " +
    		"select p.member_id, c.campaign_id, cc.claim_code_number, newid() as claim_code_uuid, " +
    		"    getdate() as creation_date, " +
    		"    c.end_date as end_date, " +
    		"    'N', 'N' from campaign c inner join participant p on p.member_id in " +
    	    "    (select member_id from participant where active = 'Y' and application_id = c.application_id) inner join claim_code cc on (cc.claim_code_id = " +
    	    "    (select top 1 claim_code_id from claim_code where participant_id = p.member_id order by claim_code_id desc)) where c.application_id = ? and c.active = 'Y' " +
    	    "    and DATEADD(Hour, @CANADA_UTC_OFFSET - @TARGET_UTC_OFFSET, c.start_date) <= getdate() " +
    	    "    and getdate() < DATEADD(Hour, @CANADA_UTC_OFFSET - @TARGET_UTC_OFFSET, c.end_date) + 1 ";

	    /**
	     * The expiry is getdate() moved by (target - (-5)) hours and truncated to midnight. With
	     * target -6 at 00:30 the moved time is 23:30 of the day before, giving that day's
	     * midnight.
	     */
	    private final String CREATE_CLAIM_CODES_END_SAME_DAY_SQL = "declare @CANADA_UTC_OFFSET int " +
	    		"declare @TARGET_UTC_OFFSET int set @CANADA_UTC_OFFSET = -5 " +
	    		"set @TARGET_UTC_OFFSET = ? " +
	    		"insert into claim_code     (participant_id, campaign_id, claim_code_number, claim_uuid, creation_date, " +
	    		"expiration_date, claimed, sent) select p.member_id, c.campaign_id, cc.claim_code_number, " +
	    		"newid() as claim_code_uuid,     getdate() as creation_date, " +
	    		"    CAST(FLOOR(CAST(DATEADD(Hour, @TARGET_UTC_OFFSET - @CANADA_UTC_OFFSET, getdate())AS FLOAT)) AS DATETIME) as end_date, " +
	    		"    'N', 'N' from campaign c inner join participant p on p.member_id in " +
	    		"    (select member_id from participant where active = 'Y' and opt_in = 'Y' and application_id = c.application_id) " +
	    		"inner join claim_code cc on (cc.claim_code_id = " +
	    	    "    (select top 1 claim_code_id from claim_code where participant_id = p.member_id order by claim_code_id desc)) where c.application_id = ? and c.active = 'Y' " +
	    	    "    and DATEADD(Hour, @CANADA_UTC_OFFSET - @TARGET_UTC_OFFSET, c.start_date) <= getdate() " +
	    	    "    and getdate() < DATEADD(Hour, @CANADA_UTC_OFFSET - @TARGET_UTC_OFFSET, c.end_date) + 1 ";

    /**
     * Filled in run() from "application_id" and bound as the statement's second parameter.
     */
    private long applicationId;
    private int timeOffset;

    @Override
	public void run()
	{
        boolean success = true;
        Database database = new Database();
        // Connects to the database selected by Database.INTERNATIONAL_SWEEPS rather than the
        // default.
        database.dbInit(Database.INTERNATIONAL_SWEEPS);
        Connection con = database.getConnection();
        PreparedStatement stmt = null;

        try
        {
            PropertySet ps = getPropertySet();
            writeLog("Run", "Property value for 'expires.same.day': " +ps.getValue("expires.same.day"));
            // Only "yes" in any case selects same-day expiry; a missing or different value falls
            // back to the campaign-end variant.
            if (ps.getValue("expires.same.day") != null && ps.getValue("expires.same.day").equalsIgnoreCase("yes")){
                writeLog("Run", "Setting claim codes to expire same day");
            	stmt = con.prepareStatement(CREATE_CLAIM_CODES_END_SAME_DAY_SQL);
            }else{
                writeLog("Run", "Setting claim codes to expire by the end of the campaign");
        	    stmt = con.prepareStatement(CREATE_CLAIM_CODES_END_CAMPAIGN_SQL);
            }

            // A missing or non-numeric property throws NumberFormatException here, which the
            // Throwable catch turns into a rollback and a failed step.
            timeOffset = new Integer(ps.getValue("application.utc.offset"));
            applicationId = new Long(ps.getValue("application_id"));
            writeLog("Run", "Creating claim codes for application id "+applicationId);

            // Both SQL variants take the offset first and the application ID second, so the
            // binding is the same for either.
            stmt.setInt(1,  timeOffset);
            stmt.setLong(2, applicationId);
            int count = stmt.executeUpdate();
            writeLog("Run", count + " Claim codes have been created");
            // The insert becomes permanent only here; any Throwable raised before this point leads
            // to the rollback below instead.
            con.commit();
            writeLog("Run", "Transaction commited");

        }
        catch (Throwable e) {
            writeLog("run", "Throwable: " + e.getMessage());
            success = false;
            //Undo any changes to the database
            if (con != null)
            {
                try
                {
                    con.rollback();
                }
                catch(SQLException se)
                {
                    writeLog("run", "Throwable: " + e.getMessage());
                }
            }
        }
        finally
        {
            // A failure to close the statement is only logged and does not change success.
            if (stmt != null) {
                try {
                    stmt.close();
                   }
                  catch (SQLException e) {
                      writeLog("run", "Throwable: " + e.getMessage());
                    }
            }
            // Close DB connection
            database.dbClose();
        }
        writeLog("Run", "Completed(success)");
        // success is false only when the catch block ran.
        completed(success);
 	}

	@Override
	public void cancel() 
	{
		
	}

    public long getApplicationId() {
	    return applicationId;
    }

    public void setApplicationId(long applicationId) {
    	this.applicationId = applicationId;
    }

    /**
     * Runs the step directly, with no setup before run().
     */
    public static void main(String args[])
    {
    	CreateMexicoSweepsInternationalClaimCodes step = new CreateMexicoSweepsInternationalClaimCodes();
    	step.run();
    }
    private boolean standAlone = false;

	public boolean isStandAlone() {
		return standAlone;
	}

	public void setStandAlone(boolean standAlone) {
		this.standAlone = standAlone;
	}  
}
