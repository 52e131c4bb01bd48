package com.zalvedex.commerce.order.processor;

import com.zalvedex.cybercash.HostNameVerifier;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.ServerIdentity;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.internal.ssl.Provider;
import com.sun.net.ssl.internal.www.protocol.https.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.Security;

/**
 * Flushes all ChangeOne caches by requesting the cache flush page
 * of the host for the current server environment.
 */
public class ChangeOneCacheFlush  extends PipelineStepProcessor {

	/**
	 * 
	 * @see com.zalvedex.util.PipelineStepProcessor#run()
	 */
	public void run() {
		String flushUrl = "";
		// Pick the host for the current environment
		ServerIdentity si = new ServerIdentity();
		String env = si.getServerEnvironment();
		String VPSHostAddress;

		// Any environment other than Production or Staging, including an unknown one, uses the
		// test host.
		if (env.equals("Production")) {
			VPSHostAddress = "www.weightsite.example";
		} else if (env.equals("Staging")) {
			VPSHostAddress = "staging.weightsite.example";
		} else {
			VPSHostAddress = "test.weightsite.example";
		}

		flushUrl = new StringBuffer().append("https://").append(VPSHostAddress).append("/admin/cache/autoflush.jhtml?type=all").toString();
		String httpsResponse = sendHTTPSRequest(flushUrl);

		writeLog("run"
				,new StringBuffer().append("HTTPS request to [")
				.append(flushUrl).append("]  returned: [")
				.append(httpsResponse).append("]").toString());

		// Completion is always reported as successful, even when the request failed; the outcome
		// appears only in the log line above.
		this.completed(true);
	}

	/* (non-Javadoc)
	 * @see com.zalvedex.util.PipelineStepProcessor#cancel()
	 */
	public void cancel() {
	}

	/**
	 * 
	 * @param strURL
	 * @return String, the response body, or the error message if the request failed
	 */
	public String sendHTTPSRequest(String strURL) {
		String retval = "";

		try {
			// The provider and handler are registered on every call before the HTTPS connection is
			// opened.
			Security.addProvider(new Provider());
			URL url = new URL(null, strURL,
					new Handler());

			HttpsURLConnection con = (HttpsURLConnection) (Object) url
					.openConnection();
			// Host names are checked by the custom HostNameVerifier rather than the default one.
			con.setHostnameVerifier(new HostNameVerifier());

			BufferedReader rd = new BufferedReader(new InputStreamReader(con
					.getInputStream()));

			String line = null;

			while ((line = rd.readLine()) != null) {
				// Lines are joined without separators, so line breaks in the response are lost.
				retval =new StringBuffer().append( retval).append( line).toString();
			}

			rd.close();
		} catch (Exception e) {
			// On failure the exception message is returned in place of the body, and may be null.
			retval = e.getMessage();
		}
		return retval;
	}

}
