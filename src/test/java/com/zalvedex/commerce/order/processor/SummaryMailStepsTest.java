/*
 * Runs two one-step pipelines that use the same summary mail processor through SchedulerTask, then
 * checks the mail a local SMTP server received and the scheduler log. The pipeline helper writes
 * the four rows a scheduled pipeline needs, and failures reads back how many 'Processor failed'
 * entries a pipeline logged. The test writes the extract file, disables every other schedule and
 * starts the mail server before SchedulerTask runs, and it reads the received mail before the
 * server stops. Pipelines 420 and 421 get the same properties, so the summary row that exists only
 * for channel 420 is the one difference between them.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * A summary mail step run by SchedulerTask: the channel's recipients come from
 * sp_get_summary_email_info and the extract file goes along; a channel without a summary row
 * fails its pipeline.
 */
public class SummaryMailStepsTest
{
	/**
	 * One id serves as pipeline, channel, step and schedule id, so a single number links the rows;
	 * the step is the whole sequence (next_sequence_no NULL), and the schedule starts active at
	 * status 1.
	 */
	private static void pipeline(Statement st, int id, String processor) throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", '" + processor + "')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (" + id + ", 1, NULL, " + id + ")");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
	}

	private static int failures(Statement st, int pipelineId) throws Exception
	{
		// COUNT(*) always yields exactly one row, so next() is called once without checking its
		// result.
		ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM TDB_SchedulerLog WHERE pipeline_id = " + pipelineId + " AND status = 'Processor failed'");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void summaryIsMailedWithItsFile() throws Exception
	{
		File dir = new File("target/summary-mail");
		dir.mkdirs();
		FileWriter out = new FileWriter(new File(dir, "cds420.txt"));
		out.write("line one\nline two\n");
		out.close();

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Switches off every schedule already in the table so that only the two inserted below
		// run.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		pipeline(st, 420, "com.zalvedex.commerce.order.processor.CDSSummaryEmailSender");
		pipeline(st, 421, "com.zalvedex.commerce.order.processor.CDSSummaryEmailSender");
		for (int id = 420; id <= 421; id++) {
			// The assertions tie these values to the mail: linesInFile to '# of Records:2',
			// remotefilename to the 'File Name' line and localfilename to the attachment's name.
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", 'linesInFile', '2')");
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", 'localfilename', 'cds420.txt')");
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", 'remotefilename', 'CDS420.TXT')");
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", 'localpath', '" + dir.getPath() + "/')");
		}
		st.executeUpdate("INSERT INTO TDB_EmailSummary (fulfillment_channel_id, recipients, sender, subject, attach_file) VALUES"
			+ " (420, 'ops@corp.example, cds@corp.example', 'epipe@corp.example', 'CDS file sent', 'Y')");

		// The code's mail hosts resolve to this machine (the hosts file): whatever default session
		// the JVM made first, its mail reaches a server on port 25 here.
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		MimeMessage[] messages;
		try
		{
			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			// Waits for the threads SchedulerTask started in the group, at most 300 polls of 100
			// ms, about 30 seconds.
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);
			messages = mail.getReceivedMessages();
		}
		finally
		{
			// Stopping in finally frees port 25 even when the run throws.
			mail.stop();
		}
		// The one message for channel 420 names two recipients and is stored once per mailbox,
		// which gives the two messages counted here.
		assertEquals(2, messages.length);
		assertTrue(messages[0].getSubject(), messages[0].getSubject().startsWith("CDS file sent "));
		Multipart parts = (Multipart) messages[0].getContent();
		// The first part is the text body and the second the attached file.
		assertEquals(2, parts.getCount());
		String text = GreenMailUtil.getBody(parts.getBodyPart(0));
		assertTrue(text, text.contains("File Name: CDS420.TXT") && text.contains("# of Records:2") && text.contains("File is attached."));
		assertEquals("cds420.txt", parts.getBodyPart(1).getFileName());
		// Channel 421 has no TDB_EmailSummary row, so only its pipeline logs a failure.
		assertEquals(0, failures(st, 420));
		assertEquals(1, failures(st, 421));
		database.dbClose();
	}
}
