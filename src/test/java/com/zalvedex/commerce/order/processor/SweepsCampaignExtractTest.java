/*
 * Sets up pipeline 600160 for SweepsCampaignExtract with a campaign that ended the day before, two
 * assigned sweeps numbers, and one participant's email and postal address. A first SchedulerTask
 * pass runs with registration.phone_number renamed away, so it fails partway; the table is
 * restored and a second pass writes the file. The test then checks the file's two tab-separated
 * lines and that the log shows exactly one completed run.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.List;

import org.junit.Test;

/**
 * SweepsCampaignExtract run by SchedulerTask: the finished campaign of the application gets a
 * tab-separated file of its assigned sweeps numbers with each participant's contact data.
 */
public class SweepsCampaignExtractTest
{
	@Test
	public void finishedCampaignIsExtracted() throws Exception
	{
		File dir = new File("target/sweeps-extract");
		dir.mkdirs();
		// Emptying the folder keeps an earlier run's file from being read below.
		for (File f : dir.listFiles())
			f.delete();
		// {0} is filled with the application id; the read below formats the same Integer with
		// MessageFormat, so any number formatting applied to {0} matches.
		String pattern = dir.getPath() + "/extract_{0}.txt";

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		// One id serves as pipeline, channel, step, schedule, application and campaign.
		int id = 600160;
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor.SweepsCampaignExtract')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (" + id + ", 1, NULL, " + id + ")");
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", 'FILE_PATTERN', '" + pattern + "'),"
			+ " (" + id + ", 'APPLICATION_ID', '" + id + "')");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
		// Starting 30 days back and ending one day back makes the campaign finished as of today.
		st.executeUpdate("INSERT INTO sweeps_international.campaign (campaign_id, application_id, active, start_date, end_date, campaign_name) VALUES ("
			+ id + ", " + id + ", 'Y', DATEADD(DAY, -30, CURRENT_DATE), DATEADD(DAY, -1, CURRENT_DATE), 'Summer')");
		st.executeUpdate("INSERT INTO sweeps_international.sweeps_number (sweeps_number_id, campaign_id, sweeps_number, sweeps_number_status_id) VALUES ("
			+ id + ", " + id + ", 'N600160', 1), (" + (id + 1) + ", " + id + ", 'N600161', 1)");
		st.executeUpdate("INSERT INTO sweeps_international.claim_code (participant_id, campaign_id, claim_code_number, claimed, sent) VALUES (600160, " + id + ", 'CODE600160', 'N', 'Y')");
		// claim_code_id is generated on insert, so it is read back with MAX for the participant
		// just added.
		ResultSet rs = st.executeQuery("SELECT MAX(claim_code_id) FROM sweeps_international.claim_code WHERE participant_id = 600160");
		rs.next();
		int claimCodeId = rs.getInt(1);
		// The first number carries the claim code, the second none, which shows up as null in the
		// last field of the second line.
		st.executeUpdate("INSERT INTO sweeps_international.participant_sweeps_number (participant_id, sweeps_number_id, claim_code_id, creation_date) VALUES"
			+ " (600160, " + id + ", " + claimCodeId + ", TIMESTAMP '2026-01-02 03:04:05'), (600160, " + (id + 1) + ", NULL, TIMESTAMP '2026-01-03 03:04:05')");
		// Email and address both take effect three days back, before the extract runs.
		st.executeUpdate("INSERT INTO registration.email (email_address, effective_date, member_id) VALUES ('p600160@localhost', DATEADD(DAY, -3, CURRENT_DATE), 600160)");
		st.executeUpdate("INSERT INTO registration.postal_address (member_id, title, first_name, last_name, address1, city, zip, effective_date, address_type_id)"
			+ " VALUES (600160, 'Sra', 'Ana', 'Ruiz', 'Calle 1', 'Puebla', '72000', DATEADD(DAY, -3, CURRENT_DATE), 20)");

		// a first run that fails partway through the campaign (a table of the numbers query is
		// missing) leaves it to the next run
		st.executeUpdate("ALTER TABLE registration.phone_number RENAME TO phone_number_5300");
		// The renamed table makes the first pass fail partway through the campaign.
		ThreadGroup group = new ThreadGroup("test");
		try
		{
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);
		}
		finally
		{
			// Restored in finally, so a failing pass cannot leave the schema altered for other
			// tests.
			st.executeUpdate("ALTER TABLE registration.phone_number_5300 RENAME TO phone_number");
		}
		// The second pass reuses the group, whose earlier threads have finished or timed out.
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		List<String> lines = Files.readAllLines(new File(MessageFormat.format(pattern, Integer.valueOf(id))).toPath());
		// Fields are creation time, title, last name, first name, email, two empty fields, street,
		// city, zip and claim code, one line per sweeps number.
		assertEquals(List.of("2026-01-02 03:04:05.0\tSra\tRuiz\tAna\tp600160@localhost\t\t\tCalle 1\tPuebla\t72000\tCODE600160",
			"2026-01-03 03:04:05.0\tSra\tRuiz\tAna\tp600160@localhost\t\t\tCalle 1\tPuebla\t72000\tnull"), lines);
		rs = st.executeQuery("SELECT COUNT(*) FROM TDB_SchedulerLog WHERE pipeline_id = " + id + " AND status LIKE 'Processor completed%'");
		rs.next();
		// One completed entry shows the failed first pass logged no completion and the second pass
		// extracted once.
		assertTrue(rs.getInt(1) == 1);
		database.dbClose();
	}
}
