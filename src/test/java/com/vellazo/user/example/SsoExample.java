/*
 * Wires the SSO pieces into an embedded Jetty server: one WebUserServiceImpl over a fresh
 * in-memory SystemUserServiceImpl backs both the registrations and the Shiro realm, two Shiro
 * filters are bound to URL patterns, and a servlet answers every path with the principal's
 * username. start returns the running server so tests can reuse it and stop it.
 */
package com.vellazo.user.example;

import com.google.common.base.Splitter;
import com.vellazo.user.model.User;
import com.vellazo.user.service.WebUserService;
import com.vellazo.user.service.impl.SystemUserServiceImpl;
import com.vellazo.user.service.impl.WebUserServiceImpl;
import com.vellazo.user.sso.shiro.ShiroGfanCookieFilter;
import com.vellazo.user.sso.shiro.ShiroGfanCookieRealm;
import com.vellazo.user.sso.shiro.ShiroGfanLogoutFilter;
import com.vellazo.user.utils.AppKey;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.web.filter.mgt.DefaultFilterChainManager;
import org.apache.shiro.web.filter.mgt.PathMatchingFilterChainResolver;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.servlet.AbstractShiroFilter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Does the servlet container's and the web app's part for the SSO filters: registers each
 * username:password argument in the developer app, prints its token cookie, and serves on
 * localhost (port from -Dport, 8080 by default) a page that names the signed-in user.
 */
public class SsoExample {

	static final String APP_KEY = AppKey.Code.DEVELOPER;

	public static void main(String[] args) throws Exception {
		WebUserService webUserService = new WebUserServiceImpl(
				new SystemUserServiceImpl());
		String tokenName = webUserService.getAppDomainByAppKey(APP_KEY)
				.getTokenName();
		for (String arg : args) {
			// Splits at the first ':' only, so a password may itself contain ':'; an argument
			// without ':' has no second part and fails.
			List<String> user = Splitter.on(':').limit(2).splitToList(arg);
			System.out.println(user.get(0) + ": Cookie: " + tokenName + "="
					+ webUserService.register(APP_KEY, user.get(0), user.get(1)));
		}
		// join blocks main until the server stops.
		start(webUserService, Integer.getInteger("port", 8080)).join();
	}

	static Server start(WebUserService webUserService, int port)
			throws Exception {
		// Both filters build their redirect URLs from this base, so it must match the host and
		// port served.
		final String base = "http://localhost:" + port;
		final String tokenName = webUserService.getAppDomainByAppKey(APP_KEY)
				.getTokenName();
		DefaultFilterChainManager chains = new DefaultFilterChainManager();
		chains.addFilter("ssoLogout", new ShiroGfanLogoutFilter() {
			@Override
			protected String getAppKey() {
				return APP_KEY;
			}

			@Override
			protected String getLogoutUrl() {
				return base + "/sso/logout";
			}

			@Override
			protected String getCallbackUrl() {
				return base + "/";
			}
		});
		chains.addFilter("sso", new ShiroGfanCookieFilter() {
			@Override
			protected String getTokenName() {
				return tokenName;
			}

			@Override
			protected String getAppKey() {
				return APP_KEY;
			}

			@Override
			protected String getAccessUrl() {
				return base + "/sso/access";
			}
		});
		chains.createChain("/logout", "ssoLogout");
		chains.createChain("/**", "sso");
		final PathMatchingFilterChainResolver resolver = new PathMatchingFilterChainResolver();
		resolver.setFilterChainManager(chains);
		final DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager(
				new ShiroGfanCookieRealm(webUserService, APP_KEY));

		// SESSIONS turns on HTTP sessions; the test reads the JSESSIONID cookie they create.
		ServletContextHandler context = new ServletContextHandler(
				ServletContextHandler.SESSIONS);
		// The Shiro filter runs on every request path and hands each request to the chain the
		// resolver picks; only direct requests are filtered, not forwards or includes.
		context.addFilter(new FilterHolder(new AbstractShiroFilter() {
			{
				setSecurityManager(securityManager);
				setFilterChainResolver(resolver);
			}
		}), "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest request,
					HttpServletResponse response) throws IOException {
				// The principal is the User that ShiroGfanCookieRealm obtained from verify.
				User user = (User) SecurityUtils.getSubject().getPrincipal();
				response.setContentType("text/plain;charset=UTF-8");
				response.getWriter().println(
						"Signed in as " + user.getUsername());
			}
		}), "/*");
		// Binds to the loopback interface only.
		Server server = new Server(new InetSocketAddress("localhost", port));
		server.setHandler(context);
		server.start();
		return server;
	}

}
