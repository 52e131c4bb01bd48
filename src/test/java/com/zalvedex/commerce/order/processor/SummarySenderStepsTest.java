/*
 * Each test seeds the rows its processor reads, then calls run, which makes the given id a
 * one-step pipeline with the only active schedule, runs SchedulerTask against an SMTP server on
 * port 25 and keeps only the mails whose first recipient matches a regular expression.
 * assertCompleted then checks the schedule and the scheduler log the run left behind. The tests
 * share the EPIPE database reached through Database, and each closes its connection in a finally
 * block.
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
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * Summary mail steps, each the one step of its pipeline run by SchedulerTask, to an SMTP server on
 * port 25 here (the code's mail hosts resolve to this machine): EmailSummarySender mails a global
 * template with the pipeline's file to each TDB_EmailSummary recipient of its pipeline and ends the
 * pipeline; MXStats mails the month's e-cards, comments and trivia takers of site 5;
 * InternetPartnerSummarySender mails each partner its files and bad records, then the overall
 * summary, and marks what it sent.
 */
public class SummarySenderStepsTest
{
	/**
	 * Makes pipeline id with its one step, the only active schedule, runs the due pipelines and
	 * returns the mails whose first recipient matches recipients.
	 */
	private static List<MimeMessage> run(Statement st, int id, String processor, String recipients) throws Exception
	{
		// Deactivating every schedule first means the run below picks up only the one inserted for
		// this id, while schedules from earlier tests stay off.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor." + processor + "')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (" + id + ", 1, NULL, " + id + ", 1, 2, 3)");
		// The schedule is inserted at status 1, the value assertCompleted expects to find again
		// after a successful run.
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		List<MimeMessage> messages = new ArrayList<MimeMessage>();
		try
		{
			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			// Polls for up to 300 times 100 ms for the scheduler's threads to end before the
			// received mail is read.
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);
			// matches() must cover the whole address, so the patterns end in '.*'; since every
			// copy carries the full recipient list, a message to several addresses is kept once
			// per mailbox whenever its first address matches.
			for (MimeMessage message : mail.getReceivedMessages())
				if (message.getAllRecipients()[0].toString().matches(recipients))
					messages.add(message);
		}
		finally
		{
			// Stopped in finally so port 25 is free for the next test even after a failure.
			mail.stop();
		}
		return messages;
	}

	/** The pipeline ended through its step's completed(true) and may run again. */
	private static void assertCompleted(Statement st, int id) throws Exception
	{
		// Two scalar subqueries return both values in one row: the schedule's status and the
		// number of success entries, which must be exactly one.
		ResultSet rs = st.executeQuery("SELECT (SELECT schedulestatus_id FROM TDB_Schedule WHERE schedule_id = " + id + "),"
			+ " (SELECT COUNT(*) FROM TDB_SchedulerLog WHERE pipeline_id = " + id + " AND status = 'Processor completed successfully')");
		rs.next();
		assertEquals(1, rs.getInt(1));
		assertEquals(1, rs.getInt(2));
	}

	@Test
	public void emailSummaryGoesToThePipelinesRecipientsWithItsFile() throws Exception
	{
		File dir = new File("target/summary-sender");
		dir.mkdirs();
		FileWriter out = new FileWriter(new File(dir, "summary-9200.txt"));
		out.write("order one\n");
		out.close();
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			// Template 9200000 supplies the subject and, through its body row with sequence number
			// 1, the text the first mail part must equal.
			st.executeUpdate("INSERT INTO global.gbl_EmailTemplate_tbl (template_id, location_id, reply_to, subject, email_type) VALUES"
				+ " (9200000, 1, 'epipe@corp.example', 'Summary file sent', 0)");
			st.executeUpdate("INSERT INTO global.gbl_EmailTemplateBody_tbl (template_id, sequence_no, body) VALUES (9200000, 1, 'The file is attached.')");
			// This row ties pipeline 9200 both to template 9200000 and to the recipient that the
			// run filter looks for.
			st.executeUpdate("INSERT INTO TDB_EmailSummary (fulfillment_channel_id, recipients, sender, pipeline_id, [e-mail_recipient_address], template_id,"
				+ " sequence_no) VALUES (9200000, 'summary-9200@corp.example', 'epipe@corp.example', 9200, 'summary-9200@corp.example', 9200000, 1)");
			// Both properties go in one multi-row insert; localpath names the directory written
			// above, with a trailing slash.
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (9200, 'localfilename', 'summary-9200.txt'),"
				+ " (9200, 'localpath', 'target/summary-sender/')");
			List<MimeMessage> messages = run(st, 9200, "EmailSummarySender", "summary-9200@.*");
			assertEquals(1, messages.size());
			assertEquals("Summary file sent", messages.get(0).getSubject());
			Multipart parts = (Multipart) messages.get(0).getContent();
			assertEquals("The file is attached.", GreenMailUtil.getBody(parts.getBodyPart(0)));
			// The second part is the attached file; trim drops the line ending written after
			// 'order one'.
			assertEquals("order one", GreenMailUtil.getBody(parts.getBodyPart(1)).trim());
			assertCompleted(st, 9200);
		}
		finally
		{
			database.dbClose();
		}
	}

	@Test
	public void mxStatsCountsSiteFivesMonths() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			// MERGE keyed on the id makes category 720 exist for site 5 whether or not the
			// database already holds it; the Quiz content below belongs to it.
			st.executeUpdate("MERGE INTO rda_content.content_category (content_category_id, content_category_name, site_id) KEY (content_category_id)"
				+ " VALUES (720, 'Trivia', 5)");
			st.executeUpdate("INSERT INTO rda_content.content_category (content_category_id, content_category_name, site_id) VALUES (9201000, 'Birthday', 5)");
			st.executeUpdate("INSERT INTO rda_content.content (content_id, title_text, main_content_category_id) VALUES (9201000, 'Birthday card', 9201000),"
				+ " (9201001, 'Quiz', 720)");
			// Two greetings fall on site 5 in March 1999 and one on site 2, so the Birthday row
			// expected below counts 2 and leaves the site 2 greeting out.
			st.executeUpdate("INSERT INTO rda_content.greeting (greeting_id, site_id, sent_date, content_id) VALUES ('greeting-9201000', 5, '1999-03-10', 9201000),"
				+ " ('greeting-9201001', 5, '1999-03-11', 9201000), ('greeting-9201002', 2, '1999-03-11', 9201000)");
			st.executeUpdate("INSERT INTO rda_content.user_comment (content_id, site_id, create_date) VALUES (9201000, 5, '1999-03-12')");
			// Both responses belong to the Quiz; user 9201000 gives two answers and user 9201001
			// one, and the expected Quiz count is 2, the number of users rather than the three
			// answers.
			st.executeUpdate("INSERT INTO rda_content.response (response_id, content_id) VALUES (9201000, 9201001), (9201001, 9201001)");
			st.executeUpdate("INSERT INTO rda_content.user_response (user_id, response_id, site_id, insert_date) VALUES (9201000, 9201000, 5, '1999-03-13'),"
				+ " (9201000, 9201001, 5, '1999-03-13'), (9201001, 9201001, 5, '1999-03-14')");
			// Two TO_EMAILS addresses are listed; the run filter matches only the first, which
			// still keeps both mailbox copies because each copy shows the same first recipient.
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (9201, 'FROM_EMAIL', 'epipe@corp.example'),"
				+ " (9201, 'TO_EMAILS', 'mxstats-9201@corp.example,mxstats-9201b@corp.example')");
			List<MimeMessage> messages = run(st, 9201, "MXStats", "mxstats-9201@.*");
			// one message to both addresses, one copy a mailbox
			assertEquals(2, messages.size());
			assertEquals(2, messages.get(0).getAllRecipients().length);
			// Normalising CRLF to LF lets the expected lines be matched with plain contains.
			String body = GreenMailUtil.getBody(messages.get(0)).replace("\r\n", "\n");
			// the columns: category to 40 characters, title to 40, counts to 7
			assertTrue(body, body.contains("\nBirthday" + " ".repeat(32) + " 1999 03       2\n"));
			// The single comment on site 5 in March 1999 gives the count 1.
			assertTrue(body, body.contains("Comments\nYear Month    #\n1999 03       1\n"));
			assertTrue(body, body.contains("\n1999 03    Quiz" + " ".repeat(36) + "      2"));
			assertCompleted(st, 9201);
		}
		finally
		{
			database.dbClose();
		}
	}

	@Test
	public void internetPartnerGetsItsFilesAndBadRecords() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			// One partner with 'in', 'good' and 'bad' directories and its own processing address,
			// which the run filter matches.
			st.executeUpdate("INSERT INTO tdb_internetpartner (id, name, source_file_directory, good_file_directory, bad_file_directory, file_type,"
				+ " processing_email_to_address, processing_email_from_address) VALUES (9202000, 'IPPartner', 'in', 'good', 'bad', 'Delimited',"
				+ " 'ipsummary-9202@partner.example', 'epipe@corp.example')");
			// Two file rows: iporders.txt, good, with 2 good and 1 bad record, and iprejected.txt,
			// not good, with none.
			st.executeUpdate("INSERT INTO tdb_internetpartner_file_summary (guid, internet_partner_id, file_name, good_file, good_record_count,"
				+ " bad_record_count) VALUES ('ipsummary-9202000', 9202000, 'iporders.txt', 'Y', 2, 1), ('ipsummary-9202001', 9202000, 'iprejected.txt', 'N', 0, 0)");
			// Three records of iporders.txt, the third flagged for profanity with its description
			// and text, which the bad-record attachment must show.
			st.executeUpdate("INSERT INTO tdb_internetpartner_records (file_processing_guid, processed, has_invalid_address, has_profanity, has_other_error,"
				+ " error_description, transmission_text) VALUES ('ipsummary-9202000', 'Y', 'N', 'N', 'N', NULL, 'line 1'),"
				+ " ('ipsummary-9202000', 'Y', 'N', 'N', 'N', NULL, 'line 2'), ('ipsummary-9202000', 'Y', 'N', 'Y', 'N', 'Profanity', 'line 3')");
			// The pattern accepts either the partner's address or the IPHarvest address, the two
			// mails this step is expected to send.
			List<MimeMessage> messages = run(st, 9202, "InternetPartnerSummarySender", "(ipsummary-9202|ipharvest)@.*");
			assertEquals(2, messages.size());
			// the partner's own mail: its files and the bad records of them (the file after the one
			// that has them holds none)
			assertTrue(messages.get(0).getSubject(), messages.get(0).getSubject().startsWith("Internet Partner (IPPartner) Data Extraction Summary For "));
			Multipart parts = (Multipart) messages.get(0).getContent();
			assertEquals(2, parts.getCount());
			String summary = GreenMailUtil.getBody(parts.getBodyPart(0));
			// The numbers follow the seeded rows: two files, one of them good, 2 good and 1 bad
			// record, 3 records in all.
			assertTrue(summary, summary.contains("IPPartner             2      1        2        1        3"));
			assertTrue(summary, summary.contains("iporders.txt                          2        1        3 null"));
			String bad = GreenMailUtil.getBody(parts.getBodyPart(1));
			assertTrue(bad, bad.startsWith("iporders.txt") && bad.contains("Profanity") && bad.contains("line 3"));
			// then the summary of all partners, to the IPHarvest address of the settings
			assertTrue(messages.get(1).getSubject(), messages.get(1).getSubject().startsWith("Internet Partner (All) Data Extraction Summary For "));
			String all = GreenMailUtil.getBody(((Multipart) messages.get(1).getContent()).getBodyPart(0));
			assertTrue(all, all.contains("IPPartner                 2          1            2            1            3"));
			// || concatenates the two flags, so 'YY' means the partner was notified and the
			// summary was sent.
			ResultSet rs = st.executeQuery("SELECT internet_partner_notified || summary_sent FROM tdb_internetpartner_file_summary WHERE guid = 'ipsummary-9202000'");
			rs.next();
			assertEquals("YY", rs.getString(1));
			// Two of the three records end with processed set to 'D'.
			rs = st.executeQuery("SELECT COUNT(*) FROM tdb_internetpartner_records WHERE file_processing_guid = 'ipsummary-9202000' AND processed = 'D'");
			rs.next();
			assertEquals(2, rs.getInt(1));
			assertCompleted(st, 9202);
		}
		finally
		{
			database.dbClose();
		}
	}
}
