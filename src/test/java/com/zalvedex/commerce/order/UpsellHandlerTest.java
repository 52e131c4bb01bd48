package com.zalvedex.commerce.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import com.paymentech.host.PaymentechHost;
import com.zalvedex.commerce.payment.PaymentServer;
import com.zalvedex.util.Database;

/**
 * A credit card upsell on a placed order: UpsellHandler puts the entered card on the order, charges
 * it through PaymentClient (the PaymentServer of this environment, payments-test.example:10101)
 * and moves the order to the pipeline of the upsell's promotion key at the start status.
 */
public class UpsellHandlerTest
{
	@Test
	public void upsellIsChargedAndMovedToItsPipeline() throws Exception
	{
		Order order = OrderHandlerTest.newOrder(345, "upsell345@example.com");
		assertTrue(new OrderHandler().insertOrder(order));
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("INSERT INTO atg.RDM_ProductType (product_type_id, description, fulfillment_system_id) VALUES (346, 'upsell', 346)");
		st.executeUpdate("INSERT INTO atg.RDM_Promo (promo_key, product_type_id) VALUES ('PK346', 346)");
		database.dbClose();

		PaymentechHost host = new PaymentechHost(0);
		host.start();
		PaymentServer server = CreditCardChargeHandlerTest.startPaymentServer(host);
		PaymentechHost.setApprove(true);
		UpsellHandler upsell = new UpsellHandler();
		try
		{
			assertTrue(String.valueOf(upsell.getErrorList()), upsell.processCreditCardUpsell("orderId:" + order.getOrderId()
				+ "|nameOnCard:Ada Byron|creditCardTypeId:1|creditCardNumber:4444333322221111|creditCardExpirationMonth:5|creditCardExpirationYear:30"
				+ "|promotionkey:PK346|promoLookupCode:4|"));
		}
		finally
		{
			PaymentechHost.setApprove(false);
			server.setAccepting(false);
			host.close();
		}
		database = new Database();
		database.dbInit(Database.EPIPE);
		ResultSet rs = database.getConnection().createStatement().executeQuery("SELECT fulfillment_pipeline_id, order_status, pay_status_id, authorization_code"
			+ " FROM vw_order WHERE order_id = " + order.getOrderId());
		assertTrue(rs.next());
		assertEquals(346, rs.getInt(1));
		assertEquals(UpsellHandler.START_STATUS_ID, rs.getInt(2));
		assertEquals(3, rs.getInt(3));
		assertEquals(6, rs.getString(4).trim().length());
		database.dbClose();
	}
}
