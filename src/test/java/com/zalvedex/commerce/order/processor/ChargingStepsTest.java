package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.paymentech.host.PaymentechHost;
import com.zalvedex.commerce.order.CreditCardChargeHandlerTest;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderHandlerTest;
import com.zalvedex.commerce.payment.PaymentServer;
import com.zalvedex.cybercash.CyberCashVerifierTest;
import com.zalvedex.util.CreditCardCrypt;
import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The card steps, by SchedulerTask: CreditCardProcessor charges through PaymentClient to the
 * PaymentServer (Paymentech stand-in), VerisignProcessor through VPSHandler (Payflow stand-in),
 * CyberCashProcessor through CyberCashVerifier (CyberCash stand-in), each with the card number that
 * the order stored encrypted under its key index.
 * The gateway declines until the test approves: a declined order gets pay status 6 and a 'ccard'
 * order error, an approved one pay status 3, a card failing the Luhn check 8. A card without a key
 * index is decrypted through CreditCardCrypt's crypt service.
 */
public class ChargingStepsTest
{
	private static List<String> column(Statement st, String sql) throws Exception
	{
		List<String> values = new ArrayList<String>();
		ResultSet rs = st.executeQuery(sql);
		while (rs.next())
			values.add(rs.getString(1));
		rs.close();
		return values;
	}

	/**
	 * Inserts an open order (status 1) in the given pipeline with this card number and card type
	 * 2, and returns its id.
	 */
	private static int order(Statement st, int pipelineId, String email, String cardNumber) throws Exception
	{
		Order order = OrderHandlerTest.newOrder(pipelineId, email);
		order.getPaymentInfo().getCreditCard().setCardNumber(cardNumber);
		order.getPaymentInfo().getCreditCard().setCreditCardTypeId(2);
		assertTrue(new OrderHandler().insertOrder(order));
		int orderId = order.getOrderId().intValue();
		st.executeUpdate("UPDATE TDB_Order SET fulfillment_pipeline_id = " + pipelineId + ", order_status = 1 WHERE order_id = " + orderId);
		return orderId;
	}

	private static void runSchedules(Statement st) throws Exception
	{
		// Puts the three schedules back at status 1, so a run after the first finds them startable
		// again.
		st.executeUpdate("UPDATE TDB_Schedule SET schedulestatus_id = 1 WHERE schedule_id IN (474, 477, 494)");
		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		// Waits at most 60 s for the step threads. The asserts follow whether or not they
		// finished.
		for (int i = 0; i < 600 && group.activeCount() > 0; i++)
			Thread.sleep(100);
	}

	/**
	 * Gives "pay status, count of order errors", e.g. "6 1" for a declined card.
	 */
	private static String outcome(Statement st, int orderId) throws Exception
	{
		return column(st, "SELECT p.pay_status_id || ' ' || (SELECT COUNT(*) FROM TDB_OrderError e WHERE e.order_id = o.order_id)"
			+ " FROM TDB_Order o JOIN TDB_PaymentInfo p ON p.payment_id = o.payment_id WHERE o.order_id = " + orderId).get(0);
	}

	@Test
	public void cardsAreDeclinedUntilTheGatewayApproves() throws Exception
	{
		PaymentechHost host = new PaymentechHost(0);
		host.start();
		PaymentServer server = CreditCardChargeHandlerTest.startPaymentServer(host);
		CyberCashVerifierTest.startHost();
		OrderHandlerTest.startCryptService();

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			// Only pipeline 474 names a payment application.
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, payment_application_name)"
				+ " VALUES (474, 474, 'epipe_webservice'), (477, 477, NULL), (494, 494, NULL)");
			// step row 494 is shared with KeyRotationStepsTest (tests run one after another)
			st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (474, 'com.zalvedex.commerce.order.processor.CreditCardProcessor'),"
				+ " (477, 'com.zalvedex.commerce.order.processor.VerisignProcessor'), (494, 'com.zalvedex.commerce.order.processor.CyberCashProcessor')");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
				+ " end_status_id) VALUES (474, 1, NULL, 474, 1, 2, 3), (477, 1, NULL, 477, 1, 2, 3), (494, 1, NULL, 494, 1, 2, 3)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (474, 1, 'y'), (477, 1, 'y'), (494, 1, 'y')");

			// 4111111111111111 passes the Luhn check. Changing its last digit to 2 makes it fail,
			// which gives pay status 8.
			int declined = order(st, 474, "cc-declined@example.com", "4111111111111111");
			int badCard = order(st, 474, "cc-luhn@example.com", "4111111111111112");
			int vpsStored = order(st, 477, "vps-step-stored@example.com", "4111111111111111");
			int cyberCashStored = order(st, 494, "cybercash-step-stored@example.com", "4111111111111111");
			runSchedules(st);
			assertEquals("6 1", outcome(st, declined));
			assertEquals("8 1", outcome(st, badCard));
			// the gateway stand-ins refuse a request without a card number or expiry, and decline this one
			assertEquals("6 1", outcome(st, vpsStored));
			assertEquals("6 1", outcome(st, cyberCashStored));
			assertEquals(List.of("VPS result: 12, Declined", "Authorization Agent returned code: card-declined, The card was declined"),
				column(st, "SELECT error_desc FROM TDB_OrderError WHERE order_id IN (" + vpsStored + ", " + cyberCashStored + ") ORDER BY order_id"));

			// A static flag: the host approves from here on. It is reset in the finally block so
			// later tests see declines again.
			PaymentechHost.setApprove(true);
			int approved = order(st, 474, "cc-approved@example.com", "4111111111111111");
			// a card of the older scheme: no key index, the number encrypted by CreditCardCrypt
			int noKeyIndex = order(st, 474, "cc-nokey@example.com", "4111111111111111");
			// Overwrites the stored number with the CreditCardCrypt form and clears key_index. The
			// assert requires exactly one card row to change.
			PreparedStatement card = st.getConnection().prepareStatement("UPDATE TDB_CreditCard SET card_number = ?, key_index = NULL"
				+ " WHERE cc_id = (SELECT p.cc_id FROM TDB_Order o JOIN TDB_PaymentInfo p ON p.payment_id = o.payment_id WHERE o.order_id = ?)");
			card.setString(1, CreditCardCrypt.encryptText("4111111111111111"));
			card.setInt(2, noKeyIndex);
			assertEquals(1, card.executeUpdate());
			runSchedules(st);
			assertEquals("3 0", outcome(st, approved));
			assertEquals("3 0", outcome(st, noKeyIndex));
			// orders with an order error stay at the processing status
			assertEquals(List.of("2", "2", "2", "3"), column(st, "SELECT order_status FROM TDB_Order WHERE order_id IN ("
				+ declined + ", " + badCard + ", " + vpsStored + ", " + approved + ") ORDER BY order_id"));
		}
		finally
		{
			// Resets the approval flag before closing the host, since the flag outlives this test.
			PaymentechHost.setApprove(false);
			host.close();
			CyberCashVerifierTest.stopHost();
			database.dbClose();
		}
	}
}
