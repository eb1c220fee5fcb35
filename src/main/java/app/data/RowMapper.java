/*
 * Builds string-keyed HashMaps from column values for three kinds of rows: list entries, accounts
 * and locks. Each call makes a new map, so a caller can change the one it gets without touching
 * another caller's map. Every int argument is stored as its decimal text through String.valueOf,
 * so readers must parse values back, as MainActivity does with Long.parseLong, or compare them
 * with strings such as "1". The keys are the ones the adapters and MainActivity read, for example
 * "pk", "user_name", "profile_pic_url" and "synclock".
 */
package app.data;

import java.util.HashMap;

/**
 * Turns database rows into the maps the lists, the accounts and the locks read.
 */
public class RowMapper {
    /** A list row. */
    public static HashMap<String, String> toRow(String pk, String photoUrl, String userName, String fullName,
                                                String timestamp, String type, String status) {
        // A null argument is kept as a null value, and get returns it the same way it would for a
        // missing key.
        HashMap<String, String> row = new HashMap<>();
        row.put("pk", pk);
        row.put("photo_url", photoUrl);
        row.put("user_name", userName);
        row.put("full_name", fullName);
        row.put("timestamp", timestamp);
        row.put("type", type);
        row.put("status", status);
        return row;
    }

    /** An account row of the user table, every value as text. */
    public static HashMap<String, String> toUser(String pk, String profilePicUrl, String userName, String fullName,
                                                 int followersCount, int followingCount, int firstLogin, int lastRefresh,
                                                 String password, int nueva, int monitoreado) {
        HashMap<String, String> user = new HashMap<>();
        user.put("pk", pk);
        user.put("profile_pic_url", profilePicUrl);
        user.put("user_name", userName);
        user.put("full_name", fullName);
        // Counts are stored as text: a followersCount of 1250 becomes "1250", so readers must
        // compare or parse it rather than read an int.
        user.put("followerscount", String.valueOf(followersCount));
        user.put("followingcount", String.valueOf(followingCount));
        user.put("firstlogin", String.valueOf(firstLogin));
        user.put("lastrefresh", String.valueOf(lastRefresh));
        user.put("password", password);
        // nueva and monitoreado are stored the same way; MainActivity.sync treats an account as
        // monitored only when monitoreado is exactly "1".
        user.put("nueva", String.valueOf(nueva));
        user.put("monitoreado", String.valueOf(monitoreado));
        return user;
    }

    /** A row of the locks table, every value as text. */
    public static HashMap<String, String> toLock(String pk, int syncLock, int followLock, int unfollowLock,
                                                 int removeLock, int lastSyncState) {
        HashMap<String, String> lock = new HashMap<>();
        lock.put("pk", pk);
        // Each lock value must stay plain decimal text, because MainActivity parses it with
        // Long.parseLong and compares it with now() in seconds; a synclock of "500" counts as past
        // for any now() above 500.
        lock.put("synclock", String.valueOf(syncLock));
        lock.put("followlock", String.valueOf(followLock));
        lock.put("unfollowlock", String.valueOf(unfollowLock));
        lock.put("removelock", String.valueOf(removeLock));
        lock.put("lastsyncstate", String.valueOf(lastSyncState));
        return lock;
    }
}
