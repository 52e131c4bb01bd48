/*
 * Sets up a one-step pipeline 630 whose step is GenericFileStepProcessor, writes a three-line file
 * into the source folder, and starts the scheduler with every other schedule switched off.
 * SchedulerTask is given a thread group, and the test polls until that group has no live threads
 * before checking sweeps.SweepsEntry and the folders. The folders under target are removed at the
 * end; the database rows are not.
 */
package com.zalvedex.sweeps;

import static org.junit.Assert.assertEquals;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The sweeps file load as the scheduler runs it: GenericFileStepProcessor hands each file of the
 * source folder to SweepsEntryHandler, which inserts the 13-field lines into sweeps' SweepsEntry
 * with the prize of their entry point and leaves out the malformed ones.
 */
public class SweepsEntryHandlerTest
{
	/**
	 * Joins every column of every row into one space-separated string, which is empty when the
	 * query finds nothing; SQL nulls appear as the text null.
	 */
	private static String rows(Statement st, String sql) throws Exception
	{
		ResultSet rs = st.executeQuery(sql);
		StringBuilder sb = new StringBuilder();
		while (rs.next())
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				sb.append(sb.length() > 0 ? " " : "").append(rs.getString(i));
		rs.close();
		return sb.toString();
	}

	@Test
	public void pipelineLoadsTheEntriesOfASweepsFile() throws Exception
	{
		File in = new File("target/sweeps-test/in");
		// FileUtils.generateFileName puts "d:" before the folder of TDB_FileName, a relative one here
		File work = new File("d:target/sweeps-test/work");
		// Both folders must exist before the file is written and before files are moved into work.
		in.mkdirs();
		work.mkdirs();
		// Only the second line is loaded: the first starts with A630 rather than an entry point
		// number and the third has four fields instead of thirteen.
		Files.writeString(new File(in, "entries.txt").toPath(),
			"A630|Cy|Fox|3 Elm Rd||Austin|TX|73301|US|5550101|cy630@example.com|N|06/01/2026\n"
			+ "630|Ann|Lee|1 Main St||Austin|TX|73301|US|5550100|ann630@example.com|N|06/01/2026\n"
			+ "630|Bob|Ray|2 Oak Ave\n");

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Switches every schedule off so that only schedule 630, inserted active below, is
		// eligible to run.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (630, 'com.zalvedex.util.GenericFileStepProcessor')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp) VALUES (630, 630, '{? = call sp_mark_for_processing(?, ?, ?, ?)}')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (630, 1, NULL, 630)");
		// The source folder is given as an absolute path, while the TDB_FileName folder below
		// stays relative for the drive prefix noted above.
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (630, 'sourceFileDir', '" + in.getAbsolutePath() + "')");
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (630, 'fileHandlerClass', 'com.zalvedex.sweeps.SweepsEntryHandler')");
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (630, 'fileHandlerDb', '9')");
		st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (630, 'target/sweeps-test/work/', 'sweeps', '.txt')");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (630, 1, 'y')");
		// Entry point 630 leads through landing page 630 to prize 630, which is where the loaded
		// row's sp_id of 630 comes from.
		st.executeUpdate("INSERT INTO sweeps.SweepsPrize (sp_id, name) VALUES (630, 'prize')");
		st.executeUpdate("INSERT INTO sweeps.SweepsPrize_LandingPage (slp_id, sp_id) VALUES (630, 630)");
		st.executeUpdate("INSERT INTO sweeps.SweepsEntryPoint (sep_id, slp_id) VALUES (630, 630)");

		// Waits while the group has live threads, at most 300 checks 100 ms apart, about 30
		// seconds.
		ThreadGroup group = new ThreadGroup("sweeps");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);
		// Switches schedule 630 off again so later scheduler runs do not pick it up.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n' WHERE schedule_id = 630");

		// The last field of the line, month first, ends up as create_date in year-month-day form.
		assertEquals("630 Ann Lee Austin 73301 ann630@example.com N 2026-06-01",
			rows(st, "SELECT sp_id, first_name, last_name, city, zip, email, remove_me, create_date FROM sweeps.SweepsEntry WHERE sep_id = 630"));
		// The source file has been moved out of in.
		assertEquals(0, in.list().length);
		// the file moved in for loading and the file of its invalid line
		assertEquals(2, work.list().length);
		conn.close();
		// Deletes the files in work, then work and each parent in turn; File.delete leaves any
		// folder that still has content, so target stays unless it is empty.
		for (File f : work.listFiles())
			f.delete();
		for (File d = work; d != null; d = d.getParentFile())
			d.delete();
	}
}
