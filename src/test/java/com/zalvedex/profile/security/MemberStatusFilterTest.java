/*
 * Seeds one gated bundle and two members whose membership in it differs only in status, then
 * drives MemberStatusFilter and AutoLoginFilter through single requests built from reflective
 * proxies. Each request carries an optional auto-login cookie and a session backed by a map the
 * caller owns, runs inside a Hibernate transaction, and reports either the redirect target or
 * "chain" when the filter passed the request on. Because the session map outlives a request, a
 * later call with no cookie shows what the filter left in the session.
 */
package com.zalvedex.profile.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalvedex.profile.Profile;
import com.zalvedex.util.Database;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.lang.reflect.Proxy;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web app's member filters as the container runs them within a request's Hibernate session:
 * the auto-login cookie logs a member in, and MemberStatusFilter lets an active member through
 * to the bundle, sends an inactive one to the status page and an unknown visitor to the login.
 */
public class MemberStatusFilterTest
{
	/**
	 * Init parameters shared by both filters; the inactive type id 7 matches the status seeded for
	 * member 661, so that member's request ends at the inactive redirection URL.
	 */
	private static final Map<String, String> INIT = new HashMap<String, String>();

	static
	{
		INIT.put("freeBundleList", "1");
		INIT.put("statusTypeList", "inactive");
		INIT.put("inactiveTypeId", "7");
		INIT.put("inactiveTypeRedirectionURL", "/renew.jsp");
		INIT.put("loginRedirection", "/login.jsp");
		INIT.put("bundleIdScope", "request");
	}

	/**
	 * Runs once before the tests: member 660 gets status 1 and member 661 status 7 on bundle 660,
	 * the bundle every request names; nothing deletes these rows afterwards.
	 */
	@BeforeClass
	public static void members() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.REGISTRATION);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("INSERT INTO bundle (bundle_id, name) VALUES (660, 'gated660')");
		for (int id = 660; id <= 661; id++)
		{
			st.executeUpdate("INSERT INTO member (member_id, member_name) VALUES (" + id + ", 'member" + id + "')");
			st.executeUpdate("INSERT INTO member_info (member_id) VALUES (" + id + ")");
			st.executeUpdate("INSERT INTO member_bundle (member_id, bundle_id, member_status_id) VALUES (" + id + ", 660, " + (id == 660 ? 1 : 7) + ")");
		}
		// Closes the connection behind the statement, since neither is used after seeding.
		st.getConnection().close();
	}

	/** Runs one request through the filter; returns where it was redirected, or "chain". */
	private static String request(Filter filter, String memberName, Map<String, Object> sessionAttributes) throws Exception
	{
		// One-element array so the lambdas below, which can only capture effectively final locals,
		// can record the outcome; it stays null if the filter neither redirects nor calls the
		// chain.
		final String[] outcome = {null};
		// No member name means getCookies returns null, as for a first-time visitor; otherwise the
		// request carries one auto-login cookie baked for that name.
		final Cookie[] cookies = memberName == null ? null : new Cookie[] {CookieBaker.bakeAutoLoginCookie(memberName)};
		// Session reads and writes go straight to the caller's map, so what the filter stores is
		// visible to the test and to the next request given the same map; every other session
		// method returns null.
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] {HttpSession.class},
			(proxy, method, args) -> {
				if (method.getName().equals("getAttribute")) return sessionAttributes.get(args[0]);
				if (method.getName().equals("setAttribute")) sessionAttributes.put((String) args[0], args[1]);
				return null;
			});
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
			(proxy, method, args) -> {
				switch (method.getName())
				{
					case "getCookies": return cookies;
					case "getSession": return session;
					// Only the bundleId parameter has a value, so each request asks for bundle
					// 660.
					case "getParameter": return args[0].equals("bundleId") ? "660" : null;
					case "getContextPath": return "";
					case "getRequestURL": return new StringBuffer("http://localhost/gated.do");
					case "getParameterNames": return java.util.Collections.emptyEnumeration();
					default: return null;
				}
			});
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(), new Class[] {HttpServletResponse.class},
			(proxy, method, args) -> {
				// Keeps the last redirect location; other response calls are ignored.
				if (method.getName().equals("sendRedirect")) outcome[0] = (String) args[0];
				return null;
			});
		// Reaching the chain overwrites any earlier redirect with "chain".
		FilterChain chain = (req, resp) -> outcome[0] = "chain";
		// The filter runs inside an open transaction, and closing the session in finally keeps one
		// request's session from carrying into the next even when the filter throws.
		HibernateUtil.beginTransaction();
		try
		{
			filter.doFilter(request, response, chain);
		}
		finally
		{
			HibernateUtil.closeSession();
		}
		return outcome[0];
	}

	/**
	 * Starts a filter with a config whose getInitParameter reads from the given map; names not in
	 * the map yield null.
	 */
	private static Filter init(Filter filter, final Map<String, String> params) throws Exception
	{
		filter.init((FilterConfig) Proxy.newProxyInstance(FilterConfig.class.getClassLoader(), new Class[] {FilterConfig.class},
			(proxy, method, args) -> method.getName().equals("getInitParameter") ? params.get(args[0]) : null));
		return filter;
	}

	@Test
	public void membersReachTheBundleByTheirStatus() throws Exception
	{
		Filter filter = init(new MemberStatusFilter(), INIT);
		Map<String, Object> session = new HashMap<String, Object>();
		// Active member 660 passes and the filter leaves its profile under sessionProfile.
		assertEquals("chain", request(filter, "member660", session));
		assertEquals("member660", ((Profile) session.get("sessionProfile")).getMemberName());
		// the profile stays in the session for the next request
		assertEquals("chain", request(filter, null, session));

		// Member 661 has status 7, the configured inactive type, so it goes to /renew.jsp; no
		// cookie, or a cookie for a name with no member row, ends at the login redirection.
		assertEquals("/renew.jsp", request(filter, "member661", new HashMap<String, Object>()));
		assertEquals("/login.jsp", request(filter, null, new HashMap<String, Object>()));
		assertEquals("/login.jsp", request(filter, "nobody660", new HashMap<String, Object>()));
	}

	@Test
	public void autoLoginFilterLogsTheCookiesMemberIn() throws Exception
	{
		Filter filter = init(new AutoLoginFilter(), INIT);
		Map<String, Object> session = new HashMap<String, Object>();
		// AutoLoginFilter passes both requests on; sessionProfile is only set when the cookie
		// names a known member.
		assertEquals("chain", request(filter, "member660", session));
		assertNotNull(session.get("sessionProfile"));
		Map<String, Object> anonymous = new HashMap<String, Object>();
		assertEquals("chain", request(filter, null, anonymous));
		assertNull(anonymous.get("sessionProfile"));
	}
}
