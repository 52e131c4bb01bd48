/*
 * Runs the two-step bounce pipeline end to end against the EPIPE database. Each test seeds a step,
 * a channel pipeline, its step sequence, an inactive schedule and default properties, then calls
 * the shared runPipeline helper and checks the results with column queries. The first test writes
 * a three-line tilde-separated failure file. It then expects the file to be consumed, two bounce
 * transactions, a history row for each address, one failure URL and the counters in the active
 * property set. The second test leaves out the fileHandlerDb property and expects the step's
 * failure to be logged.
 */
package com.zalvedex.util;

import static com.zalvedex.util.FileExtractBuilderTest.column;
import static com.zalvedex.util.FileExtractBuilderTest.runPipeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.junit.Test;

/**
 * The bounce jobs: GenericFileStepProcessor moves each file of its source folder to a name from
 * sp_get_file_name and hands it to the FileHandler its properties name (the mail system's
 * failure files); EmailSoftHardBounceIncrementor then counts the new bounces with
 * update_email_bounces and leaves the day's counts in the property set.
 */
public class EmailBouncePipelineTest
{
	@Test
	public void failureFileBouncesAreLoadedAndCounted() throws Exception
	{
		// Same folder as the sourceFileDir property inserted below; mkdirs lets the test start
		// from an empty checkout.
		File in = new File("target/email-bounces/in");
		in.mkdirs();
		// The destination follows the TDB_FileName path /extract/email-bounces/ on d:. It is
		// created before listFiles, which would return null for a missing folder, and emptied so
		// files from earlier runs are not counted.
		File moved = new File("d:/extract/email-bounces");
		moved.mkdirs();
		for (File f : moved.listFiles())
			f.delete();
		// Two complete eleven-field lines and one truncated line give totalLines 3, goodLines 2
		// and invalidLines 1. The first line's status text embeds the URL expected in
		// email_delivery_failure_url.
		Files.write(new File(in, "failures.txt").toPath(), List.of(
			"id1~news@example.com~reply@example.com~ann@example.org~ann@example.org~Newsletter~1/5/2026 10:15:00 AM~550 user unknown http://bounce.example/u1 ~u1~5.1.1~unknown",
			"id2~news@example.com~reply@example.com~bob@example.org~bob@example.org~Newsletter~1/5/2026 10:16:00 AM~452 mailbox full~u2~4.2.2~full",
			"id3~news@example.com"));

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Step 104 moves rows from status 0 to 1 and step 105 moves them from 1 through 2 to 3.
		// That is why the bounce transactions are expected at status 3.
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (104, 'com.zalvedex.util.GenericFileStepProcessor'),"
			+ " (105, 'com.zalvedex.util.EmailSoftHardBounceIncrementor')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp)"
			+ " VALUES (104, 104, '{? = call sp_mark_email_bounces_for_processing (?, ?, ?, ?)}')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (104, 1, 2, 104, 0, 0, 1), (104, 2, NULL, 105, 1, 2, 3)");
		// The schedule stays inactive; the pipeline is started only by the runPipeline call below.
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (104, 'n')");
		st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (104, '/extract/email-bounces/', 'bounces', '.txt')");
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (104, 'sourceFileDir', 'target/email-bounces/in'),"
			+ " (104, 'fileHandlerClass', 'com.zalvedex.util.file.EmailFailureFileHandler'), (104, 'fileHandlerDb', '0')");

		runPipeline(104);

		// Every file in the source folder must have been moved away.
		assertEquals(0, in.listFiles().length);
		assertEquals(List.of("ann@example.org|3", "bob@example.org|3"), column(st, "SELECT intended_recipient || '|' || transaction_status"
			+ " FROM TDB_EmailBounceTransaction WHERE fulfillment_channel_id = 104 ORDER BY intended_recipient"));
		// The two addresses get different bounce ids, 2 for ann's 5.1.1 line and 1 for bob's 4.2.2
		// line, matching one hard and one soft bounce in the counters.
		assertEquals(List.of("ann@example.org|2", "bob@example.org|1"), column(st, "SELECT email_address || '|' || email_bounce_id"
			+ " FROM registration.email_bounce_update_history ORDER BY email_address"));
		// The space that follows the URL in the status text is not part of the stored URL.
		assertEquals(List.of("http://bounce.example/u1"), column(st, "SELECT url FROM registration.email_delivery_failure_url"));
		// The counters are checked as XML elements inside the first active property set of the
		// pipeline.
		String properties = column(st, "SELECT keypair_xmlstream FROM TDB_PropertySet WHERE pipeline_id = 104 AND active = 'y'").get(0);
		for (String count : List.of("<totalLines>3</totalLines>", "<goodLines>2</goodLines>",
				"<invalidLines>1</invalidLines>", "<hardBounces>1</hardBounces>", "<softBounces>1</softBounces>", "<failureURLs>1</failureURLs>"))
			assertTrue(properties, properties.contains(count));
		assertTrue(column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 104").contains("Pipeline Complete"));
		database.dbClose();
	}

	@Test
	public void stepWithoutHandlerDatabaseFails() throws Exception
	{
		// This pipeline has no fileHandlerDb property and points at a source folder the test never
		// creates.
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (2606, 'com.zalvedex.util.GenericFileStepProcessor')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (2606, 2606)");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (2606, 1, NULL, 2606)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (2606, 'n')");
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (2606, 'sourceFileDir', 'target/a1-bounces'),"
			+ " (2606, 'fileHandlerClass', 'com.zalvedex.util.file.EmailFailureFileHandler')");

		runPipeline(2606);

		// Only the logged status is checked, not any file movement.
		assertTrue(column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 2606").contains("Processor failed"));
		database.dbClose();
	}
}
