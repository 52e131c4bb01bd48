/*
 * Drives four vendor steps and the postal cleanser through SchedulerTask against the EPIPE
 * database and judges them by order status, TDB_SchedulerLog lines and RDStore_File_Test rows read
 * through column. The two database tests switch existing schedules off and give every step its own
 * one-step pipeline with statuses 1, 2 and 3. One more test calls LinkShareFileTransfer.runProcess
 * directly with a shell script and uses no database.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.Database;
import com.zalvedex.util.DatabaseFactory;
import com.zalvedex.util.SchedulerTask;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * By SchedulerTask: the steps that run a Windows program (AddressVerifier's
 * ePipeAddressVerifier.exe, CountyLookup.exe, LinkShareFileTransfer's rd_lstrans.bat) run up to
 * that call, which fails here, and report failure; AddressVerifier still moves its orders on.
 * RDStoreFileTransfer writes its test row. DQXIPostalCleanser starts its Data Services batch job,
 * which the stand-in ends in "error" with no record counts, so its orders stay in processing.
 */
public class VendorProgramStepsTest
{
	/**
	 * Returns column one of every row as strings in query order; a COUNT(*) query gives a
	 * one-element list.
	 */
	private static List<String> column(Statement st, String sql) throws Exception
	{
		List<String> values = new ArrayList<String>();
		ResultSet rs = st.executeQuery(sql);
		while (rs.next())
			values.add(rs.getString(1));
		rs.close();
		return values;
	}

	@Test
	public void programStepsRunUpToTheirProgram() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			String[] steps = {"AddressVerifier", "CountyLookup", "LinkShareFileTransfer", "RDStoreFileTransfer"};
			for (int i = 0; i < steps.length; i++)
			{
				// Ids follow the order of the steps array: AddressVerifier gets 9234, CountyLookup
				// 9235, LinkShareFileTransfer 9236 and RDStoreFileTransfer 9237, and each number
				// serves as pipeline, channel, step and schedule id.
				int id = 9234 + i;
				st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
				// MERGE with KEY (step_id) inserts the step row or replaces one that already holds
				// that id, so a step row left by another test does not make this statement fail.
				st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor." + steps[i] + "')");
				st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
					+ " end_status_id) VALUES (" + id + ", 1, NULL, " + id + ", 1, 2, 3)");
				st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
			}
			// Only LinkShare pipeline 9236 gets properties, and its command line is built from
			// them: with localpath d:\linkshare\ and localfilename ls9236.txt, the expected log
			// line names the script and the file, both under that path. The doubled backslashes
			// are Java escapes for single ones.
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (9236, 'localpath', 'd:\\linkshare\\'),"
				+ " (9236, 'localfilename', 'ls9236.txt')");
			// A single order sits on the AddressVerifier pipeline at start status 1; the other
			// three steps run with no orders of their own.
			st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (9234000, 9234, 1)");
			// The count is taken before the run because earlier rows may already exist; the step
			// must add exactly one.
			int before = Integer.parseInt(column(st, "SELECT COUNT(*) FROM RDStore_File_Test").get(0));

			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			// Waits in 100 ms rounds, at most 300, for the group's threads to end; on timeout the
			// assertions run anyway.
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);

			// Status 3 is the pipeline's end status, so AddressVerifier moved its order on even
			// though its program could not start.
			assertEquals(List.of("3"), column(st, "SELECT order_status FROM TDB_Order WHERE order_id = 9234000"));
			for (String program : new String[] {"d:\\pw\\acelib\\ePipeAddressVerifier.exe", "d:\\pw\\acelib\\CountyLookup.exe", "d:\\linkshare\\rd_lstrans.bat"})
			{
				// The query is the same in every round; what changes is the program that some
				// IOException line must name in double quotes, which is how Java's message for a
				// program it cannot run shows the path.
				List<String> log = column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id BETWEEN 9234 AND 9236 AND status LIKE 'IOException: %'");
				assertTrue(log.toString(), log.stream().anyMatch(line -> line.contains("\"" + program + "\"")));
			}
			assertEquals(List.of("Executing Dos command: d:\\linkshare\\rd_lstrans.bat d:\\linkshare\\ls9236.txt"),
				column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 9236 AND status LIKE 'Executing%'"));
			// The range reaches 9237 so that RDStoreFileTransfer, which writes a row instead of
			// running a program, is shown not to log 'Processor failed'.
			assertEquals(List.of("9234", "9235", "9236"), column(st, "SELECT pipeline_id FROM TDB_SchedulerLog WHERE pipeline_id BETWEEN 9234 AND 9237"
				+ " AND status = 'Processor failed' ORDER BY pipeline_id"));
			assertEquals(List.of(String.valueOf(before + 1)), column(st, "SELECT COUNT(*) FROM RDStore_File_Test"));
			// The newest row by file_id must be the one the step wrote, with a name starting File-
			// and file status B.
			assertEquals(List.of("B"), column(st, "SELECT file_status FROM RDStore_File_Test WHERE file_id = (SELECT MAX(file_id) FROM RDStore_File_Test)"
				+ " AND file_name LIKE 'File-%'"));
		}
		finally
		{
			database.dbClose();
		}
	}

	/** LinkShareFileTransfer's script may write much to its error stream and still end */
	@Test(timeout = 60000)
	public void linkShareScriptEndsAfterMuchErrorOutput() throws Exception
	{
		// The script sends one million zero bytes to standard error; if runProcess did not read
		// that stream, the child could block on a full pipe and never end, and the 60 second
		// timeout would fail the test.
		File script = new File("target/rd_lstrans5300.sh");
		Files.write(script.toPath(), "#!/bin/sh\nhead -c 1000000 /dev/zero >&2\n".getBytes());
		// The file needs the execute bit before it can be run as the command; ls5300.txt is passed
		// after its path as the argument.
		script.setExecutable(true);
		assertTrue(new LinkShareFileTransfer().runProcess(script.getPath() + " ls5300.txt"));
	}

	@Test
	public void postalCleanserStopsAtTheJobServer() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (9243, 9243)");
			st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (9243, 'com.zalvedex.commerce.order.processor.DQXIPostalCleanser')");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
				+ " end_status_id) VALUES (9243, 1, NULL, 9243, 1, 2, 3)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (9243, 1, 'y')");
			// The job gets its name, a service url, maxWaitTime 1000 and the two record texts the
			// step looks for in the job's result, which here carries no record counts.
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (9243, 'jobName', 'DQM_POSTAL_ADDRESS_CLEANSER'),"
				+ " (9243, 'url', 'http://dataservices.example:28080/DataServices/servlet/webservices?ver=2.1'), (9243, 'maxWaitTime', '1000'),"
				+ " (9243, 'validRecordsText', 'Map_Operation_Valid_TDB_PROFILE'), (9243, 'inValidRecordsText', 'InvalidRecordsWriter_Writer_Query_TDB_ORDERERROR')");
			st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (9243000, 9243, 1)");
			// Keeps only the CURRENT CLIENTS : n part of the pool statistics; (?s) lets .* span
			// line breaks, and if that text is absent replaceAll returns the whole statistics
			// string, which is then what gets compared.
			String clients = DatabaseFactory.getStats().replaceAll("(?s).*(CURRENT CLIENTS : \\d+).*", "$1");

			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			// Up to 600 rounds of 100 ms, about 60 seconds, twice the wait of the other tests,
			// since the step waits on the batch job.
			for (int i = 0; i < 600 && group.activeCount() > 0; i++)
				Thread.sleep(100);

			// The order stays at processing status 2 rather than end status 3, because the job
			// ended in error.
			assertEquals(List.of("2"), column(st, "SELECT order_status FROM TDB_Order WHERE order_id = 9243000"));
			assertEquals(List.of("Status of the job is: error"), column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 9243 AND status LIKE 'Status%'"));
			// the step's connection is back in the pool
			assertEquals(clients, DatabaseFactory.getStats().replaceAll("(?s).*(CURRENT CLIENTS : \\d+).*", "$1"));
		}
		finally
		{
			database.dbClose();
		}
	}
}
