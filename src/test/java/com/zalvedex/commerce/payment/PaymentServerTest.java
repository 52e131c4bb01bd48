/*
 * For the whole class, one PaymentechHost and one PaymentServer run on a free client port; tests
 * send orders through PaymentClient and check both the answer and the rows written to EPIPE. Order
 * matters at startup: the host must listen before the server gets its port, and startServers then
 * polls with ping until the server answers. PaymentechHost.setApprove is static state that every
 * test depends on, so each charging test sets it first and stopServers sets it back to false. The
 * Mexico test starts its own EpagoHost on port 80 for its one call and stops it afterwards.
 */
package com.zalvedex.commerce.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.paymentech.host.PaymentechHost;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderHandlerTest;
import com.zalvedex.util.Database;

import mx.com.epago.host.EpagoHost;

/**
 * The payment broker: PaymentServer (with its Paymentech listener on the gateway stand-in) takes a
 * PaymentClient request, the Paymentech processor sends the order's record, the listener stores
 * the reply in paymentech_response and the processor answers the client with it; likewise the
 * international Paymentech processor, and the Mexico processor with e-pago (its stand-in on port 80
 * of dev.mitec.com.mx, in the hosts file), whose reply EpagoResponse reads into mitec_epago_response.
 */
public class PaymentServerTest
{
	/**
	 * Shared by every test in the class; closed only in stopServers.
	 */
	private static PaymentechHost host;
	private static int port;

	@BeforeClass
	public static void startServers() throws Exception
	{
		host = new PaymentechHost(0);
		host.start();
		// The socket on port 0 is opened only to learn a free port number and closed at once, so
		// PaymentServer can bind that port for clients.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		final PaymentServer server = new PaymentServer();
		server.setClientPort(port);
		server.setListenerType("Paymentech");
		server.setListenerIP("localhost");
		server.setListenerPort(host.getPort());
		// A daemon thread, so a server that never shuts down can't keep the JVM alive after the
		// tests.
		Thread thread = new Thread(server::run, "PaymentServerTest");
		thread.setDaemon(true);
		thread.start();
		// Up to 100 tries 200 ms apart, about 20 seconds. command returns an empty string while
		// the server isn't accepting, so the loop keeps waiting; if it never answers, the loop
		// just ends and the tests fail later.
		for (int i = 0; i < 100 && !ping().startsWith("ping received"); i++)
			Thread.sleep(200);
	}

	@AfterClass
	public static void stopServers() throws Exception
	{
		// Leaves the static approve flag false when the class ends.
		PaymentechHost.setApprove(false);
		// Shutdown travels the same client path as ping, under application admin1; command
		// swallows any failure.
		command("admin1", "shutdown");
		host.close();
	}

	private static PaymentClient client(String application)
	{
		PaymentClient client = new PaymentClient(application);
		client.setServerAddress("localhost");
		client.setServerPort(port);
		// The backup points at the same server, so a failover still reaches it.
		client.setBackupServerAddress("localhost");
		client.setBackupServerPort(port);
		return client;
	}

	private static String command(String application, String command)
	{
		try
		{
			Hashtable data = new Hashtable();
			data.put("cmd", command);
			// String.valueOf turns a missing responsemsg into the text "null" instead of throwing.
			return String.valueOf(client(application).submitTransaction(data).getProperty("responsemsg"));
		}
		catch (Exception e)
		{
			// Any failure, such as the server not listening yet, becomes an empty string, which
			// the startup loop reads as not ready.
			return "";
		}
	}

	private static String ping()
	{
		return command("admin_ping", "ping");
	}

	private static Order insertedOrder(String email)
	{
		// Tests that don't choose a pipeline use 301.
		return insertedOrder(301, email);
	}

	private static Order insertedOrder(int pipelineId, String email)
	{
		return insertedOrder(OrderHandlerTest.newOrder(pipelineId, email));
	}

	private static Order insertedOrder(Order order)
	{
		assertTrue(new OrderHandler().insertOrder(order));
		return order;
	}

	@Test
	public void declinedThenApprovedChargeIsStoredAndAnswered() throws Exception
	{
		// With approval off, the answer's reason code is 303; after approval is switched on, the
		// stored reason code is 100.
		PaymentechHost.setApprove(false);
		PaymentResult declined = client("epipe_webservice").processTransaction(insertedOrder("declined@example.com"),
			PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO);
		assertEquals("303", declined.getProperty("responsereasoncode"));
		assertNotEquals(PaymentResult.TRANSACTION_SUCCESSFUL, declined.transactionResult(PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO));

		PaymentechHost.setApprove(true);
		PaymentResult approved = client("epipe_webservice").processTransaction(insertedOrder("approved@example.com"),
			PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO);
		assertEquals(PaymentResult.TRANSACTION_SUCCESSFUL, approved.transactionResult(PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO));
		// The id the payment path used comes back in the result and keys the paymentech_response
		// row.
		String paymentOrderId = (String) approved.getProperty(PaymentConstants.ORDER_ID);
		assertNotNull(paymentOrderId);

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("SELECT r.response_reason_code, p.authorization_code FROM paymentech_response r"
			+ " JOIN TDB_Order o ON o.order_id = r.order_id JOIN TDB_PaymentInfo p ON p.payment_id = o.payment_id"
			+ " WHERE r.order_id = " + paymentOrderId);
		assertTrue(rs.next());
		assertEquals("100", rs.getString(1));
		// The authorization code saved on the payment info must match the one the client received.
		assertEquals(approved.getProperty("authverificationcode"), rs.getString(2));
		database.dbClose();
	}

	private static ResultSet query(Statement st, String sql) throws Exception
	{
		ResultSet rs = st.executeQuery(sql);
		assertTrue(sql, rs.next());
		return rs;
	}

	@Test
	public void internationalChargeIsStoredAndAnswered() throws Exception
	{
		PaymentechHost.setApprove(false);
		Order order = OrderHandlerTest.newOrder(9250, "intl@example.com");
		// A fixed order id, division 2 and billing country 2, sent under application
		// intl_paymentech, set this order apart from the domestic ones.
		order.setOrderId(9250001);
		order.setDivisionId(2);
		order.getPaymentInfo().getBillingProfile().setCountryId(2);
		PaymentResult declined = client("intl_paymentech").processTransaction(insertedOrder(order), PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO);
		assertEquals("303", declined.getProperty("responsereasoncode"));

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		ResultSet rs = query(database.getConnection().createStatement(), "SELECT response_reason_code, client_port FROM paymentech_response WHERE order_id = "
			+ declined.getProperty(PaymentConstants.ORDER_ID));
		assertEquals("303", rs.getString(1));
		// The stored client_port must equal the port clients connect to.
		assertEquals(port, rs.getInt(2));
		database.dbClose();
	}

	@Test
	public void improperPaymentTypeMakesOnePaymentOrder() throws Exception
	{
		Order order = OrderHandlerTest.newOrder(301, "improper@example.com");
		// Payment type 1 is answered with "Improper Payment Type" instead of being charged.
		order.getPaymentInfo().setPaymentTypeId(1);
		assertEquals("Improper Payment Type", client("epipe_webservice").processTransaction(insertedOrder(order),
			PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO).getResultMessage());
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		// Two rows for the email: the inserted order plus the one payment order the test name
		// refers to.
		assertEquals(2, query(database.getConnection().createStatement(), "SELECT COUNT(*) FROM vw_order WHERE bill_email = 'improper@example.com'").getInt(1));
		database.dbClose();
	}

	@Test
	public void approvedMexicoChargeIsSavedWithItsAuthorization() throws Exception
	{
		// EpagoHost holds port 80 for this test only; the finally block resets its static flag and
		// stops it even if the charge throws.
		EpagoHost epago = new EpagoHost(80);
		epago.start();
		PaymentResult approved;
		try
		{
			EpagoHost.setApprove(true);
			Order order = OrderHandlerTest.newOrder(9251, "mexico@example.com");
			order.setOrderId(9250002);
			approved = client("mexico_epago").processTransaction(insertedOrder(order), PaymentConstants.AVS_NO,
				PaymentConstants.FRAUD_NO);
		}
		finally
		{
			EpagoHost.setApprove(false);
			epago.stop();
		}
		// The result message is the assertion's message, so a failure shows why the charge wasn't
		// successful.
		assertEquals(approved.getResultMessage(), PaymentResult.TRANSACTION_SUCCESSFUL, approved.transactionResult(PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO));
		String paymentOrderId = (String) approved.getProperty(PaymentConstants.ORDER_ID);

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		ResultSet rs = query(database.getConnection().createStatement(), "SELECT e.response, e.auth, p.authorization_code, o.order_status"
			+ " FROM mitec_epago_response e JOIN TDB_Order o ON o.order_id = e.order_id JOIN TDB_PaymentInfo p ON p.payment_id = o.payment_id"
			+ " WHERE e.order_id = " + paymentOrderId);
		assertEquals("approved", rs.getString(1));
		assertEquals(approved.getProperty("auth"), rs.getString(2));
		// The authorization is stored both in mitec_epago_response.auth and on the payment info,
		// and the two must agree.
		assertEquals(rs.getString(2), rs.getString(3));
		assertEquals(PaymentClient.DEFAULT_SALE_SUCCESS_ORDER_STATUS, rs.getInt(4));
		database.dbClose();
	}
}
