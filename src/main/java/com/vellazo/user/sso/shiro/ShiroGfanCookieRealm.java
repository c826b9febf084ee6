/*
 * Plugs WebUserService into Shiro authentication for a single app key fixed at construction; any
 * LogicException from the lookup becomes an AuthenticationException carrying the same message.
 */
package com.vellazo.user.sso.shiro;

import com.vellazo.user.Exception.LogicException;
import com.vellazo.user.service.WebUserService;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.realm.AuthenticatingRealm;

/**
 * Accepts a ShiroGfanCookieToken when WebUserService.verify finds its token valid for the app; the
 * verified User becomes the principal.
 */
public class ShiroGfanCookieRealm extends AuthenticatingRealm {

	private final WebUserService webUserService;

	private final String appKey;

	public ShiroGfanCookieRealm(WebUserService webUserService, String appKey) {
		this.webUserService = webUserService;
		this.appKey = appKey;
		// Shiro passes only ShiroGfanCookieToken instances to this realm, which the cast below
		// depends on.
		setAuthenticationTokenClass(ShiroGfanCookieToken.class);
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(
			AuthenticationToken token) throws AuthenticationException {
		String tokenString = ((ShiroGfanCookieToken) token).getToken();
		try {
			// The credentials are the token string, the same value the token returns, so Shiro's
			// default equality check of credentials passes.
			return new SimpleAuthenticationInfo(webUserService.verify(appKey,
					tokenString), tokenString, getName());
		} catch (LogicException e) {
			throw new AuthenticationException(e.getMessage(), e);
		}
	}

}
