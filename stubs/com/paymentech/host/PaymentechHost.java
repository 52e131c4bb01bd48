/*
 * Stand-in for the Paymentech authorization host, a billing gateway that can't be had here.
 * PaymentServer (started with "Paymentech <ip> <port>") keeps one socket to it and writes
 * fixed-width "P6 " records ended by CR; the host answers each with a CR-ended response record
 * (record type, order id at 2-18, response reason code at 18-21, auth date yyMMdd at 21-27, auth
 * code at 27-33, AVS at 33-35, card security at 35-36, expiry at 55-59, method of payment at
 * 59-61) and sends an "HO" heartbeat when a connection opens, which the listener answers "HI".
 * Every transaction is declined (reason 303) unless a test's own call of setApprove(true) makes
 * it approved (100 with an auth code).
 *
 *   java com.paymentech.host.PaymentechHost <port>
 */
package com.paymentech.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentechHost extends Thread
{
	private static volatile boolean approve = false;

	private final ServerSocket server;
	private int authSequence = 0;

	public PaymentechHost(int port) throws IOException
	{
		super("PaymentechHost-" + port);
		server = new ServerSocket(port);
		setDaemon(true);
	}

	/** For tests only: whether the following transactions are approved. */
	public static void setApprove(boolean approved)
	{
		approve = approved;
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public void run()
	{
		while (!server.isClosed())
		{
			try
			{
				final Socket socket = server.accept();
				Thread connection = new Thread(() -> serve(socket), getName() + "-connection");
				connection.setDaemon(true);
				connection.start();
			}
			catch (IOException e)
			{
				// closed
			}
		}
	}

	public void close() throws IOException
	{
		server.close();
	}

	private void serve(Socket socket)
	{
		try (Socket s = socket)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
			Writer out = new OutputStreamWriter(s.getOutputStream(), "US-ASCII");
			send(out, "HO" + new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
			String line;
			while ((line = in.readLine()) != null)
			{
				if (line.startsWith("P6"))
					send(out, answer(line));
			}
		}
		catch (IOException e)
		{
			// the client went away
		}
	}

	private synchronized void send(Writer out, String record) throws IOException
	{
		out.write(record + "\r");
		out.flush();
	}

	/** The response record to a "P6 " authorization request. */
	String answer(String request)
	{
		String orderId = field(request, 3, 19);
		String expiry = field(request, 40, 44);
		String methodOfPayment = field(request, 19, 21);
		String reason = "303";
		String date = "";
		String authCode = "";
		if (approve)
		{
			reason = "100";
			date = new SimpleDateFormat("yyMMdd").format(new Date());
			synchronized (this)
			{
				authCode = String.format("%06d", ++authSequence);
			}
		}
		return "P6" + pad(orderId, 16) + reason + pad(date, 6) + pad(authCode, 6) + pad(approve ? "I3" : "", 2) + pad(approve ? "M" : "", 1)
			+ pad("", 19) + pad(expiry, 4) + pad(methodOfPayment, 2) + pad("", 2) + pad("", 12) + pad("", 12) + " ";
	}

	private static String field(String record, int start, int end)
	{
		return record.length() >= end ? record.substring(start, end).trim() : "";
	}

	private static String pad(String value, int width)
	{
		StringBuilder b = new StringBuilder(value.length() > width ? value.substring(0, width) : value);
		while (b.length() < width)
			b.append(' ');
		return b.toString();
	}

	public static void main(String[] args) throws Exception
	{
		PaymentechHost host = new PaymentechHost(Integer.parseInt(args[0]));
		System.out.println("PaymentechHost: listening on " + host.getPort() + " (every transaction is declined)");
		host.run();
	}
}
