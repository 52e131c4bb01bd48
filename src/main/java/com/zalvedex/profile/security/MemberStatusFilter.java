package com.zalvedex.profile.security;

import com.zalvedex.profile.Profile;
import com.zalvedex.profile.bean.Bundle;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.MemberBundle;
import com.zalvedex.profile.dao.BundleManager;
import com.zalvedex.profile.dao.ProfileManagerException;
import com.zalvedex.util.logging.LoggerImpl;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Security filter to verify the member for required bundle if bundle cannot be found redirect the user to
 * the unregistered redirection page. If no profile for user exists in the session attempt to log them in using
 * the configured LoginAuthenticator. If that fails redirect user to the login page.
 * 
 * Initialization Parameters List : - 
 * freeBundleList - Comma separated list of bundle ids which dont require user to have membership. 
 * statusTypeList - Comma separated list of status which redirect used to respective pages. Each entry in list should also contain all of the following parameters including the name specified: 
 * 		<statusname>TypeId - The id of the status which requires redirection. 
 * 		<statusname>TypeRedirectionURL - The url to redirect the user to if found with above status.
 * loginRedirection - URL of Login page to redirect user for login. URL must start with /. 
 * bundleIdScope - scope of bundle id for each request. can be application, session (bundleId must be saved in session) or request (bundleId request parameter). 
 * contentIdParam - optional parameter if Present will be used to copy into session for use after login to forward user again to the content . 
 * disableAutoLogin - Stops the user from attempting auto-login when no session found.
 * unregistredRedirection - The url to redirect unregistered member to (a common error page). Covers cases where user does not have membership to the bundle.
 * 
 */
public class MemberStatusFilter implements Filter {
	
	/**Key for intializaiton parameter freeBundleList */
	private static final String FREE_BUNDLE_ID_LIST = "freeBundleList";
	/**Key for intializaiton parameter disableAutoLogin */
	private static final String DISABLE_AUTO_LOGIN = "disableAutoLogin";
	/**Key for intializaiton parameter loginRedirection */
	private static final String LOGIN_REDIRECTION = "loginRedirection";
	/**Key for intializaiton parameter unregistredRedirection */
	private static final String UNREGISTRED_REDIRECTION = "unregistredRedirection";
	/**Key for intializaiton parameter statusTypeList */
	private static final String STATUS_TYPE_LIST = "statusTypeList";
	/**Key for intializaiton parameter <statusname>TypeId */
	private static final String STATUS_TYPE_ID ="TypeId";
	/**Key for intializaiton parameter <statusname>TypeRedirectionURL */
	private static final String STATUS_TYPE_REDIRECTION_URL = "TypeRedirectionURL";
	/**Key for ServletContext parameter bundleId */
	private static final String PARAMETER_BUNDLE_ID = "bundleId";
	/**Key for intializaiton parameter bundleIdScope */	
	private static final String BUNDLE_ID_SCOPE = "bundleIdScope";
	/**Key for intializaiton parameter contentIdParam */
	private static final String CONTENT_ID_PARAM = "contentIdParam";
	/**Key for session object accessedContent */
	private static final String ACCESSED_CONTENT_PARAM = "accessedContent";
	/** Page used when no unregistered redirection url is configured */
	private static final String DEFAULT_ACCESS_DENIED_PAGE = "/accessDenied.html";

	/** reference to initializatino parameters */
	private FilterConfig filterConfig;
	/** is auto login disabled in case of no session*/
	private boolean autoLoginDisabled;
	/** where the user will be redirected to login */
	private String loginRedirectionURL;
	/** where the user will be redirected to if no bundle access */
	private String unregirsteredRedirectionURL;
	/** list is statuses to be redirected if user has one */
	private StatusRedirect[] redirects;
	/** list of all bundlesIds which dont need membership for user */
	private int[] freeBundleList;
	/** Scope which the BundleId to verify against will be found */
	private String bundleIdScope;
	/** The Id of content to be forwarded after redirect */
	private String contentIdParam;
	/**
	 * 
	 * Default constructor.
	 * 
	 */
	public MemberStatusFilter() {
		super();
	}

	/**
	 * initializes the member status filter and gets config parameters.
	 * @param filterConfig the filter configuration object
	 * @throws ServletException if any init parameters not correct.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		LoggerImpl.log(
			LoggerImpl.FINE,
			getClass().getName(),
			"init()",
			"Begin: init");

		this.filterConfig = filterConfig;
		
		String disableAutoLogin = filterConfig.getInitParameter(DISABLE_AUTO_LOGIN);
		// Only the exact lowercase value "true" disables auto login; "TRUE" or "yes" leaves it
		// enabled.
		autoLoginDisabled = disableAutoLogin != null && disableAutoLogin.equals("true");

		// Both list parameters are tokenized directly, so they must be set; an empty value yields
		// no entries.
		freeBundleList = extractFreeBundleList(new StringTokenizer(filterConfig.getInitParameter(FREE_BUNDLE_ID_LIST),","));
		redirects = extractRedirects(filterConfig,new StringTokenizer(filterConfig.getInitParameter(STATUS_TYPE_LIST),","));
		// Init fails unless the scope is exactly application, session or request.
		bundleIdScope = extractBundleIdScope(filterConfig.getInitParameter(BUNDLE_ID_SCOPE));
		loginRedirectionURL = filterConfig.getInitParameter(LOGIN_REDIRECTION);
		unregirsteredRedirectionURL = filterConfig.getInitParameter(UNREGISTRED_REDIRECTION);
		// A missing or whitespace-only value falls back to the default access denied page.
		if (isBlank(unregirsteredRedirectionURL)) {
			unregirsteredRedirectionURL = DEFAULT_ACCESS_DENIED_PAGE;
		}
		contentIdParam = filterConfig.getInitParameter(CONTENT_ID_PARAM);
	
		LoggerImpl.log(
			LoggerImpl.FINE,
			getClass().getName(),
			"init()",
			"End: init");
	}
	
	private boolean isBlank(String s) {
		return s == null || s.length() == 0 || s.trim().length() == 0;
	}

	/**
	 * process each of the status redirect initialization parmaters and extract both the initialization parameters.
	 * The required parameters are defined in the description of the filter.
	 * @param filterConfig the object of servlet configuration
	 * @param tokenEnum list of all tokens in the status redirect list.
	 * @return StatusRedirect[] array of status redirects
	 * @throws ServletException if the status redirect configuration is incorrect 
	 */
	private StatusRedirect[] extractRedirects(FilterConfig filterConfig, StringTokenizer tokenEnum) throws ServletException {
		// get the status redirect
		StatusRedirect[] redirects = new StatusRedirect[tokenEnum.countTokens()];
	
		// The array was sized from countTokens before any token was consumed, so every slot gets
		// filled.
		int i = 0;
		while (tokenEnum.hasMoreTokens()) {
			// Tokens are not trimmed: with "gold, silver" the second lookup is " silverTypeId".
			String statusName = tokenEnum.nextToken();
			// extract the status id for this status
			String statusId = filterConfig.getInitParameter(statusName
				+ STATUS_TYPE_ID);
			// extract the url for the status
			String statusRedirectURL = filterConfig.getInitParameter(statusName
				+ STATUS_TYPE_REDIRECTION_URL);
			// if any of the config parameters not available then throw exception
			if (statusId == null || statusRedirectURL == null) {
				// Each listed status needs both its TypeId and its TypeRedirectionURL, or the
				// filter fails to start.
				throw new ServletException(
					"TypeId and TypeRedirection pair incomplete for status "
						+ statusName);
			}
			try {
				redirects[i] = new StatusRedirect();
				redirects[i].setStatusId(Integer.parseInt(statusId));
			} catch (NumberFormatException nfe) {
				throw new ServletException(
					"TypeId not numeric for status " + statusName);
			}
			redirects[i].setStatusRedirectURL(statusRedirectURL);
			i++;
		}
		
		return redirects;
	}

	private int[] extractFreeBundleList(StringTokenizer tokenEnum) throws ServletException {
		// Entries are not trimmed, and Integer.parseInt rejects " 2", so "1, 2" fails init.
		int bundleIds[] = new int[tokenEnum.countTokens()];

		int i = 0;
		while (tokenEnum.hasMoreTokens()) {
			String bundleId = tokenEnum.nextToken();
			try {
				bundleIds[i] = Integer.parseInt(bundleId);
				i++;
			} catch (NumberFormatException nfe) {
				throw new ServletException("bundle id is not numeric " + bundleId);
			}
		}

		return bundleIds;
	}

	private String extractBundleIdScope(String configBundleIdScope) throws ServletException {
		// The comparison is case-sensitive; "Session" is rejected.
		if (configBundleIdScope != null &&
				(configBundleIdScope.equals("application") ||
				 configBundleIdScope.equals("session") ||
				 configBundleIdScope.equals("request")))
			return configBundleIdScope;
		else
			throw new ServletException("bundleIdScope value must be either application, session or request");
	}
	
			
	/**
	 * do the following :-
	 * read the bundle id from the configured scope
	 * if the bundle is not free and no profile is in the session attempt auto login (unless disabled), otherwise redirect to the login page
	 * verifies the member has the bundle and if the member has any status (from the list specified in the config file)
	 * if yes then redirect the user.
	 * End
	 * 
	 * @param request the servlet request object, we cast it to HttpServletRequest
	 * @param response
	 *            <code>ServletResponse</code> instance; we cast it to
	 *            <code>HttpServletResponse</code>
	 * @param chain
	 *            <code>FilterChain</code> instance
	 * @throws IOException
	 *            if input/output error
	 * @throws ServletException
	 *            if unexpected error
	 */
	public void doFilter(
		ServletRequest request,
		ServletResponse response,
		FilterChain chain)
		throws IOException, ServletException {

		System.out.println("\n\n ==============MemberStatusFilter1 \n\n");
		
		LoggerImpl.log(
			LoggerImpl.FINE,
			getClass().getName(),
			"doFilter()",
			"Begin: doFilter");

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		
		System.out.println("\n\n ==============MemberStatusFilter2 \n\n");

		String bundleStringId = null;
		// The bundle id comes from the context init parameter, the session attribute or the
		// request parameter, depending on the configured scope.
		if (bundleIdScope.equals("application")) {
			System.out.println("\n\n ==============MemberStatusFilter 3 \n\n");
			bundleStringId = filterConfig.getServletContext().getInitParameter(PARAMETER_BUNDLE_ID);
		} else if (bundleIdScope.equals("session")) {
			System.out.println("\n\n ==============MemberStatusFilter 4 \n\n");
			bundleStringId = (String)((HttpServletRequest)request).getSession().getAttribute(PARAMETER_BUNDLE_ID);
		} else if (bundleIdScope != null || bundleIdScope.equals("request")) {
			System.out.println("\n\n ==============MemberStatusFilter 5 \n\n");
			bundleStringId  = request.getParameter(PARAMETER_BUNDLE_ID);
		}
			
		// Without a bundle id the request passes through with no membership or login checks.
		if (bundleStringId != null) {
			System.out.println("\n\n ==============MemberStatusFilter 6 \n\n");
			// A non-numeric bundle id throws NumberFormatException out of the filter.
			int bundleId = Integer.parseInt(bundleStringId);
			
			// getSession() creates a session when none exists.
			Object profileObject = httpRequest.getSession().getAttribute("sessionProfile");
			
			if (!bundleIdInFreeList(bundleId)) {
				System.out.println("\n\n ==============MemberStatusFilter 7 \n\n");
				// Stored for every non-free request before any redirect, so the login flow can
				// send the user back to this page.
				httpRequest.getSession().setAttribute("preRedirectRequestURL", getRequestUrl(httpRequest));
				if (profileObject == null) {
					System.out.println("\n\n ==============MemberStatusFilter 8 \n\n");
					// With auto login disabled the authenticator is never called; the user goes
					// straight to the login page.
					if (autoLoginDisabled) {
						System.out.println("\n\n ==============MemberStatusFilter 13 \n\n");
						// If content id is provided in request parameter store it in the session so it can forwarded again after login.
						if (contentIdParam != null) {
							System.out.println("\n\n ==============MemberStatusFilter 14 \n\n");
							String contentId = request.getParameter(contentIdParam);
							if (contentId != null) {
								// A non-numeric content id throws NumberFormatException here.
								httpRequest.getSession().setAttribute(ACCESSED_CONTENT_PARAM, new Integer(contentId));
							}
						}			
						System.out.println("\n\n ==============MemberStatusFilter 15 \n\n");
						// The login URL is appended to the context path, so it must start with
						// "/": "/app" + "/login.jsp".
						httpResponse.sendRedirect(httpRequest.getContextPath() + loginRedirectionURL);
						return;
					}
					
					System.out.println("\n\n ==============MemberStatusFilter 9 \n\n");
					// The boolean result is ignored; success is judged only by whether
					// sessionProfile is now in the session.
					autoLogMember(httpRequest, httpResponse);
	    			profileObject = httpRequest.getSession().getAttribute("sessionProfile");
	    			if (profileObject == null) {
	    				System.out.println("\n\n ==============MemberStatusFilter 10 \n\n");
	    				// If content id is provided in request parameter store it in the session so it can forwarded again after login.
	    				if (contentIdParam != null) {
	    					System.out.println("\n\n ==============MemberStatusFilter 11 \n\n");
							String contentId = request.getParameter(contentIdParam);
							if (contentId != null) {
								httpRequest.getSession().setAttribute(ACCESSED_CONTENT_PARAM, new Integer(contentId));
							}
	    				}		
	    				System.out.println("\n\n ==============MemberStatusFilter 12 \n\n");
	    				httpResponse.sendRedirect(httpRequest.getContextPath() + loginRedirectionURL);
						return;
	    			}
				}
				
	    		Profile profile = (Profile)profileObject;
	    		Member member = profile.getMember();
	    		
				try {
					System.out.println("\n\n ==============MemberStatusFilter 16 \n\n");
					// True means a redirect was already sent, so the chain must not run.
					if (verifyMemberBundle(httpRequest, httpResponse, member,bundleId)) {
						return;
					}
				} catch (ProfileManagerException pme) {
					System.out.println("\n\n ==============MemberStatusFilter 17 \n\n");
					LoggerImpl.log(
						LoggerImpl.SEVERE,
						getClass().getName(),
						"doFilter()",
						"Failed: doFilter");
					throw new ServletException("Failed to verify member bundle.", pme);
				}
			} else {
				// If bundle is free then at least set the member profile if possible.
				System.out.println("\n\n ==============MemberStatusFilter 18 \n\n");
				// Auto login is attempted for free bundles even when disableAutoLogin is set, and
				// the request continues whether it succeeds or not.
				if (profileObject == null) {
					autoLogMember(httpRequest, httpResponse);
				}
			}
		}
		System.out.println("\n\n ==============MemberStatusFilter 19 \n\n");
		chain.doFilter(httpRequest, httpResponse);

		LoggerImpl.log(
			LoggerImpl.FINE,
			getClass().getName(),
			"doFilter()",
			"End: doFilter");
	}

	/**
	 * Retrieve full url of request.
	 *  
	 * @param request to produce url for
	 * @return full request url of page user originally tried to access.
	 */
	private String getRequestUrl(HttpServletRequest request) {
		// This produces the path after the context path, plus the query rebuilt from the
		// parameters.
		StringBuffer requestUrl = request.getRequestURL();
		
		//Remove context path and any remote server information.
		String contextPath = request.getContextPath();
		int index = requestUrl.lastIndexOf(contextPath);
		if (index > 0 && index == requestUrl.length()) {
			index = requestUrl.indexOf("/", 7);
		}
		requestUrl = new StringBuffer(requestUrl.substring(index + contextPath.length()));
		
		//Re add parameters
		Enumeration paramNames = request.getParameterNames();
		// Parameters come from getParameterNames, so form body parameters are added to the query
		// as well.
		if (paramNames.hasMoreElements()) {
			requestUrl.append("?");
			while (paramNames.hasMoreElements()) {
				String paramName = (String)paramNames.nextElement();
				requestUrl.append(paramName);
				requestUrl.append("=");
				// Only the first value of a multi-valued parameter is kept, and values are not
				// URL-encoded.
				requestUrl.append(request.getParameter(paramName));
				if (paramNames.hasMoreElements()) {
					requestUrl.append("&");
				}
			}
		}
		
		return requestUrl.toString();
	}
	
	private boolean bundleIdInFreeList(int bundleId) {
		for (int i=0;i<freeBundleList.length;i++)
			if (freeBundleList[i] == bundleId)
				return true;
		return false;
	}

	private boolean autoLogMember(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		try {
			// A new authenticator is built by reflection on every call.
			LoginAuthenticatorFactory laf = LoginAuthenticatorFactory.getInstance();
			LoginAuthenticator loginAuthenticator = laf.getLoginAuthenticator();
			return loginAuthenticator.login(request, response);
		} catch (LoginAuthenticatorException lae) {
			LoggerImpl.log(
				LoggerImpl.SEVERE,
				getClass().getName(),
				"autoLogMember()",
				"Failed: autoLogMember");
			// Authenticator and factory failures both surface as ServletException, which stops the
			// request.
			throw new ServletException("Failed to login user", lae);
		} catch (LoginAuthenticatorFactoryException lafe) {
			LoggerImpl.log(
					LoggerImpl.SEVERE,
					getClass().getName(),
					"autoLogMember()",
					"Failed: autoLogMember");
			throw new ServletException("Failed to initialize LoginAuthenticatorFactory.", lafe);
		}
	}
	
	/**
	 * get memberbundles for logged in member and check if any user memberbundles contains bundlecompositeid as the one in
	 * the request path, if yes get status, if not redirect user to the unregistered redirection url
	 * @param request the servlet request object
	 * @param response the servlet response object
	 * @param member the logged in member
	 * @param bundleId the id of the bundle required for the request.
	 * @return true if user is redirected
	 * @throws IOException if there is any error in redirecting.
	 * @throws ProfileManagerException if there is an error retrieving the bundle.
	 */
	private boolean verifyMemberBundle(
		HttpServletRequest request,
		HttpServletResponse response,
		Member member,
		int bundleId)
		throws IOException, ProfileManagerException {

		BundleManager bundleManager = new BundleManager();
		Bundle bundle = bundleManager.getBundle(bundleId);
		Set bundles = member.getMemberBundles();
		Iterator i = bundles.iterator();
		while (i.hasNext()) {
			MemberBundle memberBundle = (MemberBundle) i.next();
			// Bundles are matched by id, and the first matching member bundle decides the outcome.
			if (memberBundle.getMemberBundleCompositeId().getBundle().getBundleId() == bundle.getBundleId()) {
				return redirectMemberForStatus(request, response, memberBundle);
			}
		}
		// If content id is provided in request parameter store it in the session so it can forwarded again after login.
		if (contentIdParam != null) {
			String contentId = request.getParameter(contentIdParam);
			if (contentId != null) {
				request.getSession().setAttribute(ACCESSED_CONTENT_PARAM, new Integer(contentId));
			}
		}			
		// The member has no membership for this bundle.
		response.sendRedirect(request.getContextPath() + unregirsteredRedirectionURL);
		return true;
	}

	/**
	 * redirect member for the status found in the member bundle.
	 * get the memberStatusId for the member status object and and compare it with the one from the redirects array
	 * on successfull match redirect the user to the corresponding page.
	 * @param request the servlet request object
	 * @param response the servlet Response object
	 * @param memberBundle the member bundle of the logged in member for the requested bundle
	 * @return <code>true</code> if user is redirected successfully or <code> false </code> if no redirection was done.
	 * @throws IOException if there is any error in redirecting
	 */
	private boolean redirectMemberForStatus(final HttpServletRequest request, final HttpServletResponse response, MemberBundle memberBundle)
		throws IOException {
			
		// The first configured status that matches wins; a status not in the list returns false
		// and the request proceeds.
		for (int i = 0; i < redirects.length; i++) {
			if (memberBundle.getMemberStatus().getMemberStatusId()
				== redirects[i].getStatusId()) {
				response.sendRedirect(request.getContextPath() + redirects[i].getStatusRedirectURL());
				return true;
			}
			}
		return false;	
	}

	/**
	 * Destroy member status filter.
	 * 
	 */
	public void destroy() {
	}

	/**
	 * One entry from statusTypeList: a member status id and the page it redirects to, relative to
	 * the context path.
	 */
	private class StatusRedirect{
		private int statusId;
		private String statusRedirectURL;
		
		/**
		 * @return Returns the statusId.
		 */
		public int getStatusId() {
			return statusId;
		}
		/**
		 * @param statusId The statusId to set.
		 */
		public void setStatusId(int statusId) {
			this.statusId = statusId;
		}
		/**
		 * @return Returns the statusRedirectURL.
		 */
		public String getStatusRedirectURL() {
			return statusRedirectURL;
		}
		/**
		 * @param statusRedirectURL The statusRedirectURL to set.
		 */
		public void setStatusRedirectURL(String statusRedirectURL) {
			this.statusRedirectURL = statusRedirectURL;
		}
	}
}
