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
 * CreditCardChargeHandler.chargeOrder charges an order through PaymentClient, which reaches the
 * PaymentServer of this environment (payments-test.example:10101, pointed at this machine by the
 * hosts file); an approved charge moves the order to the success status and copies the
 * authorization onto its payment.
 */
public class CreditCardChargeHandlerTest
{
	/**
	 * Starts the PaymentServer of this environment (port 10101) in a daemon thread, its Paymentech
	 * listener on the given host stand-in, and waits until it takes connections.
	 */
	public static PaymentServer startPaymentServer(PaymentechHost host) throws InterruptedException
	{
		PaymentServer server = new PaymentServer();
		server.setClientPort(10101);
		server.setListenerType("Paymentech");
		server.setListenerIP("localhost");
		server.setListenerPort(host.getPort());
		Thread thread = new Thread(server::run, "PaymentServer");
		// A daemon thread, so the server's run loop does not keep the JVM alive after the tests.
		thread.setDaemon(true);
		thread.start();
		// Polls for up to 100 × 100 ms = 10 s until port 10101 accepts. The server is returned
		// even if it never does.
		for (int i = 0; i < 100; i++)
		{
			// The connection only probes the port and is closed at once.
			try (java.net.Socket socket = new java.net.Socket("localhost", 10101))
			{
				break;
			}
			catch (java.io.IOException e)
			{
				Thread.sleep(100);
			}
		}
		return server;
	}

	@Test
	public void approvedChargeUpdatesTheOrder() throws Exception
	{
		Order order = OrderHandlerTest.newOrder(370, "charge370@example.com");
		assertTrue(new OrderHandler().insertOrder(order));
		PaymentechHost host = new PaymentechHost(0);
		host.start();
		PaymentServer server = startPaymentServer(host);
		// Approval is static on PaymentechHost, so finally sets it back to false.
		PaymentechHost.setApprove(true);
		try
		{
			CreditCardChargeHandler charger = new CreditCardChargeHandler();
			assertTrue(String.valueOf(charger.getErrors()), charger.chargeOrder(order, "epipe_webservice"));

			Database database = new Database();
			database.dbInit(Database.EPIPE);
			Statement st = database.getConnection().createStatement();
			ResultSet rs = st.executeQuery("SELECT order_status, pay_status_id, authorization_code FROM vw_order WHERE order_id = " + order.getOrderId());
			assertTrue(rs.next());
			assertEquals(CreditCardChargeHandler.DEFAULT_ORDER_SUCCESS_STATUS, rs.getInt(1));
			assertEquals(CreditCardChargeHandler.SUCCESS_PAY_STATUS, rs.getInt(2));
			// An approved authorization code is 6 characters once trimmed.
			assertEquals(6, rs.getString(3).trim().length());
			database.dbClose();
		}
		finally
		{
			// Runs even when an assertion failed, so approval, the server and the host are all
			// stopped or reset.
			PaymentechHost.setApprove(false);
			server.setAccepting(false);
			host.close();
		}
	}
}
