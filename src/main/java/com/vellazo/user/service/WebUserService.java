package com.vellazo.user.service;

import com.vellazo.user.Exception.LogicException;
import com.vellazo.user.model.AppDomain;
import com.vellazo.user.model.AppSystem;
import com.vellazo.user.model.Token;
import com.vellazo.user.model.User;

import javax.validation.constraints.NotNull;

public interface WebUserService {
	/**
	 * get appDomain by appKey
	 * 
	 * @param appKey
	 * @return AppDomain
	 */
	AppDomain getAppDomainByAppKey(@NotNull String appKey)
			throws LogicException;

	/**
	 * Looks up the user behind a token for the given app; verify has the same parameters and also
	 * returns that token's User.
	 */
	User getUserByToken(@NotNull String appKey, @NotNull String token)
			throws LogicException;

	/**
	 * get appSystem by appkey
	 * 
	 * @param appKey
	 * @return AppSystem
	 */
	AppSystem getAppSystemByAppKey(@NotNull String appKey)
			throws LogicException;

	/**
	 * check user's permissions by token
	 */
	boolean checkUserhasPermissions(@NotNull String token,
			@NotNull int permissions) throws LogicException;

	/**
	 * login to check the user
	 * 
	 * @param appKey
	 * @param username
	 * @param passwd
	 * @return token
	 * @throws LogicException 
	 */
	Token login(@NotNull String appKey, @NotNull String username,
			@NotNull String passwd) throws LogicException;

	/**
	 * verify the token
	 * 
	 * @param appKey
	 * @param token
	 * @return the user of this token
	 * @throws LogicException 
	 */
	User verify(@NotNull String appKey, @NotNull String token)
			throws LogicException;

	/**
	 * renewal the token
	 * 
	 * @param appKey
	 * @param token
	 * @return Token
	 * @throws LogicException 
	 */
	Token renewal(@NotNull String appKey, @NotNull String token)
			throws LogicException;

	/**
	 * change user's password by token
	 * 
	 * @param appKey
	 * @param token
	 * @param origin_passwd
	 * @param new_passwd
	 * @throws LogicException 
	 */
	void changePwd(@NotNull String appKey, @NotNull String token,
			@NotNull String origin_passwd, String new_passwd)
			throws LogicException;

	/**
	 * register a new user
	 * 
	 * @param appKey
	 * @param username
	 * @param passwd
	 * @return token
	 * @throws LogicException 
	 */
	String register(@NotNull String appKey, @NotNull String username,
			@NotNull String passwd) throws LogicException;

	/**
	 * binding the token and cookie_id between different app_systems
	 * 
	 * @param tarAppKey
	 * @param srcToken
	 * @param srcCookie_id
	 * @return the temp token
	 * @throws LogicException 
	 */
	String binding(@NotNull String tarAppKey, @NotNull String srcToken,
			@NotNull String srcCookie_id) throws LogicException;

	/**
	 * check binding whether is ok
	 * 
	 * @param t_token
	 *            : the temp token of tarAppKey
	 * @throws LogicException 
	 */
	void binded(@NotNull String t_token) throws LogicException;

}
