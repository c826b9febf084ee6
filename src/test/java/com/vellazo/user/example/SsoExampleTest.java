/*
 * Runs SsoExample.start on a free port with two registered users and drives it over HTTP, checking
 * redirects for missing or unknown tokens, the page text for valid ones, and the logout redirect.
 * The cookie name developer_token is assumed to be the developer app's token name.
 */
package com.vellazo.user.example;

import static org.junit.Assert.assertEquals;

import com.google.common.io.CharStreams;
import com.vellazo.user.service.WebUserService;
import com.vellazo.user.service.impl.SystemUserServiceImpl;
import com.vellazo.user.service.impl.WebUserServiceImpl;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

public class SsoExampleTest {

	private String base;

	private HttpURLConnection get(String path, String cookie) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path)
				.openConnection();
		// Redirects are not followed so the 302 and its Location header can be checked.
		connection.setInstanceFollowRedirects(false);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		return connection;
	}

	private static String body(HttpURLConnection connection) throws Exception {
		assertEquals(200, connection.getResponseCode());
		return CharStreams.toString(new InputStreamReader(connection
				.getInputStream(), "UTF-8")).trim();
	}

	private void assertRedirect(String location, HttpURLConnection connection)
			throws Exception {
		assertEquals(302, connection.getResponseCode());
		assertEquals(location, connection.getHeaderField("Location"));
	}

	@Test
	public void filtersSignInAndOutWithTheTokenCookie() throws Exception {
		int port;
		// A socket on port 0 picks a free port, closed again so the server can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		base = "http://localhost:" + port;
		WebUserService web = new WebUserServiceImpl(new SystemUserServiceImpl());
		String alice = "developer_token=" + web.register("developer", "alice", "a");
		String bob = "developer_token=" + web.register("developer", "bob", "b");
		Server server = SsoExample.start(web, port);
		try {
			String login = base + "/sso/access?app=developer&action=login&return_url="
					+ base + "/page";
			assertRedirect(login, get("/page", null));
			assertRedirect(login, get("/page", "developer_token=unknown"));
			HttpURLConnection signedIn = get("/page", alice);
			assertEquals("Signed in as alice", body(signedIn));
			// The session cookie from alice's visit is sent along with bob's token; the expected
			// page names bob, so the token, not the earlier session, decides the user.
			String session = null;
			for (String cookie : signedIn.getHeaderFields().get("Set-Cookie")) {
				if (cookie.startsWith("JSESSIONID=")) {
					session = cookie.split(";")[0];
				}
			}
			assertEquals("Signed in as bob",
					body(get("/page", session + "; " + bob)));
			// Logout needs no cookie and redirects to the logout URL with the base page as
			// return_url.
			assertRedirect(base + "/sso/logout?app=developer&return_url=" + base
					+ "/", get("/logout", null));
		} finally {
			server.stop();
		}
	}

}
