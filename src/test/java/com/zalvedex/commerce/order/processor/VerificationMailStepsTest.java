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
 * Template mail steps (emailutil.EmailSender), by SchedulerTask in one pipeline, to an SMTP server
 * on port 25 here: RDSpecialEmailVerificationSender asks the payer of a paid order to verify it
 * (template 37), ConfirmRequiredSender then asks for a confirmation through the order's map link
 * (template 143, with the product type's name and the price).
 */
public class VerificationMailStepsTest
{
	@Test
	public void paidOrderIsAskedToVerifyAndConfirm() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		MimeMessage[] messages;
		int orderId;
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			// Both procedures are given as JDBC call escapes that return a value and take four
			// parameters, one for marking orders for processing and one for completing them.
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp)"
				+ " VALUES (479, 479, '{? call sp_mark_for_processing (?, ?, ?, ?) }', '{? call sp_complete_processing (?, ?, ?, ?) }')");
			// step rows 497 and 498 are shared with ReportMailStepsTest (tests run one after another)
			st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES"
				+ " (497, 'com.zalvedex.commerce.order.processor.RDSpecialEmailVerificationSender'),"
				+ " (498, 'com.zalvedex.commerce.order.processor.ConfirmRequiredSender')");
			// Step 497 ends at status 3, which is the start status of step 498 at sequence 2, so
			// the order flows into the confirm step in the same run and ends at 5.
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
				+ " end_status_id) VALUES (479, 1, 2, 497, 1, 2, 3), (479, 2, NULL, 498, 3, 4, 5)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (479, 1, 'y')");
			// The confirmation mail quotes the product type's description, so the order's items
			// are pointed at this type below and the body is checked for that text.
			st.executeUpdate("INSERT INTO atg.RDM_ProductType (product_type_id, description) VALUES (479, 'Garden Monthly')");

			Order order = OrderHandlerTest.newOrder(479, "verification@example.com");
			assertTrue(new OrderHandler().insertOrder(order));
			// insertOrder fills in the order id; the updates below use it to move the order onto
			// pipeline 479 at start status 1.
			orderId = order.getOrderId().intValue();
			st.executeUpdate("UPDATE TDB_Order SET fulfillment_pipeline_id = 479, order_status = 1 WHERE order_id = " + orderId);
			// The payment row is reached through the order's payment_id, since only the order id
			// is known here.
			st.executeUpdate("UPDATE TDB_PaymentInfo SET pay_status_id = 3 WHERE payment_id = (SELECT payment_id FROM TDB_Order WHERE order_id = " + orderId + ")");
			st.executeUpdate("UPDATE TDB_OrderItems SET submitted_product_type_id = 479 WHERE order_id = " + orderId);

			// Authentication is off so the steps can send without credentials; the server starts
			// only after the data is in place and stops in the finally block.
			GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
			mail.start();
			try
			{
				ThreadGroup group = new ThreadGroup("test");
				new SchedulerTask(group).run();
				for (int i = 0; i < 300 && group.activeCount() > 0; i++)
					Thread.sleep(100);
				// The messages are taken before the server stops, because the mail assertions run
				// only after the database is closed.
				messages = mail.getReceivedMessages();
			}
			finally
			{
				mail.stop();
			}
			ResultSet rs = st.executeQuery("SELECT order_status FROM TDB_Order WHERE order_id = " + orderId);
			rs.next();
			// Status 5 is the second step's end status, so both steps completed in the one run.
			assertEquals(5, rs.getInt(1));
		}
		finally
		{
			database.dbClose();
		}
		// Two mails are expected, the verification first and the confirmation second, in the order
		// the steps ran.
		assertEquals(2, messages.length);
		assertEquals("Please verify your order", messages[0].getSubject());
		assertEquals("verification@example.com", messages[0].getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(messages[0]), GreenMailUtil.getBody(messages[0]).contains("Dear Ada Byron, please verify"));
		String confirm = GreenMailUtil.getBody(messages[1]);
		assertEquals("Please confirm your order", messages[1].getSubject());
		// The confirmation body must carry the confirm link with a mapid parameter, the product
		// type's description, the price with a dollar sign and two decimals, and the street
		// address.
		assertTrue(confirm, confirm.contains("Ada Byron, please confirm at http://www.shop.example/confirm_order.jsp?mapid=")
			&& confirm.contains("your order of Garden Monthly.") && confirm.contains("Price: $24.95") && confirm.contains("1 Main St"));
	}

	@Test
	public void orderWhoseConfirmationFailsIsNotCompleted() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp)"
				+ " VALUES (9498, 9498, '{? call sp_mark_for_processing (?, ?, ?, ?) }', '{? call sp_complete_processing (?, ?, ?, ?) }')");
			// Step row 498 is shared with the first test; MERGE inserts or replaces it, so this
			// statement works whichever test ran first.
			st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (498, 'com.zalvedex.commerce.order.processor.ConfirmRequiredSender')");
			// The confirm step is the only step here, with statuses 3, 4 and 5, so the order below
			// is placed at 3.
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
				+ " end_status_id) VALUES (9498, 1, NULL, 498, 3, 4, 5)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (9498, 1, 'y')");

			// an address without "@" that the mail sender refuses
			Order order = OrderHandlerTest.newOrder(9498, "no-address");
			assertTrue(new OrderHandler().insertOrder(order));
			int orderId = order.getOrderId().intValue();
			// The order goes straight to start status 3 of the confirm step, and no SMTP server is
			// started in this test.
			st.executeUpdate("UPDATE TDB_Order SET fulfillment_pipeline_id = 9498, order_status = 3 WHERE order_id = " + orderId);

			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);

			// The LEFT JOIN keeps the order row even without an error row, so a missing error
			// shows as a null error_cd instead of no row at all.
			ResultSet rs = st.executeQuery("SELECT o.order_status, e.error_cd FROM TDB_Order o LEFT JOIN TDB_OrderError e ON e.order_id = o.order_id"
				+ " WHERE o.order_id = " + orderId);
			assertTrue(rs.next());
			// Status 4 is the step's processing status: the failed mail leaves the order there
			// rather than at end status 5, with an error coded email.
			assertEquals(4, rs.getInt(1));
			assertEquals("email", rs.getString(2));
		}
		finally
		{
			database.dbClose();
		}
	}
}
