/*
 * Stand-in for com.sun.net.ssl.HttpsURLConnection, removed from the JDK: an HTTPS connection that
 * hands every call on to a javax.net.ssl.HttpsURLConnection. Opened by the stand-in
 * com.sun.net.ssl.internal.www.protocol.https.Handler.
 */
package com.sun.net.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpsURLConnection extends HttpURLConnection
{
	private final javax.net.ssl.HttpsURLConnection inner;

	protected HttpsURLConnection(URL url, javax.net.ssl.HttpsURLConnection inner)
	{
		super(url);
		this.inner = inner;
	}

	public void setHostnameVerifier(final HostnameVerifier verifier)
	{
		// Passes the session's peer host as certHostname, where the old JSSE class passed the host
		// name from the server certificate.
		inner.setHostnameVerifier((host, session) -> verifier.verify(host, session.getPeerHost()));
	}

	public void connect() throws IOException
	{
		inner.connect();
	}

	public void disconnect()
	{
		inner.disconnect();
	}

	public boolean usingProxy()
	{
		return inner.usingProxy();
	}

	public InputStream getInputStream() throws IOException
	{
		return inner.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException
	{
		inner.setDoOutput(true);
		return inner.getOutputStream();
	}

	public int getResponseCode() throws IOException
	{
		return inner.getResponseCode();
	}
}
