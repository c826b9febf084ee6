/*
 * Runs WebUserServiceImpl over a real in-memory SystemUserServiceImpl with the app settings from
 * appdomain.properties, checking app lookups, the token life cycle, password and permission
 * changes by token, and cross-app binding. Each test builds fresh services, so AppDomain changes
 * in one test do not reach another.
 */
package com.vellazo.user.service.impl;

import static com.vellazo.user.service.impl.SystemUserServiceImplTest.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellazo.user.model.AppDomain;
import com.vellazo.user.model.Token;
import com.vellazo.user.utils.AppKey;
import com.vellazo.user.utils.Const;

import org.junit.Test;

public class WebUserServiceImplTest {

	private final SystemUserServiceImpl system = new SystemUserServiceImpl();

	private final WebUserServiceImpl web = new WebUserServiceImpl(system);

	@Test
	public void appSettings() throws Exception {
		assertEquals("localhost", web.getAppDomainByAppKey("developer")
				.getDomain());
		// The test expects the coop key to map to the CORP display name.
		assertEquals(AppKey.name.CORP, web.getAppSystemByAppKey("coop")
				.getName());
		assertFails(Const.Code.INVALID_APPKEY,
				() -> web.getAppDomainByAppKey("nope"));
	}

	@Test
	public void registerLoginAndVerify() throws Exception {
		String registered = web.register("developer", "alice", "pw");
		assertEquals("alice", web.verify("developer", registered).getUsername());
		Token token = web.login("developer", "alice", "pw");
		assertEquals("alice", web.getUserByToken("developer", token.getToken())
				.getUsername());
		// A valid developer token presented for the coop app is INVALID_TOKEN.
		assertFails(Const.Code.INVALID_TOKEN,
				() -> web.verify("coop", token.getToken()));
		assertFails(Const.Code.INVALID_TOKEN,
				() -> web.verify("developer", "unknown"));
		assertFails(Const.Code.USERNAME_EXIST,
				() -> web.register("developer", "alice", "pw"));
		// login on an unknown name fails with MISS_USER rather than creating the account as
		// checkUser would.
		assertFails(Const.Code.MISS_USER,
				() -> web.login("developer", "nobody", "pw"));
		assertFails(Const.Code.INCORRECT_PASSWD,
				() -> web.login("developer", "alice", "bad"));
		system.disableUserByUserId("developer",
				web.verify("developer", registered).getUserId());
		assertFails(Const.Code.DISABLE_USER,
				() -> web.login("developer", "alice", "pw"));
	}

	@Test
	public void tokensExpireAndRenewalStopsAtTheMaximum() throws Exception {
		web.register("developer", "bob", "pw");
		AppDomain developer = web.getAppDomainByAppKey("developer");
		// Changes the shared AppDomain instance, so the next login and renewal use a 60 s maximum.
		developer.setMaxTokenExpiredAt(60);
		Token token = web.login("developer", "bob", "pw");
		long renewed = web.renewal("developer", token.getToken())
				.getExpiredAt().getTime();
		// Renewal is capped at the login time plus 60 s; the lower bound also needs the developer
		// app's tokenExpiredAt above 50 s and the test to finish within 10 s.
		assertTrue(renewed <= System.currentTimeMillis() + 60000);
		assertTrue(renewed > System.currentTimeMillis() + 50000);
		// With a zero lifetime a new token expires at its issue instant, so verify and renewal
		// both reject it.
		developer.setTokenExpiredAt(0);
		String expired = web.login("developer", "bob", "pw").getToken();
		assertFails(Const.Code.INVALID_TOKEN,
				() -> web.verify("developer", expired));
		assertFails(Const.Code.INVALID_TOKEN,
				() -> web.renewal("developer", expired));
	}

	@Test
	public void changePwdAndPermissionsByToken() throws Exception {
		String token = web.register("developer", "carol", "old");
		assertFails(Const.Code.INCORRECT_PASSWD,
				() -> web.changePwd("developer", token, "bad", "new"));
		web.changePwd("developer", token, "old", "new");
		web.login("developer", "carol", "new");
		system.addPermissions("developer", web.verify("developer", token)
				.getUserId(), "7");
		// checkUserhasPermissions turns 7 into the permission name "7" added above.
		assertTrue(web.checkUserhasPermissions(token, 7));
		assertFalse(web.checkUserhasPermissions(token, 8));
		assertFails(Const.Code.INVALID_TOKEN,
				() -> web.checkUserhasPermissions("unknown", 7));
	}

	@Test
	public void bindingIssuesATokenOfTheTargetApp() throws Exception {
		String token = web.register("developer", "dave", "pw");
		int coopId = system.createUser("coop", "dave", "pw", true).getUserId();
		String bound = web.binding("coop", token, "cookie");
		assertEquals(coopId, web.verify("coop", bound).getUserId());
		web.binded(bound);
		// A token from register is not bound, so binded rejects it.
		assertFails(Const.Code.INVALID_TOKEN, () -> web.binded(token));
		assertFails(Const.Code.INVALID_TARGET_APPKEY,
				() -> web.binding("nope", token, "cookie"));
		assertFails(Const.Code.INVALID_TOKEN,
				() -> web.binding("coop", "unknown", "cookie"));
		// gfaner is a configured app, so the target check passes, but it has no dave account.
		assertFails(Const.Code.MISS_USER,
				() -> web.binding("gfaner", token, "cookie"));
	}

}
