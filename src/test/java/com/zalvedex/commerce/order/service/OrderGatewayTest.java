/*
 * addUser runs once before the tests and stores two web service users with the same password:
 * gateway-340 may insert on channel 340, and gateway-341 may authorize, charge and cancel with a
 * NULL channel. Both call overloads build the same one-item order for channel 340 and send it
 * through the generated locator over Axis's local transport, so no HTTP server is needed. The
 * first two tests check result codes and the stored order; the charge test also starts a card host
 * and a payment server and resets the host's static approve flag when it is done.
 */
package com.zalvedex.commerce.order.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

import com.paymentech.host.PaymentechHost;
import com.zalvedex.commerce.order.CreditCardChargeHandler;
import com.zalvedex.commerce.order.CreditCardChargeHandlerTest;
import com.zalvedex.commerce.order.service.skeleton.CreditCard;
import com.zalvedex.commerce.order.service.skeleton.Order;
import com.zalvedex.commerce.order.service.skeleton.OrderGatewaySoapBindingImpl;
import com.zalvedex.commerce.order.service.skeleton.OrderItem;
import com.zalvedex.commerce.order.service.skeleton.OrderItemGroup;
import com.zalvedex.commerce.order.service.skeleton.OrderServiceRequest;
import com.zalvedex.commerce.order.service.skeleton.OrderServiceResponse;
import com.zalvedex.commerce.order.service.skeleton.OrderServiceServiceLocator;
import com.zalvedex.commerce.order.service.skeleton.PaymentInfo;
import com.zalvedex.commerce.order.service.skeleton.Profile;
import com.zalvedex.commerce.payment.PaymentServer;
import com.zalvedex.util.Database;

/**
 * The OrderGateway SOAP service as the webapp's server-config.wsdd deploys it, called through its
 * client (OrderServiceServiceLocator and OrderGatewaySoapBindingStub) over Axis's in-process
 * transport: the user (its password stored as EncryptionTester prints it) is authenticated, the
 * action checked and the order inserted.
 */
public class OrderGatewayTest
{
	@BeforeClass
	public static void addUser() throws Exception
	{
		// Axis reads this system property when it configures its server engine, which happens on
		// the first call below, so it is set first.
		System.setProperty("axis.ServerConfigFile", "src/main/webapp/WEB-INF/server-config.wsdd");
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// the stored password is what EncryptionTester prints for it
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer while EncryptionTester prints and then restored; the
		// trimmed output becomes the stored password.
		System.setOut(new PrintStream(printed, true));
		EncryptionTester.main(new String[] {"secret-340"});
		System.setOut(out);
		// MERGE keyed on login keeps a rerun against the same database from failing on an existing
		// user; both users get payment_application_id 4.
		st.executeUpdate("MERGE INTO web_service_user (login, password, payment_application_id) KEY (login) VALUES ('gateway-340', '"
			+ printed.toString().trim() + "', 4)");
		st.executeUpdate("INSERT INTO web_service_user_action (login, action, fulfillment_channel_id) VALUES ('gateway-340', 'insert', 340)");
		st.executeUpdate("MERGE INTO web_service_user (login, password, payment_application_id) KEY (login) VALUES ('gateway-341', '"
			+ printed.toString().trim() + "', 4)");
		// gateway-341 gets the three payment actions with a NULL channel and has no insert action.
		for (String action : new String[] {"authorize", "chargeonly", "cancelcharge"})
			st.executeUpdate("INSERT INTO web_service_user_action (login, action, fulfillment_channel_id) VALUES ('gateway-341', '" + action + "', NULL)");
		database.dbClose();
	}

	private static OrderServiceResponse call(String password, String action) throws Exception
	{
		return call("gateway-340", password, action, 0);
	}

	/**
	 * orderId 0 means no order id and is sent as null; any other value is passed through, which
	 * the charge test uses to name the payment to charge or cancel.
	 */
	private static OrderServiceResponse call(String user, String password, String action, int orderId) throws Exception
	{
		Profile bill = new Profile();
		bill.setFirstName("Soap");
		bill.setLastName("Client");
		bill.setEmail("soap340@example.com");
		CreditCard card = new CreditCard();
		card.setCreditCardTypeId(1);
		card.setCardNumber("4111111111111111");
		card.setExpMonth(1);
		card.setExpYear(2031);
		PaymentInfo payment = new PaymentInfo();
		payment.setPaymentTypeId(2);
		payment.setPayStatusId(1);
		payment.setAmount(9.99);
		payment.setBillingProfile(bill);
		payment.setCreditCard(card);
		OrderItem item = new OrderItem();
		item.setPromoKey("PK340");
		item.setSubmittedPrice(9.99);
		OrderItemGroup group = new OrderItemGroup();
		group.setShippingProfile(bill);
		group.setOrderItems(new OrderItem[] {item});
		Order order = new Order();
		order.setOrderId(orderId == 0 ? null : Integer.valueOf(orderId));
		order.setFulfillmentChannelId(340);
		order.setOrderStatus(100);
		order.setOrderType(1);
		order.setOrderAmount(9.99);
		order.setPaymentInfo(payment);
		order.setOrderItemGroups(new OrderItemGroup[] {group});
		OrderServiceRequest request = new OrderServiceRequest();
		request.setUserId(user);
		request.setPassword(password);
		request.setAction(action);
		request.setOrder(order);
		// URL(null, spec, handler) attaches Axis's local handler to the 'local:' URL, so the
		// request runs in this JVM against the configured service.
		return new OrderServiceServiceLocator().getOrderGateway(new URL(null, "local:///OrderGateway",
			new org.apache.axis.transport.local.Handler())).processOrder(request);
	}

	@Test
	public void authenticatedInsertLandsTheOrder() throws Exception
	{
		OrderServiceResponse response = call("secret-340", "insert");
		assertEquals(0, response.getResultCode());
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		// The returned order id finds the row in vw_order, whose pipeline, bill email and promo
		// key come from the request built in call.
		ResultSet rs = st.executeQuery("SELECT fulfillment_pipeline_id, bill_email, promo_key FROM vw_order WHERE order_id = " + response.getOrderId());
		assertTrue(rs.next());
		assertEquals(340, rs.getInt(1));
		assertEquals("soap340@example.com", rs.getString(2));
		assertEquals("PK340", rs.getString(3));
		database.dbClose();
	}

	@Test
	public void wrongPasswordOrActionIsRefused() throws Exception
	{
		// -2 for a bad password; -3 for an action the user lacks, since gateway-340 holds only
		// insert.
		assertEquals(-2, call("wrong", "insert").getResultCode());
		assertEquals(-3, call("secret-340", "authorize").getResultCode());
	}

	@Test
	public void authorizedOrderIsChargedOrCancelled() throws Exception
	{
		PaymentechHost host = new PaymentechHost(0);
		host.start();
		PaymentServer server = CreditCardChargeHandlerTest.startPaymentServer(host);
		try
		{
			// Until approve is set on the host, authorization comes back with -5.
			assertEquals(-5, call("gateway-341", "secret-340", "authorize", 0).getResultCode());
			PaymentechHost.setApprove(true);
			OrderServiceResponse charged = call("gateway-341", "secret-340", "authorize", 0);
			assertEquals(charged.getMessage(), 0, charged.getResultCode());
			// The charge and cancel calls pass the payment id from authorize as the order id, and
			// the checks below read tdb_order by that same id.
			assertEquals(0, call("gateway-341", "secret-340", "chargeonly", charged.getPaymentId()).getResultCode());
			OrderServiceResponse cancelled = call("gateway-341", "secret-340", "authorize", 0);
			assertEquals(0, call("gateway-341", "secret-340", "cancelcharge", cancelled.getPaymentId()).getResultCode());

			Database database = new Database();
			database.dbInit(Database.EPIPE);
			Statement st = database.getConnection().createStatement();
			ResultSet rs = st.executeQuery("SELECT order_status FROM tdb_order WHERE order_id = " + charged.getPaymentId());
			assertTrue(rs.next());
			assertEquals(OrderGatewaySoapBindingImpl.SUCCESS_ORDER_STATUS, rs.getInt(1));
			rs = st.executeQuery("SELECT order_status FROM tdb_order WHERE order_id = " + cancelled.getPaymentId());
			assertTrue(rs.next());
			assertEquals(CreditCardChargeHandler.CANCEL_ORDER_STATUS, rs.getInt(1));
			database.dbClose();
		}
		finally
		{
			// Resetting the static approve flag keeps it from carrying into later tests; the
			// payment server then stops accepting and the host is closed.
			PaymentechHost.setApprove(false);
			server.setAccepting(false);
			host.close();
		}
	}
}
