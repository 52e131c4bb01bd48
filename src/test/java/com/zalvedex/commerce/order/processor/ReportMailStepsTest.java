/*
 * Checks four mail-sending steps at once. Each step gets a one-step pipeline through the helper,
 * and the rows they read are seeded: default properties, summary recipients, a mail template with
 * its tags, four TOHE item lines from one source file, and a scheduler-log failure. GreenMail on
 * port 25 collects the mails. After SchedulerTask's threads finish, the test waits again for the
 * message-service mail, then turns each message into "subject: body". It asserts that some mail
 * matches each step.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * Report mail steps, by SchedulerTask, to an SMTP server on port 25 here (the code's mail hosts
 * resolve to this machine): TOHESummaryEmailSender counts a source file's own orders by title,
 * TOHEMissingAddressEmailSender lists its orders without an address, each to the recipients of
 * sp_get_summary_email_info; ScheduledProcessesMiniMonitor mails today's failures from the log;
 * SummaryEmailTemplateSender hands its channel's template and the file's name and count to the
 * message service (EmailSenderClient, the EJB mail).
 */
public class ReportMailStepsTest
{
	/**
	 * Builds a pipeline whose id is also its channel, step and schedule id. The step row is merged
	 * by key rather than inserted, so an existing row with that id is overwritten instead of
	 * making the insert fail.
	 */
	private static void pipeline(Statement st, int id, String processor) throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
		// step rows 497 and 498 are shared with VerificationMailStepsTest, 482 with StatusProcedureStepsTest, 489
		// with KeyRotationStepsTest
		// (tests run one after another)
		st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor." + processor + "')");
		// A single step whose next sequence is NULL and which has no status columns.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (" + id + ", 1, NULL, " + id + ")");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
	}

	/**
	 * Recognises the message-service mail by a subject prefix equal to the subject of channel
	 * 482's summary row. A message whose subject cannot be read counts as not matching, so the
	 * wait loop simply keeps polling.
	 */
	private static boolean fromMessageService(MimeMessage message)
	{
		try
		{
			return message.getSubject().startsWith("Remote file sent, ");
		}
		catch (javax.mail.MessagingException e)
		{
			return false;
		}
	}

	@Test
	public void reportsAreMailed() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		List<String> mails = new ArrayList<String>();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			pipeline(st, 489, "TOHESummaryEmailSender");
			pipeline(st, 497, "TOHEMissingAddressEmailSender");
			pipeline(st, 498, "ScheduledProcessesMiniMonitor");
			pipeline(st, 482, "SummaryEmailTemplateSender");
			// remotefilename and linesInFile are the name and count expected in that mail's body,
			// as 'File REMOTE482.TXT of' and ': 7 records.'.
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (482, 'remotefilename', 'REMOTE482.TXT'),"
				+ " (482, 'linesInFile', '7')");
			st.executeUpdate("INSERT INTO email_automation.email_template (email_template_id, subject, encoding, from_address, reply_to_address, description,"
				+ " language_code, country_code) VALUES (482, 'File sent', 'UTF-8', 'epipe@corp.example', 'epipe@corp.example', 'summary', 'en', 'US')");
			st.executeUpdate("INSERT INTO email_automation.email_template_body (email_template_id, body_type_id, encoding_id, uri)"
				+ " VALUES (482, 1, 1, 'com/zalvedex/commerce/order/processor/482.vm')");
			// The three tags carry no value of their own. The expected body shows the file name
			// and count taken from the step's properties.
			st.executeUpdate("INSERT INTO email_automation.tag (email_template_id, tag_name, description, value) VALUES (482, 'date', 'date', NULL),"
				+ " (482, 'filename', 'file', NULL), (482, 'linecount', 'records', NULL)");
			// Both TOHE steps read the same source file, and the missing-address step also names
			// 497 as its pipeline.
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (489, 'TOHESourceFile', 'tohe489.txt'),"
				+ " (497, 'TOHESourceFile', 'tohe489.txt'), (497, 'MissingAddressPipeline', '497')");
			st.executeUpdate("INSERT INTO TDB_EmailSummary (fulfillment_channel_id, recipients, sender, subject) VALUES"
				+ " (489, 'tohe@corp.example', 'epipe@corp.example', 'TOHE orders'), (497, 'tohe@corp.example', 'epipe@corp.example', 'TOHE addresses')");
			st.executeUpdate("INSERT INTO TDB_EmailSummary (fulfillment_channel_id, recipients, sender, subject, attach_file, email_template_id) VALUES"
				+ " (482, 'ops482@corp.example', 'epipe@corp.example', 'Remote file sent', 'N', 482)");
			// Lines A and B share title T489 and promo K489 with no gift flag. Line C has the same
			// title but is a gift, and D has another title. The summary expects a count of 2 for
			// T489/K489/R, so the gift line is not in that count. B and D have an empty first
			// address line, unlike A.
			st.executeUpdate("INSERT INTO TOHE_item_detail (packslip_number, part_number, price_type, source_file, title_key, magazine, promo_key, is_a_gift,"
				+ " order_date, ship_to_name, ship_to_address_1, ship_to_address_2, ship_to_address_3, ship_to_city, ship_to_state, ship_to_zip,"
				+ " ship_to_phone_number) VALUES"
				+ " ('TOHE489A', '1', 'R', 'tohe489.txt', 'T489', 'Garden Monthly', 'K489', NULL, CURRENT_TIMESTAMP, 'Ann Reader', '1 Elm St', '', '', 'Troy', 'NY', '12180', '555-0101'),"
				+ " ('TOHE489B', '1', 'R', 'tohe489.txt', 'T489', 'Garden Monthly', 'K489', NULL, CURRENT_TIMESTAMP, 'Bo Nowhere', '', '', '', 'Troy', 'NY', '12180', '555-0102'),"
				+ " ('TOHE489C', '1', 'R', 'tohe489.txt', 'T489', 'Garden Monthly', 'K489', 1, CURRENT_TIMESTAMP, 'Cy Gift', '2 Elm St', '', '', 'Troy', 'NY', '12180', '555-0103'),"
				+ " ('TOHE489D', '1', 'R', 'tohe489.txt', 'T490', 'Garden Monthly', 'K490', NULL, CURRENT_TIMESTAMP, 'Di Nophone', '', '', '', 'Troy', 'NY', '12180', NULL)");
			// A log entry dated now with a failure status. The monitor mail must quote its
			// pipeline, method, processor and status.
			st.executeUpdate("INSERT INTO TDB_SchedulerLog (create_date, processor, method_name, pipeline_id, status) VALUES"
				+ " (CURRENT_TIMESTAMP, 'monitor.Step498', 'run', 498, 'monitor step 498 failed')");

			GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
			mail.start();
			try
			{
				ThreadGroup group = new ThreadGroup("test");
				new SchedulerTask(group).run();
				for (int i = 0; i < 300 && group.activeCount() > 0; i++)
					Thread.sleep(100);
				// the message service mails on its own thread
				for (int i = 0; i < 300 && java.util.Arrays.stream(mail.getReceivedMessages()).noneMatch(ReportMailStepsTest::fromMessageService); i++)
					Thread.sleep(100);
				// Each mail becomes "subject: body", so the assertions can match subject prefixes
				// and body text in one string.
				for (MimeMessage message : mail.getReceivedMessages())
					mails.add(message.getSubject() + ": " + GreenMailUtil.getBody(message));
			}
			finally
			{
				mail.stop();
			}
		}
		finally
		{
			database.dbClose();
		}
		// only the mails of this test's rows count (another JVM here may mail to port 25 too)
		assertTrue(mails.toString(), mails.stream().anyMatch(m -> m.matches("(?s)TOHE orders \\d\\d/\\d\\d/\\d{4}: .*T489 +K489 +R +2 .*")));
		// The address mail must name both lines that lack a first address line and leave out the
		// line that has one.
		assertTrue(mails.toString(), mails.stream().anyMatch(m -> m.startsWith("TOHE addresses ") && m.contains("Bo Nowhere") && m.contains("Di Nophone") && !m.contains("Ann Reader")));
		// The monitor mail is found by its subject prefix. It must contain the seeded entry's
		// pipeline, method, processor and status in that order, separated by bars.
		assertTrue(mails.toString(), mails.stream().anyMatch(m -> m.startsWith("ePipe running on ") && m.contains("498 | run |monitor.Step498 |monitor step 498 failed")));
		assertTrue(mails.toString(), mails.stream().anyMatch(m -> m.startsWith("Remote file sent, ") && m.contains("File REMOTE482.TXT of ") && m.contains(": 7 records.")));
	}
}
