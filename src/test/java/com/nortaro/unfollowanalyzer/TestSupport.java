package com.nortaro.unfollowanalyzer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.InstagramServer;

/** What the tests share: the Instagram replacement server and waiting for background work. */
public class TestSupport {
    public static final String OWNER_COOKIE = "csrftoken=token; sessionid=owner-session; ds_user_id=1001";

    /** Starts the replacement server from its seed on a free port and points the HTTP setting at it. */
    public static InstagramServer startServer() throws IOException {
        InstagramServer server = InstagramServer.start(Paths.get("stubs/instagram/seed.json"), 0);
        System.setProperty("instagram.url", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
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
