package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.nortaro.unfollowanalyzer.R;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramUser;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramUserSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks UnfollowDbHelper's account rows, its per-account follow lists built by refreshFollowData,
 * its recency counters, its single-row moves between tables, its lock columns and its upgrades
 * from older schemas. Tests fill tables through the helper or through raw SQL, then read back
 * through its getters. pks reduces rows to a sorted set of pk strings, so order and duplicates
 * don't matter. column lists one table's pks for owner 7 in pk order. All times are in seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class UnfollowDbHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final UnfollowDbHelper db = new UnfollowDbHelper(context);
    /**
     * Taken once when the test object is built, so later checks accept values between this and the
     * current clock.
     */
    private final long now = System.currentTimeMillis() / 1000;

    private static InstagramUser user(long pk) {
        InstagramUser user = new InstagramUser();
        user.pk = pk;
        user.username = "user" + pk;
        return user;
    }

    private static List<InstagramUserSummary> users(long... pks) {
        List<InstagramUserSummary> list = new ArrayList<>();
        for (long pk : pks) list.add(user(pk));
        return list;
    }

    /**
     * TreeSet orders strings, so "10" would sort before "2"; the pks used here are chosen so the
     * expected strings stay simple.
     */
    private static String pks(List<HashMap<String, String>> rows) {
        TreeSet<String> pks = new TreeSet<>();
        for (HashMap<String, String> row : rows) pks.add(row.get("pk"));
        return pks.toString();
    }

    /**
     * For rows 1 and 3 this gives "1,3"; with no rows for owner 7 group_concat gives null.
     */
    private String column(String table) {
        return DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "select group_concat(pk) from (select pk from " + table + " where ownerpk = 7 order by pk)", null);
    }

    private String account(long pk) {
        HashMap<String, String> user = db.getUser(pk);
        return user.get("monitoreado") + " " + user.get("firstlogin");
    }

    @Test
    public void savesAccountsKeepingFirstLogin() {
        // Saving through saveUserSafely leaves monitoreado at 0, while saveUser sets it to 1.
        // firstlogin is forced to 100 between the two rounds of saves to show that saving again
        // never overwrites it.
        db.saveUserSafely(user(1), "");
        db.saveUser(user(2), "");
        db.getWritableDatabase().execSQL("update user set firstlogin = ?", new Object[]{100});
        db.saveUserSafely(user(1), "");
        db.saveUser(user(2), "");
        assertEquals("0 100", account(1));
        assertEquals("1 100", account(2));
        assertEquals("[1, 2]", pks(db.getUsers()));
        // deleteUser takes the pk as a string, and only that account's row goes.
        db.deleteUser("2");
        assertEquals("[1]", pks(db.getUsers()));
    }

    @Test
    public void refreshSortsListsPerAccountAndKeepsEarlierTimestamps() {
        // Account 7 has lists 1,2,3 and 2,3,4. Pks in both lists become friends (2, 3), a pk only
        // in the second becomes an unfollower (4), and a pk only in the first becomes unfollowing
        // (1). New unfollowers start empty. Account 8 gets its own separate rows.
        db.refreshFollowData(users(1, 2, 3), users(2, 3, 4), 7);
        db.refreshFollowData(users(5), users(6), 8);
        assertEquals("[2, 3][4][1][]", pks(db.getFriends(7)) + pks(db.getUnfollowers(7)) + pks(db.getUnfollowing(7)) + pks(db.getNewUnfollowers(7)));
        db.getWritableDatabase().execSQL("update friends set timestamp = ?", new Object[]{100});
        // 1 leaves the first list and 9 joins the second: 1 becomes a new unfollower, unfollowing
        // empties, and 9 joins 4. Friends 2 and 3 stay, and their timestamp 100 survives the
        // refresh.
        db.refreshFollowData(users(2, 3), users(2, 3, 4, 9), 7);
        assertEquals("[1][][4, 9]", pks(db.getNewUnfollowers(7)) + pks(db.getUnfollowing(7)) + pks(db.getUnfollowers(7)));
        for (HashMap<String, String> friend : db.getFriends(7)) assertEquals("100", friend.get("timestamp"));
        // Account 8's lists are untouched by account 7's refreshes.
        assertEquals("[][][6][5]", pks(db.getFriends(8)) + pks(db.getNewUnfollowers(8)) + pks(db.getUnfollowers(8)) + pks(db.getUnfollowing(8)));
    }

    @Test
    public void countsOnlyRecentRowsWellAfterFirstLogin() {
        db.saveUserSafely(user(7), "");
        SQLiteDatabase sql = db.getWritableDatabase();
        // firstlogin is 10000 s ago. The rows aged 100, 9900 and 90000 s land 9900 s after, 100 s
        // after and 80000 s before first login. Only the first of these is counted in every table,
        // so a row 100 s after first login is still too early.
        sql.execSQL("update user set firstlogin = ?", new Object[]{now - 10000});
        for (String table : new String[]{"newunfollowers", "unfollowers", "unfollowing", "friends"}) {
            for (long age : new long[]{100, 9900, 90000})
                sql.execSQL("insert into " + table + " (pk, timestamp, ownerpk) values (?, ?, 7)", new Object[]{age, now - age});
        }
        assertEquals(1, db.countNewUnfollowers(7));
        assertEquals(1, db.countUnfollowers(7));
        assertEquals(1, db.countUnfollowing(7));
        assertEquals(1, db.countFriends(7));
    }

    @Test
    public void itemActionsMoveOneRow() {
        // Lists 1,2 and 2,3 give friends [2], unfollowing [1] and unfollowers [3]; one is pk 1's
        // row and two is pk 2's.
        db.refreshFollowData(users(1, 2), users(2, 3), 7);
        HashMap<String, String> one = db.getUnfollowing(7).get(0);
        HashMap<String, String> two = db.getFriends(7).get(0);
        // The map's timestamp is set to 100 to show later that addUnfollower stores the map's own
        // timestamp.
        one.put("timestamp", "100");
        // Each call touches a single table, so moving pk 1 to friends takes three calls: add to
        // following, add to friends, and delete from unfollowing.
        db.addFollowing(one, 7);
        db.addFriend(one, 7);
        db.deleteUnfollowing(1, 7);
        assertEquals("[1, 2][]", pks(db.getFriends(7)) + pks(db.getUnfollowing(7)));
        // Pk 2 goes from friends to unfollowing and pk 1 from friends to unfollowers. followers
        // loses 1, which leaves "2", and following gained 1 and lost 2, which leaves "1,3".
        db.deleteFollowing(2, 7);
        db.deleteFriend(2, 7);
        db.addUnfollowing(two, 7);
        db.deleteFollower(1, 7);
        db.deleteFriend(1, 7);
        db.addUnfollower(one, 7);
        assertEquals("[][2][1, 3]", pks(db.getFriends(7)) + pks(db.getUnfollowing(7)) + pks(db.getUnfollowers(7)));
        assertEquals("2 1,3", column("followers") + " " + column("following"));
        assertEquals("100", db.getUnfollowers(7).get(1).get("timestamp"));
    }

    @Test
    public void locksStartAtZeroAndEachMenuItemSetsItsOwn() {
        // An account with no lock row still gives five values equal to "0".
        assertEquals(5, Collections.frequency(db.getLock(7).values(), "0"));
        int[] ids = {R.id.one, R.id.four, R.id.two, R.id.three, R.id.five, 0, -1};
        String[] columns = {"unfollowlock", "unfollowlock", "followlock", "removelock", "removelock", "synclock", "synclock"};
        for (int i = 0; i < ids.length; i++) {
            // There is no where clause, so every lock column is cleared and lastsyncstate is set
            // to 5; this lets each pass see which one column the call changed.
            db.getWritableDatabase().execSQL("update locks set synclock = 0, followlock = 0, unfollowlock = 0, removelock = 0, lastsyncstate = 5");
            db.updateLock("7", ids[i], 2);
            HashMap<String, String> lock = db.getLock(7);
            // The stored value is the current time in seconds plus 3600. Removing it leaves the
            // other three lock columns, which must still be "0".
            long end = Long.parseLong(lock.remove(columns[i])) - 3600;
            assertTrue(end >= now && end <= System.currentTimeMillis() / 1000);
            // Ids 0 and -1 write synclock and also store themselves as lastsyncstate, while the
            // menu ids leave the 5 in place.
            assertEquals(i == 5 ? "0" : i == 6 ? "-1" : "5", lock.remove("lastsyncstate"));
            assertEquals(3, Collections.frequency(lock.values(), "0"));
        }
    }

    @Test
    public void upgradesVersionsThreeSixAndSevenKeepingRows() {
        // For each old version, the tables are built by hand and one account and one friend are
        // inserted, plus a lock row from version 5 on. Opening the helper must then upgrade the
        // database to 8 and keep those rows. Without a locks table, removelock reads 0, and
        // lastsyncstate always starts at 0.
        for (int version : new int[]{3, 6, 7}) {
            // Deleting first gives each version an empty file, and db.close() at the end releases
            // the helper so the next pass reopens it and upgrades again.
            context.deleteDatabase("unfollowanalyzer.db");
            SQLiteDatabase old = context.openOrCreateDatabase("unfollowanalyzer.db", 0, null);
            old.execSQL("create table user (pk text not null primary key, profile_pic_url text, user_name text, full_name text, followerscount int, followingcount int, firstlogin int, lastrefresh int, password text, nueva int"
                    + (version == 7 ? ", monitoreado int)" : ")"));
            for (String table : new String[]{"followers", "following", "newunfollowers", "unfollowers", "unfollowing", "friends"})
                old.execSQL("create table " + table + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, pk text not null, profile_pic_url text, user_name text, full_name text, timestamp int, status text, ownerpk text not null)");
            if (version >= 5)
                old.execSQL("create table locks (pk text not null primary key, synclock int, followlock int, unfollowlock int, removelock int)");
            old.execSQL("create table adicionales (pk text not null primary key, password text, operation int)");
            old.execSQL("insert into user (pk, user_name, firstlogin) values ('7', 'me', 100)");
            old.execSQL("insert into friends (pk, timestamp, ownerpk) values ('5', 100, '7')");
            if (version >= 5)
                old.execSQL("insert into locks values ('7', 1, 2, 3, 4)");
            old.setVersion(version);
            old.close();
            assertEquals(8, db.getReadableDatabase().getVersion());
            assertEquals("[5] " + (version >= 5 ? 4 : 0) + " 0", pks(db.getFriends(7)) + " " + db.getLock(7).get("removelock") + " " + db.getLock(7).get("lastsyncstate"));
            db.saveUser(user(7), "");
            // After the upgrade saveUser still sets monitoreado to 1 and keeps the old firstlogin
            // of 100.
            assertEquals("1 100", account(7));
            db.close();
        }
    }
}
