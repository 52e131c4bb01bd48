package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderHandlerTest;
import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * ChangeOneDeclinedVerificationSender by SchedulerTask: the payer of a declined order gets
 * template 38, or 145 when the card's response reason is 522, and the orders end complete.
 */
public class DeclinedMailStepsTest
{
	/**
	 * Mail is received only while GreenMail runs. The received messages are copied out before the
	 * server stops, and they are checked after the database connection is closed.
	 */
	@Test
	public void declinedOrdersGetTheirReasonsMail() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		// Declared outside the try so it can be read after the finally has closed the database.
		MimeMessage[] messages;
		int[] orderIds = new int[2];
		try
		{
			// Switches off every other schedule so that only schedule 600000 runs.
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp)"
				+ " VALUES (600000, 600000, '{? call sp_mark_for_processing (?, ?, ?, ?) }', '{? call sp_complete_processing (?, ?, ?, ?) }')");
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (600000, 'com.zalvedex.commerce.order.processor.ChangeOneDeclinedVerificationSender')");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
				+ " end_status_id) VALUES (600000, 1, NULL, 600000, 1, 2, 3)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (600000, 1, 'y')");
			// Index i links each order to its code: 005 for the first order and 522 for the
			// second. Code 522 is the case expected to select template 145 instead of 38.
			String[] codes = { "005", "522" };
			for (int i = 0; i < 2; i++)
			{
				Order order = OrderHandlerTest.newOrder(600000, "declined-mail" + i + "@example.com");
				assertTrue(new OrderHandler().insertOrder(order));
				orderIds[i] = order.getOrderId().intValue();
				st.executeUpdate("UPDATE TDB_Order SET fulfillment_pipeline_id = 600000, order_status = 1 WHERE order_id = " + orderIds[i]);
				// One paymentech_response row per order holds the reason code, keyed by the order
				// id.
				st.executeUpdate("INSERT INTO paymentech_response (order_id, response_reason_code) VALUES (" + orderIds[i] + ", '" + codes[i] + "')");
			}

			// Authentication is disabled, so the step can deliver to port 25 without credentials.
			// The server starts only after the orders exist, and stopping it in finally frees the
			// port even when the run throws.
			GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
			mail.start();
			try
			{
				ThreadGroup group = new ThreadGroup("test");
				new SchedulerTask(group).run();
				for (int i = 0; i < 300 && group.activeCount() > 0; i++)
					Thread.sleep(100);
				// Read before stop() because the received messages are taken while the server is
				// still running.
				messages = mail.getReceivedMessages();
			}
			finally
			{
				mail.stop();
			}
			// Both orders must reach end status 3, whichever template their payer got.
			for (int i = 0; i < 2; i++)
			{
				ResultSet rs = st.executeQuery("SELECT order_status FROM TDB_Order WHERE order_id = " + orderIds[i]);
				rs.next();
				assertEquals(3, rs.getInt(1));
			}
		}
		finally
		{
			database.dbClose();
		}
		// messages[0] is expected to belong to the 005 order and messages[1] to the 522 order. The
		// subjects tell the two templates apart.
		assertEquals(2, messages.length);
		assertEquals("Your card was declined", messages[0].getSubject());
		assertEquals("declined-mail0@example.com", messages[0].getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(messages[0]), GreenMailUtil.getBody(messages[0]).contains("Dear Ada, your card was declined"));
		assertEquals("Your card has expired", messages[1].getSubject());
		assertEquals("declined-mail1@example.com", messages[1].getAllRecipients()[0].toString());
	}
}
