package com.vellazo.user.model;

import java.util.Date;

/**
 * A sign-in token and the time it expires.
 */
public class Token {

	private final String token;

	private final Date expiredAt;

	public Token(String token, Date expiredAt) {
		this.token = token;
		this.expiredAt = expiredAt;
	}

	public String getToken() {
		return token;
	}

	public Date getExpiredAt() {
		return expiredAt;
	}

}
