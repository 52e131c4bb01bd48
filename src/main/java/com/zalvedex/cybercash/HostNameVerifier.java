/*
 * Accepts a connection only when the URL host equals the certificate host, ignoring case.
 */
package com.zalvedex.cybercash;

import com.sun.net.ssl.HostnameVerifier;

public class HostNameVerifier implements HostnameVerifier {

	public boolean verify (String urlHostname, String certHostname) {

		 return urlHostname != null && urlHostname.equalsIgnoreCase(certHostname);
	}
}
