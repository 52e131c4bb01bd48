/*
 * A CyberCashHost is started with a PKCS12 key store, and the JVM is rewired for the class. A
 * system property maps the verifier's fixed addresses to the host's port, and the default HTTPS
 * socket factory is swapped for one that trusts that key store. stopHost undoes both and resets
 * the static approve flag. charge inserts an order, reloads it through getOrder and returns the
 * error code ProcessCreditCard reports.
 */
package com.zalvedex.cybercash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cybercash.host.CyberCashHost;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderHandlerTest;

/**
 * CyberCashVerifier charges an inserted order over HTTPS through the com.sun.net.ssl stand-in,
 * its fixed IPs pointed by the setting com.sun.net.ssl.hosts at the CyberCash stand-in.
 */
public class CyberCashVerifierTest
{
	private static CyberCashHost host;
	/**
	 * The default factory found at startup, restored in stopHost.
	 */
	private static SSLSocketFactory before;

	@BeforeClass
	public static void startHost() throws Exception
	{
		File keyStore = new File("target/cybercash-host.p12");
		host = new CyberCashHost(0, keyStore);
		host.start();
		// Both addresses map to the same local host and port.
		System.setProperty("com.sun.net.ssl.hosts", "10.100.106.21=localhost:" + host.getPort() + ",10.100.106.22=localhost:" + host.getPort());
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore))
		{
			// The trust store is the host's own key store, so its certificate is accepted.
			trusted.load(in, CyberCashHost.PASSWORD.toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		SSLContext ssl = SSLContext.getInstance("TLS");
		// No key managers and default randomness, so the client presents no certificate of its
		// own.
		ssl.init(null, trust.getTrustManagers(), null);
		before = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
	}

	@AfterClass
	public static void stopHost()
	{
		CyberCashHost.setApprove(false);
		System.clearProperty("com.sun.net.ssl.hosts");
		HttpsURLConnection.setDefaultSSLSocketFactory(before);
		host.stop();
	}

	private static String charge(String email)
	{
		Order inserted = OrderHandlerTest.newOrder(360, email);
		assertTrue(new OrderHandler().insertOrder(inserted));
		Order order = new Order();
		// The charge uses the order as read back from the database, not the inserted object.
		assertTrue(new OrderHandler().getOrder(order, inserted.getOrderId().intValue()));
		return new CyberCashVerifier().ProcessCreditCard(order).getErrorCode();
	}

	@Test
	public void chargeIsDeclinedThenApproved()
	{
		assertEquals("card-declined", charge("cc-declined@example.com"));
		CyberCashHost.setApprove(true);
		// An empty error code means the charge was approved.
		assertEquals("", charge("cc-approved@example.com"));
	}
}
