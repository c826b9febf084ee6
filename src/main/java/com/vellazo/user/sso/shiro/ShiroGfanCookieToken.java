package com.vellazo.user.sso.shiro;

import org.apache.shiro.authc.HostAuthenticationToken;

/**
 * The SSO token read from the cookie, with the host the request came from.
 */
public class ShiroGfanCookieToken implements HostAuthenticationToken {

	private static final long serialVersionUID = 5196573466402390187L;

	private final String token;

	private final String host;

	public ShiroGfanCookieToken(String token, String host) {
		this.token = token;
		this.host = host;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public Object getPrincipal() {
		return token;
	}

	@Override
	public Object getCredentials() {
		return token;
	}

}
