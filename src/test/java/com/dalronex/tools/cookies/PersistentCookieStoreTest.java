package com.dalronex.tools.cookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

	@Test
	public void aSessionSurvivesARestartWhileExpiredAndClearedCookiesDoNot() {
		Context app = RuntimeEnvironment.getApplication();
		PersistentCookieStore store = new PersistentCookieStore(app);
		store.addCookie(cookie("sessionid", "old", null));
		store.addCookie(cookie("sessionid", "new", null)); // same name and domain: replaced
		store.addCookie(cookie("csrf", "x", new Date(System.currentTimeMillis() + 1000)));
		store.addCookie(cookie("gone", "y", new Date(System.currentTimeMillis() - 1000))); // already expired

		PersistentCookieStore restarted = new PersistentCookieStore(app);
		assertEquals(2, restarted.getCookies().size());
		assertTrue(restarted.clearExpired(new Date(System.currentTimeMillis() + 2000)));
		Cookie session = new PersistentCookieStore(app).getCookies().get(0);
		assertEquals("new", session.getValue());
		assertEquals("/", session.getPath());
		restarted.clear();
		assertEquals(0, new PersistentCookieStore(app).getCookies().size());
	}

	private static Cookie cookie(String name, String value, Date expiry) {
		BasicClientCookie c = new BasicClientCookie(name, value);
		c.setDomain("www.account-service.example");
		c.setPath("/");
		c.setExpiryDate(expiry);
		return c;
	}
}
