/*
 * Servlet filter that tries to log a visitor in automatically before each request goes on. It
 * checks the HTTP session for a "sessionProfile" attribute. When that attribute is absent, it asks
 * the LoginAuthenticator from the LoginAuthenticatorFactory singleton to log in using the request
 * and response. The request then continues down the chain whether or not the login succeeded.
 * Factory or authenticator failures surface as ServletException, which ends processing of that
 * request before the chain runs.
 */
package com.zalvedex.profile.security;

import com.zalvedex.util.logging.LoggerImpl;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AutoLoginFilter implements Filter {


    private FilterConfig filterConfig;

    public void init(FilterConfig filterConfig) throws ServletException {
		LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(),"init()", "Begin: init");

		LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(),"init()", "End: init");
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws java.io.IOException, ServletException {
        LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(),"doFilter()", "Begin: doFilter");
		// Tries an automatic login when the session holds no profile yet,
		// then always passes the request on down the chain.

		HttpServletRequest httpRequest = (HttpServletRequest)request;
        HttpServletResponse httpResponse = (HttpServletResponse)response;

        // getSession() creates a session when none exists, so every request passing through here
        // gets one.
        Object profileObject = httpRequest.getSession().getAttribute("sessionProfile");


        if(profileObject == null) {
            // The boolean result is ignored; the request proceeds either way.
            autoLogMember(httpRequest, httpResponse);
        }


        // Runs after the login attempt, so later filters and the target resource see its effects.
        chain.doFilter(httpRequest,httpResponse);

        LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(),"doFilter()", "End: doFilter");
    }


    /**
     * Fetches the factory and authenticator on every call and returns the authenticator's login
     * result unchanged.
     */
    protected boolean autoLogMember(HttpServletRequest request, HttpServletResponse response) throws ServletException{

        try {
            LoginAuthenticatorFactory laf = LoginAuthenticatorFactory.getInstance();
            LoginAuthenticator loginAuthenticator = laf.getLoginAuthenticator();
            return loginAuthenticator.login(request, response);
        }catch(LoginAuthenticatorException lae) {
            LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(),"autoLogMember()", "Failed: autoLogMember");
            throw new ServletException("Failed to initialize LoginAuthenticatorFactory.", lae);
        }catch(LoginAuthenticatorFactoryException lafe) {
            LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(),"autoLogMember()", "Failed: autoLogMember");
            throw new ServletException("Failed to login user", lafe);
        }
    }



    public void destroy() {
        LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(),"destroy()", "Begin: destroy");
        // Drops the stored config reference when the container shuts the filter down.
        this.filterConfig = null;
        LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(),"destroy()", "End: destroy");
    }




}
