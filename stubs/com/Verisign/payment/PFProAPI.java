/*
 * Stand-in for the Payflow Pro SDK's com.Verisign.payment.PFProAPI, a billing gateway client that
 * no registry serves. It reads the name=value&... transaction it is given and answers as the
 * gateway would a declined one (RESULT=12), naming the transaction in PNREF; only a test's own
 * call of setApprove(true) makes it answer approved (RESULT=0 with an AUTHCODE). An account number
 * that is not 13 to 19 digits is refused (RESULT=23), as is an expiry that is not MMYY (RESULT=24).
 * It contacts no host.
 */
package com.Verisign.payment;

import java.util.LinkedHashMap;
import java.util.Map;

public class PFProAPI
{
	private static volatile boolean approve = false;
	private static int sequence = 0;

	private String host;

	/** For tests only: whether the following transactions are approved. */
	public static void setApprove(boolean approved)
	{
		approve = approved;
	}

	public void SetCertPath(String certPath)
	{
	}

	public int CreateContext(String hostAddress, int hostPort, int timeout, String proxyAddress, int proxyPort,
		String proxyLogon, String proxyPassword)
	{
		host = hostAddress;
		return 0;
	}

	public String SubmitTransaction(String parameters)
	{
		Map<String, String> request = new LinkedHashMap<>();
		// Each [n] length tag is dropped, yet values still split at every &; Payflow reads n
		// characters, & and = included.
		for (String pair : parameters.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				request.put(pair.substring(0, eq).replaceAll("\\[\\d+\\]$", ""), pair.substring(eq + 1));
		}
		if (host == null)
			return "RESULT=-1&RESPMSG=Failed to connect to host";
		if (request.get("TRXTYPE") == null || request.get("TENDER") == null)
			return "RESULT=4&RESPMSG=Invalid amount";
		String pnref;
		synchronized (PFProAPI.class)
		{
			pnref = String.format("V%011d", ++sequence);
		}
		if (request.get("ACCT") != null && !request.get("ACCT").matches("\\d{13,19}"))
			return "RESULT=23&PNREF=" + pnref + "&RESPMSG=Invalid account number";
		if (request.get("EXPDATE") != null && !request.get("EXPDATE").matches("(0[1-9]|1[0-2])\\d\\d"))
			return "RESULT=24&PNREF=" + pnref + "&RESPMSG=Invalid expiration date";
		if (!approve)
			return "RESULT=12&PNREF=" + pnref + "&RESPMSG=Declined";
		return "RESULT=0&PNREF=" + pnref + "&RESPMSG=Approved&AUTHCODE=" + pnref.substring(6) + "&AVSADDR=Y&AVSZIP=Y";
	}

	public void DestroyContext()
	{
		host = null;
	}
}
