/*
 * Seeds two pipelines, each its own application with a running campaign and three participants,
 * runs SchedulerTask once and then counts the new unsent claim codes per participant with the
 * count helper. Pipeline 600111 alone sets expires.same.day, so the two pipelines differ only in
 * that flag.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * CreateMexicoSweepsInternationalClaimCodes run by SchedulerTask: each active participant of the
 * application gets a new claim code for the running campaign, with its latest claim code number;
 * with expires.same.day only the opted-in ones, expiring at midnight.
 */
public class SweepsClaimCodesTest
{
	/**
	 * where is appended as is to a COUNT over sweeps_international.claim_code, and the one row
	 * COUNT returns is read.
	 */
	private static int count(Statement st, String where) throws Exception
	{
		ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM sweeps_international.claim_code WHERE " + where);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void runningCampaignGetsNewClaimCodes() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		// Ids 600110 and 600111 also serve as channel, step, schedule, application and campaign
		// ids; members are id, id+10 and id+20, so the two pipelines' participants never clash.
		for (int id = 600110; id <= 600111; id++) {
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor.CreateMexicoSweepsInternationalClaimCodes')");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (" + id + ", 1, NULL, " + id + ")");
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", 'application.utc.offset', '-6')");
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", 'application_id', '" + id + "')");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
			// The campaign began two days ago and ends five days from today, so it is running and
			// a full-length code expires more than four days out.
			st.executeUpdate("INSERT INTO sweeps_international.campaign (campaign_id, application_id, active, start_date, end_date) VALUES ("
				+ id + ", " + id + ", 'Y', DATEADD(DAY, -2, CURRENT_TIMESTAMP), DATEADD(DAY, 5, CURRENT_DATE))");
			// Per pipeline: member id is active and not opted in, id+10 is active and opted in,
			// id+20 is inactive and opted in.
			st.executeUpdate("INSERT INTO sweeps_international.participant (member_id, application_id, active, opt_in) VALUES ("
				+ id + ", " + id + ", 'Y', 'N'), (" + (id + 10) + ", " + id + ", 'Y', 'Y'), (" + (id + 20) + ", " + id + ", 'N', 'Y')");
			// Each participant already holds a claimed, sent code whose number, 'CODE' plus the
			// member id, is the one a new code must carry.
			for (int member = id; member <= id + 20; member += 10)
				st.executeUpdate("INSERT INTO sweeps_international.claim_code (participant_id, campaign_id, claim_code_number, claimed, sent) VALUES ("
					+ member + ", " + id + ", 'CODE" + member + "', 'Y', 'Y')");
		}
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (600111, 'expires.same.day', 'yes')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// For pipeline 600110 both active members get a code, 600110's with its old number and an
		// expiry later than today plus four days.
		assertEquals(1, count(st, "participant_id = 600110 AND sent = 'N' AND claim_code_number = 'CODE600110' AND expiration_date > CURRENT_DATE + 4 AND claim_uuid IS NOT NULL"));
		assertEquals(1, count(st, "participant_id = 600120 AND sent = 'N'"));
		// No code for the inactive 600130, for 600111, which is not opted in under the same-day
		// flag, or for the inactive 600131.
		assertEquals(0, count(st, "participant_id IN (600130, 600111, 600131) AND sent = 'N'"));
		// Under the same-day flag the opted-in 600121 gets a code expiring no later than tomorrow.
		assertEquals(1, count(st, "participant_id = 600121 AND sent = 'N' AND claim_code_number = 'CODE600121' AND expiration_date <= CURRENT_DATE + 1"));
		database.dbClose();
	}
}
