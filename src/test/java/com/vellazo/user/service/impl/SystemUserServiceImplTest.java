/*
 * Exercises the in-memory account service directly; each test method gets a fresh service because
 * JUnit builds a new instance of the class per test, so usernames and ids do not carry over.
 * Failures are checked by their LogicException code rather than by message.
 */
package com.vellazo.user.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.vellazo.user.Exception.LogicException;
import com.vellazo.user.model.User;
import com.vellazo.user.utils.Const;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class SystemUserServiceImplTest {

	private final SystemUserServiceImpl service = new SystemUserServiceImpl();

	/**
	 * Also used by WebUserServiceImplTest; fails unless call throws a LogicException with exactly
	 * this code.
	 */
	static void assertFails(int code, ThrowingRunnable call) {
		assertEquals(code, assertThrows(LogicException.class, call).getCode());
	}

	@Test
	public void createUserKeepsUsernamesUniqueWithinAnApp() throws Exception {
		User alice = service.createUser("developer", "alice", "secret", true);
		assertNotEquals("secret", alice.getPasswd());
		assertFails(Const.Code.USERNAME_EXIST, () -> service.createUser(
				"developer", "alice", "other", true));
		// The second account reuses alice's stored digest with encrypt false, so it accepts the
		// same password "secret"; the same username in another app is a separate account with its
		// own id.
		User coopAlice = service.createUser("coop", "alice", alice.getPasswd(),
				false);
		assertNotEquals(alice.getUserId(), coopAlice.getUserId());
		assertEquals(coopAlice.getUserId(),
				service.checkUser("coop", "alice", "secret", null).getUserId());
	}

	@Test
	public void checkUserSignsInOrCreates() throws Exception {
		// Unknown username, so this call creates bob with the display name Bob.
		User bob = service.checkUser("developer", "bob", "pw", "Bob");
		assertEquals("Bob", bob.getDisplayName());
		assertEquals(bob.getUserId(),
				service.checkUser("developer", "bob", "pw", null).getUserId());
		assertFails(Const.Code.INCORRECT_PASSWD,
				() -> service.checkUser("developer", "bob", "bad", null));
		// After disabling, even the right password fails, with DISABLE_USER.
		assertTrue(service.disableUserByUserId("developer", bob.getUserId())
				.isDisabled());
		assertFails(Const.Code.DISABLE_USER,
				() -> service.checkUser("developer", "bob", "pw", null));
	}

	@Test
	public void lookupsAnswerMissUserOutsideTheApp() throws Exception {
		int id = service.createUser("developer", "carol", "pw", true)
				.getUserId();
		assertEquals(id, service.getUserByUsername("developer", "carol")
				.getUserId());
		assertEquals("carol", service.getUserByUserId("developer", id)
				.getUsername());
		// The same name or id looked up under another app is MISS_USER, as if absent.
		assertFails(Const.Code.MISS_USER,
				() -> service.getUserByUsername("coop", "carol"));
		assertFails(Const.Code.MISS_USER,
				() -> service.getUserByUserId("coop", id));
		service.changeDisplayName("developer", id, "Carol");
		assertEquals("Carol", service.getUserByUserId("developer", id)
				.getDisplayName());
	}

	@Test
	public void passwordsChangeOnlyThroughTheirChecks() throws Exception {
		int id = service.createUser("developer", "dave", "old", true)
				.getUserId();
		assertFails(Const.Code.INCORRECT_PASSWD,
				() -> service.changePwd("developer", "dave", "bad", "new"));
		service.changePwd("developer", "dave", "old", "new");
		service.checkUser("developer", "dave", "new", null);
		// resetPwd needs no old password, but a username that does not match the id's account
		// fails with MISS_USER.
		assertFails(Const.Code.MISS_USER,
				() -> service.resetPwd("developer", "someone", "reset", id));
		service.resetPwd("developer", "dave", "reset", id);
		service.checkUser("developer", "dave", "reset", null);
	}

	@Test
	public void permissions() throws Exception {
		int id = service.createUser("developer", "erin", "pw", true)
				.getUserId();
		service.addPermissions("developer", id, "1,2");
		assertTrue(service.hasPermissions("developer", id, "1,2"));
		// Overlap with the held 2 rejects the whole add, so 3 is not held afterwards.
		assertFails(Const.Code.PERMISSIONS_EXIST,
				() -> service.addPermissions("developer", id, "2,3"));
		assertFalse(service.hasPermissions("developer", id, "3"));
		// Removing 1 leaves 2, so asking for both fails while 2 alone passes.
		service.delPermissions("developer", id, "1");
		assertFalse(service.hasPermissions("developer", id, "1,2"));
		assertTrue(service.hasPermissions("developer", id, "2"));
	}

	@Test
	public void delUserFreesTheUsername() throws Exception {
		int id = service.createUser("developer", "frank", "pw", true)
				.getUserId();
		service.delUserByUserId("developer", id);
		assertFails(Const.Code.MISS_USER,
				() -> service.getUserByUserId("developer", id));
		// Succeeds only because deletion removed the username index entry too.
		service.createUser("developer", "frank", "pw", true);
	}

}
