/*
 * Stand-in for the CyberCash merchant CGI server that CyberCashVerifier calls over HTTPS at the
 * fixed IPs 10.100.106.21/.22 (a billing service that can't be had here). It answers the
 * connection test (rdconnectiontest.cgi) with "hello" and reads each RDA_*CreditCard.cgi request
 * (mo.order-id, mo.price, cpi.card-number ...): every charge, refund or void is declined
 * (<ERROR_CODE>) unless a test's own call of setApprove(true) makes it succeed (blank code); a card
 * number that is not 13 to 19 digits, or an expiry that is not MM/YY, is refused as input-error.
 * Its key pair is made once with the JDK's keytool in the key store file given; the client trusts
 * it through javax.net.ssl.trustStore, and the setting com.sun.net.ssl.hosts of the
 * com.sun.net.ssl stand-in points the fixed IPs at this host:
 *
 *   java com.cybercash.host.CyberCashHost <port> target/cybercash-host.p12
 *   ... -Djavax.net.ssl.trustStore=target/cybercash-host.p12 -Djavax.net.ssl.trustStorePassword=changeit
 *       -Dcom.sun.net.ssl.hosts=10.100.106.21=localhost:<port>,10.100.106.22=localhost:<port>
 */
package com.cybercash.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class CyberCashHost
{
	public static final String PASSWORD = "changeit";

	private static volatile boolean approve = false;

	private final HttpsServer server;

	public CyberCashHost(int port, File keyStore) throws Exception
	{
		if (!keyStore.isFile())
		{
			keyStore.getAbsoluteFile().getParentFile().mkdirs();
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "cybercash", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
				"-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
			if (keytool.waitFor() != 0)
				throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore))
		{
			store.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::answer);
	}

	/** For tests only: whether the following transactions succeed. */
	public static void setApprove(boolean approved)
	{
		approve = approved;
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Map<String, String> request = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				request.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String body;
		if (path.endsWith("/rdconnectiontest.cgi"))
			body = "hello";
		else if (!path.endsWith("CreditCard.cgi") || request.get("mo.order-id") == null)
			body = "<ORDER_STATUS>failure</ORDER_STATUS><ERROR_CODE>Order Failed</ERROR_CODE><ERROR_MESSAGE>Unknown request</ERROR_MESSAGE>";
		else if (request.get("cpi.card-number") != null && !(request.get("cpi.card-number").matches("\\d{13,19}")
			&& String.valueOf(request.get("cpi.card-exp")).matches("(0[1-9]|1[0-2])/\\d\\d")))
			body = "<ORDER_ID>" + request.get("mo.order-id") + "</ORDER_ID><ORDER_STATUS>failure-hard</ORDER_STATUS><ERROR_CODE>input-error</ERROR_CODE>"
				+ "<ERROR_MESSAGE>Invalid card number or expiry</ERROR_MESSAGE>";
		else if (approve)
			body = "<ORDER_ID>" + request.get("mo.order-id") + "</ORDER_ID><ORDER_STATUS>success</ORDER_STATUS><ERROR_CODE></ERROR_CODE><ERROR_MESSAGE></ERROR_MESSAGE>";
		else
			body = "<ORDER_ID>" + request.get("mo.order-id") + "</ORDER_ID><ORDER_STATUS>failure-hard</ORDER_STATUS><ERROR_CODE>card-declined</ERROR_CODE>"
				+ "<ERROR_MESSAGE>The card was declined</ERROR_MESSAGE>";
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception
	{
		CyberCashHost host = new CyberCashHost(Integer.parseInt(args[0]), new File(args[1]));
		host.start();
		System.out.println("CyberCashHost: listening on " + host.getPort() + " (every transaction is declined)");
	}
}
