/*
 * Signs in through TestSupport with the owner cookie, waits for the main screen's first sync to
 * show results, then prints the account and every tab's rows.
 */
package com.nortaro.unfollowanalyzer;

import static com.nortaro.unfollowanalyzer.TestSupport.await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import server.InstagramServer;

/**
 * Starts the app as a phone would, with Robolectric as its host and the Instagram replacement server
 * behind it; signs in the seed's account on Instagram's page and prints what the screen shows. Run
 * by name only: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        InstagramServer server = TestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.signIn(main, TestSupport.OWNER_COOKIE);
        // Waits for three conditions: the account info is loaded, the synclock stored for 1001 is
        // no longer "0", and some tab holds a real row rather than only the "empty" placeholder.
        await(() -> main.accountInfo != null && !"0".equals(main.db.getLock(1001).get("synclock"))
                && Arrays.stream(main.adapters).anyMatch(tab -> tab.filteredItems.stream().anyMatch(row -> !row.containsKey("empty"))));
        System.out.println("\nAccount: " + main.accountInfo.get("user_name") + " (" + main.accountInfo.get("full_name") + ")");
        for (int i = 0; i < main.tabs.length; i++) {
            System.out.println(main.tabs[i].getText());
            for (HashMap<String, String> row : main.adapters[i].filteredItems) {
                // A placeholder row carries its message under "empty" instead of user fields.
                System.out.println("    " + (row.containsKey("empty") ? row.get("empty") : row.get("user_name") + "  " + row.get("full_name")));
            }
        }
        server.stop();
    }
}
