/*
 * Issues random tokens for accounts of the wrapped SystemUserService and maps them back to users.
 * Each token text maps to an IssuedToken holding its app, user id, first issue time and bound
 * flag; every check looks it up, rejects it once its expiry is not after now, and, when an app key
 * is given, requires the token's app to match. User data is read from the SystemUserService by id,
 * so the token of a deleted account fails with MISS_USER.
 */
package com.vellazo.user.service.impl;

import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.google.common.io.BaseEncoding;
import com.google.common.io.Resources;
import com.vellazo.user.Exception.LogicException;
import com.vellazo.user.model.AppDomain;
import com.vellazo.user.model.AppSystem;
import com.vellazo.user.model.Token;
import com.vellazo.user.model.User;
import com.vellazo.user.service.SystemUserService;
import com.vellazo.user.service.WebUserService;
import com.vellazo.user.utils.AppKey;
import com.vellazo.user.utils.Const;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebUserService over the accounts of a SystemUserService, with the tokens held in memory. The
 * AppDomain of each app is read from appdomain.properties.
 */
public class WebUserServiceImpl implements WebUserService {

	private final SystemUserService systemUserService;

	private final Map<String, AppDomain> appDomains = new HashMap<String, AppDomain>();

	private final Map<String, IssuedToken> tokens = new ConcurrentHashMap<String, IssuedToken>();

	private final SecureRandom random = new SecureRandom();

	public WebUserServiceImpl(SystemUserService systemUserService) {
		this.systemUserService = systemUserService;
		Properties settings = new Properties();
		try (Reader reader = Resources.asCharSource(
				Resources.getResource("appdomain.properties"), Charsets.UTF_8)
				.openStream()) {
			settings.load(reader);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read appdomain.properties", e);
		}
		// Each property value is a comma list of at least four entries, the third and fourth
		// parsed as integers; fewer entries or a non-number makes the constructor throw.
		for (String appKey : settings.stringPropertyNames()) {
			List<String> values = Splitter.on(',').trimResults()
					.splitToList(settings.getProperty(appKey));
			appDomains.put(appKey, new AppDomain(values.get(0), values.get(1),
					Integer.parseInt(values.get(2)),
					Integer.parseInt(values.get(3))));
		}
	}

	@Override
	public AppDomain getAppDomainByAppKey(String appKey) throws LogicException {
		// Returns the stored instance, so changes made through its setters apply to tokens issued
		// or renewed afterwards; the tests rely on this.
		AppDomain appDomain = appDomains.get(appKey);
		if (appDomain == null) {
			throw new LogicException(Const.Code.INVALID_APPKEY,
					Const.Msg.INVALID_APPKEY);
		}
		return appDomain;
	}

	@Override
	public User getUserByToken(String appKey, String token)
			throws LogicException {
		return verify(appKey, token);
	}

	@Override
	public AppSystem getAppSystemByAppKey(String appKey) throws LogicException {
		// After the domain check, the public static fields of AppKey.Code are scanned for one
		// whose value equals the key, and the AppKey.name field of the same name gives the display
		// name; no matching Code field ends as INVALID_APPKEY.
		getAppDomainByAppKey(appKey);
		try {
			for (Field code : AppKey.Code.class.getFields()) {
				if (appKey.equals(code.get(null))) {
					return new AppSystem(appKey, (String) AppKey.name.class
							.getField(code.getName()).get(null));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		throw new LogicException(Const.Code.INVALID_APPKEY,
				Const.Msg.INVALID_APPKEY);
	}

	@Override
	public boolean checkUserhasPermissions(String token, int permissions)
			throws LogicException {
		// Only the token is checked, not an app; the number becomes a single permission name such
		// as "7".
		IssuedToken issued = issued(token);
		return systemUserService.hasPermissions(issued.appKey, issued.userId,
				String.valueOf(permissions));
	}

	@Override
	public Token login(String appKey, String username, String passwd)
			throws LogicException {
		getAppDomainByAppKey(appKey);
		// This lookup throws MISS_USER for an unknown username before checkUser, which would
		// otherwise create the account.
		systemUserService.getUserByUsername(appKey, username);
		User user = systemUserService.checkUser(appKey, username, passwd, null);
		return issue(appKey, user.getUserId(), false);
	}

	@Override
	public User verify(String appKey, String token) throws LogicException {
		return systemUserService.getUserByUserId(appKey,
				issued(appKey, token).userId);
	}

	@Override
	public Token renewal(String appKey, String token) throws LogicException {
		IssuedToken issued = issued(appKey, token);
		AppDomain appDomain = getAppDomainByAppKey(appKey);
		// New expiry is the earlier of now plus tokenExpiredAt seconds and the first issue time
		// plus maxTokenExpiredAt seconds: with 1800 and 60, a renewal 10 s after login gives
		// loginAt + 60000 ms, 50 s from now. The token text stays the same, and an expired token
		// cannot be renewed since issued rejects it first.
		long expiredAt = Math.min(System.currentTimeMillis()
				+ appDomain.getTokenExpiredAt() * 1000L, issued.loginAt
				+ appDomain.getMaxTokenExpiredAt() * 1000L);
		issued.token = new Token(token, new Date(expiredAt));
		return issued.token;
	}

	@Override
	public void changePwd(String appKey, String token, String origin_passwd,
			String new_passwd) throws LogicException {
		systemUserService.changePwd(appKey, verify(appKey, token)
				.getUsername(), origin_passwd, new_passwd);
	}

	@Override
	public String register(String appKey, String username, String passwd)
			throws LogicException {
		getAppDomainByAppKey(appKey);
		User user = systemUserService.createUser(appKey, username, passwd,
				true);
		return issue(appKey, user.getUserId(), false).getToken();
	}

	@Override
	public String binding(String tarAppKey, String srcToken,
			String srcCookie_id) throws LogicException {
		// The target app is checked before the source token, so an unknown target reports
		// INVALID_TARGET_APPKEY even for a bad token.
		if (!appDomains.containsKey(tarAppKey)) {
			throw new LogicException(Const.Code.INVALID_TARGET_APPKEY,
					Const.Msg.INVALID_TARGET_APPKEY);
		}
		// Only expiry is checked for the source token, not its app; its account's username must
		// also exist in the target app, else MISS_USER.
		IssuedToken src = issued(srcToken);
		String username = systemUserService.getUserByUserId(src.appKey,
				src.userId).getUsername();
		User target = systemUserService.getUserByUsername(tarAppKey, username);
		return issue(tarAppKey, target.getUserId(), true).getToken();
	}

	@Override
	public void binded(String t_token) throws LogicException {
		if (!issued(t_token).bound) {
			throw invalidToken();
		}
	}

	private Token issue(String appKey, int userId, boolean bound)
			throws LogicException {
		long now = System.currentTimeMillis();
		// 20 random bytes encode to 40 lowercase hex characters; the 1000L factor keeps the expiry
		// sum in long arithmetic.
		byte[] bytes = new byte[20];
		random.nextBytes(bytes);
		Token token = new Token(BaseEncoding.base16().lowerCase().encode(bytes),
				new Date(now + getAppDomainByAppKey(appKey).getTokenExpiredAt()
						* 1000L));
		tokens.put(token.getToken(), new IssuedToken(appKey, userId, now,
				bound, token));
		return token;
	}

	private IssuedToken issued(String appKey, String token)
			throws LogicException {
		// An unknown app is INVALID_APPKEY before the token lookup; another app's token is
		// INVALID_TOKEN.
		getAppDomainByAppKey(appKey);
		IssuedToken issued = issued(token);
		if (!issued.appKey.equals(appKey)) {
			throw invalidToken();
		}
		return issued;
	}

	private IssuedToken issued(String token) throws LogicException {
		IssuedToken issued = tokens.get(token);
		// Expiry is exclusive: a token whose expiry equals the current instant already fails, so
		// tokenExpiredAt 0 issues tokens that are invalid at once.
		if (issued == null || !issued.token.getExpiredAt().after(new Date())) {
			throw invalidToken();
		}
		return issued;
	}

	private static LogicException invalidToken() {
		return new LogicException(Const.Code.INVALID_TOKEN,
				Const.Msg.INVALID_TOKEN);
	}

	private static class IssuedToken {
		final String appKey;
		final int userId;
		final long loginAt;
		final boolean bound;
		/**
		 * Volatile so threads reading after a renewal see the new Token.
		 */
		volatile Token token;

		IssuedToken(String appKey, int userId, long loginAt, boolean bound,
				Token token) {
			this.appKey = appKey;
			this.userId = userId;
			this.loginAt = loginAt;
			this.bound = bound;
			this.token = token;
		}
	}

}
