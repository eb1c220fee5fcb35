/*
 * Keeps a local SQLite store, one per install, for one or more logged-in accounts. It holds a user
 * table, follower and following snapshots, four lists derived from them (newunfollowers,
 * unfollowers, unfollowing, friends) and per-account lock timestamps. refreshFollowData replaces
 * an account's snapshot and then rebuilds the derived lists, so that entries which survive a
 * refresh keep the timestamp from when they first appeared. The readers turn rows into string maps
 * through RowMapper, and the count methods filter those lists to a 24-hour window. Every snapshot
 * and derived row is tied to one account through ownerpk, and every query filters on it.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortaro.unfollowanalyzer.R;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramUser;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramUserSummary;

import app.data.RowMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One SQLiteOpenHelper owns the whole schema. Every follow list (followers, following,
 * newunfollowers, unfollowers, unfollowing, friends) uses the same column layout with ID first, so
 * INSERT ... SELECT * between them and the temporary copies lines up column by column.
 */
public class UnfollowDbHelper extends SQLiteOpenHelper  {
    /**
     * Both lists must be non-null. The order of steps matters: the backup in oldfollowers must be
     * taken before followers is wiped, and each derived table is backed up before it is deleted
     * and rebuilt. All rows written in one run share a single timestamp.
     */
    public boolean refreshFollowData(List<InstagramUserSummary> seguidores, List<InstagramUserSummary> seguidos, long loggedpk) {
        SQLiteDatabase db = getWritableDatabase();
        for (String temp : new String[]{"oldfollowers", "unfollowers01", "unfollowers02", "unfollowing01", "unfollowing02", "friends01", "friends02"})
            db.execSQL("DROP TABLE IF EXISTS temp." + temp);
        // Time is taken in whole Unix seconds, matching the lastrefresh and firstlogin values and
        // the arithmetic in the count methods.
        String tiempoActual = String.valueOf(System.currentTimeMillis() / 1000);

        String primercampo = "";

        // The column list and order match followers and newunfollowers, which the SELECT * below
        // depends on.
        db.execSQL("CREATE TEMPORARY TABLE oldfollowers (ID INTEGER, pk text, profile_pic_url text, user_name text, full_name text, timestamp text, status text, ownerpk text)");

        // This backup holds the previous followers plus anyone already listed as a new unfollower.
        // After the new snapshot is committed, newunfollowers for this account is cleared and
        // refilled with every backup row whose pk is missing from the new followers, keeping the
        // backup's timestamp. Example: followers {A,B} before, {B,C} now, gives newunfollowers
        // {A}. If A stays absent on the next refresh, A comes back through the union and is listed
        // again.
        db.execSQL("insert into oldfollowers select * from followers where ownerpk = " + loggedpk + " union select * from newunfollowers where ownerpk = " + loggedpk);

        // getWritableDatabase hands back the same open database that db refers to. These deletes
        // run before, and outside, the transaction below.
        getWritableDatabase().delete("followers", "ownerpk = " + loggedpk, null);
        getWritableDatabase().delete("following", "ownerpk = " + loggedpk, null);
        // The transaction groups only the two insert loops, so they commit as one unit. The
        // deletes above and all the SQL after endTransaction run on their own.
        db.beginTransaction();

        for (int i = 0; i < seguidores.size(); i++) {

            ContentValues values = new ContentValues();

            // The pk column is text, so the numeric id is stored as its string form. This keeps it
            // comparable with the pk values in the other follow tables.
            primercampo = "" + seguidores.get(i).pk;

            values.put("pk", primercampo);
            values.put("profile_pic_url", seguidores.get(i).profile_pic_url);
            values.put("user_name", seguidores.get(i).username);
            values.put("full_name", seguidores.get(i).full_name);
            values.put("timestamp", tiempoActual);
            // status holds "privado" for private accounts and an empty string otherwise.
            // getFriends ignores it, while the other readers pass it through.
            values.put("status", seguidores.get(i).is_private ? "privado" : "");

            // ownerpk is given as a long. The column has text affinity, and the later comparisons
            // against the unquoted loggedpk rely on SQLite converting the literal to match.
            values.put("ownerpk", loggedpk);

            db.insert("followers", null, values);
        }


        // Same mapping as the followers loop, written to the following table.
        for (int i = 0; i < seguidos.size(); i++) {

            ContentValues values = new ContentValues();

            primercampo ="" + seguidos.get(i).pk;

            values.put("pk", primercampo);
            values.put("profile_pic_url", seguidos.get(i).profile_pic_url);
            values.put("user_name", seguidos.get(i).username);
            values.put("full_name", seguidos.get(i).full_name);
            values.put("timestamp", tiempoActual);
            values.put("status", seguidos.get(i).is_private ? "privado" : "");

            values.put("ownerpk", loggedpk);

            db.insert("following", null, values);
        }

        // Without this call, endTransaction would roll back every insert above. That would leave
        // this account with empty followers and following, because the deletes already ran.
        db.setTransactionSuccessful();
        db.endTransaction();

        ////NUEVOS UNFOLLOWERS
        db.delete("newunfollowers", "ownerpk = " + loggedpk, null);

        //////////NEWUNFOLLOWERS//////////
        db.execSQL("insert into newunfollowers (pk, profile_pic_url, user_name , full_name, timestamp, status, ownerpk ) " +
                "select a.pk , a.profile_pic_url , a.user_name , a.full_name , a.timestamp , a.status, a.ownerpk " +
                "from oldfollowers a LEFT JOIN followers b " +
                "ON (a.pk = b.pk AND a.ownerpk = b.ownerpk) where a.ownerpk = " + loggedpk + " and b.pk IS NULL ");



        // The current unfollowers rows are copied aside so their original timestamps survive the
        // delete and rebuild that follow.
        db.execSQL("CREATE TEMPORARY TABLE unfollowers01 (ID INTEGER, pk text, profile_pic_url text, user_name text, full_name text, timestamp text, status text, ownerpk text)");

        db.execSQL("insert into unfollowers01 select * from unfollowers where ownerpk = " + loggedpk );

        // unfollowers02 is the freshly computed list. The rebuild then joins it back to the
        // unfollowers01 copy by pk and owner.
        db.execSQL("CREATE TEMPORARY TABLE unfollowers02 (ID INTEGER, pk text, profile_pic_url text, user_name text, full_name text, timestamp text, status text, ownerpk text)");


        // This anti-join keeps accounts in following that have no matching followers row. Example:
        // following {A,B,C} and followers {B} gives {A,C}. In the reinsert below, the CASE keeps
        // the timestamp from unfollowers01 when the pk was already listed. So if A was listed at
        // 1000 and this run is at 2000, A keeps 1000 and C gets 2000.
        db.execSQL("insert into unfollowers02 select a.id, a.pk , a.profile_pic_url , a.user_name , a.full_name , a.timestamp , a.status, a.ownerpk " +
                "from following a LEFT JOIN followers b " +
                "ON (a.pk = b.pk AND a.ownerpk = b.ownerpk) where a.ownerpk = " + loggedpk + " and b.pk IS NULL ");


        // borrar unfollowers y agregarlos con sus fechas originals del backup
        db.execSQL("delete from unfollowers where ownerpk = " + loggedpk);

        //metiendo backup con time inicial
        db.execSQL("insert into unfollowers (pk, profile_pic_url, user_name , full_name, timestamp, status, ownerpk )" +
                " select a.pk , a.profile_pic_url , a.user_name , a.full_name" +
                ", CASE" +
                " when b.timestamp not null then" +
                " b.timestamp " +
                "else a.timestamp end as miedad, a.status, a.ownerpk " +
                "from unfollowers02 a left join unfollowers01 b on " +
                "(a.pk = b.pk AND a.ownerpk = b.ownerpk) where a.ownerpk = " + loggedpk);

        // Same backup and rebuild pattern as unfollowers, applied to the reverse relation.
        db.execSQL("CREATE TEMPORARY TABLE unfollowing01 (ID INTEGER, pk text, profile_pic_url text, user_name text, full_name text, timestamp text, status text, ownerpk text)");

        db.execSQL("insert into unfollowing01 select * from unfollowing where ownerpk = " + loggedpk );

        db.execSQL("CREATE TEMPORARY TABLE unfollowing02 (ID INTEGER, pk text, profile_pic_url text, user_name text, full_name text, timestamp text, status text, ownerpk text)");


        // This is the mirror of the unfollowers join: followers rows with no matching following
        // row, meaning accounts that follow but are not followed back. Example: followers {A,B}
        // and following {B} gives {A}. Earlier timestamps from unfollowing01 are kept by the CASE
        // in the reinsert.
        db.execSQL("insert into unfollowing02 select a.id, a.pk , a.profile_pic_url , a.user_name , a.full_name , a.timestamp , a.status, a.ownerpk " +
                "from followers a LEFT JOIN following b " +
                "ON (a.pk = b.pk AND a.ownerpk = b.ownerpk) where a.ownerpk = " + loggedpk + " and b.pk IS NULL ");


        // borrar unfollowing y agregarlos con sus fechas originals del backup
        db.execSQL("delete from unfollowing where ownerpk = " + loggedpk);

        //metiendo backup con time inicial
        db.execSQL("insert into unfollowing  (pk, profile_pic_url, user_name , full_name, timestamp, status, ownerpk )" +
                " select a.pk , a.profile_pic_url , a.user_name , a.full_name" +
                ", CASE" +
                " when b.timestamp not null then" +
                " b.timestamp " +
                "else a.timestamp end as miedad, a.status, a.ownerpk " +
                "from unfollowing02 a left join unfollowing01 b on " +
                "(a.pk = b.pk AND a.ownerpk = b.ownerpk) where a.ownerpk = " + loggedpk);


////////FRIENDS

        db.execSQL("CREATE TEMPORARY TABLE friends01 (ID INTEGER, pk text, profile_pic_url text, user_name text, full_name text, timestamp text, status text, ownerpk text)");

        // Friends are backed up the same way so a mutual pair that persists across refreshes keeps
        // its first timestamp.
        db.execSQL("insert into friends01 select * from friends where ownerpk = " + loggedpk);

        db.execSQL("CREATE TEMPORARY TABLE friends02 (ID INTEGER, pk text, profile_pic_url text, user_name text, full_name text, timestamp text, status text, ownerpk text)");


        // The inner join keeps only pks present in both followers and following. The columns come
        // from the followers side, so status reflects the followers row.
        db.execSQL("insert into friends02 select a.id, a.pk , a.profile_pic_url , a.user_name , a.full_name , a.timestamp , a.status, a.ownerpk " +
                "from followers a INNER JOIN following b " +
                "ON (a.pk = b.pk AND a.ownerpk = b.ownerpk) and a.ownerpk = b.ownerpk where a.ownerpk = " + loggedpk);


        // borrar friends y agregarlos con sus fechas originals del backup
        db.execSQL("delete from friends where ownerpk = " + loggedpk);

        //metiendo backup con time inicial
        db.execSQL("insert into friends (pk, profile_pic_url, user_name , full_name, timestamp, status, ownerpk )" +
                " select a.pk , a.profile_pic_url , a.user_name , a.full_name" +
                ", CASE" +
                " when b.timestamp not null then" +
                " b.timestamp " +
                "else a.timestamp end as miedad, a.status, a.ownerpk " +
                "from friends02 a left join friends01 b on " +
                "(a.pk = b.pk AND a.ownerpk = b.ownerpk) where a.ownerpk = " + loggedpk);



        // Every path that completes returns true. A failing execSQL throws SQLException rather
        // than producing false.
        return true;
    }

    /**
     * Returns this account's friends, newest timestamp first. An empty result gives an empty list,
     * because isAfterLast is true on a cursor with no rows.
     */
    public ArrayList<HashMap<String, String>> getFriends(long loggedpk) {


        ArrayList<HashMap<String, String>> friendslist = new ArrayList<HashMap<String, String>>();

        String selectQuery = "select * from friends where ownerpk = " + loggedpk + " order by timestamp desc";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // The sixth argument is the fixed tag "friend". Unlike the other readers, this one
            // passes an empty string in place of the status column.
            friendslist.add(RowMapper.toRow(
                    c.getString(c.getColumnIndex("pk")),
                    c.getString(c.getColumnIndex("profile_pic_url")),
                    c.getString(c.getColumnIndex("user_name")),
                    c.getString(c.getColumnIndex("full_name")),
                    c.getString(c.getColumnIndex("timestamp")),
                    "friend",
                    ""
            ));

            c.moveToNext();
        }
        // The cursor is closed once the list has been built. The database itself stays open for
        // reuse by the helper.
        c.close();

        return friendslist;
    }


    /**
     * Same read pattern as getFriends over newunfollowers, tagging each row "newunfollower" and
     * passing the stored status through.
     */
    public ArrayList<HashMap<String, String>> getNewUnfollowers(long loggedpk) {


        ArrayList<HashMap<String, String>> newunfollowerslist = new ArrayList<HashMap<String, String>>();

        String selectQuery = "select * from newunfollowers where ownerpk = " + loggedpk + " order by timestamp desc";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            newunfollowerslist.add(RowMapper.toRow(
                    c.getString(c.getColumnIndex("pk")),
                    c.getString(c.getColumnIndex("profile_pic_url")),
                    c.getString(c.getColumnIndex("user_name")),
                    c.getString(c.getColumnIndex("full_name")),
                    c.getString(c.getColumnIndex("timestamp")),
                    "newunfollower",
                    c.getString(c.getColumnIndex("status"))
            ));

            c.moveToNext();

        }
        c.close();

        return newunfollowerslist;
    }

    /**
     * Reads this account's unfollowers, newest first, tagged "unfollower" with status. The
     * timestamps are the first-seen values that refreshFollowData preserves.
     */
    public ArrayList<HashMap<String, String>> getUnfollowers(long loggedpk) {


        ArrayList<HashMap<String, String>> unfollowerslist = new ArrayList<HashMap<String, String>>();

        String selectQuery = "select * from unfollowers where ownerpk = " + loggedpk + " order by timestamp desc";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            unfollowerslist.add(RowMapper.toRow(
                    c.getString(c.getColumnIndex("pk")),
                    c.getString(c.getColumnIndex("profile_pic_url")),
                    c.getString(c.getColumnIndex("user_name")),
                    c.getString(c.getColumnIndex("full_name")),
                    c.getString(c.getColumnIndex("timestamp")),
                    "unfollower",
                    c.getString(c.getColumnIndex("status"))
            ));

            c.moveToNext();
        }
        c.close();

        return unfollowerslist;
    }

    /**
     * Reads this account's unfollowing list, newest first, tagged "unfollowing" with status.
     */
    public ArrayList<HashMap<String, String>> getUnfollowing(long loggedpk) {


        ArrayList<HashMap<String, String>> unfollowinglist = new ArrayList<HashMap<String, String>>();

        String selectQuery = "select * from unfollowing where ownerpk = " + loggedpk + " order by timestamp desc";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            unfollowinglist.add(RowMapper.toRow(
                    c.getString(c.getColumnIndex("pk")),
                    c.getString(c.getColumnIndex("profile_pic_url")),
                    c.getString(c.getColumnIndex("user_name")),
                    c.getString(c.getColumnIndex("full_name")),
                    c.getString(c.getColumnIndex("timestamp")),
                    "unfollowing",
                    c.getString(c.getColumnIndex("status"))
            ));

            c.moveToNext();
        }
        c.close();

        return unfollowinglist;
    }

    /**
     * Counts this account's newunfollowers rows that are both recent and recorded well after the
     * first login.
     */
    public int countNewUnfollowers(long pk)
    {
        String queryString = "ownerpk = " + pk;
        long tempo = System.currentTimeMillis() / 1000;

        HashMap<String, String> user = getUser(pk);
        // firstlogin is read from the map getUser builds. If no user row exists for pk, that map
        // is empty, get returns null and Integer.parseInt throws NumberFormatException, so the
        // account must be saved before counting.
        long firstlogin = Integer.parseInt(user.get("firstlogin"));

        // entries from the last 24 h that came in more than 180 s after the first login
        queryString += " and (" + tempo + " - timestamp) < " + 86400
                + " and (timestamp - " + firstlogin + ") > " + 180;

        SQLiteDatabase db = getReadableDatabase();
        // queryNumEntries runs a count with the built WHERE clause. Example: now 100000 and
        // firstlogin 10000. A row at 95000 counts, since 5000 < 86400 and 85000 > 180. A row at
        // 10100 is excluded, since 100 is not > 180. This keeps the lists written by the sync
        // right after login out of the count.
        long cnt  = DatabaseUtils.queryNumEntries(db, "newunfollowers", queryString);
        return (int) cnt;
    }

    /**
     * Same 24-hour and 180-seconds-after-first-login filter as countNewUnfollowers, applied to
     * friends. It needs the same existing user row.
     */
    public int countFriends(long pk)
    {
        String queryString = "ownerpk = " + pk;
        long tempo = System.currentTimeMillis() / 1000;

        HashMap<String, String> user = getUser(pk);
        long firstlogin = Integer.parseInt(user.get("firstlogin"));

        queryString += " and (" + tempo + " - timestamp) < " + 86400
                + " and (timestamp - " + firstlogin + ") > " + 180;

        SQLiteDatabase db = getReadableDatabase();
        long cnt  = DatabaseUtils.queryNumEntries(db, "friends", queryString);
        return (int) cnt;
    }

    /**
     * Same filter applied to unfollowers. Because refreshFollowData preserves first-seen
     * timestamps, an entry counts only during the day after it first appeared.
     */
    public int countUnfollowers(long pk)
    {
        String queryString = "ownerpk = " + pk;
        long tempo = System.currentTimeMillis() / 1000;

        HashMap<String, String> user = getUser(pk);
        long firstlogin = Integer.parseInt(user.get("firstlogin"));

        queryString += " and (" + tempo + " - timestamp) < " + 86400
                + " and (timestamp - " + firstlogin + ") > " + 180;

        SQLiteDatabase db = getReadableDatabase();
        long cnt  = DatabaseUtils.queryNumEntries(db, "unfollowers", queryString);
        return (int) cnt;
    }

    /**
     * Same filter applied to unfollowing.
     */
    public int countUnfollowing(long pk)
    {
        String queryString = "ownerpk = " + pk;
        long tempo = System.currentTimeMillis() / 1000;

        HashMap<String, String> user = getUser(pk);
        long firstlogin = Integer.parseInt(user.get("firstlogin"));

        queryString += " and (" + tempo + " - timestamp) < " + 86400
                + " and (timestamp - " + firstlogin + ") > " + 180;

        SQLiteDatabase db = getReadableDatabase();
        long cnt  = DatabaseUtils.queryNumEntries(db, "unfollowing", queryString);

        return (int) cnt;


    }

    private static final String DATABASE_NAME = "unfollowanalyzer.db";
    /**
     * SQLiteOpenHelper compares this number with the stored version to choose between onCreate and
     * onUpgrade. The checks in onUpgrade are written against it.
     */
    private static final int DATABASE_VERSION = 8;

    public UnfollowDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Runs only for a database that does not exist yet, and builds every table at the current
     * schema. locks already includes lastsyncstate here, which getLock reads as its sixth column.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS user (pk text not null primary key, profile_pic_url text, user_name text, full_name text, followerscount int, followingcount int, firstlogin int, lastrefresh int, password text, nueva int, monitoreado int)");
        db.execSQL("create table followers (ID INTEGER PRIMARY KEY AUTOINCREMENT, pk text not null, profile_pic_url text, user_name text, full_name text, timestamp int, status text, ownerpk text not null)");
        db.execSQL("create table following (ID INTEGER PRIMARY KEY AUTOINCREMENT, pk text not null, profile_pic_url text, user_name text, full_name text, timestamp int, status text, ownerpk text not null)");

        db.execSQL("create table newunfollowers (ID INTEGER PRIMARY KEY AUTOINCREMENT, pk text not null, profile_pic_url text, user_name text, full_name text, timestamp int, status text, ownerpk text not null)");

        db.execSQL("create table unfollowers (ID INTEGER PRIMARY KEY AUTOINCREMENT, pk text not null, profile_pic_url text, user_name text, full_name text, timestamp int, status text, ownerpk text not null)");
        db.execSQL("create table unfollowing (ID INTEGER PRIMARY KEY AUTOINCREMENT, pk text not null, profile_pic_url text, user_name text, full_name text, timestamp int, status text, ownerpk text not null)");

        db.execSQL("create table friends (ID INTEGER PRIMARY KEY AUTOINCREMENT, pk text not null, profile_pic_url text, user_name text, full_name text, timestamp int, status text, ownerpk text not null)");

        db.execSQL("create table locks (pk text not null primary key, synclock int, followlock int, unfollowlock int, removelock int, lastsyncstate int)");
        db.execSQL("create table adicionales (pk text not null primary key, password text, operation int)");


    }

    /**
     * Each block is guarded on oldVersion or newVersion rather than forming a chain, so several
     * may run in one upgrade. Example 6 to 8: monitoreado is added, adicionales and locks are
     * created if missing, then lastsyncstate is added.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // ALTER TABLE ADD COLUMN appends the column, so the user table's column order depends on
        // which upgrades ran. getUsers and getUser read columns by position.
        if (oldVersion < 7) {
            String queryString = "ALTER TABLE user ADD COLUMN monitoreado int";
            db.execSQL(queryString);
        }

        if ( newVersion >= 6) {
            db.execSQL("create table IF NOT EXISTS adicionales (pk text not null primary key, password text, operation int)");
        }

        // locks must exist before the lastsyncstate ALTER below, so this create has to stay ahead
        // of it.
        if ( newVersion >= 5) {
            db.execSQL("create table IF NOT EXISTS locks (pk text not null primary key, synclock int, followlock int, unfollowlock int, removelock int)");
        }

        // The added column defaults to 0, so existing lock rows read a lastsyncstate of 0.
        if (oldVersion < 8) {
            String queryString = "ALTER TABLE locks ADD COLUMN lastsyncstate int default 0";
            db.execSQL(queryString);
        }

        // Runs only on an upgrade from exactly 3 to exactly 4. It replaces locks with a layout
        // that has an autoincrement ID.
        if ( newVersion == 4 && oldVersion == 3) {
            db.execSQL("DROP TABLE IF EXISTS locks");
            db.execSQL("create table locks (ID INTEGER PRIMARY KEY AUTOINCREMENT, pk text not null, synclock int, followlock int, unfollowlock int, removelock int)");
        }

        // Runs only when the target version is exactly 3.
        if (newVersion == 3)
        {
            String queryString = "ALTER TABLE user ADD COLUMN nueva int";
            db.execSQL(queryString);

        }

        // Runs only on an upgrade from 1 to 2. It drops every follow table and rebuilds through
        // onCreate; the user table is kept because its create uses IF NOT EXISTS.
        if(oldVersion == 1 && newVersion == 2) {

            db.execSQL("DROP TABLE IF EXISTS followers");
            db.execSQL("DROP TABLE IF EXISTS following");
            db.execSQL("DROP TABLE IF EXISTS newunfollowers");
            db.execSQL("DROP TABLE IF EXISTS unfollowers");
            db.execSQL("DROP TABLE IF EXISTS unfollowing");
            db.execSQL("DROP TABLE IF EXISTS friends");



            onCreate(db);
        }
    }

    /**
     * Writes the account row with monitoreado and nueva set to 1. An existing row is deleted and
     * reinserted rather than updated. Its firstlogin is carried over, while lastrefresh is set to
     * now.
     */
    public boolean saveUser(InstagramUser user, String password) {

        String primercampo = "";

        SQLiteDatabase db = getWritableDatabase();
        String tiempoActual = String.valueOf(System.currentTimeMillis() / 1000);

        ContentValues values = new ContentValues();
        try {
            HashMap<String, String> savedUser = getUser(user.pk);
            if (savedUser.isEmpty()) {
                primercampo = "" + user.pk;
                values.put("pk", primercampo);
                values.put("profile_pic_url", user.profile_pic_url);
                values.put("user_name", user.username);
                values.put("full_name", user.full_name);
                values.put("followerscount", user.follower_count);
                values.put("followingcount", user.following_count);
                values.put("firstlogin", tiempoActual);
                values.put("lastrefresh", tiempoActual);
                values.put("password", password);
                values.put("nueva", 1);
                values.put("monitoreado", 1);
            }
            else
            {

                primercampo = "" + user.pk;
                // The row must be deleted first because pk is the primary key. insert does not
                // replace, so a conflicting insert would be rejected.
                deleteUser(primercampo);
                values.put("pk", primercampo);
                values.put("profile_pic_url", user.profile_pic_url);
                values.put("user_name", user.username);
                values.put("full_name", user.full_name);
                values.put("followerscount", user.follower_count);
                values.put("followingcount", user.following_count);
                // firstlogin is copied from the stored row, so the 180-second filter in the count
                // methods stays anchored to the first save.
                values.put("firstlogin", savedUser.get("firstlogin"));
                values.put("lastrefresh", tiempoActual);
                values.put("password", password);
                values.put("nueva", 1);
                values.put("monitoreado", 1);

            }
        } catch (Exception ignore) {
            // Any exception thrown by the lookup or the delete lands here. The row is then built
            // as for a new account, with firstlogin reset to now.
            primercampo = "" + user.pk;
            values.put("pk", primercampo);
            values.put("profile_pic_url", user.profile_pic_url);
            values.put("user_name", user.username);
            values.put("full_name", user.full_name);
            values.put("followerscount", user.follower_count);
            values.put("followingcount", user.following_count);
            values.put("firstlogin", tiempoActual);
            values.put("lastrefresh", tiempoActual);
            values.put("password", password);
            values.put("nueva", 1);
            values.put("monitoreado", 1);
        }
        // The insert's row id is not checked. The method returns true whether or not the row was
        // written.
        db.insert("user", null, values);

        return true;
    }

    /**
     * Same flow and fallback as saveUser, except that monitoreado is written as 0 in every branch.
     */
    public boolean saveUserSafely(InstagramUser user, String password) {
        String primercampo = "";

        SQLiteDatabase db = getWritableDatabase();
        String tiempoActual = String.valueOf(System.currentTimeMillis() / 1000);

        ContentValues values = new ContentValues();
        try {
            HashMap<String, String> savedUser = getUser(user.pk);
            if (savedUser.isEmpty()) {
                primercampo = "" + user.pk;
                values.put("pk", primercampo);
                values.put("profile_pic_url", user.profile_pic_url);
                values.put("user_name", user.username);
                values.put("full_name", user.full_name);
                values.put("followerscount", user.follower_count);
                values.put("followingcount", user.following_count);
                values.put("firstlogin", tiempoActual);
                values.put("lastrefresh", tiempoActual);
                values.put("password", password);
                values.put("nueva", 1);
                values.put("monitoreado", 0);
            }
            else
            {

                primercampo = "" + user.pk;
                deleteUser(primercampo);
                values.put("pk", primercampo);
                values.put("profile_pic_url", user.profile_pic_url);
                values.put("user_name", user.username);
                values.put("full_name", user.full_name);
                values.put("followerscount", user.follower_count);
                values.put("followingcount", user.following_count);
                values.put("firstlogin", savedUser.get("firstlogin"));
                values.put("lastrefresh", tiempoActual);
                values.put("password", password);
                values.put("nueva", 1);
                values.put("monitoreado", 0);

            }
        } catch (Exception ignore) {
            primercampo = "" + user.pk;
            values.put("pk", primercampo);
            values.put("profile_pic_url", user.profile_pic_url);
            values.put("user_name", user.username);
            values.put("full_name", user.full_name);
            values.put("followerscount", user.follower_count);
            values.put("followingcount", user.following_count);
            values.put("firstlogin", tiempoActual);
            values.put("lastrefresh", tiempoActual);
            values.put("password", password);
            values.put("nueva", 1);
            values.put("monitoreado", 0);
        }
        db.insert("user", null, values);

        return true;
    }

    /**
     * Same delete-and-reinsert flow as saveUser, but with no try block, so a lookup failure
     * propagates. nueva gets an empty string and monitoreado is not set, so a new row leaves that
     * column at its default.
     */
    public boolean saveUserPlain(InstagramUser user, String password) {

        String primercampo = "";

        SQLiteDatabase db = getWritableDatabase();
        String tiempoActual = String.valueOf(System.currentTimeMillis() / 1000);

        ContentValues values = new ContentValues();


        // An empty map means no stored row, which selects the first branch below.
        HashMap<String, String> savedUser = getUser(user.pk);

        if (savedUser.isEmpty()) {
            primercampo = "" + user.pk;
            values.put("pk", primercampo);
            values.put("profile_pic_url", user.profile_pic_url);
            values.put("user_name", user.username);
            values.put("full_name", user.full_name);
            values.put("followerscount", user.follower_count);
            values.put("followingcount", user.following_count);
            values.put("firstlogin", tiempoActual);
            values.put("lastrefresh", tiempoActual);
            values.put("password", password);
            values.put("nueva", "");

        }
        else
        {
            primercampo = "" + user.pk;
            deleteUser(primercampo);

            values.put("pk", primercampo);
            values.put("profile_pic_url", user.profile_pic_url);
            values.put("user_name", user.username);
            values.put("full_name", user.full_name);
            values.put("followerscount", user.follower_count);
            values.put("followingcount", user.following_count);
            values.put("firstlogin", savedUser.get("firstlogin"));
            values.put("lastrefresh", tiempoActual);
            values.put("password", password);
            values.put("nueva", "");
        }
        db.insert("user", null, values);

        return true;
    }

    /**
     * Reads every account row in table order. Positions 0 to 10 are taken as pk, picture, user
     * name, full name, the two counts, firstlogin, lastrefresh, password, nueva and monitoreado.
     * This relies on the column order onCreate sets.
     */
    public ArrayList<HashMap<String, String>> getUsers() {

        ArrayList<HashMap<String, String>> userlist = new ArrayList<HashMap<String, String>>();

        String selectQuery = "select * from user";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            userlist.add(RowMapper.toUser(
                    c.getString(0),
                    c.getString(1),
                    c.getString(2),
                    c.getString(3),
                    c.getInt(4),
                    c.getInt(5),
                    c.getInt(6),
                    c.getInt(7),
                    c.getString(8),
                    c.getInt(9),
                    c.getInt(10)
            ));

            c.moveToNext();
        }
        c.close();

        return userlist;
    }

    /**
     * Returns an empty map when no row matches, and callers use isEmpty to detect an unknown
     * account. Columns are read by position, as in getUsers.
     */
    public HashMap<String, String> getUser(long pk) {

        HashMap<String, String> user = new HashMap<String, String>();

        String selectQuery = "select * from user where pk = " + pk;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {

            user = RowMapper.toUser(
                    c.getString(0),
                    c.getString(1),
                    c.getString(2),
                    c.getString(3),
                    c.getInt(4),
                    c.getInt(5),
                    c.getInt(6),
                    c.getInt(7),
                    c.getString(8),
                    c.getInt(9),
                    c.getInt(10)
            );
        }
        c.close();
        return user;
    }

    public void deleteUser(String pk) {

                SQLiteDatabase db = this.getWritableDatabase();
                String query = "delete from user where pk = ?";
                // The pk is bound as a parameter and compared as the text value stored in the
                // primary key.
                db.execSQL(query, new Object[]{pk});

    }

    /**
     * Removes one account from this owner's following snapshot only. The derived lists keep their
     * rows until refreshFollowData rebuilds them.
     */
    public void deleteFollowing(long querypk, long loggedpk) {

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from following where pk = " + querypk + " and ownerpk = " + loggedpk ;
        db.execSQL(query);

    }

    /**
     * Removes one account from this owner's followers snapshot only; the derived tables are
     * untouched.
     */
    public void deleteFollower(long querypk, long loggedpk) {

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from followers where pk = " + querypk + " and ownerpk = " + loggedpk ;
        db.execSQL(query);

    }
    /**
     * Removes a single pk from this owner's friends list.
     */
    public void deleteFriend(long querypk, long loggedpk) {

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from friends where pk = " + querypk + " and ownerpk = " + loggedpk ;
        db.execSQL(query);

    }
    /**
     * Removes a single pk from this owner's unfollowing list.
     */
    public void deleteUnfollowing(long querypk, long loggedpk) {

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from unfollowing where pk = " + querypk + " and ownerpk = " + loggedpk ;
        db.execSQL(query);

    }

    /**
     * The map is expected to carry pk, photo_url, user_name, full_name and timestamp. Note that
     * photo_url feeds the profile_pic_url column. A missing pk yields NULL, which the not-null
     * column rejects, and insert returns -1 without throwing.
     */
    public void addFollowing(HashMap<String, String> user, long loggedpk) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pk", user.get("pk"));
        values.put("profile_pic_url", user.get("photo_url"));
        values.put("user_name", user.get("user_name"));
        values.put("full_name", user.get("full_name"));
        values.put("timestamp", user.get("timestamp"));
        values.put("status", "");
        values.put("ownerpk", loggedpk);
        db.insert("following", null, values);

    }

    /**
     * Same map layout as addFollowing, written to friends. status is always empty, and the
     * timestamp is taken from the map as given.
     */
    public void addFriend(HashMap<String, String> user, long loggedpk) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pk", user.get("pk"));
        values.put("profile_pic_url", user.get("photo_url"));
        values.put("user_name", user.get("user_name"));
        values.put("full_name", user.get("full_name"));
        values.put("timestamp", user.get("timestamp"));
        values.put("status", "");
        values.put("ownerpk", loggedpk);
        db.insert("friends", null, values);

    }

    /**
     * Same map layout as addFollowing, written to unfollowers.
     */
    public void addUnfollower(HashMap<String, String> user, long loggedpk) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pk", user.get("pk"));
        values.put("profile_pic_url", user.get("photo_url"));
        values.put("user_name", user.get("user_name"));
        values.put("full_name", user.get("full_name"));
        values.put("timestamp", user.get("timestamp"));
        values.put("status", "");
        values.put("ownerpk", loggedpk);
        db.insert("unfollowers", null, values);

    }

    /**
     * Same map layout as addFollowing, written to unfollowing.
     */
    public void addUnfollowing(HashMap<String, String> user, long loggedpk) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pk", user.get("pk"));
        values.put("profile_pic_url", user.get("photo_url"));
        values.put("user_name", user.get("user_name"));
        values.put("full_name", user.get("full_name"));
        values.put("timestamp", user.get("timestamp"));
        values.put("status", "");
        values.put("ownerpk", loggedpk);
        db.insert("unfollowing", null, values);

    }

    ///// MOSTRAR LAS LOCKS, de lo contrario crear
    public HashMap<String, String> getLock(long pk) {

        // This is a read-or-create method. If the account has no locks row, one is inserted with
        // every lock and lastsyncstate at 0, then the row is read again. This is why it opens the
        // writable database.
        HashMap<String, String> lock = new HashMap<String, String>();

        String selectQuery = "select * from locks where pk = " + pk;

        SQLiteDatabase db = getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {

            // Columns 0 to 5 are pk, synclock, followlock, unfollowlock, removelock and
            // lastsyncstate. This depends on lastsyncstate being the sixth column, as onCreate or
            // the version-8 upgrade makes it.
            lock = RowMapper.toLock(
                    c.getString(0),
                    c.getInt(1),
                    c.getInt(2),
                    c.getInt(3),
                    c.getInt(4),
                    c.getInt(5)
            );
        }
        c.close();

        ContentValues values = new ContentValues();

        if (lock.isEmpty())
        {
            values.put("pk", pk);
            values.put("synclock", 0);
            values.put("followlock", 0);
            values.put("unfollowlock", 0);
            values.put("removelock", 0);
            values.put("lastsyncstate", 0);
            db.insert("locks", null, values);
        }

        // The second read returns the row just inserted, or the same row when one already existed.
        // The caller gets an empty map only if the insert failed.
        selectQuery = "select * from locks where pk = " + pk;
        Cursor c2 = db.rawQuery(selectQuery, null);
        if (c2.moveToFirst()) {

            lock = RowMapper.toLock(
                    c2.getString(0),
                    c2.getInt(1),
                    c2.getInt(2),
                    c2.getInt(3),
                    c2.getInt(4),
                    c2.getInt(5)
            );
        }
        c2.close();

        return lock;
    }

    //// ACTUALIZAR LOCKS

    public void updateLock(String pk, int comando, int halfHours) {

        // Sets a lock column to an expiry time in Unix seconds, with comando choosing which
        // column. An UPDATE on a missing row changes nothing, so getLock should run first to
        // create the row. A comando matching no case writes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        // lock lengths in seconds; a sync lock lasts halfHours half-hours
        int hourMultiplier = 3600;
        int onehalfhourMultiplier = 1800;


        switch (comando)
        {
            case -1 :
            {
                // A sync lock lasts halfHours times 1800 seconds and records -1 as lastsyncstate.
                // Example: now 1000000 with halfHours 3 gives synclock 1005400.
                String query = "update locks set synclock = " +  (System.currentTimeMillis() / 1000 + onehalfhourMultiplier*halfHours) + ", lastsyncstate=-1 where pk = ?";
                Log.e("DATABASE" , "metemos -1 en syncstate");
                db.execSQL(query, new Object[]{pk});
                break;
            }
            case R.id.four:
            {
                // This case and R.id.one both set unfollowlock to one hour from now.
                String query = "update locks set unfollowlock = " +  (System.currentTimeMillis() / 1000 + hourMultiplier) + " where pk = ?";
                db.execSQL(query, new Object[]{pk});
                break;
            }
            case R.id.two:
            {
                // Sets followlock to one hour from now.
                String query = "update locks set followlock = " +  (System.currentTimeMillis() / 1000 + hourMultiplier) + " where pk = ?";
                db.execSQL(query, new Object[]{pk});
                break;
            }
            case R.id.one:
            {
                String query = "update locks set unfollowlock = " +  (System.currentTimeMillis() / 1000 + hourMultiplier) + " where pk = ?";
                db.execSQL(query, new Object[]{pk});
                break;
            }
            case R.id.three:
            {
                // This case and R.id.five both set removelock to one hour from now.
                String query = "update locks set removelock = " +  (System.currentTimeMillis() / 1000 + hourMultiplier) + " where pk = ?";
                db.execSQL(query, new Object[]{pk});
                break;
            }
            case R.id.five:
            {
                String query = "update locks set removelock = " +  (System.currentTimeMillis() / 1000 + hourMultiplier) + " where pk = ?";
                db.execSQL(query, new Object[]{pk});
                break;
            }
            case 0:
            {
                // Same half-hour sync lock as case -1, but it records 0 as lastsyncstate.
                String query = "update locks set synclock = " +  (System.currentTimeMillis() / 1000 + onehalfhourMultiplier*halfHours) + ", lastsyncstate=0 where pk = ?";
                db.execSQL(query, new Object[]{pk});
                break;
            }
        }
    }

}
