/*
 * Mutable account record shared by reference: SystemUserServiceImpl keeps one instance per account
 * in its indexes and changes passwd, displayName, disabled and the permission set in place, so
 * every holder of the object sees each change. userId, appKey and username are fixed at
 * construction.
 */
package com.vellazo.user.model;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * One account of one app. passwd holds the SHA-256 digest of the password, in hex.
 */
public class User implements Serializable {
	private static final long serialVersionUID = -6529472218905723061L;

	private final int userId;

	private final String appKey;

	private final String username;

	private String passwd;

	private String displayName;

	/**
	 * Live set, never replaced; getPermissions hands it out, and adding or removing through that
	 * reference changes this user's permissions.
	 */
	private final Set<String> permissions = new HashSet<String>();

	private boolean disabled;

	public User(int userId, String appKey, String username, String passwd) {
		this.userId = userId;
		this.appKey = appKey;
		this.username = username;
		this.passwd = passwd;
	}

	public int getUserId() {
		return userId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getUsername() {
		return username;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * passwd is left out of the text, so logging a User does not print the digest.
	 */
	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("userId", userId)
				.add("appKey", appKey).add("username", username)
				.add("displayName", displayName)
				.add("permissions", permissions).add("disabled", disabled)
				.toString();
	}

}
