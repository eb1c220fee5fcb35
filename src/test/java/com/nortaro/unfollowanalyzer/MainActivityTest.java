package com.nortaro.unfollowanalyzer;

import static com.nortaro.unfollowanalyzer.TestSupport.OWNER_COOKIE;
import static com.nortaro.unfollowanalyzer.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.nortaro.unfollowanalyzer.requests.payload.InstagramUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Set;
import java.util.stream.Collectors;

import app.store.UnfollowDbHelper;
import e.d.b.c.e.a.qj2;
import server.InstagramServer;

/**
 * Drives MainActivity against a local server that each test starts and stops; the recorded loads
 * are also cleared first. A test either signs in through TestSupport or seeds account 1001 with a
 * cookie, then launches the activity. Network work finishes off the test thread, so checks wait
 * through await on tab contents or the latest toast instead of asserting at once. Tabs are read
 * from each adapter's filteredItems, and item actions go through the row's overflow popup.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private InstagramServer server;
    private MainActivity main;
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
        qj2.loads.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void launch() {
        // setup() runs the full launch lifecycle, so the launch counter and the startup load are
        // done when this returns.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Writes account 1001 straight into the database with the given cookie, so the activity starts
     * with an account and skips login.
     */
    private void saveOwner(String cookie) {
        InstagramUser owner = new InstagramUser();
        owner.pk = 1001;
        owner.username = "owner";
        new UnfollowDbHelper(RuntimeEnvironment.getApplication()).saveUserSafely(owner, cookie);
    }

    /**
     * Returns a set, so order is ignored; the placeholder row has an "empty" key and no user name.
     */
    private Set<String> names(int tab) {
        return main.adapters[tab].filteredItems.stream()
                .map(row -> row.containsKey("empty") ? "empty" : row.get("user_name")).collect(Collectors.toSet());
    }

    private void awaitNames(int tab, String... expected) {
        await(() -> names(tab).equals(Set.of(expected)));
    }

    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Lists of the seeded owner after a sync; tab 0 holds only the placeholder.
     */
    private void awaitOwnerLists() {
        awaitNames(0, "empty");
        awaitNames(1, "carla", "dmitri");
        awaitNames(2, "elena", "farid");
        awaitNames(3, "second", "alice", "bruno");
    }

    private void clickItem(int tab, String userName, int menuItem) {
        // Starts at the set size, which equals the row count while names are distinct, and
        // searches backwards. A missing name drives position below zero and throws.
        int position = names(tab).size();
        while (!main.adapters[tab].filteredItems.get(--position).get("user_name").equals(userName)) {
        }
        ListView list = main.findViewById(MainActivity.LISTS[tab]);
        // Builds that row's view and clicks its overflow button; the menu item is then fired
        // through the popup's listener, because Robolectric never shows the menu.
        main.adapters[tab].getView(position, null, list).findViewById(R.id.overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(menuItem));
    }

    @Test
    public void signInSavesTheAccountSyncsItAndFillsTheTabs() {
        launch();
        // A first non-pro launch counts one use and requests one load.
        assertEquals(1, prefs.getInt("usos", 0));
        assertEquals(1, qj2.loads.size());
        TestSupport.signIn(main, OWNER_COOKIE);
        awaitOwnerLists();
        assertEquals("owner", main.accountInfo.get("user_name"));
        HashMap<String, String> saved = main.db.getUser(1001);
        assertEquals("0", saved.get("monitoreado"));
        // The stored password column holds the signed-in cookie, session id included.
        assertTrue(saved.get("password").contains("sessionid=owner-session"));
        assertEquals("Friends (0)", main.tabs[3].getText().toString());
    }

    @Test
    public void signInErrorShowsItsMessageAndLeavingWithoutAccountCloses() {
        launch();
        Intent login = TestSupport.signIn(main, "csrftoken=token; sessionid=unknown");
        // An unknown session fails sign-in with nologin, and nothing is saved.
        awaitToast("nologin");
        assertTrue(main.db.getUsers().isEmpty());
        // Passing true clears the web cookies; the login is then cancelled with no account saved,
        // so the activity finishes.
        main.openInstagramLogin(true);
        assertNull(CookieManager.getInstance().getCookie("https://www.instagram.com"));
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startShowsTheFirstAccountAndAutosyncsWithNoAdForPro() {
        prefs.edit().putBoolean("sync", true).putBoolean("pro", true).commit();
        saveOwner(OWNER_COOKIE);
        launch();
        // With a saved account, startup opens no login screen; with pro it requests no load; with
        // sync on it syncs by itself.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(qj2.loads.isEmpty());
        awaitOwnerLists();
    }

    @Test
    public void syncIsRefusedWhileLockedAndErrorsReachTheScreen() {
        saveOwner("csrftoken=token; sessionid=unknown");
        launch();
        main.sync();
        // The failed sync records -1 as lastsyncstate, and a second sync right after is refused
        // with sync_locked.
        awaitToast("nologin");
        assertEquals("-1", main.db.getLock(1001).get("lastsyncstate"));
        main.sync();
        assertEquals(main.getString(R.string.sync_locked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsSearchAndSettings() {
        saveOwner(OWNER_COOKIE);
        launch();
        main.sync();
        awaitOwnerLists();
        // Clicking a tab moves the pager, and only the selected page is visible: alpha 1, while
        // the others have alpha 0.
        main.tabs[3].performClick();
        assertEquals(3, main.pager.currentItem);
        assertEquals(1f, main.pager.getChildAt(3).getAlpha(), 0f);
        assertEquals(0f, main.pager.getChildAt(1).getAlpha(), 0f);
        // Filtering ignores case, so "ALI" finds alice; the two-word "bruno b" still keeps only
        // bruno.
        main.search.setText("ALI");
        awaitNames(3, "alice");
        main.search.setText("bruno b");
        awaitNames(3, "bruno");
        main.tabs[0].performClick();
        awaitNames(0, "empty");
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itemMenuActsThroughTheServerUnlessLocked() {
        saveOwner(OWNER_COOKIE);
        launch();
        main.sync();
        awaitOwnerLists();
        main.tabs[2].performClick();
        HashMap<String, String> requested = main.adapters[2].allItems.get(1);
        // Marking the row as requested in the adapter's data disables the first popup entry for
        // that row; the search narrows the list so clickItem finds it.
        requested.put("status", "requested");
        main.search.setText(requested.get("user_name"));
        awaitNames(2, requested.get("user_name"));
        clickItem(2, requested.get("user_name"), R.id.oneopen);
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).isEnabled());
        assertEquals("http://instagram.com/_u/" + requested.get("user_name"), shadowOf(main).getNextStartedActivity().getDataString());
        main.search.setText("");
        awaitNames(2, "elena", "farid");
        clickItem(2, "elena", R.id.oneopen);
        assertEquals("http://instagram.com/_u/elena", shadowOf(main).getNextStartedActivity().getDataString());
        // The photo screen receives the account cookie and the server's picture URL for pk 1007.
        clickItem(2, "elena", R.id.onepic);
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(profilephoto.class.getName(), photo.getComponent().getClassName());
        assertEquals(OWNER_COOKIE, photo.getStringExtra("cookie"));
        assertEquals(server.url() + "/pic/1007.jpg", photo.getStringExtra("sdurl"));
        // Acting on elena moves her to friends and out of tab 2. The next action right after is
        // refused with action_locked.
        clickItem(2, "elena", R.id.two);
        awaitNames(2, "farid");
        assertTrue(main.db.getFriends(1001).stream().anyMatch(row -> row.get("user_name").equals("elena")));
        clickItem(2, "farid", R.id.two);
        awaitToast(main.getString(R.string.action_locked));
        // With the server stopped, the action fails with action_failed and farid stays listed.
        server.stop();
        clickItem(2, "farid", R.id.three);
        awaitToast(main.getString(R.string.action_failed));
        assertEquals(Set.of("farid"), names(2));
    }

    @Test
    public void accountsDialogMonitorsSwitchesAndLogsOut() {
        saveOwner(OWNER_COOKIE);
        launch();
        shadowOf(main).clickMenuItem(R.id.action_accounts);
        EditText name = main.dialog.findViewById(R.id.monitor_name);
        // An empty name gives the hint, an unknown name gives user_not_found, and alice is added
        // as a second account.
        main.dialog.findViewById(R.id.monitor_button).performClick();
        assertEquals(main.getString(R.string.monitor_hint), ShadowToast.getTextOfLatestToast());
        name.setText("nobody");
        main.dialog.findViewById(R.id.monitor_button).performClick();
        awaitToast(main.getString(R.string.user_not_found));
        name.setText("alice");
        main.dialog.findViewById(R.id.monitor_button).performClick();
        await(() -> main.accountList.size() == 2);
        ListView accounts = main.dialog.findViewById(R.id.account_list);
        shadowOf(accounts).performItemClick(1);
        // Selecting alice marks the current account as monitored, and the sync then fills the tabs
        // with her lists.
        assertEquals("1", main.accountInfo.get("monitoreado"));
        shadowOf(main).clickMenuItem(R.id.action_sync);
        awaitNames(3, "owner", "second");
        awaitNames(2, "carla");
        awaitNames(1, "empty");

        shadowOf(main).clickMenuItem(R.id.action_accounts);
        main.accountAdapter.getView(1, null, accounts).findViewById(R.id.account_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The first popup entry on alice's row, once confirmed, removes her account; the owner
        // becomes current again and user 1003 is gone from the database.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> main.accountList.size() == 1);
        assertEquals("owner", main.accountInfo.get("user_name"));
        assertTrue(main.db.getUser(1003).isEmpty());
    }
}
