/*
 * Shiro logout filter that ends the subject's session and redirects to an external logout URL. The
 * URL is built from the app key and callback URL that subclasses supply.
 */
package com.vellazo.user.sso.shiro;

import com.google.common.base.Joiner;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.session.SessionException;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.LogoutFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ShiroGfanLogoutFilter extends LogoutFilter {

	private static final Logger log = LoggerFactory
			.getLogger(ShiroGfanLogoutFilter.class);

	@Override
	public String getRedirectUrl() {
		return createLogoutUrl();
	}

	@Override
	protected boolean preHandle(ServletRequest request, ServletResponse response)
			throws Exception {
		Subject subject = getSubject(request, response);
		String redirectUrl = createLogoutUrl();
		try {
			// Session errors during logout are logged and ignored, so the redirect below still
			// happens.
			subject.logout();
		} catch (SessionException ise) {
			log.debug("Encountered session exception during logout.  This can generally safely be ignored.",
					ise);
		}
		issueRedirect(request, response, redirectUrl);
		return false;
	}

	/**
	 * With logout URL L, app key K and callback C, yields L?app=K&return_url=C. getRedirectUrl
	 * returns the same value.
	 */
	protected String createLogoutUrl() {
		String suffix = Joiner.on("&").join("app=" + getAppKey(),
				"return_url=" + getCallbackUrl());
		return getLogoutUrl() + "?" + suffix;
	}

	protected abstract String getAppKey();

	protected abstract String getLogoutUrl();

	protected abstract String getCallbackUrl();

}
