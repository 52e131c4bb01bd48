/*
 * A JDK HttpServer serves a fixed XML reply on a loopback port, and SimpleXMLBridge fetches and
 * parses it into the bean classes of the package given to setPath. The assertions show the
 * mapping: each element becomes a list field named with an e prefix. Leaf values become lists of
 * strings, and nested elements become lists of their own bean objects.
 */
package com.zalvedex.customerservice;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpServer;
import com.zalvedex.customerservice.bean.xml.servpf.ClsOrdprodrecord;
import com.zalvedex.customerservice.bean.xml.servpf.ClsOrdprodtable;
import com.zalvedex.customerservice.bean.xml.servpf.ClsUiidataresponse;
import com.zalvedex.util.xml.SimpleXMLBridge;

/**
 * The product-order reply of the customer service, served on this machine, read by SimpleXMLBridge
 * into the servpf beans: the account's fields and its table of ordered products.
 */
public class ServpfResponseTest {

	private static final String RESPONSE = "<?xml version=\"1.0\"?><uiidataresponse><locatorid>L840</locatorid><acctnbr>0000840</acctnbr>"
		+ "<ordprodtable><ordprodrecord><ordprodnbr>P1</ordprodnbr><ordquantity>2</ordquantity></ordprodrecord>"
		+ "<ordprodrecord><ordprodnbr>P2</ordprodnbr><ordquantity>1</ordquantity></ordprodrecord></ordprodtable>"
		+ "<balance>12.50</balance></uiidataresponse>";

	@Test
	public void readsTheProductOrderReplyIntoTheBeans() throws Exception {
		// Port 0 picks a free port, and a backlog of 0 leaves the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/servpf", exchange -> {
			byte[] body = RESPONSE.getBytes("UTF-8");
			// The content length is the byte count of the UTF-8 body, not its character count.
			exchange.sendResponseHeaders(200, body.length);
			// Closing the response body completes the exchange.
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		server.start();
		try {
			SimpleXMLBridge bridge = new SimpleXMLBridge();
			// The package in which the bridge looks for the beans that match the elements.
			bridge.setPath("com.zalvedex.customerservice.bean.xml.servpf");
			bridge.setTimeout(5000);
			ClsUiidataresponse response = (ClsUiidataresponse) bridge.sendRequest(
				new InputSource("http://127.0.0.1:" + server.getAddress().getPort() + "/servpf?acct=840"));
			// Even a single value comes as a one-element list, kept as text with its leading
			// zeros.
			assertEquals(List.of("0000840"), response.eAcctnbr);
			assertEquals(List.of("12.50"), response.eBalance);
			ClsOrdprodtable table = (ClsOrdprodtable) response.eOrdprodtable.get(0);
			assertEquals(2, table.eOrdprodrecord.size());
			ClsOrdprodrecord second = (ClsOrdprodrecord) table.eOrdprodrecord.get(1);
			assertEquals(List.of("P2"), second.eOrdprodnbr);
			assertEquals(List.of("1"), second.eOrdquantity);
		} finally {
			// stop(0) closes at once; it sits in finally so a failed assertion doesn't leave the
			// server running.
			server.stop(0);
		}
	}
}
