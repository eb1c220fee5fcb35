/*
 * Runs InstagramApi against a local server that is started before each test and stopped after it,
 * so follow changes made in one test never reach another. Two helpers walk the follower and
 * following lists of account 1001 through two paging schemes, next_max_id and a graph end_cursor.
 * Both helpers assert that more than one page came back. The remaining tests check how user
 * lookups, follow actions and the CSRF check report their outcome, and how parseResponse and
 * errorResult turn HTTP codes into error messages.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nortaro.unfollowanalyzer.TestSupport;
import com.nortaro.unfollowanalyzer.requests.payload.GraphFollowsResult;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramGetUserFollowersResult;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramSearchUsernameResult;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramUser;
import com.nortaro.unfollowanalyzer.requests.payload.StatusResult;

import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.InstagramServer;

@RunWith(RobolectricTestRunner.class)
public class InstagramApiTest {
    /**
     * Seeded graph of account 1001: ids 1002–1004 are in both sets, 1007 and 1008 only follow, and
     * 1005 and 1006 are only followed.
     */
    private static final Set<Long> FOLLOWERS = Set.of(1002L, 1003L, 1004L, 1007L, 1008L);
    private static final Set<Long> FOLLOWING = Set.of(1002L, 1003L, 1004L, 1005L, 1006L);
    /**
     * Has a csrftoken and user id but no sessionid; getCurrentUser with this cookie must give
     * nologin.
     */
    private static final String NO_SESSION = "csrftoken=token; ds_user_id=1001";

    private final InstagramApi api = new InstagramApi(TestSupport.OWNER_COOKIE);
    private InstagramServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Loops while next_max_id is non-null, and the cap of five pages stops a server that keeps
     * returning a cursor from hanging the test. Set equality ignores order and duplicates across
     * pages.
     */
    private Set<Long> listed(boolean followers) {
        Set<Long> ids = new TreeSet<>();
        int pages = 0;
        String maxId = null;
        do {
            InstagramGetUserFollowersResult page = followers ? api.getFollowers(1001, maxId) : api.getFollowing(1001, maxId);
            page.users.forEach(user -> ids.add(user.pk));
            maxId = page.next_max_id;
            pages++;
        } while (maxId != null && pages < 5);
        // Requiring more than one page shows that the cursor was actually followed; a single page
        // holding all five ids would also match.
        assertTrue(pages > 1);
        return ids;
    }

    /**
     * Stops on has_next_page rather than on a null cursor, and parses the string node ids to longs
     * so they compare with the same expected sets.
     */
    private Set<Long> paged(boolean followers) {
        Set<Long> ids = new TreeSet<>();
        int pages = 0;
        String cursor = null;
        GraphFollowsResult page;
        do {
            page = followers ? api.getFollowersPage(1001, cursor) : api.getFollowingPage(1001, cursor);
            page.edges.forEach(edge -> ids.add(Long.parseLong(edge.node.id)));
            cursor = page.end_cursor;
            pages++;
        } while (page.has_next_page && pages < 5);
        assertTrue(pages > 1);
        return ids;
    }

    /**
     * Joins status and message into one string so a failure shows both; a null message prints as
     * "null", which is how ("ok", null) matches.
     */
    private static void assertStatus(String status, String message, StatusResult result) {
        assertEquals(status + " " + message, result.getStatus() + " " + result.getMessage());
    }

    @Test
    public void currentUserComesThroughUserInfoOrIsNologin() {
        InstagramSearchUsernameResult result = api.getCurrentUser();
        assertStatus("ok", null, result);
        assertEquals(1001, result.getUser().pk);
        assertEquals(5, result.getUser().follower_count);
        assertEquals(5, result.getUser().following_count);

        assertStatus("error", "nologin", new InstagramApi(NO_SESSION).getCurrentUser());

        // The server is stopped only when getCurrentUser reaches getUserInfo, so that lookup
        // cannot connect. The failure must come back as a connection error result, not as an
        // exception.
        InstagramApi lookupFails = new InstagramApi(TestSupport.OWNER_COOKIE) {
            @Override
            public InstagramSearchUsernameResult getUserInfo(String username) {
                server.stop();
                return super.getUserInfo(username);
            }
        };
        assertStatus("error", "connection", lookupFails.getCurrentUser());
    }

    @Test
    public void userInfoGivesUserAndHdPictureOrFailed() {
        InstagramUser user = api.getUserInfo("alice").getUser();
        assertEquals(1003, user.pk);
        // The HD picture URL is built on the server's own base url, so the check holds wherever
        // the server runs.
        assertEquals(server.url() + "/pic/1003_hd.jpg", user.getHd_profile_pic_url_info().url);

        assertStatus("error", "failed", api.getUserInfo("nobody"));
    }

    @Test
    public void followersAndFollowingAreCollectedAcrossMaxId() {
        assertEquals(FOLLOWERS, listed(true));
        assertEquals(FOLLOWING, listed(false));
    }

    @Test
    public void graphPagesAreCollectedAcrossEndCursor() {
        assertEquals(FOLLOWERS, paged(true));
        assertEquals(FOLLOWING, paged(false));
    }

    @Test
    public void followAndUnfollowChangeTheGraph() {
        assertEquals(200, api.followUser(1009));
        assertEquals(200, api.unfollowUser(1005));
        // The listing shows that 1009 was added and 1005 removed, not just that both calls were
        // answered with 200.
        assertEquals(Set.of(1002L, 1003L, 1004L, 1006L, 1009L), listed(false));
    }

    @Test
    public void mismatchedCsrfTokenIsRefusedAndChangesNothing() {
        // The app sends the first csrftoken of the cookie; the server keeps the last one.
        InstagramApi stale = new InstagramApi("csrftoken=stale; " + TestSupport.OWNER_COOKIE);
        // A refused follow or unfollow must leave the graph as seeded, which the listing below
        // confirms.
        assertEquals(403, stale.followUser(1009));
        assertEquals(403, stale.unfollowUser(1005));
        assertEquals(FOLLOWING, listed(false));
    }

    @Test
    public void removedFollowerIsNoLongerAFollower() {
        // Removing a follower changes only the followers side: 1007 drops out and 1008 stays.
        assertEquals(200, api.removeFollower(1007));
        assertEquals(Set.of(1002L, 1003L, 1004L, 1008L), listed(true));
    }

    @Test
    public void parseResponseMapsErrorCodesOnlyForStatusResults() {
        String json = "{\"status\":\"ok\",\"user\":{\"pk\":7}}";
        int[] codes = {400, 403, 404, 429, 500};
        String[] messages = {"blocked", "nologin", "failed", "wait", "connection"};
        for (int i = 0; i < codes.length; i++) {
            assertStatus("error", messages[i], api.parseResponse(codes[i], json, InstagramSearchUsernameResult.class));
        }
        InstagramSearchUsernameResult mapped = api.parseResponse(200, json, InstagramSearchUsernameResult.class);
        assertStatus("ok", null, mapped);
        assertEquals(7, mapped.getUser().pk);
        assertEquals(7, api.parseResponse(404, "{\"pk\":7}", InstagramUser.class).pk);
    }

    @Test
    public void errorResultIsAlwaysAnErrorAndNeedsAStatusResult() throws Exception {
        // Same mapping as parseResponse, and any other code, including 200, falls back to
        // connection. A type that is not a StatusResult, such as InstagramUser, ends in
        // ClassCastException.
        int[] codes = {400, 403, 404, 429, 500, 200};
        String[] messages = {"blocked", "nologin", "failed", "wait", "connection", "connection"};
        for (int i = 0; i < codes.length; i++) {
            assertStatus("error", messages[i], (StatusResult) api.errorResult(codes[i], GraphFollowsResult.class));
        }
        assertThrows(ClassCastException.class, () -> api.errorResult(404, InstagramUser.class));
    }
}
