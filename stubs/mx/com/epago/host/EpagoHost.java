/*
 * Stand-in for the e-pago (MIT Centro de Pagos) card gateway that MexicoPaymentProcessor calls at
 * /pgs/cobroXml (ssl.e-pago.com.mx, dev.mitec.com.mx), a billing service that can't be had here.
 * It reads the request's <VMCAMEXM> XML (the query parameter "xml") and answers with the result
 * XML the processor parses: every charge is denied unless a test's own call of setApprove(true)
 * makes it approved. The host names are pointed at this machine by the hosts file.
 *
 *   java mx.com.epago.host.EpagoHost <port>
 */
package mx.com.epago.host;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class EpagoHost
{
	private static volatile boolean approve = false;
	private static int folio = 0;

	private final HttpServer server;

	public EpagoHost(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/pgs/cobroXml", this::charge);
	}

	/** For tests only: whether the following charges are approved. */
	public static void setApprove(boolean approved)
	{
		approve = approved;
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	private static String element(String xml, String name)
	{
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	private void charge(HttpExchange exchange) throws IOException
	{
		String query = exchange.getRequestURI().getRawQuery();
		String xml = "";
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith("xml="))
				xml = URLDecoder.decode(pair.substring(4), "UTF-8");
		String reference = element(xml, "reference");
		StringBuilder answer = new StringBuilder("<CENTEROFPAYMENTS>");
		answer.append("<reference>").append(reference).append("</reference>");
		// Only the presence of number and amount is checked here, unlike a real card gateway,
		// whose answer depends on the card and the bank; every complete charge gets the one shared
		// approve flag.
		if (element(xml, "number").isEmpty() || element(xml, "amount").isEmpty())
			answer.append("<response>error</response><foliocpagos></foliocpagos><auth></auth><cd_response></cd_response>")
				.append("<cd_error>01</cd_error><nb_error>Incomplete request</nb_error>");
		else
		{
			String folioNumber;
			synchronized (EpagoHost.class)
			{
				folioNumber = String.valueOf(++folio);
			}
			if (approve)
				answer.append("<response>approved</response><foliocpagos>").append(folioNumber).append("</foliocpagos><auth>")
					.append(String.format("%06d", Integer.parseInt(folioNumber))).append("</auth><cd_response>00</cd_response>")
					.append("<cd_error></cd_error><nb_error></nb_error>");
			else
				answer.append("<response>denied</response><foliocpagos>").append(folioNumber).append("</foliocpagos><auth></auth>")
					.append("<cd_response>05</cd_response><cd_error></cd_error><nb_error>Declinada</nb_error>");
		}
		Date now = new Date();
		answer.append("<time>").append(new SimpleDateFormat("HH:mm:ss").format(now)).append("</time><date>")
			.append(new SimpleDateFormat("dd/MM/yyyy").format(now)).append("</date><voucher></voucher></CENTEROFPAYMENTS>");
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception
	{
		EpagoHost host = new EpagoHost(Integer.parseInt(args[0]));
		host.start();
		System.out.println("EpagoHost: listening on " + args[0] + " (every charge is denied)");
	}
}
