/*
 * Each sale inserts an order through OrderHandler using OrderHandlerTest's fixture, sends it
 * through VPSHandler.processSale, then checks in the epipe database that the payment's
 * pay_status_id and the logged transaction's result code match. PFProAPI.setApprove decides
 * whether the answer approves or declines. startCryptService runs once before any test, ahead of
 * every sale and decryption.
 */
package com.zalvedex.verisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.Verisign.payment.PFProAPI;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderHandlerTest;
import com.zalvedex.util.CreditCardCrypt;
import com.zalvedex.util.Database;

/**
 * A Payflow Pro sale of an inserted order through the SDK stand-in: the answer sets the payment's
 * status (6 declined, 3 paid) and the transaction is logged by sp_insert_vps_trans, its card
 * number encrypted by CreditCardCrypt.
 */
public class VPSHandlerTest
{
	@BeforeClass
	public static void startCryptService() throws Exception
	{
		OrderHandlerTest.startCryptService();
	}

	@After
	public void decline()
	{
		// This sets the answer back to decline after each test, so a test that expects a decline
		// (status 6) without setting it gets one, whatever ran before.
		PFProAPI.setApprove(false);
	}

	private static int sale(String email) throws Exception
	{
		Order inserted = OrderHandlerTest.newOrder(350, email);
		assertTrue(new OrderHandler().insertOrder(inserted));
		Order order = new Order();
		// processSale works on the order as read back by its new id, not on the inserted object.
		assertTrue(new OrderHandler().getOrder(order, inserted.getOrderId().intValue()));
		VPSProcessingResult result = new VPSHandler("changeone").processSale(order);
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		// The payment is joined by its id and the transaction by the id the result returned.
		// rs.next then shows that both rows exist.
		ResultSet rs = st.executeQuery("SELECT p.pay_status_id, t.result_code FROM TDB_PaymentInfo p, tdb_vps_trans t"
			+ " WHERE p.payment_id = " + order.getPaymentInfo().getPaymentId() + " AND t.transaction_id = '" + result.getVpsTransactionId() + "'");
		assertTrue(rs.next());
		assertEquals(result.getResultCode(), rs.getInt(2));
		int payStatus = rs.getInt(1);
		database.dbClose();
		return payStatus;
	}

	@Test
	public void declinedThenApprovedSale() throws Exception
	{
		assertEquals(6, sale("vps-declined@example.com"));
		PFProAPI.setApprove(true);
		assertEquals(3, sale("vps-approved@example.com"));
	}

	@Test
	public void approvedSaleOnADecimalCommaServerIsPaid() throws Exception
	{
		java.util.Locale locale = java.util.Locale.getDefault();
		// The French locale writes a decimal comma, and the test checks that an approved sale
		// still reaches paid status 3.
		java.util.Locale.setDefault(java.util.Locale.FRANCE);
		try
		{
			PFProAPI.setApprove(true);
			assertEquals(3, sale("vps-comma@example.com"));
		}
		finally
		{
			java.util.Locale.setDefault(locale);
		}
	}

	@Test
	public void loggedCardNumberIsEncrypted() throws Exception
	{
		Order order = OrderHandlerTest.newOrder(350, "vps-card@example.com");
		assertTrue(new OrderHandler().insertOrder(order));
		// Unlike sale, this passes the inserted order directly, without reading it back.
		VPSProcessingResult result = new VPSHandler("changeone").processSale(order);
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		ResultSet rs = database.getConnection().createStatement().executeQuery("SELECT card_number FROM tdb_vps_trans WHERE transaction_id = '"
			+ result.getVpsTransactionId() + "'");
		assertTrue(rs.next());
		String stored = rs.getString(1);
		database.dbClose();
		// The stored value must not contain the card number in clear text, yet must decrypt back
		// to it.
		assertFalse(stored, stored.contains("4111111111111111"));
		assertEquals("4111111111111111", CreditCardCrypt.decryptText(stored));
	}
}
