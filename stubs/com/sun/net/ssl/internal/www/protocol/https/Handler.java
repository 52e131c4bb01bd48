/*
 * Stand-in for com.sun.net.ssl.internal.www.protocol.https.Handler, the old JSSE https URL handler
 * that Java 17 no longer has. It opens the URL through javax.net.ssl and returns it as a
 * com.sun.net.ssl.HttpsURLConnection.
 *
 * The system property com.sun.net.ssl.hosts (host=host:port,...) points a host named in the code,
 * such as a fixed IP address, at another one, e.g.
 * -Dcom.sun.net.ssl.hosts=10.100.106.21=localhost:8443,10.100.106.22=localhost:8443
 */
package com.sun.net.ssl.internal.www.protocol.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler
{
	protected URLConnection openConnection(URL url) throws IOException
	{
		URL target = new URL("https", url.getHost(), url.getPort(), url.getFile());
		// Unlike the real handler, this one may send the request to a host other than the URL's.
		for (String pair : System.getProperty("com.sun.net.ssl.hosts", "").split(","))
		{
			String[] hostAndTarget = pair.split("=", 2);
			if (hostAndTarget.length == 2 && hostAndTarget[0].trim().equalsIgnoreCase(url.getHost()))
				target = new URL("https://" + hostAndTarget[1].trim() + url.getFile());
		}
		return new Connection(url, (javax.net.ssl.HttpsURLConnection) target.openConnection());
	}

	private static class Connection extends com.sun.net.ssl.HttpsURLConnection
	{
		Connection(URL url, javax.net.ssl.HttpsURLConnection inner)
		{
			super(url, inner);
		}
	}
}
