/*
 * Both tests write profile, payment and order rows directly and then run a one-step pipeline
 * through SchedulerTask. One step is CHOPaymentStatusUpdater; the other is
 * CyberCashResultEmailNotifier, with GreenMail listening for SMTP on port 25 of every local
 * address. Orders with other pay statuses are seeded alongside, so the checks can show which ones
 * each step leaves alone.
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
 * Orders whose card was declined (pay status 6 or 8), by SchedulerTask: CHOPaymentStatusUpdater
 * resolves their 'ccard' error, sends them on and marks the ChangeOne member declined with the
 * open order closed; CyberCashResultEmailNotifier mails the buyer of a declined (6) order through
 * the SMTP server of this machine.
 */
public class DeclinedPaymentStepsTest
{
	/**
	 * Every active schedule is turned off, then a pipeline, step and schedule all numbered id are
	 * added, and one scheduler pass runs. MERGE allows the step row to exist already from an
	 * earlier test. The order rows must be inserted before this is called. The wait ends once the
	 * thread group is empty or after about 30 seconds.
	 */
	private static void runPipeline(Statement st, int id, String processor) throws Exception
	{
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
		st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor." + processor + "')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (" + id + ", 1, NULL, " + id + ", 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);
	}

	/**
	 * One id serves as profile_id, payment_id and order_id, so the rows line up without lookups.
	 * The order starts at status 1, the step's start status. With cardError, the order also gets
	 * last_error_cd 'ccard' and an unresolved 'ccard' error row.
	 */
	private static void order(Statement st, int id, int pipelineId, int payStatus, String user, String email, boolean cardError) throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, email, dsp_profile_id) VALUES (" + id + ", 'Dee', 'Clined', '"
			+ email + "', '" + user + "')");
		st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, payment_type_id, bill_profile_id, pay_status_id, amount) VALUES (" + id + ", 2, "
			+ id + ", " + payStatus + ", 19.95)");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, last_error_cd) VALUES (" + id + ", " + id
			+ ", " + pipelineId + ", 1, " + (cardError ? "'ccard'" : "NULL") + ")");
		if (cardError)
			st.executeUpdate("INSERT INTO TDB_OrderError (order_id, error_cd, resolved) VALUES (" + id + ", 'ccard', 'N')");
	}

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
	public void declinedChangeOneMemberIsMarked() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			// 9228000 has pay status 6 and 9228001 has 3. Both carry an open card error, so only
			// the pay status separates them.
			order(st, 9228000, 9228, 6, "payment-9228000", "payment-cho@example.org", true);
			order(st, 9228001, 9228, 3, "payment-9228001", "payment-cho-paid@example.org", true);
			// The user ids match the dsp_profile_id written by order(), and both plans start at
			// user status 1 and order status 2.
			st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlan (user_id, user_status, order_status) VALUES ('payment-9228000', 1, 2), ('payment-9228001', 1, 2)");

			runPipeline(st, 9228, "CHOPaymentStatusUpdater");

			// The declined order reaches status 3 with last_error_cd cleared, and its error is
			// resolved Y by CHOPSU. The paid order keeps status 1, its 'ccard' code and its
			// unresolved error.
			assertEquals(List.of("9228000 3 null Y CHOPSU", "9228001 1 ccard N null"),
				column(st, "SELECT o.order_id || ' ' || o.order_status || ' ' || COALESCE(o.last_error_cd, 'null') || ' ' || e.resolved || ' '"
					+ " || COALESCE(e.resolved_by, 'null') FROM TDB_Order o JOIN TDB_OrderError e ON e.order_id = o.order_id"
					+ " WHERE o.order_id IN (9228000, 9228001) ORDER BY o.order_id"));
			// Only the declined member's plan changes, to user status 5 and order status 0.
			assertEquals(List.of("payment-9228000 5 0", "payment-9228001 1 2"), column(st, "SELECT user_id || ' ' || user_status || ' ' || order_status"
				+ " FROM changeone.RD_UserBillingPlan WHERE user_id IN ('payment-9228000', 'payment-9228001') ORDER BY user_id"));
		}
		finally
		{
			database.dbClose();
		}
	}

	@Test
	public void declinedBuyerIsMailed() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		List<String> mails = new ArrayList<String>();
		try
		{
			// Pay statuses 6, 8 and 3 each get their own buyer address, so the mails can be told
			// apart by recipient.
			order(st, 9229000, 9229, 6, "payment-9229000", "payment-cc6@example.org", false);
			order(st, 9229001, 9229, 8, "payment-9229001", "payment-cc8@example.org", false);
			order(st, 9229002, 9229, 3, "payment-9229002", "payment-cc3@example.org", false);

			// the step mails through the SMTP server of this machine's own address
			GreenMail mail = new GreenMail(new ServerSetup(25, "0.0.0.0", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
			// Started after the orders exist and stopped in finally, so port 25 is released even
			// when the run fails.
			mail.start();
			try
			{
				runPipeline(st, 9229, "CyberCashResultEmailNotifier");
				// Each mail is flattened to "subject: recipients: body" so the checks can match on
				// plain strings.
				for (MimeMessage message : mail.getReceivedMessages())
					mails.add(message.getSubject() + ": " + String.join(",", GreenMailUtil.getAddressList(message.getAllRecipients())) + ": "
						+ GreenMailUtil.getBody(message));
			}
			finally
			{
				mail.stop();
			}
			// All three orders reach end status 3, whether or not a mail was sent for them.
			assertEquals(List.of("3", "3", "3"), column(st, "SELECT order_status FROM TDB_Order WHERE order_id BETWEEN 9229000 AND 9229002 ORDER BY order_id"));
		}
		finally
		{
			database.dbClose();
		}
		// Only the pay status 6 buyer gets the mail with that subject and greeting. The buyers
		// with pay status 8 and 3 get nothing.
		assertTrue(mails.toString(), mails.stream().anyMatch(m -> m.startsWith("Your order # 9229000: payment-cc6@example.org: Dear Dee,")));
		assertTrue(mails.toString(), mails.stream().noneMatch(m -> m.contains("payment-cc8@example.org") || m.contains("payment-cc3@example.org")));
	}
}
