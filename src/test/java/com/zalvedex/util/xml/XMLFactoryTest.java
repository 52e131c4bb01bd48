/*
 * Starts a JDK HttpServer on a free port whose /serv context answers with RESPONSE, or with a
 * document of another root when the query is "bad". The test reads the answer through the "http"
 * bridge into the generated beans of the set package. It then checks the factory's other names and
 * the "file" bridge. That bridge returns the parsed root element of a stream, or null for a broken
 * document.
 */
package com.zalvedex.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalvedex.customerservice.bean.xml.serv.ClsGiftrecord;
import com.zalvedex.customerservice.bean.xml.serv.ClsGifttable;
import com.zalvedex.customerservice.bean.xml.serv.ClsUiidataresponse;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The XML bridges that the managers get from XMLFactory: "http" reads the customer service's
 * response from a URL into the generated beans, "file" reads a document from a stream.
 */
public class XMLFactoryTest
{
	/**
	 * The second gift record has no balance, so the beans show both a filled value list and a null
	 * one. Each element's text arrives as a one-item list in the bean field of that name.
	 */
	private static final String RESPONSE = "<?xml version=\"1.0\"?><uiidataresponse><locatorid>L201</locatorid>"
		+ "<gifttable><giftrecord><name>Ann Lee</name><balance>2</balance></giftrecord><giftrecord><name>Bob</name></giftrecord></gifttable>"
		+ "<acctnbr>0000201</acctnbr></uiidataresponse>";

	@Test
	public void httpBridgeReadsTheServiceResponseIntoBeans() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/serv", exchange -> {
			// The query is the text after '?', so url + "acct=201" gets RESPONSE and url + "bad"
			// gets <other/>.
			byte[] body = (exchange.getRequestURI().getQuery().equals("bad") ? "<other/>" : RESPONSE).getBytes("UTF-8");
			// Giving body.length sends a fixed-length response, and closing the stream in
			// try-with-resources ends the exchange.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		server.start();
		try
		{
			// The cast is needed for setPath and setTimeout, which the test calls next.
			SimpleXMLBridge bridge = (SimpleXMLBridge) XMLFactory.getInstance(XMLFactory.HTTP_REQUEST);
			// The package holds a class for each element, so the root uiidataresponse is read into
			// ClsUiidataresponse.
			bridge.setPath("com.zalvedex.customerservice.bean.xml.serv");
			bridge.setTimeout(5000);
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/serv?";
			ClsUiidataresponse response = (ClsUiidataresponse) bridge.sendRequest(new InputSource(url + "acct=201"));
			assertEquals(List.of("L201"), response.eLocatorid);
			assertEquals(List.of("0000201"), response.eAcctnbr);
			ClsGifttable table = (ClsGifttable) response.eGifttable.get(0);
			assertEquals(2, table.eGiftrecord.size());
			ClsGiftrecord first = (ClsGiftrecord) table.eGiftrecord.get(0);
			assertEquals(List.of("Ann Lee"), first.eName);
			assertEquals(List.of("2"), first.eBalance);
			assertNull(((ClsGiftrecord) table.eGiftrecord.get(1)).eBalance);
			// a document of another root is refused: the bridge answers null
			assertNull(bridge.sendRequest(new InputSource(url + "bad")));
		}
		finally
		{
			// stop(0) stops the server without waiting for open exchanges to finish.
			server.stop(0);
		}
		// SOAP_REQUEST also yields a SimpleXMLBridge, while an unknown name such as "ftp" yields
		// null.
		assertTrue(XMLFactory.getInstance(XMLFactory.SOAP_REQUEST) instanceof SimpleXMLBridge);
		assertNull(XMLFactory.getInstance("ftp"));
	}

	@Test
	public void fileBridgeReadsTheDocumentOfAStream() throws Exception
	{
		XMLBridge bridge = XMLFactory.getInstance(XMLFactory.FILE_REQUEST);
		Element root = (Element) bridge.sendRequest(new InputSource(new ByteArrayInputStream(RESPONSE.getBytes("UTF-8"))));
		assertEquals("uiidataresponse", root.getTagName());
		assertEquals("L201", root.getElementsByTagName("locatorid").item(0).getTextContent());
		assertNull(bridge.sendRequest(new InputSource(new ByteArrayInputStream("<broken".getBytes("UTF-8")))));
	}
}
