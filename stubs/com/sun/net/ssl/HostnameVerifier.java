/*
 * Stand-in for com.sun.net.ssl.HostnameVerifier, the pre-JSSE host name check that Java 17 no
 * longer has. HttpsURLConnection hands it on to javax.net.ssl.
 */
package com.sun.net.ssl;

public interface HostnameVerifier
{
	/** true when a connection to urlHostname may use a certificate issued to certHostname */
	boolean verify(String urlHostname, String certHostname);
}
