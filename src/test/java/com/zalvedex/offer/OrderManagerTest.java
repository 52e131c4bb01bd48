/*
 * Tests order building, submission and charging against the epipe database. OrderManager turns
 * billing data, shipping profiles and offers into an OrderBean whose total it computes, and
 * submitOrder writes it as a TDB_Order row. OfferUtils copies tracking values from a web session
 * onto orders and commits them. A local payment host and server decide whether card charges pass.
 * The upsell and update paths are checked by reading each order row's status before and after a
 * charge is approved or declined.
 */
package com.zalvedex.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.paymentech.host.PaymentechHost;
import com.zalvedex.commerce.order.CreditCardChargeHandler;
import com.zalvedex.commerce.order.CreditCardChargeHandlerTest;
import com.zalvedex.commerce.payment.PaymentServer;
import com.zalvedex.offer.bean.BillingProfileBean;
import com.zalvedex.offer.bean.OfferBean;
import com.zalvedex.offer.bean.OrderBean;
import com.zalvedex.offer.bean.ShippingProfileBean;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * Orders of accepted offers: the order total is the sum of the offers' prices and shipping, and a
 * submitted order is inserted into epipe with the offer package and its tracking id; OfferUtils
 * gives the orders of a web session its tracking parameters and commits them.
 */
public class OrderManagerTest
{
	/**
	 * Builds an offer whose id also serves as its product id, with promotion key "P" plus the id,
	 * quantity 1 and fulfillment system 1. Only price and shipping vary between calls, so a test's
	 * expected total follows from those two values alone.
	 */
	private static OfferBean offer(int id, String productNumber, double price, double shipping)
	{
		OfferBean offer = new OfferBean();
		offer.setId(id);
		offer.setProductId(id);
		offer.setProductNumber(productNumber);
		offer.setPromotionKey("P" + id);
		offer.setPrice(price);
		offer.setShippingAndHandling(shipping);
		offer.setFulfillmentSystemId(1);
		offer.setQuantity(1);
		return offer;
	}

	@Test
	public void submittedOrderOfTwoOffers() throws Exception
	{
		OrderManager manager = new OrderManager();
		// The eleventh argument is "1" here with no card; the card tests below pass "2" together
		// with a card built by getCreditCard.
		BillingProfileBean billing = manager.getBillingProfile("Ann", "Lee", "1 Main St", null, "Pleasantville", "NY", "10570",
			"ann580@example.com", true, false, "1", null);
		// Shipping profiles take an insertion-ordered set of offers, so the offers keep the order
		// given here.
		ShippingProfileBean shipping = manager.getShippingProfile(billing,
			new LinkedHashSet(List.of(offer(580, "RD12", 24.98, 0), offer(581, "GIFT", 9.99, 1.5))));
		// The final 580 becomes the order's offer package id, and "trk580" its tracking id; both
		// are read back from the inserted row below.
		OrderBean order = manager.getOrder(billing, new LinkedHashSet(List.of(shipping)), 1, "root", "trk580", "127.0.0.1", 580);
		// The total is the sum of prices and shipping: 24.98 + 0 + 9.99 + 1.5 = 36.47.
		assertEquals(36.47, order.getOrderTotal(), 0.001);

		// A successful submit sets the generated epipe order id on the bean, which the next
		// assertion relies on.
		assertTrue(manager.submitOrder(order, 3200));
		assertTrue(order.getEpipeOrderId() > 0);
		// The row is checked over a plain JDBC connection, separate from whatever OrderManager
		// used, so only data it actually wrote is seen.
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=epipe");
		ResultSet rs = conn.createStatement().executeQuery("SELECT order_amount, offer_package_id, tracking_id FROM TDB_Order WHERE order_id = "
			+ order.getEpipeOrderId());
		assertTrue(rs.next());
		assertEquals(36.47, rs.getDouble(1), 0.001);
		assertEquals(580, rs.getInt(2));
		assertEquals("trk580", rs.getString(3));
		conn.close();
	}

	/** A request whose session keeps its attributes in the given map. */
	private static HttpServletRequest request(final Map attributes)
	{
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
			new Class[] { HttpSession.class }, (proxy, method, args) -> {
				if (method.getName().equals("setAttribute"))
					attributes.put(args[0], args[1]);
				// Every call other than getAttribute returns null, including setAttribute after it
				// stores into the map. Code under test therefore sees its writes through the
				// shared map, which the test can inspect afterwards.
				return method.getName().equals("getAttribute") ? attributes.get(args[0]) : null;
			});
		// Matches on the method name alone, so every getSession overload returns the same session
		// and every other request method returns null. Code under test may only call methods whose
		// return type is an object type, because a null return for a primitive type would throw.
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
			new Class[] { HttpServletRequest.class }, (proxy, method, args) -> method.getName().equals("getSession") ? session : null);
	}

	@Test
	public void offerUtilsCommitsTheSessionsOrdersOfAnOfferPackage() throws Exception
	{
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=epipe");
		Statement st = conn.createStatement();
		// Inserts one offer package and two active offers in sequence 1 and 2, all with ids in a
		// range no other test here uses.
		st.executeUpdate("INSERT INTO offer_package (offer_package_id, default_offer_template_id, offer_form, active_flag, template_type, promo_key)"
			+ " VALUES (9300000, 9300010, 'renewal', 'Y', 1, 'REN9300')");
		st.executeUpdate("INSERT INTO offer (offer_id, offer_package_id, product_id, product_number, promotion_key, price, shipping_and_handling, term, fulfillment_system_id, active_flag, sequence_number)"
			+ " VALUES (9300001, 9300000, 9300001, 'RD12', 'P9300001', 19.98, 0, 12, 1, 'Y', 1), (9300002, 9300000, 9300002, 'GIFT', 'P9300002', 5.00, 2.50, NULL, 1, 'Y', 2)");
		// the session's source and link, and the opt-in lists, country, state and address type 8
		// that the opt-ins of an order name
		st.executeUpdate("INSERT INTO registration.source (source_id, source_name) VALUES (9300000, 'offers')");
		st.executeUpdate("INSERT INTO registration.link (link_id, url) VALUES (9300000, '/offers/renewal')");
		// MERGE ... KEY updates a row whose key exists and inserts otherwise, so these shared
		// reference rows may already be present.
		st.executeUpdate("MERGE INTO registration.user_preference (user_preference_id, user_preference_name) KEY (user_preference_id)"
			+ " VALUES (9300001, 'RdOffers'), (9300002, 'ChangeOne'), (9300003, 'PartnerOffers')");
		st.executeUpdate("MERGE INTO registration.country (country_code, name) KEY (country_code) VALUES ('US', 'United States')");
		st.executeUpdate("MERGE INTO registration.subdivision (subdivision_code, country_code, name1) KEY (subdivision_code) VALUES ('US-NY', 'US', 'New York')");
		st.executeUpdate("MERGE INTO registration.address_type (address_type_id, description) KEY (address_type_id) VALUES (8, 'billing')");

		OrderManager manager = new OrderManager();
		// The accepted offers of package 9300000 are the two offers inserted above. Their total is
		// traced at the amount assertion below.
		Collection accepted = new OfferManager().getAcceptedOffers("root", new OfferManager().getOfferPackage(9300000));
		BillingProfileBean billing = manager.getBillingProfile("Bea", "Ray", "2 Elm St", null, "Pleasantville", "NY", "10570",
			"bea9300000@example.com", true, false, "1", null);
		OrderBean order = manager.getOrder(billing, new LinkedHashSet(List.of(manager.getShippingProfile(billing, accepted))), 1, "root",
			"page9300000", "127.0.0.1", 9300000);
		// The session holds the tracking id, link id and source id as strings. The opt-status
		// transaction checked at the end is expected to carry these same three values.
		Map session = new HashMap(Map.of("trkid", "trk9300000", "lid", "9300000", "sid", "9300000"));
		HttpServletRequest request = request(session);
		List orders = List.of(order);

		// the request's Hibernate session, as HibernateSessionFilter opens it in the web app
		HibernateUtil.beginTransaction();
		// Must run before commitOrders, so that the committed orders already carry the session's
		// tracking parameters.
		OfferUtils.setTrackingParametersToOrder(orders, request);
		assertTrue(OfferUtils.commitOrders(orders, request));
		HibernateUtil.commitTransaction();
		HibernateUtil.closeSession();
		// commitOrders stores the order list in the session under "orders". The proxy puts it into
		// this map.
		assertEquals(orders, session.get("orders"));
		// 9999 is what the bean holds after a commit that the test expects to succeed; the same
		// value is checked after a successful upsell and update.
		assertEquals(9999, order.getOrderStatus());
		ResultSet rs = st.executeQuery("SELECT order_amount, offer_package_id, opt_status_transaction_id FROM TDB_Order WHERE order_id = "
			+ order.getEpipeOrderId());
		assertTrue(rs.next());
		// The total is 19.98 + 0 + 5.00 + 2.50 = 27.48.
		assertEquals(27.48, rs.getDouble(1), 0.001);
		assertEquals(9300000, rs.getInt(2));
		// rs.getInt(3) is read from the order row before executeQuery runs. Running a new query on
		// the same Statement closes the earlier ResultSet, so the order matters.
		rs = st.executeQuery("SELECT tracking_id, source_id, link_id FROM registration.opt_status_transaction WHERE opt_status_transaction_id = "
			+ rs.getInt(3));
		assertTrue(rs.next());
		assertEquals("trk9300000", rs.getString(1));
		assertEquals(9300000, rs.getInt(2));
		assertEquals(9300000, rs.getInt(3));
		conn.close();
	}

	/**
	 * Returns the stored order_status of one TDB_Order row and fails the test if the row is
	 * missing.
	 */
	private static int status(Statement st, int orderId) throws Exception
	{
		ResultSet rs = st.executeQuery("SELECT order_status FROM TDB_Order WHERE order_id = " + orderId);
		assertTrue(rs.next());
		return rs.getInt(1);
	}

	@Test
	public void upsellAndUpdatedOrdersAreChargedBeforeTheyReplaceOrFulfilTheOrder() throws Exception
	{
		OrderManager manager = new OrderManager();
		// A card billing profile: payment type "2" with a card built by getCreditCard, so
		// submitOrder charges it.
		BillingProfileBean billing = manager.getBillingProfile("Cy", "Dee", "3 Oak St", null, "Pleasantville", "NY", "10570",
			"cy9300100@example.com", false, false, "2", manager.getCreditCard("1", "Cy Dee", "5", "2030", "4111111111111111", "123"));
		OrderBean order = manager.getOrder(billing, new LinkedHashSet(List.of(manager.getShippingProfile(billing,
			new LinkedHashSet(List.of(offer(9300100, "RD12", 24.98, 0)))))), 1, "root", "trk9300100", "127.0.0.1", 9300100);
		PaymentechHost host = new PaymentechHost(0);
		host.start();
		// The payment server is built on the started host, so the host must be running first. It
		// is shut down in the finally block.
		PaymentServer server = CreditCardChargeHandlerTest.startPaymentServer(host);
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=epipe");
		Statement st = conn.createStatement();
		// The approve flag is static and decides whether the host approves the next charges; the
		// test flips it between steps.
		PaymentechHost.setApprove(true);
		try
		{
			// With approval on, a card order submitted at 3200 gets the charge handler's success
			// status rather than 3200.
			assertTrue(manager.submitOrder(order, 3200));
			int placed = order.getEpipeOrderId();
			assertEquals(CreditCardChargeHandler.DEFAULT_ORDER_SUCCESS_STATUS, status(st, placed));
			PaymentechHost.setApprove(false);
			try
			{
				// Upselling with a declined card throws OrderException instead of returning false.
				manager.upsellOrder(order, 1);
				fail("a declined card ends the upsell");
			}
			catch (OrderException declined)
			{
			}
			// The declined upsell leaves its own new row at -2, and the bean now points at that
			// row. The original order keeps its success status.
			assertEquals(-2, status(st, order.getEpipeOrderId()));
			assertEquals(CreditCardChargeHandler.DEFAULT_ORDER_SUCCESS_STATUS, status(st, placed));

			// Points the bean back at the original order, so the approved upsell below replaces
			// that order and not the declined row.
			order.setEpipeOrderId(placed);
			PaymentechHost.setApprove(true);
			assertTrue(manager.upsellOrder(order, 1));
			assertEquals(9999, order.getOrderStatus());
			// After an approved upsell, the replaced order drops to -2 and the new row the bean
			// points to holds the success status.
			assertEquals(-2, status(st, placed));
			assertEquals(CreditCardChargeHandler.DEFAULT_ORDER_SUCCESS_STATUS, status(st, order.getEpipeOrderId()));

			// a bill-me order at 3200 given a card: charged, then sent to its offer's fulfillment pipeline
			BillingProfileBean billMe = manager.getBillingProfile("Di", "Eve", "4 Ash St", null, "Pleasantville", "NY", "10570",
				"di9300101@example.com", false, false, "1", null);
			OrderBean updated = manager.getOrder(billMe, new LinkedHashSet(List.of(manager.getShippingProfile(billMe,
				new LinkedHashSet(List.of(offer(9300101, "RD12", 24.98, 0)))))), 1, "root", "trk9300101", "127.0.0.1", 9300101);
			// Without a card, submitOrder keeps the order at the status passed in, 3200.
			assertTrue(manager.submitOrder(updated, 3200));
			assertEquals(3200, status(st, updated.getEpipeOrderId()));
			// Changing the billing profile to a card after submission is what lets updateOrder
			// charge the stored order.
			billMe.setPaymentType(2);
			billMe.setCreditCard(manager.getCreditCard("1", "Di Eve", "5", "2030", "4111111111111111", "123"));
			// updateOrder charges the card and, on approval, moves the row to the success status,
			// sets its pay status, and gives it pipeline 1. That is the value offer() sets as the
			// fulfillment system id.
			assertTrue(manager.updateOrder(updated));
			assertEquals(9999, updated.getOrderStatus());
			ResultSet rs = st.executeQuery("SELECT order_status, fulfillment_pipeline_id, pay_status_id FROM vw_order WHERE order_id = "
				+ updated.getEpipeOrderId());
			assertTrue(rs.next());
			assertEquals(CreditCardChargeHandler.DEFAULT_ORDER_SUCCESS_STATUS, rs.getInt(1));
			assertEquals(1, rs.getInt(2));
			assertEquals(CreditCardChargeHandler.SUCCESS_PAY_STATUS, rs.getInt(3));
			// charged, it is no longer at 3200: a second update fails instead of going on
			assertFalse(manager.updateOrder(updated));
		}
		finally
		{
			// Runs even when an assertion fails. Resetting the static approve flag keeps later
			// tests from starting with approvals on, and the server and host are stopped before
			// the connection closes.
			PaymentechHost.setApprove(false);
			server.setAccepting(false);
			host.close();
			conn.close();
		}
	}
}
