package com.zalvedex.commerce.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.paymentech.host.PaymentechHost;
import com.zalvedex.commerce.payment.PaymentServer;
import com.zalvedex.util.Database;

/**
 * A credit card upsell on a placed order: UpsellHandler puts the entered card on the order, charges
 * it through PaymentClient (the PaymentServer of this environment, payments-test.example:10101)
 * and moves the order to the pipeline of the upsell's promotion key at the start status. A plain
 * upsell (no updatePromotionKey) keeps the order's promotion key; a declined one stays unpaid and the
 * upsell reports failure.
 */
public class UpsellHandlerTest
{
	@Test
	public void upsellIsChargedAndMovedToItsPipeline() throws Exception
	{
		Order order = upsell(345, true);
		database = new Database();
		database.dbInit(Database.EPIPE);
		ResultSet rs = database.getConnection().createStatement().executeQuery("SELECT fulfillment_pipeline_id, order_status, pay_status_id, authorization_code, promo_key"
			+ " FROM vw_order WHERE order_id = " + order.getOrderId());
		assertTrue(rs.next());
		assertEquals(346, rs.getInt(1));
		assertEquals(UpsellHandler.START_STATUS_ID, rs.getInt(2));
		assertEquals(3, rs.getInt(3));
		assertEquals(6, rs.getString(4).trim().length());
		assertEquals("PK300", rs.getString(5));
		database.dbClose();
	}

	@Test
	public void declinedUpsellStaysUnpaid() throws Exception
	{
		Order order = upsell(347, false);
		database = new Database();
		database.dbInit(Database.EPIPE);
		ResultSet rs = database.getConnection().createStatement().executeQuery("SELECT fulfillment_pipeline_id, pay_status_id, promo_key"
			+ " FROM vw_order WHERE order_id = " + order.getOrderId());
		assertTrue(rs.next());
		assertEquals(347, rs.getInt(1));
		assertEquals(CreditCardChargeHandler.DECLINE_PAY_STATUS, rs.getInt(2));
		assertEquals("PK300", rs.getString(3));
		database.dbClose();
	}

	private Database database;
	private static PaymentechHost host;
	private static PaymentServer server;

	@BeforeClass
	public static void startPaymentServer() throws Exception
	{
		host = new PaymentechHost(0);
		host.start();
		server = CreditCardChargeHandlerTest.startPaymentServer(host);
	}

	@AfterClass
	public static void stopPaymentServer() throws Exception
	{
		server.setAccepting(false);
		host.close();
	}

	/** Places an order in the pipeline, then upsells it to promotion key PK(pipeline + 1), approved or declined. */
	private Order upsell(int pipelineId, boolean approve) throws Exception
	{
		Order order = OrderHandlerTest.newOrder(pipelineId, "upsell" + pipelineId + "@example.com");
		assertTrue(new OrderHandler().insertOrder(order));
		int upsellId = pipelineId + 1;
		database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("INSERT INTO atg.RDM_ProductType (product_type_id, description, fulfillment_system_id) VALUES (" + upsellId + ", 'upsell', " + upsellId + ")");
		st.executeUpdate("INSERT INTO atg.RDM_Promo (promo_key, product_type_id) VALUES ('PK" + upsellId + "', " + upsellId + ")");
		database.dbClose();

		PaymentechHost.setApprove(approve);
		UpsellHandler upsell = new UpsellHandler();
		try
		{
			assertEquals(String.valueOf(upsell.getErrorList()), approve, upsell.processCreditCardUpsell("orderId:" + order.getOrderId()
				+ "|nameOnCard:Ada Byron|creditCardTypeId:1|creditCardNumber:4444333322221111|creditCardExpirationMonth:5|creditCardExpirationYear:30"
				+ "|promotionkey:PK" + upsellId + "|promoLookupCode:4|"));
		}
		finally
		{
			PaymentechHost.setApprove(false);
		}
		return order;
	}
}
