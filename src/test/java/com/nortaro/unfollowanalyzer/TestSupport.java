/*
 * Shared helpers: a replacement server for each test, a scripted web sign-in that ends in the main
 * screen's activity result, and a loop that idles the main looper until a background result
 * appears.
 */
package com.nortaro.unfollowanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.InstagramServer;

/** What the tests share: the Instagram replacement server and waiting for background work. */
public class TestSupport {
    /**
     * The replacement server finds the signed-in user by this sessionid; its follow and unfollow
     * calls also need csrftoken to match the x-csrftoken header.
     */
    public static final String OWNER_COOKIE = "csrftoken=token; sessionid=owner-session; ds_user_id=1001";

    /** Starts the replacement server from its seed on a free port and points the HTTP setting at it. */
    public static InstagramServer startServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reports the port that was actually bound.
        InstagramServer server = InstagramServer.start(Paths.get("stubs/instagram/seed.json"), 0);
        System.setProperty("instagram.url", server.url());
        return server;
    }

    /**
     * Plays the host's part of Instagram's web sign-in, which the main screen opened: the cookie, then
     * the login page finishing; the screen's answer goes back to the main screen. Gives the login intent.
     */
    public static Intent signIn(MainActivity main, String cookie) {
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(LoginActivity.LOGIN_URL, shadowOf(screen.webView).getLastLoadedUrl());
        // setCookie takes one cookie per call, so the header string is split on "; " first.
        for (String entry : cookie.split("; ")) {
            CookieManager.getInstance().setCookie("https://www.instagram.com", entry);
        }
        // The WebView loads nothing under Robolectric, so the page-finished callback is triggered
        // by hand.
        shadowOf(screen.webView).getWebViewClient().onPageFinished(screen.webView, LoginActivity.LOGIN_URL);
        shadowOf(main).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return login;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs any posted work before each check; the 20 ms sleep gives
            // background threads time, and the deadline is checked only after a failed check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
