package com.zalvedex.util.hibernate;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import net.sf.hibernate.HibernateException;

/**
 * Gives each web request the thread's Hibernate session and transaction that the managers read
 * through HibernateUtil: begun before the request, committed after it, closed in any case.
 */
public class HibernateSessionFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		try {
			// Begun before the chain so that the managers' work during the request runs in this
			// transaction. It is committed only when the chain returns without throwing.
			HibernateUtil.beginTransaction();
			chain.doFilter(request, response);
			HibernateUtil.commitTransaction();
		} catch (HibernateException he) {
			throw new ServletException(he);
		} finally {
			try {
				// Runs on every path, including an exception from the chain or the commit, so the
				// thread's session never outlives the request.
				HibernateUtil.closeSession();
			} catch (HibernateException he) {
				throw new ServletException(he);
			}
		}
	}

	public void destroy() {
	}
}
