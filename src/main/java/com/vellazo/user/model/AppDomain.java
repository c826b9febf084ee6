/*
 * Serializable value holder for a token name, a domain and two integer expiry settings. It has a
 * Guava-built toString and a main method that prints one sample instance.
 */
package com.vellazo.user.model;

import com.google.common.base.Objects;

import java.io.Serializable;

public class AppDomain implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1430988590403922178L;

	private String tokenName;

	private String domain;

	private int tokenExpiredAt;

	private int maxTokenExpiredAt;

	public AppDomain() {

	}

	public AppDomain(String tokenName, String domain, int tokenExpiredAt,
			int maxTokenExpiredAt) {
		this.tokenName = tokenName;
		this.domain = domain;
		this.tokenExpiredAt = tokenExpiredAt;
		this.maxTokenExpiredAt = maxTokenExpiredAt;
	}

	public String getTokenName() {
		return tokenName;
	}

	public void setTokenName(String tokenName) {
		this.tokenName = tokenName;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getTokenExpiredAt() {
		return tokenExpiredAt;
	}

	public void setTokenExpiredAt(int tokenExpiredAt) {
		this.tokenExpiredAt = tokenExpiredAt;
	}

	public int getMaxTokenExpiredAt() {
		return maxTokenExpiredAt;
	}

	public void setMaxTokenExpiredAt(int maxTokenExpiredAt) {
		this.maxTokenExpiredAt = maxTokenExpiredAt;
	}

	@Override
	public String toString() {
		// Produces text such as AppDomain{tokenName=sdf, domain=sdf, tokenExpiredAt=12,
		// maxTokenExpiredAt=12}, using the simple class name.
		return Objects.toStringHelper(this).add("tokenName", tokenName)
				.add("domain", domain).add("tokenExpiredAt", tokenExpiredAt)
				.add("maxTokenExpiredAt", maxTokenExpiredAt).toString();
	}

	public static void main(String[] args) {
		// Prints the sample values through toString, giving the output shown above.
		AppDomain appDomain = new AppDomain("sdf", "sdf", 12, 12);
		System.out.println(appDomain);
	}

}
