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

/**
 * The payment broker: PaymentServer (with its Paymentech listener on the gateway stand-in) takes a
 * PaymentClient request, the Paymentech processor sends the order's record, the listener stores
 * the reply in paymentech_response and the processor answers the client with it.
 */
public class PaymentServerTest
{
	private static PaymentechHost host;
	private static int port;

	@BeforeClass
	public static void startServers() throws Exception
	{
		host = new PaymentechHost(0);
		host.start();
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		final PaymentServer server = new PaymentServer();
		server.setClientPort(port);
		server.setListenerType("Paymentech");
		server.setListenerIP("localhost");
		server.setListenerPort(host.getPort());
		Thread thread = new Thread(server::run, "PaymentServerTest");
		thread.setDaemon(true);
		thread.start();
		for (int i = 0; i < 100 && !ping().startsWith("ping received"); i++)
			Thread.sleep(200);
	}

	@AfterClass
	public static void stopServers() throws Exception
	{
		PaymentechHost.setApprove(false);
		command("admin1", "shutdown");
		host.close();
	}

	private static PaymentClient client(String application)
	{
		PaymentClient client = new PaymentClient(application);
		client.setServerAddress("localhost");
		client.setServerPort(port);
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
			return String.valueOf(client(application).submitTransaction(data).getProperty("responsemsg"));
		}
		catch (Exception e)
		{
			return "";
		}
	}

	private static String ping()
	{
		return command("admin_ping", "ping");
	}

	private static Order insertedOrder(String email)
	{
		Order order = OrderHandlerTest.newOrder(301, email);
		assertTrue(new OrderHandler().insertOrder(order));
		return order;
	}

	@Test
	public void declinedThenApprovedChargeIsStoredAndAnswered() throws Exception
	{
		PaymentechHost.setApprove(false);
		PaymentResult declined = client("epipe_webservice").processTransaction(insertedOrder("declined@example.com"),
			PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO);
		assertEquals("303", declined.getProperty("responsereasoncode"));
		assertNotEquals(PaymentResult.TRANSACTION_SUCCESSFUL, declined.transactionResult(PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO));

		PaymentechHost.setApprove(true);
		PaymentResult approved = client("epipe_webservice").processTransaction(insertedOrder("approved@example.com"),
			PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO);
		assertEquals(PaymentResult.TRANSACTION_SUCCESSFUL, approved.transactionResult(PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO));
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
		assertEquals(approved.getProperty("authverificationcode"), rs.getString(2));
		database.dbClose();
	}
}
