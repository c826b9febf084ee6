/*
 * Shiro authenticating filter that treats the value of one named cookie as the login token, pairs
 * it with the remote host for authentication, and keeps the accepted token in the session. On each
 * request, isAccessAllowed logs the subject out if the cookie differs from the stored token, and
 * it demands that the cookie be present. When access is denied, onAccessDenied either runs a login
 * with the cookie or redirects to the external access URL. Subclasses supply the cookie name, the
 * app key and the access URL.
 */
package com.vellazo.user.sso.shiro;

import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.AuthenticatingFilter;
import org.apache.shiro.web.util.WebUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ShiroGfanCookieFilter extends AuthenticatingFilter {

	private static final Logger log = LoggerFactory
			.getLogger(ShiroGfanCookieFilter.class);
	/**
	 * Session attribute key written by onLoginSuccess and read back by isAccessAllowed.
	 */
	private static final String SESSION_TOKEN_NAME = "tokenstring";

	@Override
	protected AuthenticationToken createToken(ServletRequest request,
			ServletResponse response) throws Exception {
		String token = this.getToken(request);
		return createToken(token, request, response);
	}

	private AuthenticationToken createToken(String token,
			ServletRequest request, ServletResponse response) {
		return new ShiroGfanCookieToken(token, request.getRemoteHost());
	}

	/**
	 * Returns the value of the first cookie whose name equals getTokenName(), or null when the
	 * request has no cookies or none match.
	 */
	private String getToken(ServletRequest request) {
		Cookie[] cookies = WebUtils.toHttp(request).getCookies();
		if (cookies == null) {
			return null;
		}
		for (Cookie cookie : cookies) {
			if (getTokenName().equals(cookie.getName())) {
				return cookie.getValue();
			}
		}
		return null;
	}

	protected abstract String getTokenName();

	protected abstract String getAppKey();

	protected abstract String getAccessUrl();

	/**
	 * With app key K, access URL A and request URL U, yields A?app=K&action=login&return_url=U. U
	 * comes from getRequestURL, so the query string is not included.
	 */
	private String createLoginUrl(ServletRequest request) {
		String currentUrl = WebUtils.toHttp(request).getRequestURL().toString();
		String suffix = Joiner.on("&").join("app=" + getAppKey(),
				"action=login", "return_url=" + currentUrl);
		return getAccessUrl() + "?" + suffix;
	}

	/**
	 * Only checks that the token cookie exists on an HTTP request; the login itself judges its
	 * value.
	 */
	protected boolean isLoginSubmission(ServletRequest request,
			ServletResponse response) {
		return (request instanceof HttpServletRequest)
				&& WebUtils.toHttp(request).getCookies() != null
				&& Iterables.tryFind(
						Arrays.asList(WebUtils.toHttp(request).getCookies()),
						new Predicate<Cookie>() {
							@Override
							public boolean apply(Cookie cookie) {
								if (cookie.getName().equals(getTokenName())) {
									log.info("-----token is present");
									return true;
								}
								return false;
							}
						}).isPresent();
	}

	@Override
	protected boolean isAccessAllowed(ServletRequest request,
			ServletResponse response, Object mappedValue) {
		Subject subject = SecurityUtils.getSubject();
		// An authenticated subject whose stored token differs from the current cookie is logged
		// out. The check below then fails and onAccessDenied decides anew.
		if (subject.isAuthenticated()) {
			String tokenString = (String) subject.getSession().getAttribute(
					SESSION_TOKEN_NAME);
			if (!tokenString.equals(getToken(request))) {
				subject.logout();
			}
		}
		// Even an authenticated subject is denied when the token cookie is missing.
		return super.isAccessAllowed(request, response, mappedValue)
				&& isLoginSubmission(request, response);
	}

	@Override
	protected boolean onLoginSuccess(AuthenticationToken token,
			Subject subject, ServletRequest request, ServletResponse response)
			throws Exception {
		// The cast holds because createToken builds only ShiroGfanCookieToken instances.
		ShiroGfanCookieToken cookieToken = (ShiroGfanCookieToken) token;
		subject.getSession().setAttribute(SESSION_TOKEN_NAME,
				cookieToken.getToken());
		return super.onLoginSuccess(token, subject, request, response);
	}

	@Override
	protected boolean onLoginFailure(AuthenticationToken token,
			AuthenticationException e, ServletRequest request,
			ServletResponse response) {
		// A failed login with the token cookie present redirects to the login URL; redirect errors
		// are only logged.
		if (request instanceof HttpServletRequest
				&& WebUtils.toHttp(request).getCookies() != null) {
			Cookie[] cookies = WebUtils.toHttp(request).getCookies();
			for (Cookie cookie : cookies) {
				if (getTokenName().equals(cookie.getName())) {
					try {
						WebUtils.issueRedirect(request, response,
								createLoginUrl(request));
					} catch (IOException ioException) {
						log.error("redirect to login error", ioException);
					}
				}
			}
		}
		return super.onLoginFailure(token, e, request, response);
	}

	@Override
	protected boolean onAccessDenied(ServletRequest request,
			ServletResponse response) throws Exception {
		if (isLoginSubmission(request, response)) {
			if (log.isTraceEnabled()) {
				log.trace("Login submission detected.  Attempting to execute login.");
			}
			// executeLogin builds the token via createToken, calls Subject.login, and then hands
			// over to onLoginSuccess or onLoginFailure.
			return executeLogin(request, response);
		} else {
			if (log.isTraceEnabled()) {
				log.trace("Login page view.");
			}

			String loginUrl = createLoginUrl(request);
			if (log.isTraceEnabled()) {
				log.trace("Attempting to access a path which requires authentication.  Forwarding to the "
						+ "Authentication url [" + loginUrl + "]");
			}

			// Returning false stops the filter chain, so only the redirect reaches the client.
			WebUtils.issueRedirect(request, response, loginUrl);
			return false;
		}
	}

}
