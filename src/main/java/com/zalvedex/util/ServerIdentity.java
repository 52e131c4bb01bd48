package com.zalvedex.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Tells the code which environment this server is. The environment ("Production", "Staging",
 * "backupproduction", anything else is development) comes from the system property
 * server.environment or the environment variable SERVER_ENVIRONMENT; the server's address from
 * server.ip / SERVER_IP (else this host's address); the Verisign certificate path from
 * verisign.cert.path / VERISIGN_CERT_PATH.
 */
public class ServerIdentity
{
	public static final String PRODUCTION = "Production";
	public static final String STAGING = "Staging";

	/**
	 * The system property wins over the environment variable. Both are read on every call, never
	 * cached, so a change shows at once.
	 */
	private static String setting(String property, String variable, String defaultValue)
	{
		String value = System.getProperty(property);
		if (value == null)
			value = System.getenv(variable);
		return value == null ? defaultValue : value;
	}

	public String getServerEnvironment()
	{
		return setting("server.environment", "SERVER_ENVIRONMENT", "Development");
	}

	public String getServerIp()
	{
		// With no setting, this host's address is used; if the local name does not resolve, the
		// loopback address.
		String ip = setting("server.ip", "SERVER_IP", null);
		if (ip == null)
		{
			try
			{
				ip = InetAddress.getLocalHost().getHostAddress();
			}
			catch (UnknownHostException e)
			{
				ip = "127.0.0.1";
			}
		}
		return ip;
	}

	public boolean isProductionEnv()
	{
		// Case is ignored, so "production" also counts.
		return PRODUCTION.equalsIgnoreCase(getServerEnvironment());
	}

	public boolean isStagingEnv()
	{
		return STAGING.equalsIgnoreCase(getServerEnvironment());
	}

	public static boolean isProduction()
	{
		return new ServerIdentity().isProductionEnv();
	}

	public String getVerisignCertPath()
	{
		return setting("verisign.cert.path", "VERISIGN_CERT_PATH", "certs");
	}
}
