/*
 * Exercises OrderHandler and its subclasses against the epipe database. newOrder builds a one-item
 * order with a card payment, and the tests vary it. insertOrder writes the order and puts the
 * generated ids back on the order objects. getOrder, or SQL on vw_order and the base tables, then
 * reads the order back. The EBT test needs the crypt service, which is started once per JVM and
 * shared by every test that calls startCryptService.
 */
package com.zalvedex.commerce.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.util.Database;

import creditcardcrypt.CryptServiceHost;

/**
 * The order API: OrderHandler.insertOrder puts an order with its billing profile, encrypted card,
 * payment, item group, shipping profile and item into epipe through the order procedures, and
 * getOrder reads it back; vw_order joins it all. An EBT order's bank account is encrypted and
 * decrypted by CreditCardCrypt's crypt service. A card kept for Hong Kong is stored encrypted with
 * the card's key.
 */
public class OrderHandlerTest
{
	/**
	 * Held statically so the service is started once and stays running for later tests in the same
	 * JVM.
	 */
	private static CryptServiceHost cryptService;

	/** Starts CreditCardCrypt's crypt service (cryptservice.example:7480) once for the tests that reach it. */
	public static synchronized void startCryptService() throws Exception
	{
		// The null check runs inside a synchronized method, so two callers cannot both bind port
		// 7480.
		if (cryptService == null)
		{
			cryptService = new CryptServiceHost(7480);
			cryptService.start();
		}
	}

	/**
	 * pipelineId becomes the order's fulfillment channel and email goes on the billing profile, so
	 * callers can tell their orders apart in shared tables.
	 */
	public static Order newOrder(int pipelineId, String email)
	{
		Profile bill = new Profile();
		bill.setFirstName("Ada");
		bill.setLastName("Byron");
		bill.setAddress1("1 Main St");
		bill.setCity("Springfield");
		bill.setState("IL");
		bill.setPostalCode("62701");
		bill.setEmail(email);
		bill.setCountryId(1);
		CreditCard card = new CreditCard();
		card.setCreditCardTypeId(1);
		card.setNameOnCard("Ada Byron");
		card.setCardNumber("4111111111111111");
		card.setExpMonth(12);
		card.setExpYear(2030);
		PaymentInfo payment = new PaymentInfo();
		payment.setPaymentTypeId(2);
		payment.setPayStatusId(1);
		payment.setAmount(24.95);
		payment.setBillingProfile(bill);
		payment.setCreditCard(card);
		OrderItem item = new OrderItem();
		item.setPromoKey("PK300");
		item.setProductId("300");
		item.setQuantity(1);
		item.setSubmittedPrice(24.95);
		OrderItemGroup group = new OrderItemGroup();
		// The same Profile object serves as both the billing and the shipping profile, in line
		// with billingIsShipping true, so a change to it affects both roles.
		group.setShippingProfile(bill);
		group.addOrderItem(item);
		Order order = new Order();
		order.setFulfillmentChannelId(pipelineId);
		order.setOrderType(1);
		order.setOrderStatus(100);
		order.setOrderAmount(24.95);
		order.setTrackingId("T300");
		order.setBillingIsShipping(true);
		order.setPaymentInfo(payment);
		order.addOrderItemGroup(group);
		return order;
	}

	@Test
	public void insertedOrderIsReadBackAndShownInVwOrder() throws Exception
	{
		OrderHandler handler = new OrderHandler();
		Order order = newOrder(300, "ada@example.com");
		assertTrue(handler.insertOrder(order));
		// insertOrder sets the generated order id on the passed object, and the reads below depend
		// on it.
		int orderId = order.getOrderId().intValue();

		Order read = new Order();
		// getOrder fills a fresh Order, so the assertions check what was stored and not the
		// original in memory.
		assertTrue(handler.getOrder(read, orderId));
		assertEquals(300, read.getFulfillmentChannelId());
		assertEquals(100, read.getOrderStatus().intValue());
		assertEquals("Ada", read.getPaymentInfo().getBillingProfile().getFirstName());
		CreditCard card = read.getPaymentInfo().getCreditCard();
		assertNotNull(card.getKeyIndex());
		// The stored card carries a key index and holds its number only in encrypted form.
		assertFalse(card.getEncCardNumber().contains("4111111111111111"));
		assertEquals(1, read.getOrderItemGroups().length);
		assertEquals("PK300", read.getOrderItemGroups()[0].getOrderItems()[0].getPromoKey());

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// vw_order has one row per order item, so a single item gives exactly one row, which the
		// final next() returning false confirms. card_mask keeps the last four digits.
		ResultSet rs = st.executeQuery("SELECT bill_email, ship_last_name, promo_key, submitted_price, card_mask FROM vw_order WHERE order_id = " + orderId);
		assertTrue(rs.next());
		assertEquals("ada@example.com", rs.getString(1));
		assertEquals("Byron", rs.getString(2));
		assertEquals("PK300", rs.getString(3));
		assertEquals(24.95, rs.getDouble(4), 0.001);
		assertTrue(rs.getString(5).endsWith("1111"));
		assertFalse(rs.next());
		database.dbClose();
	}

	@Test
	public void orderWithoutPaymentInfoIsInserted() throws Exception
	{
		Order order = newOrder(300, "nopay@example.com");
		// An order with no payment info is still inserted and still gets an id.
		order.setPaymentInfo(null);
		assertTrue(new OrderHandler().insertOrder(order));
		assertNotNull(order.getOrderId());
	}

	@Test
	public void billingOnlyProfileIsNotFlaggedForShipping() throws Exception
	{
		Order order = newOrder(300, "billonly@example.com");
		Profile bill = order.getPaymentInfo().getBillingProfile();
		bill.setIsBillProfile(true);
		bill.setIsShipProfile(false);
		assertTrue(new OrderHandler().insertOrder(order));

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		// Concatenating the two flags gives YN for a billing-only profile. The profile id is read
		// from the object after insertOrder assigns it, even though the same profile is also the
		// group's shipping profile.
		ResultSet rs = database.getConnection().createStatement().executeQuery("SELECT is_bill_address || is_ship_address FROM TDB_Profile WHERE profile_id = " + bill.getProfileId());
		assertTrue(rs.next());
		assertEquals("YN", rs.getString(1));
		database.dbClose();
	}

	@Test
	public void submittedPriceTotalIncludesShipping() throws Exception
	{
		Order order = newOrder(300, "ship@example.com");
		order.setOrderCalculationMethodId(OrderHandler.SUBMITTED_PRICE_PRECEDENCE);
		order.getOrderItemGroups()[0].getOrderItems()[0].setSubmittedShippingPrice(3.0);
		// Under SUBMITTED_PRICE_PRECEDENCE the total is the submitted item price plus the
		// submitted shipping: 24.95 + 3.0 = 27.95.
		assertEquals(27.95, new OrderHandler().calculateOrderTotal(order, true), 0.001);
	}

	@Test
	public void ebtBankAccountIsEncryptedAndReadBack() throws Exception
	{
		startCryptService();
		OrderHandler handler = new OrderHandler();
		Order order = newOrder(300, "ebt@example.com");
		EBTInfo ebt = new EBTInfo();
		ebt.setCountryCode("DE");
		ebt.setBankAccountName("Ada Byron");
		ebt.setBankAccountNumber("0532013000");
		ebt.setBankCode("37040044");
		// The card is removed and the payment switched to EBT, so the bank details are encrypted
		// by the crypt service.
		order.getPaymentInfo().setCreditCard(null);
		order.getPaymentInfo().setPaymentTypeId(PaymentInfo.EBT_PAY_TYPE_ID);
		order.getPaymentInfo().setEBTInfo(ebt);
		assertTrue(handler.insertOrder(order));

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		ResultSet rs = database.getConnection().createStatement().executeQuery("SELECT bank_account_number FROM TDB_EBTInfo WHERE ebt_id = " + ebt.getEBTInfoId());
		assertTrue(rs.next());
		String stored = rs.getString(1);
		database.dbClose();
		// The stored value must neither hold the plain account number nor begin with "error". It
		// is also the assertion message, so a failure shows it.
		assertFalse(stored, stored.contains("0532013000") || stored.startsWith("error"));

		Order read = new Order();
		assertTrue(handler.getOrder(read, order.getOrderId().intValue()));
		// getOrder decrypts the bank account number back to its original value.
		assertEquals("0532013000", read.getPaymentInfo().getEBTInfo().getBankAccountNumber());
	}

	@Test
	public void hkCardsAreStoredEncrypted() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		// Both handlers write into the same tdb_creditcard_e20_hk table, under ids 930 and 931.
		assertTrue(new PaidOrderHandler().insertCreditCardHK(conn, hkCard(930)));
		assertTrue(new E20OrderHandler().insertCreditCardHK(conn, hkCard(931)));
		ResultSet rs = conn.createStatement().executeQuery("SELECT card_number FROM tdb_creditcard_e20_hk WHERE cc_id IN (930, 931)");
		for (int i = 0; i < 2; i++)
		{
			assertTrue(rs.next());
			String stored = rs.getString(1);
			assertFalse(stored, stored.contains("4111111111111111"));
			// Decrypting with key index 1, the one hkCard sets, must return the original number.
			assertEquals("4111111111111111", PCICryptWrapper.getInstance().decryptText(stored, "1"));
		}
		database.dbClose();
	}

	private static CreditCard hkCard(int creditCardId)
	{
		CreditCard card = new CreditCard();
		card.setCreditCardId(creditCardId);
		card.setCardNumber("4111111111111111");
		card.setKeyIndex("1");
		return card;
	}
}
