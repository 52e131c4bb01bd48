/*
 * Stand-in for com.sun.net.ssl.internal.ssl.Provider, the old JSSE provider that Java 17 no longer
 * has. The JDK's own SunJSSE provider does the SSL work, so this one registers no services.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider
{
	public Provider()
	{
		super("SunJSSE-compat", "1.0", "com.sun.net.ssl stand-in; SSL comes from the JDK's SunJSSE");
	}
}
