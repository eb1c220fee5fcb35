/*
 * Main screen of the app: on create it opens the database and preferences, builds four
 * FollowerAdapter tabs inside the pager, and then either starts sign-in, when no account is saved,
 * or shows the first account. Network work runs on AsyncTask's pool through InstagramApi and
 * writes through UnfollowDbHelper, then returns to the UI thread with runOnUiThread to toast or
 * reload. StatsLoadTask is the one path that refills all four tabs and their counts from the
 * database. accountInfo, the row map of the account shown, is shared state read by sync, monitor,
 * item actions and profile opening; its "password" entry is what each InstagramApi is built from.
 */
package com.nortaro.unfollowanalyzer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.unfollowanalyzer.requests.payload.GraphFollowsResult;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramGetUserFollowersResult;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramSearchUsernameResult;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramUserSummary;

import app.store.InstagramApi;
import app.store.UnfollowDbHelper;

import d.b.c.h_2;
import e.b.a.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The launcher: the shown account, its four lists as the pages of a pager, search, sync, the item
 * actions and the accounts dialog.
 */
public class MainActivity extends h_2 {
    /**
     * Request code that onActivityResult checks, so results from other requests are ignored.
     */
    public static final int LOGIN_REQUEST = 1;
    /**
     * LISTS, TABS and TITLES line up by index with adapters, tabs and the pager pages: index 0 is
     * new unfollowers and index 3 is friends, and StatsLoadTask fills them in that same order.
     */
    public static final int[] LISTS = {R.id.list_newunfollowers, R.id.list_unfollowers, R.id.list_unfollowing, R.id.list_friends};
    public static final int[] TABS = {R.id.tab_newunfollowers, R.id.tab_unfollowers, R.id.tab_unfollowing, R.id.tab_friends};
    public static final int[] TITLES = {R.string.tab_newunfollowers, R.string.tab_unfollowers, R.string.tab_unfollowing, R.string.tab_friends};

    public Context context;
    public Context themeContext;
    public UnfollowDbHelper db;
    public SharedPreferences prefs;
    public ArrayList<HashMap<String, String>> accountList = new ArrayList<>();
    public HashMap<String, String> accountInfo;
    public AlertDialog dialog;
    public AccountListAdapter accountAdapter;
    public FixedTransformerViewPager pager;
    public final FollowerAdapter[] adapters = new FollowerAdapter[4];
    public final Button[] tabs = new Button[4];
    public EditText search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // Dialog-themed context that the accounts AlertDialog is built with.
        themeContext = new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        db = new UnfollowDbHelper(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Counts launches in the "usos" preference; with no earlier value, the first launch stores
        // 1.
        prefs.edit().putInt("usos", prefs.getInt("usos", 0) + 1).apply();
        // The app-open ad is tried only while the "pro" preference is false.
        if (!prefs.getBoolean("pro", false)) {
            myApplication.appOpenManager.showAdIfAvailable();
        }

        pager = findViewById(R.id.pager);
        // The lambda sets alpha to 1 - |position|, clamped at 0: position 0 gives 1, ±0.5 gives
        // 0.5, and ±1 or beyond gives 0.
        pager.z(false, (page, position) -> page.setAlpha(Math.max(0f, 1f - Math.abs(position))));
        search = findViewById(R.id.search);
        for (int i = 0; i < LISTS.length; i++) {
            adapters[i] = new FollowerAdapter(this);
            ((ListView) findViewById(LISTS[i])).setAdapter(adapters[i]);
            tabs[i] = findViewById(TABS[i]);
            // Copied into a final local so each click listener keeps its own tab index rather than
            // the loop variable.
            final int page = i;
            tabs[i].setOnClickListener(v -> {
                pager.setCurrentItem(page);
                // Refilters after the switch, because the newly shown adapter may still be
                // filtered with older search text.
                filterShownTab();
            });
        }
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Only the tab shown at that moment is refiltered; the other tabs catch up when
                // their button is tapped or StatsLoadTask reloads them.
                filterShownTab();
            }
        });

        // An empty result means no account is saved, so sign-in opens without clearing cookies.
        accountList = db.getUsers();
        if (accountList.isEmpty()) {
            openInstagramLogin(false);
        } else {
            showAccount(accountList.get(0));
            // Syncs automatically on launch only when the "sync" preference is true.
            if (prefs.getBoolean("sync", false)) {
                sync();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sync) {
            sync();
        } else if (item.getItemId() == R.id.action_accounts) {
            openAccounts();
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public FollowerAdapter shownAdapter() {
        // Reads the pager's currentItem directly, so it must stay within 0 to 3 to index adapters.
        return adapters[pager.currentItem];
    }

    public void filterShownTab() {
        shownAdapter().getFilter().filter(search.getText().toString());
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public long now() {
        // Seconds, the unit of the lock values that sync and ItemActionTask compare against it.
        return System.currentTimeMillis() / 1000;
    }

    public void showAccount(HashMap<String, String> account) {
        accountInfo = account;
        ((TextView) findViewById(R.id.account_name)).setText(account.get("user_name"));
        c_2.d(this).k(account.get("profile_pic_url")).u((ImageView) findViewById(R.id.account_photo));
        // Passing null means no account is removed; the task only reloads this account's lists.
        new StatsLoadTask(null).execute();
    }

    /** Opens Instagram's sign-in; with true its cookies are cleared first, so that another account can sign in. */
    public void openInstagramLogin(boolean anotherAccount) {
        if (anotherAccount) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != LOGIN_REQUEST) {
            return;
        }
        // Without a result, and with no saved accounts, the activity closes because there is
        // nothing to show; if accounts are already saved, the current one stays.
        if (resultCode == RESULT_OK && data != null) {
            signIn(data.getStringExtra("cookie"));
        } else if (db.getUsers().isEmpty()) {
            finish();
        }
    }

    /** Saves the account that the cookie signs in (the password column keeps the cookie), shows it and syncs it. */
    public void signIn(final String cookie) {
        // The lookup runs off the main thread, and UI changes go back through runOnUiThread.
        AsyncTask.execute(() -> {
            String error;
            InstagramSearchUsernameResult result = null;
            try {
                result = new InstagramApi(cookie).getCurrentUser();
                // error is the server message when the status is "error" or no user came back; any
                // exception, including one from a null result, ends as "connection".
                error = "error".equals(result.getStatus()) || result.getUser() == null ? result.getMessage() : null;
            } catch (Exception exception) {
                error = "connection";
            }
            if (error == null) {
                db.saveUserSafely(result.getUser(), cookie);
            }
            final String message = error;
            // pk is read before leaving the worker thread; the 0 is never used, because the error
            // path returns before reading it.
            final long pk = error == null ? result.getUser().pk : 0;
            runOnUiThread(() -> {
                if (message != null) {
                    toast(message);
                    return;
                }
                // Reloads accountList, since saveUserSafely may have added a row, then shows and
                // syncs the signed-in account.
                accountList = db.getUsers();
                showAccount(db.getUser(pk));
                sync();
            });
        });
    }

    /** Reads the shown account's followers and following again, unless its sync lock is in the future. */
    public void sync() {
        // Captures accountInfo now, so switching accounts later does not change which account this
        // sync writes.
        final HashMap<String, String> account = accountInfo;
        final long pk = Long.parseLong(account.get("pk"));
        // A synclock in the future blocks the sync: with now() at 1000 and a lock of 1200,
        // sync_locked is toasted and nothing is fetched.
        if (Long.parseLong(db.getLock(pk).get("synclock")) > now()) {
            toast(getString(R.string.sync_locked));
            return;
        }
        AsyncTask.execute(() -> {
            InstagramApi api = new InstagramApi(account.get("password"));
            List<InstagramUserSummary> followers = new ArrayList<>();
            List<InstagramUserSummary> following = new ArrayList<>();
            // Monitored accounts, where monitoreado is "1", are read through the graph pages; all
            // others through the paged lists.
            boolean monitored = "1".equals(account.get("monitoreado"));
            String error;
            try {
                // Followers are fetched first, and following only if that succeeded, so one error
                // stops the whole sync.
                error = monitored ? collectGraph(api, pk, true, followers) : collectPages(api, pk, true, followers);
                if (error == null) {
                    error = monitored ? collectGraph(api, pk, false, following) : collectPages(api, pk, false, following);
                }
            } catch (Exception exception) {
                error = "connection";
            }
            // Lists are written only when both fetches succeeded, so a failure partway through
            // never stores a partial follower list.
            if (error == null) {
                db.refreshFollowData(followers, following, pk);
                db.updateLock(account.get("pk"), 0, 1);
            } else {
                db.updateLock(account.get("pk"), -1, 1);
            }
            final String message = error;
            runOnUiThread(() -> {
                if (message != null) {
                    toast(message);
                } else {
                    // On success the tabs are reloaded from the database, not from the lists that
                    // were just fetched.
                    new StatsLoadTask(null).execute();
                }
            });
        });
    }

    /** Pages through getFollowers or getFollowing across next_max_id; gives the error message, or null. */
    public String collectPages(InstagramApi api, long pk, boolean followers, List<InstagramUserSummary> users) {
        // null asks for the first page; each page's next_max_id is sent with the next request.
        String maxId = null;
        do {
            InstagramGetUserFollowersResult page = followers ? api.getFollowers(pk, maxId) : api.getFollowing(pk, maxId);
            // A null page counts as a connection error. An "error" page returns its message and
            // leaves the pages already added in users, which sync then throws away.
            if (page == null || "error".equals(page.getStatus())) {
                return page == null ? "connection" : page.getMessage();
            }
            users.addAll(page.users);
            maxId = page.next_max_id;
        } while (maxId != null && !maxId.isEmpty());
        return null;
    }

    /** Pages through getFollowersPage or getFollowingPage across end_cursor; gives the error message, or null. */
    public String collectGraph(InstagramApi api, long pk, boolean followers, List<InstagramUserSummary> users) {
        // Same loop as collectPages, but driven by end_cursor and has_next_page; each edge node is
        // copied into an InstagramUserSummary so that both paths fill the same list type.
        String cursor = null;
        GraphFollowsResult page;
        do {
            page = followers ? api.getFollowersPage(pk, cursor) : api.getFollowingPage(pk, cursor);
            if (page == null || "error".equals(page.getStatus())) {
                return page == null ? "connection" : page.getMessage();
            }
            for (GraphFollowsResult.Edge edge : page.edges) {
                InstagramUserSummary user = new InstagramUserSummary();
                // Node ids arrive as text and are parsed into the long pk; a non-numeric id
                // throws, and sync catches that as "connection".
                user.pk = Long.parseLong(edge.node.id);
                user.username = edge.node.username;
                user.full_name = edge.node.full_name;
                user.profile_pic_url = edge.node.profile_pic_url;
                user.is_private = edge.node.is_private;
                users.add(user);
            }
            cursor = page.end_cursor;
        } while (page.has_next_page);
        return null;
    }

    public void openInstagramProfile(String userName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + userName));
        // The intent is tied to that package only if getPackageInfo finds it.
        try {
            getPackageManager().getPackageInfo("com.instagram.android", 0);
            intent.setPackage("com.instagram.android");
        } catch (PackageManager.NameNotFoundException ignored) {
            // Instagram not installed: any app that can open the link
        }
        startActivity(intent);
    }

    public void openProfilePhoto(HashMap<String, String> row) {
        // Passes the row's user name and photo URL, together with the shown account's cookie, to
        // profilephoto.
        startActivity(new Intent(this, profilephoto.class)
                .putExtra("username", row.get("user_name"))
                .putExtra("cookie", accountInfo.get("password"))
                .putExtra("sdurl", row.get("photo_url")));
    }

    public void openAccounts() {
        View view = getLayoutInflater().inflate(R.layout.dialog_accounts, null);
        // A new adapter is built each time the dialog opens and kept in accountAdapter, so
        // reloadAccounts can notify it.
        accountAdapter = new AccountListAdapter(this);
        ListView list = view.findViewById(R.id.account_list);
        list.setAdapter(accountAdapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            // The position indexes accountList, the same list the adapter reads.
            showAccount(accountList.get(position));
            dialog.dismiss();
        });
        view.findViewById(R.id.add_account).setOnClickListener(v -> {
            dialog.dismiss();
            openInstagramLogin(true);
        });
        final EditText name = view.findViewById(R.id.monitor_name);
        // The text is trimmed, so a name of only spaces counts as empty in monitor.
        view.findViewById(R.id.monitor_button).setOnClickListener(v -> monitor(name.getText().toString().trim()));
        dialog = new AlertDialog.Builder(themeContext).setView(view).show();
    }

    /** Saves the user of that name as a monitored account, with the shown account's cookie. */
    public void monitor(final String userName) {
        if (userName.isEmpty()) {
            toast(getString(R.string.monitor_hint));
            return;
        }
        // The cookie is read on the main thread, so the lookup uses the account that was shown
        // when the button was tapped.
        final String cookie = accountInfo.get("password");
        AsyncTask.execute(() -> {
            InstagramSearchUsernameResult result = new InstagramApi(cookie).getUserInfo(userName);
            // A null result, or one without a user, counts as not found.
            final boolean found = result != null && result.getUser() != null;
            if (found) {
                // sync later builds InstagramApi from the stored password value, so the monitored
                // account is read with the session of the account that added it.
                db.saveUser(result.getUser(), cookie);
            }
            runOnUiThread(() -> {
                if (found) {
                    reloadAccounts();
                } else {
                    toast(getString(R.string.user_not_found));
                }
            });
        });
    }

    /** Reads the accounts again; when the shown one is gone, the first one is shown. */
    public void reloadAccounts() {
        // Replaces the list the dialog adapter reads, then notifies the adapter if the dialog has
        // been opened before.
        accountList = db.getUsers();
        if (accountAdapter != null) {
            accountAdapter.notifyDataSetChanged();
        }
        for (HashMap<String, String> account : accountList) {
            // Accounts are matched by pk text, so the shown account stays shown as long as it
            // still exists.
            if (account.get("pk").equals(accountInfo.get("pk"))) {
                return;
            }
        }
        // With no accounts left, accountInfo keeps the removed account and nothing else changes.
        if (!accountList.isEmpty()) {
            showAccount(accountList.get(0));
        }
    }

    /**
     * Loads the shown account's four lists and their counts into the tabs. With a pk, that account
     * is removed first (the logout), before execute() returns.
     */
    public class StatsLoadTask extends AsyncTask<Void, Void, List<ArrayList<HashMap<String, String>>>> {
        /**
         * pk of the account to delete before loading, or null to load only.
         */
        public final String removedPk;
        /**
         * Filled on the worker thread and read in onPostExecute, in LISTS order.
         */
        public final int[] counts = new int[4];

        public StatsLoadTask(String removedPk) {
            this.removedPk = removedPk;
        }

        @Override
        protected void onPreExecute() {
            if (removedPk != null) {
                // The row is deleted before doInBackground runs, so the existence check there
                // already sees the account as gone.
                db.deleteUser(removedPk);
            }
        }

        @Override
        protected List<ArrayList<HashMap<String, String>>> doInBackground(Void... nothing) {
            // Reads accountInfo when the task runs, not when it was created, so it loads whichever
            // account is shown at that point.
            HashMap<String, String> account = accountInfo;
            long pk = account == null ? 0 : Long.parseLong(account.get("pk"));
            // Returns null when nothing is shown or the shown account no longer exists, for
            // example right after a logout, and the tabs are left as they were.
            if (account == null || db.getUser(pk).isEmpty()) {
                return null;
            }
            counts[0] = db.countNewUnfollowers(pk);
            counts[1] = db.countUnfollowers(pk);
            counts[2] = db.countUnfollowing(pk);
            counts[3] = db.countFriends(pk);
            // The order must match LISTS and TABS: new unfollowers, unfollowers, unfollowing,
            // friends.
            return List.of(db.getNewUnfollowers(pk), db.getUnfollowers(pk), db.getUnfollowing(pk), db.getFriends(pk));
        }

        @Override
        protected void onPostExecute(List<ArrayList<HashMap<String, String>>> lists) {
            if (lists == null) {
                return;
            }
            for (int i = 0; i < lists.size(); i++) {
                ArrayList<HashMap<String, String>> rows = lists.get(i);
                // An empty list gets one placeholder row under "empty", which FollowerAdapter
                // shows as text only; counts[i] still shows 0.
                if (rows.isEmpty()) {
                    HashMap<String, String> emptyRow = new HashMap<>();
                    emptyRow.put("empty", getString(R.string.empty_list));
                    rows.add(emptyRow);
                }
                adapters[i].allItems = rows;
                // Every tab is refiltered with the current search text, so what it shows matches
                // the new allItems.
                adapters[i].getFilter().filter(search.getText().toString());
                tabs[i].setText(getString(TITLES[i]) + " (" + counts[i] + ")");
            }
        }
    }

    /**
     * Runs an item menu action on the shown tab's row at index: unfollow (one, four), follow (two)
     * or remove follower (three, five), unless that action's lock is in the future. On 200 the
     * database follows and the row leaves the tab.
     */
    public class ItemActionTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Result code for a blocked action; it differs from the -1 used for exceptions and from
         * any HTTP code.
         */
        public static final int LOCKED = -2;
        public final int itemId;
        public final View rowView;
        public final Long userPk;
        public final int index;
        public final String lastFilter;
        /**
         * adapter and account are captured when the task is built, so a tab or account switch
         * while it runs does not redirect the result.
         */
        public final FollowerAdapter adapter = shownAdapter();
        public final HashMap<String, String> account = accountInfo;
        public final HashMap<String, String> row;

        public ItemActionTask(int itemId, View rowView, Long userPk, int index, String lastFilter) {
            this.itemId = itemId;
            this.rowView = rowView;
            this.userPk = userPk;
            this.index = index;
            this.lastFilter = lastFilter;
            // index addresses allItems, and the row map is read here, before any background
            // change.
            this.row = adapter.allItems.get(index);
        }

        /**
         * two maps to followlock, three and five to removelock, and every other id, such as one
         * and four, to unfollowlock.
         */
        public String lockName() {
            if (itemId == R.id.two) {
                return "followlock";
            }
            return itemId == R.id.three || itemId == R.id.five ? "removelock" : "unfollowlock";
        }

        @Override
        protected void onPreExecute() {
            // Dims and disables the row while the request is in flight.
            rowView.setAlpha(0.5f);
            rowView.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(Void... nothing) {
            long owner = Long.parseLong(account.get("pk"));
            // Same lock rule as sync, checked on the worker thread: a lock value above now()
            // returns LOCKED before any request is sent.
            if (Long.parseLong(db.getLock(owner).get(lockName())) > now()) {
                return LOCKED;
            }
            InstagramApi api = new InstagramApi(account.get("password"));
            int code;
            try {
                if (itemId == R.id.two) {
                    code = api.followUser(userPk);
                } else if (itemId == R.id.three || itemId == R.id.five) {
                    code = api.removeFollower(userPk);
                } else {
                    code = api.unfollowUser(userPk);
                }
            } catch (Exception exception) {
                // -1 means the call threw; onPostExecute shows action_failed for it, as for any
                // other non-200 code.
                return -1;
            }
            // Any code other than 200 skips both the database changes and the lock update.
            if (code != 200) {
                return code;
            }
            // Each action moves the user between the stored lists, so the next StatsLoadTask
            // agrees without a sync. One drops the user from following. Two adds the user to
            // following and friends and drops them from unfollowing. Three drops the user from
            // followers and unfollowing. Four drops the user from following and friends and adds
            // them to unfollowing. Five drops the user from followers and friends and adds them as
            // an unfollower.
            if (itemId == R.id.one) {
                db.deleteFollowing(userPk, owner);
            } else if (itemId == R.id.two) {
                db.addFollowing(row, owner);
                db.addFriend(row, owner);
                db.deleteUnfollowing(userPk, owner);
            } else if (itemId == R.id.three) {
                db.deleteFollower(userPk, owner);
                db.deleteUnfollowing(userPk, owner);
            } else if (itemId == R.id.four) {
                db.deleteFollowing(userPk, owner);
                db.deleteFriend(userPk, owner);
                db.addUnfollowing(row, owner);
            } else if (itemId == R.id.five) {
                db.deleteFollower(userPk, owner);
                db.deleteFriend(userPk, owner);
                db.addUnfollower(row, owner);
            }
            db.updateLock(account.get("pk"), itemId, 0);
            return code;
        }

        @Override
        protected void onPostExecute(Integer code) {
            rowView.setAlpha(1f);
            rowView.setEnabled(true);
            // Only 200 removes the row: it is taken out of allItems by index, and the list is
            // refiltered with the text captured at creation.
            if (code == 200) {
                adapter.allItems.remove(index);
                adapter.getFilter().filter(lastFilter);
            } else {
                toast(getString(code == LOCKED ? R.string.action_locked : R.string.action_failed));
            }
        }
    }
}
