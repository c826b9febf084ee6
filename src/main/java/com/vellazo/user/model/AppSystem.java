package com.vellazo.user.model;

/**
 * An app key with its display name from AppKey.name.
 */
public class AppSystem {

	private final String appKey;

	private final String name;

	public AppSystem(String appKey, String name) {
		this.appKey = appKey;
		this.name = name;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getName() {
		return name;
	}

}
