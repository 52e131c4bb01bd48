package com.zalvedex.commerce.payment;

import static org.junit.Assert.assertEquals;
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
 * The daily payment mail, as pipeline 340's step: this month's orders of pipeline 200105 in status
 * 4100 without an authorization code (billed at any time of this month, none of last month) go to
 * the bundle's recipients through the message service (template 1953); its main mails the same
 * report.
 */
public class PaymentTransacationNotifierTest
{
	@Test
	public void unauthorisedOrdersAreMailed() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		List<String> mails = new ArrayList<String>();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (340, 340)");
			st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (340, 'com.zalvedex.commerce.payment.PaymentTransacationNotifier')");
			// This step row gives no start, processing or end statuses, and the seeded orders sit
			// on pipeline 200105, not on 340.
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (340, 1, NULL, 340)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (340, 1, 'y')");
			// billed now, paid, at midnight today and a month ago
			st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, create_date) VALUES (340, 'Pay', CURRENT_TIMESTAMP), (341, 'Paid', CURRENT_TIMESTAMP),"
				+ " (342, 'Midnight', CAST(CURRENT_DATE AS TIMESTAMP)), (343, 'Last month', DATEADD(MONTH, -1, CURRENT_TIMESTAMP))");
			// Only payment 341 has an authorization code; all four share pay status 3 and amount
			// 25, so only the profile date and the code decide which orders are listed.
			st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, pay_status_id, amount, authorization_code) VALUES"
				+ " (340, 340, 3, 25, NULL), (341, 341, 3, 25, 'A341'), (342, 342, 3, 25, NULL), (343, 343, 3, 25, NULL)");
			// Orders 340 to 343 each use the payment and profile with the same number, so for
			// example <td>340</td> in the mail stands for the first row here.
			st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id) VALUES"
				+ " (340, 340, 200105, 4100, 3400), (341, 341, 200105, 4100, 3410), (342, 342, 200105, 4100, 3420), (343, 343, 200105, 4100, 3430)");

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
				for (int i = 0; i < 300 && mail.getReceivedMessages().length == 0; i++)
					Thread.sleep(100);
				// Each mail becomes one string of subject, comma-joined recipients and body, so a
				// single startsWith checks subject and recipient together.
				for (MimeMessage message : mail.getReceivedMessages())
					mails.add(message.getSubject() + ": " + String.join(",", GreenMailUtil.getAddressList(message.getAllRecipients())) + ": " + GreenMailUtil.getBody(message));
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
		// anyMatch allows other mails to be present; the matching one must list 340, billed now,
		// and 342, billed at midnight today, but not 341 with its authorization code, nor 343,
		// billed a month ago.
		assertTrue(mails.toString(), mails.stream().anyMatch(m -> m.startsWith("Payment transactions without authorization: payments-team@example.com")
			&& m.contains("<td>340</td>") && !m.contains("<td>341</td>") && m.contains("<td>342</td>") && !m.contains("<td>343</td>")));
	}

	@Test
	public void mainMailsTheReport() throws Exception
	{
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		try
		{
			// main runs with no arguments and with no data seeded by this test; the first mail is
			// awaited because it arrives on another thread.
			PaymentTransacationNotifier.main(new String[0]);
			for (int i = 0; i < 300 && mail.getReceivedMessages().length == 0; i++)
				Thread.sleep(100);
			// Once the first mail has arrived, exactly one must be there, carrying the report's
			// subject.
			assertEquals(1, mail.getReceivedMessages().length);
			assertEquals("Payment transactions without authorization", mail.getReceivedMessages()[0].getSubject());
		}
		finally
		{
			mail.stop();
		}
	}
}
