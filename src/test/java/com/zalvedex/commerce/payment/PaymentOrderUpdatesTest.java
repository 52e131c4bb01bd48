/*
 * Two database-backed tests each insert an order through insertedOrder, run one payment program on
 * it, then read the resulting TDB_Order and TDB_PaymentInfo rows back over a fresh EPIPE
 * connection. The refund test writes the order id to a file that PaymentRefundCloner.main reads,
 * and finds the copy by source_order_id. The PayPal test first seeds an RDM_OfferDetail row in the
 * ATG database for the promotion key the order item carries, and the amount it expects is built
 * from that row's figures.
 */
package com.zalvedex.commerce.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderHandlerTest;
import com.zalvedex.util.Database;

/**
 * The payment programs that change orders without the broker: PaymentRefundCloner's main copies
 * the orders listed in its file as refund orders, and PayPalResult records a completed PayPal
 * payment at the promotion key's price and shipping.
 */
public class PaymentOrderUpdatesTest
{
	/** Order ID of pipeline 9252, its one item at 24.95 (submitted price precedence) with promotion key PK9252. */
	private static int insertedOrder(int orderId) throws Exception
	{
		// Each caller passes a different id, and the email embeds it, so the two tests' orders
		// don't share an id or an address.
		Order order = OrderHandlerTest.newOrder(9252, "payment" + orderId + "@example.com");
		order.setOrderId(orderId);
		order.setOrderCalculationMethodId(OrderHandler.SUBMITTED_PRICE_PRECEDENCE);
		// PK9252 must match the promo_key of the RDM_OfferDetail row that
		// completedPayPalPaymentIsRecorded inserts.
		order.getOrderItemGroups()[0].getOrderItems()[0].setPromoKey("PK9252");
		assertTrue(new OrderHandler().insertOrder(order));
		// Returns the id the order carries after insertOrder rather than the argument, so callers
		// query with whatever id the insert left on the order.
		return order.getOrderId().intValue();
	}

	@Test
	public void listedOrdersAreClonedAsRefunds() throws Exception
	{
		int orderId = insertedOrder(9250003);
		File file = new File("target/refund-orders-9250003.txt");
		// The file holds one order id per line, ended by a newline; the second argument to main is
		// the text the clone is expected to carry in o.comments.
		Files.write(file.toPath(), (orderId + "\n").getBytes());
		PaymentRefundCloner.main(new String[] {file.getPath(), "refund 9250003"});

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		ResultSet rs = database.getConnection().createStatement().executeQuery("SELECT o.fulfillment_pipeline_id, o.order_status, o.comments,"
			+ " p.pay_status_id, p.payment_type_id, p.amount FROM TDB_Order o JOIN TDB_PaymentInfo p ON p.payment_id = o.payment_id"
			+ " WHERE o.source_order_id = '" + orderId + "'");
		assertTrue(rs.next());
		assertEquals(PaymentRefundCloner.PIPELINE_ID, rs.getInt(1));
		assertEquals(PaymentRefundCloner.ORDER_STATUS, rs.getInt(2));
		assertEquals("refund 9250003", rs.getString(3));
		assertEquals(PaymentRefundCloner.REFUND_PAY_STATUS_ID, rs.getInt(4));
		assertEquals(PaymentRefundCloner.REFUND_PAYMENT_TYPE_ID, rs.getInt(5));
		// The refund amount is expected to equal the one item's 24.95 price.
		assertEquals(24.95, rs.getDouble(6), 0.001);
		database.dbClose();
	}

	@Test
	public void completedPayPalPaymentIsRecorded() throws Exception
	{
		int orderId = insertedOrder(9250004);
		Database atg = new Database();
		atg.dbInit(Database.ATG);
		Statement st = atg.getConnection().createStatement();
		// Deleting first lets the insert run again on a database where an earlier run already left
		// a PK9252 row.
		st.executeUpdate("DELETE FROM RDM_OfferDetail WHERE promo_key = 'PK9252'");
		st.executeUpdate("INSERT INTO RDM_OfferDetail (promo_key, cost, shipping_and_handling) VALUES ('PK9252', 19.95, 3.5)");
		atg.dbClose();

		assertTrue(new PayPalResult().updatePaidPaypalOrder(orderId, "PP9252", " Completed ", "txn=9252", "PK9252"));

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		ResultSet rs = database.getConnection().createStatement().executeQuery("SELECT p.pay_status_id, p.amount, o.comments"
			+ " FROM TDB_Order o JOIN TDB_PaymentInfo p ON p.payment_id = o.payment_id"
			+ " WHERE o.order_id = " + orderId);
		assertTrue(rs.next());
		assertEquals(3, rs.getInt(1));
		// 23.45 is the offer row's cost 19.95 plus shipping_and_handling 3.5, not the item's
		// 24.95.
		assertEquals(23.45, rs.getDouble(2), 0.001);
		// The comment joins the id, status and details with " - " and keeps the status's padding,
		// so " Completed " leaves two spaces on each side.
		assertEquals("PP9252 -  Completed  - txn=9252", rs.getString(3));
		database.dbClose();
	}
}
