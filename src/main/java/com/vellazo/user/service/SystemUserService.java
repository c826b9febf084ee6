package com.vellazo.user.service;

import com.vellazo.user.Exception.LogicException;
import com.vellazo.user.model.User;

/**
 * Account operations for the users of one application, each scoped by appKey. All failures are
 * reported through the checked LogicException. resetPwd takes no original password, while
 * changePwd requires originPasswd, so resetPwd is the path that skips checking the old password.
 */
public interface SystemUserService {
	/**
	 * Check the user
	 * 
	 * @param appKey
	 * @param username
	 * @param passwd
	 * @param displayName
	 * @throws LogicException
	 */
	User checkUser(String appKey, String username, String passwd,
			String displayName) throws LogicException;

	/**
	 * Create a user
	 * 
	 * @param appKey
	 * @param username
	 * @param passwd
	 * @param encrypt
	 * @throws LogicException 
	 */
	User createUser(String appKey, String username, String passwd,
			boolean encrypt) throws LogicException;

	/**
	 * Reset password
	 * 
	 * @param appKey
	 * @param username
	 * @param newPasswd
	 * @param userId
	 * @throws LogicException
	 */
	void resetPwd(String appKey, String username, String newPasswd, int userId)
			throws LogicException;

	/**
	 * Change password
	 * 
	 * @param appKey
	 * @param username
	 * @param originPasswd
	 * @param newPasswd
	 * @throws LogicException
	 */
	void changePwd(String appKey, String username, String originPasswd,
			String newPasswd) throws LogicException;

	/**
	 * Change display name
	 * 
	 * @param appKey
	 * @param userId
	 * @param displayName
	 * @throws LogicException
	 */
	void changeDisplayName(String appKey, int userId, String displayName)
			throws LogicException;

	/**
	 * Add new permissions to the user
	 * 
	 * @param appKey
	 * @param userId
	 * @param permissions
	 * @throws LogicException
	 */
	void addPermissions(String appKey, int userId, String permissions)
			throws LogicException;

	/**
	 * Delete the user's some permissions
	 * 
	 * @param appKey
	 * @param userId
	 * @param permissions
	 * @throws LogicException
	 */
	void delPermissions(String appKey, int userId, String permissions)
			throws LogicException;

	/**
	 * Check user has the permissions
	 * 
	 * @param appKey
	 * @param userId
	 * @param permissions
	 * @throws LogicException
	 */
	boolean hasPermissions(String appKey, int userId, String permissions)
			throws LogicException;

	/**
	 * 
	 * @param appKey
	 * @param username
	 * @throws LogicException
	 */
	User getUserByUsername(String appKey, String username)
			throws LogicException;

	/**
	 * Same lookup as getUserByUsername, but keyed by the numeric userId. disableUserByUserId
	 * returns the changed User, while delUserByUserId returns nothing.
	 */
	User getUserByUserId(String appKey, int userId) throws LogicException;

	/**
	 * disable user by userId
	 */
	User disableUserByUserId(String appKey, int userId) throws LogicException;

	/*
	 * del user by userId
	 */
	void delUserByUserId(String appKey, int userId) throws LogicException;
}
