/*
 * Runs three scheduled processors against the EPIPE test database and checks the rows and mail
 * each leaves behind. Each processor runs as the only step of its own one-step pipeline. Each test
 * opens its own Database, seeds rows through one Statement, and calls runPipeline to start
 * SchedulerTask and wait for its threads. It then reads results back with column and closes the
 * Database in a finally block. The panel mail test also runs a local SMTP server around the run,
 * so messages can be checked after the database closes.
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

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * By SchedulerTask: MoveTimeForward's nightly ChangeOne procedures (expiry, content rotation,
 * phases); ExtractEpipeOrdersToLimpopo copies a pipeline's orders to Limpopo and completes them;
 * email.PanelDefinitionEmailSender hands the started panels' e-mails to the message service
 * (EmailSenderClient, the EJB mail) and marks them sent.
 */
public class NightlyExtractAndPanelMailStepsTest
{
	/**
	 * Uses the given id as the pipeline, channel, step and schedule id, so each test's rows are
	 * kept apart by one number. Example: id 9226 with 1, 2, 3 gives one step at sequence 1, with
	 * no next step, that takes orders in status 1.
	 */
	private static void runPipeline(Statement st, int id, String processor, int start, int processing, int end) throws Exception
	{
		// Deactivates every existing schedule first, so the run below only has the schedule
		// inserted at the end of this method to work on.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
		// MERGE keyed on step_id inserts the step or overwrites the processor of an existing row
		// with that id, instead of failing on a duplicate key.
		st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor." + processor + "')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (" + id + ", 1, NULL, " + id + ", " + start + ", " + processing + ", " + end + ")");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		// Polls up to 300 times at 100 ms, about 30 seconds, and stops as soon as the group
		// reports no active threads. Past the limit it returns anyway, and the caller's assertions
		// see whatever state exists.
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);
	}

	/**
	 * Returns the first column of each row as a string, in result order. No rows gives an empty
	 * list, which the tests compare with List.of() to assert absence.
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
	public void timeMovesForward() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			// Both users start with status 5; one expired a day ago and one expires in a day, and
			// only the expired one is expected to move to 4.
			st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlan (user_id, expires_on, user_status) VALUES"
				+ " ('nightly-9225000', DATEADD('DAY', -1, CURRENT_TIMESTAMP), 5), ('nightly-9225001', DATEADD('DAY', 1, CURRENT_TIMESTAMP), 5)");
			// Group 9225000 rotates daily, 9225001 weekly with no earlier schedule, and 9225002
			// weekly with a schedule three days old. Only the first two are expected to get a row
			// dated today.
			st.executeUpdate("INSERT INTO changeone.RD_PageSlotGroup (PageSlotGroupID, RotationFrequency) VALUES (9225000, 'D'), (9225001, 'W'), (9225002, 'W')");
			st.executeUpdate("INSERT INTO changeone.RD_RotationSchedule (PageSlotGroupID, ScheduleDate) VALUES (9225002, DATEADD('DAY', -3, CURRENT_DATE))");
			st.executeUpdate("INSERT INTO changeone.RD_EmailPhase (phaseid, templateid) VALUES (9225000, 9225000), (9225002, 9225001)");
			// Both users are in phase 9225000, one for 8 days and one for 2. Only the 8-day user
			// is expected to move to phase 9225002, with send_phase_chg_email set to Y.
			st.executeUpdate("INSERT INTO changeone.dps_user (id, email, member, phaseid, phase_chg_date, send_phase_chg_email) VALUES"
				+ " ('nightly-9225000', 'nightly-a@example.org', 1, 9225000, DATEADD('DAY', -8, CURRENT_TIMESTAMP), 'N'),"
				+ " ('nightly-9225001', 'nightly-b@example.org', 1, 9225000, DATEADD('DAY', -2, CURRENT_TIMESTAMP), 'N')");

			runPipeline(st, 9225, "MoveTimeForward", 0, 0, 0);

			assertEquals(List.of("nightly-9225000 4", "nightly-9225001 5"),
				column(st, "SELECT user_id || ' ' || user_status FROM changeone.RD_UserBillingPlan WHERE user_id IN ('nightly-9225000', 'nightly-9225001') ORDER BY user_id"));
			assertEquals(List.of("9225000", "9225001"), column(st, "SELECT PageSlotGroupID FROM changeone.RD_RotationSchedule"
				+ " WHERE PageSlotGroupID BETWEEN 9225000 AND 9225002 AND ScheduleDate = CURRENT_DATE ORDER BY PageSlotGroupID"));
			assertEquals(List.of("nightly-9225000 9225002 Y", "nightly-9225001 9225000 N"),
				column(st, "SELECT id || ' ' || phaseid || ' ' || send_phase_chg_email FROM changeone.dps_user WHERE id IN ('nightly-9225000', 'nightly-9225001') ORDER BY id"));
			assertEquals(List.of(), column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 9225 AND status = 'Processor failed'"));
		}
		finally
		{
			database.dbClose();
		}
	}

	@Test
	public void ordersAreExtractedToLimpopo() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, email) VALUES (9226000, 'Lim', 'Popo', 'nightly-limpopo@example.org')");
			st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, pay_status_id, amount) VALUES (9226000, 9226000, 3, 12.5)");
			// The order starts at status 1, the step's start status, in fulfillment pipeline 9226,
			// the pipeline runPipeline creates.
			st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status) VALUES (9226000, 9226000, 9226, 1)");
			st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (9226000, 1)");
			st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key, submitted_price) VALUES (9226000, 1, 1, 'LIMPOPOKEY', 12.5)");
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES"
				+ " (9226, 'spExtractOrderName', 'sp_extract_epipe_e20_orders_pipeline')");

			runPipeline(st, 9226, "ExtractEpipeOrdersToLimpopo", 1, 2, 3);

			// Status 3 is the end status passed to runPipeline.
			assertEquals(List.of("3"), column(st, "SELECT order_status FROM TDB_Order WHERE order_id = 9226000"));
			// read on another connection: the extract is committed
			assertEquals(List.of("9226000 LIMPOPOKEY Popo"),
				column(st, "SELECT order_id || ' ' || promo_key || ' ' || bill_last_name FROM limpopo.epipe_e20_order WHERE fulfillment_pipeline_id = 9226"));
		}
		finally
		{
			database.dbClose();
		}
	}

	@Test
	public void startedPanelEmailsAreSent() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		List<String> mails = new ArrayList<String>();
		try
		{
			st.executeUpdate("INSERT INTO email_automation.email_template (email_template_id, subject, encoding, from_address, reply_to_address, description,"
				+ " language_code, country_code) VALUES (9225000, 'Panel news', 'UTF-8', 'panel@corp.example', 'panel@corp.example', 'panel', 'en', 'US')");
			st.executeUpdate("INSERT INTO email_automation.email_template_body (email_template_id, body_type_id, encoding_id, uri)"
				+ " VALUES (9225000, 1, 1, 'com/zalvedex/commerce/order/processor/email/9225000.vm')");
			// The tag defaults to 'Reader'. The parameter_value row below overrides it for e-mail
			// 9225000 with a padded ' Ann ', yet the expected body reads 'Dear Ann,' without the
			// padding.
			st.executeUpdate("INSERT INTO email_automation.tag (email_template_id, tag_name, description, value) VALUES (9225000, 'firstName', 'name', 'Reader')");
			// Panel 9225000 started sending a day ago and 9225001 starts in 30 days, so only
			// e-mail 9225000 is expected to go out.
			st.executeUpdate("INSERT INTO email_automation.template_schedule (email_template_id, panel_definition_id, sending_start_date) VALUES"
				+ " (9225000, 9225000, DATEADD('DAY', -1, CURRENT_TIMESTAMP)), (9225000, 9225001, DATEADD('DAY', 30, CURRENT_TIMESTAMP))");
			st.executeUpdate("INSERT INTO email_automation.panel_definition_email (panel_definition_email_id, panel_definition_id, email_template_id, name, email)"
				+ " VALUES (9225000, 9225000, 9225000, 'Ann Reader', 'nightly-panel@example.com'), (9225001, 9225001, 9225000, 'Bo Later', 'nightly-later@example.com')");
			st.executeUpdate("INSERT INTO email_automation.parameter_value (panel_definition_email_id, tag_id, value) SELECT 9225000, tag_id, ' Ann '"
				+ " FROM email_automation.tag WHERE email_template_id = 9225000 AND tag_name = 'firstName'");

			GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
			mail.start();
			try
			{
				runPipeline(st, 9227, "email.PanelDefinitionEmailSender", 0, 0, 0);
				// the message service mails on its own thread
				for (int i = 0; i < 300 && mail.getReceivedMessages().length == 0; i++)
					Thread.sleep(100);
				// Each message becomes "subject: recipients: body" so the assertions after dbClose
				// can match plain strings.
				for (MimeMessage message : mail.getReceivedMessages())
					mails.add(message.getSubject() + ": " + String.join(",", GreenMailUtil.getAddressList(message.getAllRecipients())) + ": "
						+ GreenMailUtil.getBody(message));
			}
			finally
			{
				mail.stop();
			}
			// 180 when handed on, 200 once the message service has mailed it (it writes the status too)
			String statuses = column(st, "SELECT panel_definition_email_id || ' ' || COALESCE(send_status_id, 0) || ' ' || COALESCE(send_attempts, 0)"
				+ " FROM email_automation.panel_definition_email WHERE panel_definition_email_id IN (9225000, 9225001) ORDER BY 1").toString();
			// COALESCE turns NULL status and attempts into 0, so the untouched e-mail reads
			// '9225001 0 0'. The sent one must show exactly one attempt.
			assertTrue(statuses, statuses.matches("\\[9225000 (180|200) 1, 9225001 0 0\\]"));
		}
		finally
		{
			database.dbClose();
		}
		assertTrue(mails.toString(), mails.stream().anyMatch(m -> m.startsWith("Panel news: ") && m.contains("nightly-panel@example.com")
			&& m.contains("Dear Ann, your panel news.")));
		// The e-mail of the panel that has not started must not have been mailed.
		assertTrue(mails.toString(), mails.stream().noneMatch(m -> m.contains("nightly-later@example.com")));
	}
}
