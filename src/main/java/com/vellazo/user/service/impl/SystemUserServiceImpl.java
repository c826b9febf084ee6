/*
 * Keeps accounts in two in-memory indexes, one by app key and username and one by numeric id,
 * which createUser and delUserByUserId update together so both hold the same User objects. Every
 * public method is synchronized on the instance, so a lookup followed by a change happens as one
 * step. Lookups by id also require the stored app key to match, so an account is reachable only
 * through its own app. Password checks compare the stored digest with the digest of the given
 * text.
 */
package com.vellazo.user.service.impl;

import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.google.common.hash.Hashing;
import com.vellazo.user.Exception.LogicException;
import com.vellazo.user.model.User;
import com.vellazo.user.service.SystemUserService;
import com.vellazo.user.utils.Const;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SystemUserService over accounts held in memory. Passwords are kept as their SHA-256 digest in
 * hex.
 */
public class SystemUserServiceImpl implements SystemUserService {

	private final Table<String, String, User> usersByName = HashBasedTable
			.create();

	private final Map<Integer, User> usersById = new HashMap<Integer, User>();

	/**
	 * Last id handed out; ids start at 1 and grow by one, and a deleted account's id is not given
	 * out again.
	 */
	private int lastUserId;

	@Override
	public synchronized User checkUser(String appKey, String username,
			String passwd, String displayName) throws LogicException {
		// An unknown username signs up instead of failing: the account is created with the digest
		// of passwd and the given displayName, which is ignored for existing accounts.
		User user = usersByName.get(appKey, username);
		if (user == null) {
			user = createUser(appKey, username, passwd, true);
			user.setDisplayName(displayName);
			return user;
		}
		// The password is checked before the disabled flag, so a wrong password on a disabled
		// account reports INCORRECT_PASSWD.
		checkPasswd(user, passwd);
		if (user.isDisabled()) {
			throw new LogicException(Const.Code.DISABLE_USER,
					Const.Msg.DISABLE_USER);
		}
		return user;
	}

	@Override
	public synchronized User createUser(String appKey, String username,
			String passwd, boolean encrypt) throws LogicException {
		if (usersByName.contains(appKey, username)) {
			throw new LogicException(Const.Code.USERNAME_EXIST,
					Const.Msg.USERNAME_EXIST);
		}
		// With encrypt false the caller must pass a digest already, since checkPasswd compares
		// against digest(passwd).
		User user = new User(++lastUserId, appKey, username,
				encrypt ? digest(passwd) : passwd);
		usersByName.put(appKey, username, user);
		usersById.put(user.getUserId(), user);
		return user;
	}

	@Override
	public synchronized void resetPwd(String appKey, String username,
			String newPasswd, int userId) throws LogicException {
		User user = getUserByUserId(appKey, userId);
		// No old password is needed here; the username must match the id's account, else
		// MISS_USER.
		if (!user.getUsername().equals(username)) {
			throw missUser();
		}
		user.setPasswd(digest(newPasswd));
	}

	@Override
	public synchronized void changePwd(String appKey, String username,
			String originPasswd, String newPasswd) throws LogicException {
		User user = getUserByUsername(appKey, username);
		checkPasswd(user, originPasswd);
		user.setPasswd(digest(newPasswd));
	}

	@Override
	public synchronized void changeDisplayName(String appKey, int userId,
			String displayName) throws LogicException {
		getUserByUserId(appKey, userId).setDisplayName(displayName);
	}

	@Override
	public synchronized void addPermissions(String appKey, int userId,
			String permissions) throws LogicException {
		Set<String> held = getUserByUserId(appKey, userId).getPermissions();
		Set<String> added = split(permissions);
		// Any overlap rejects the whole request, so adding "2,3" to a user holding 2 leaves 3 out
		// as well.
		if (!Sets.intersection(held, added).isEmpty()) {
			throw new LogicException(Const.Code.PERMISSIONS_EXIST,
					Const.Msg.PERMISSIONS_EXIST);
		}
		held.addAll(added);
	}

	@Override
	public synchronized void delPermissions(String appKey, int userId,
			String permissions) throws LogicException {
		getUserByUserId(appKey, userId).getPermissions().removeAll(
				split(permissions));
	}

	@Override
	public synchronized boolean hasPermissions(String appKey, int userId,
			String permissions) throws LogicException {
		// An empty or all-comma string splits to no names, and containsAll of an empty set is
		// true.
		return getUserByUserId(appKey, userId).getPermissions().containsAll(
				split(permissions));
	}

	@Override
	public synchronized User getUserByUsername(String appKey, String username)
			throws LogicException {
		User user = usersByName.get(appKey, username);
		if (user == null) {
			throw missUser();
		}
		return user;
	}

	@Override
	public synchronized User getUserByUserId(String appKey, int userId)
			throws LogicException {
		User user = usersById.get(userId);
		// Ids are global across apps; an id from another app is reported as MISS_USER like a
		// missing one.
		if (user == null || !user.getAppKey().equals(appKey)) {
			throw missUser();
		}
		return user;
	}

	@Override
	public synchronized User disableUserByUserId(String appKey, int userId)
			throws LogicException {
		User user = getUserByUserId(appKey, userId);
		user.setDisabled(true);
		return user;
	}

	@Override
	public synchronized void delUserByUserId(String appKey, int userId)
			throws LogicException {
		User user = getUserByUserId(appKey, userId);
		usersById.remove(userId);
		// Removing the name entry frees the username for a later createUser in this app.
		usersByName.remove(appKey, user.getUsername());
	}

	/**
	 * SHA-256 of the UTF-8 bytes, as 64 lowercase hex characters.
	 */
	private static String digest(String passwd) {
		return Hashing.sha256().hashString(passwd, Charsets.UTF_8).toString();
	}

	private static void checkPasswd(User user, String passwd)
			throws LogicException {
		if (!user.getPasswd().equals(digest(passwd))) {
			throw new LogicException(Const.Code.INCORRECT_PASSWD,
					Const.Msg.INCORRECT_PASSWD);
		}
	}

	/**
	 * Splits on commas, trims each name, drops empty ones and merges duplicates: " 1, 2,,1" gives
	 * {1, 2}.
	 */
	private static Set<String> split(String permissions) {
		return Sets.newHashSet(Splitter.on(',').trimResults().omitEmptyStrings()
				.split(permissions));
	}

	private static LogicException missUser() {
		return new LogicException(Const.Code.MISS_USER, Const.Msg.MISS_USER);
	}

}
