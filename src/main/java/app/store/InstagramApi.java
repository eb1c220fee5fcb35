/*
 * Wraps calls to Instagram's private mobile endpoints and web endpoints, sending the cookie string
 * and a fixed User-Agent on every request. Each request method assigns a new u to client before it
 * sends anything, so the only state that carries from one call to the next is cookie, lastError
 * and lastBody. HTTP codes become result objects with status "error" and a short message (blocked,
 * nologin, failed, wait, connection) through parseResponse or errorResult, and 200 bodies are
 * mapped into the requested class. getCurrentUser chains into getUserInfo. The list methods take
 * the cursor returned by the previous page to fetch the next one, and the follow, unfollow and
 * remove methods return the raw code, or -1 on failure.
 */
package app.store;

import android.util.Log;

import com.nortaro.unfollowanalyzer.requests.payload.GraphFollowsResult;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramCurrentUserResult;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramGetUserFollowersResult;
import com.nortaro.unfollowanalyzer.requests.payload.InstagramSearchUsernameResult;
import com.nortaro.unfollowanalyzer.requests.payload.StatusResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

import e.c.a.c.h_2;
import e.c.a.c.r;
import j.a0;
import j.b0;
import j.s;
import j.u;
import j.x;

public class InstagramApi {
    /**
     * Replaced by a new u at the start of every request method, so it is null until the first
     * request and is never reused between calls.
     */
    public u client;
    /**
     * Sent verbatim as the Cookie header on every request; followUser and unfollowUser also cut
     * their csrftoken value out of this string.
     */
    public String cookie;
    /**
     * Written only by getUserInfo, which stores the response body on success or the exception
     * message on failure.
     */
    public String lastError;
    /**
     * Written by getCurrentUser: it holds the response body, and if an exception occurs it is
     * replaced by the exception message after the error result has been built.
     */
    public String lastBody;

    /**
     * A random UUID string is 36 characters with four hyphens; passing false strips them, leaving
     * 32 characters.
     */
    public static String generateUuid(boolean withDashes) {
        final String uuid = UUID.randomUUID().toString();
        if (withDashes) {
            return uuid;
        } else {
            return uuid.replaceAll("-", "");
        }
    }

    /**
     * Only stores the cookie, so the object is ready for any request method right after
     * construction.
     */
    public InstagramApi(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Runs two requests: the current_user call supplies the username, and a second call to
     * getUserInfo supplies the returned user details, so a 200 here costs two round trips.
     */
    public InstagramSearchUsernameResult getCurrentUser() {
        InstagramSearchUsernameResult result = new InstagramSearchUsernameResult();
        this.client = new u();

        final String url = "https://i.instagram.com/api/v1/accounts/current_user/";

        final x request = new x.a()
                .a("Cookie", this.cookie)
                .a("User-Agent","Instagram 10.26.0 Android")
                .e(url)
                .b();

        // try-with-resources closes rawResponse even when parsing throws.
        try (b0 rawResponse = this.client.b(request).b()) {

            Log.e("current_user","codigo: " + rawResponse.e_4); // e_4 es el codigo de respuesta
            // The body is saved before the status check so the catch block can still pass it to
            // parseResponse.
            lastBody = rawResponse.i.D(); // el body

            if (rawResponse.e_4 == 200) {
                InstagramCurrentUserResult currentUser = parseResponse(rawResponse.e_4, lastBody , InstagramCurrentUserResult.class);
                // A 200 response triggers a second request by username, so the returned result
                // comes from getUserInfo. If that request fails, the result is a connection error.
                result = getUserInfo(currentUser.getUser().username);
                // A null result means the request inside getUserInfo threw; errorResult with code
                // 0 falls into its last branch and produces the "connection" message.
                if (result == null) {
                    result = (InstagramSearchUsernameResult) errorResult(0, InstagramSearchUsernameResult.class);
                }
            } else {
                // For a non-200 code, parseResponse returns a status object such as "nologin" for
                // 403 instead of mapping the body.
                result = parseResponse(rawResponse.e_4, lastBody, InstagramSearchUsernameResult.class);
            }
        }
        catch (Exception e) {
            // Any failure is reported as code 400, which parseResponse turns into "blocked"
            // without reading the body; lastBody is overwritten only after this call.
            result = parseResponse(400, lastBody, InstagramSearchUsernameResult.class);
            lastBody = e.getMessage();

            e.printStackTrace();
        }

        if (result.getUser() != null) {
            String name = result.getUser().full_name;
        }

        return result;
    }

    /**
     * Returns null when the request or parsing throws; otherwise the result is either the mapped
     * user data or a status object for a non-200 code. The username is inserted into the path as
     * given.
     */
    public InstagramSearchUsernameResult getUserInfo(String username) {

        InstagramSearchUsernameResult result = null;

        this.client = new u();

        final String url = "https://i.instagram.com/api/v1/users/" + username + "/usernameinfo/";

        final x request = new x.a()
                .a("Cookie", this.cookie )
                .a("User-Agent","Instagram 10.26.0 Android")
                .e(url)
                .b();

        try (b0 rawResponse = this.client.b(request).b()
        ) {
            Log.e("usernameinfo","codigo: " + rawResponse.e_4); // e_4 es el codigo de respuesta
            // The body is kept in lastError before parsing, and the catch below replaces it with
            // the exception message.
            lastError= rawResponse.i.D();

            result = parseResponse(rawResponse.e_4,lastError,InstagramSearchUsernameResult.class);
        }
        catch (Exception e) {
            lastError = e.getMessage();

            e.printStackTrace();
        }

        return result;
    }


    /**
     * Returns the raw status code, or -1 if the request throws. The cookie must contain
     * "csrftoken=" with a ";" somewhere after it; otherwise substring throws here, before the try,
     * and the exception reaches the caller.
     */
    public int unfollowUser(long userid) {

        final String url = "https://www.instagram.com/web/friendships/"+userid+"/unfollow/";


        // buscar el tag csrftoken y su valor
        String token = cookie.substring(cookie.indexOf("csrftoken=")+10,cookie.indexOf(";",cookie.indexOf("csrftoken=")));


        // Logs only whether the token was found, not its value.
        Log.e("unfollow","csrftoken: " + (token.isEmpty() ? "missing" : "present"));
        // Example of the token slice: for a cookie "a=1; csrftoken=T; b=2", the start index is
        // just past the 10-character "csrftoken=", and the end is the next ";", giving "T".
        Log.e("unfollow","userid: "+ userid );

        this.client = new u();


        final x request = new x.a()
                .a("Cookie", this.cookie) // este es el encabezado de cookie que debe contener el tag del token csrftoken
                .a("User-Agent","Instagram 10.26.0 Android")
                .d("POST", new a0() {
                    // The anonymous a0 passed with POST has b return null and d do nothing.
                    @Override
                    public s b() {
                        return null;
                    }

                    @Override
                    public void d(k.f_2 d) {

                    }
                })
                .a("x-instagram-ajax", "efdfa5b21049")
                .a("x-csrftoken", token)
                .e(url)
                .b();

        // The status code is returned directly; the caller decides what counts as success.
        try (b0 rawResponse = this.client.b(request).b()) {

            Log.e("unfollow",rawResponse.e_4 + " "+ rawResponse.i.D()); // e_4 es el codigo de respuesta
            return rawResponse.e_4;
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        // Reached only after an exception, so -1 is never confused with a real status code.
        return -1;

    }

    /**
     * Unlike follow and unfollow, this request adds no csrftoken headers, so it does not require
     * the token in the cookie.
     */
    public int removeFollower(long userid) {

        final String url = "https://i.instagram.com/api/v1/friendships/remove_follower/"+userid+"/";


        this.client = new u();


        final x request = new x.a()
                .a("Cookie", this.cookie)
                .a("User-Agent","Instagram 10.26.0 Android")
                .d("POST", new a0() {
                    @Override
                    public s b() {
                        return null;
                    }

                    @Override
                    public void d(k.f_2 d) {

                    }
                })
                .e(url)
                .b();

        // The body is read only for logging; only the code is returned.
        try (b0 rawResponse = this.client.b(request).b()) {

            Log.e("remove",rawResponse.e_4 + " "+ rawResponse.i.D()); // e_4 es el codigo de respuesta
            return rawResponse.e_4;
        }
        catch (Exception e) {
            // any failure is reported as -1
        }

        // Exceptions are swallowed without logging, so -1 is the only sign of a failed request.
        return -1;

    }



    /**
     * Mirrors unfollowUser with the follow path and carries the same precondition: the cookie
     * needs "csrftoken=" with a ";" after it, or substring throws before the request is sent.
     */
    public int followUser(long userid) {

        final String url = "https://www.instagram.com/web/friendships/"+userid+"/follow/";

        // buscar el tag csrftoken y su valor
        String csrftoken = cookie.substring(cookie.indexOf("csrftoken=")+10,cookie.indexOf(";",cookie.indexOf("csrftoken=")));

        this.client = new u();

        final x request = new x.a()
                .a("Cookie", this.cookie) // este es el encabezado de cookie que debe contener el tag del token csrftoken
                .a("User-Agent","Instagram 10.26.0 Android")
                .d("POST", new a0() {
                    @Override
                    public s b() {
                        return null;
                    }

                    @Override
                    public void d(k.f_2 d) {

                    }
                })
                .a("x-instagram-ajax", "efdfa5b21049")
                .a("x-csrftoken", csrftoken)
                .e(url)
                .b();

        // Returns the status code, with -1 below for any exception.
        try (b0 rawResponse = this.client.b(request).b()) {

            Log.e("follow",rawResponse.e_4 + " "+ rawResponse.i.D()); // e_4 es el codigo de respuesta

            return rawResponse.e_4;
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return -1;

    }


    /**
     * Fetches one page of followers. Pass a null or empty maxid for the first page, and the
     * next_max_id from the previous result for the following pages.
     */
    public InstagramGetUserFollowersResult getFollowers(long userid,String maxid) {

        final String uuid = generateUuid(true);
        // rank_token is the user id and a fresh dashed UUID joined by an underscore, for example
        // 42_ plus a 36-character UUID, so each call sends a different token.
        String url = "https://i.instagram.com/api/v1/friendships/"+userid+"/followers/?rank_token="+userid+"_"+ uuid+ "&ig_sig_key_version=4";

        // max_id is appended only when a cursor is given, so the first request omits it entirely.
        if (maxid != null && !maxid.isEmpty()) {
            url += "&max_id=" + maxid;
        }


        this.client = new u();

        final x request = new x.a()
                        .a("Connection","close")
                        .a("Accept","*/*")
                        .a("Cookie2", "$Version=1")
                        .a("Accept-Language", "en-US")
                        .a("Cookie", this.cookie)
                        .a("User-Agent","Instagram 10.26.0 Android")
                        .e(url)
                        .b();

        // Stays null if the request or parsing throws, so callers must check for null as well as
        // for an error status.
        InstagramGetUserFollowersResult result = null;

        try (b0 rawResponse = this.client.b(request).b()) {

            result = parseResponse(rawResponse.e_4, rawResponse.i.D(), InstagramGetUserFollowersResult.class);

            Log.e("unfollowers", "es big " + result.isBig_list() + result.next_max_id);
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same paging scheme as getFollowers, applied to the following list.
     */
    public InstagramGetUserFollowersResult getFollowing(long userid,String maxid) {

        final String uuid = generateUuid(true);
        String url = "https://i.instagram.com/api/v1/friendships/" + userid + "/following/?rank_token=" + userid + "_" + uuid + "&ig_sig_key_version=4";

        if (maxid != null && !maxid.isEmpty()) {
            url += "&max_id=" + maxid;
        }

        this.client = new u();

        final x request = new x.a()
                .a("Connection","close")
                .a("Accept","*/*")
                .a("Cookie2", "$Version=1")
                .a("Accept-Language", "en-US")
                .a("Cookie", this.cookie)
                .a("User-Agent","Instagram 10.26.0 Android")
                .e(url)
                .b();

        InstagramGetUserFollowersResult result = null;

        try (b0 rawResponse = this.client.b(request).b()) {

            // The body is read once into a local variable because it is needed for both logging
            // and parsing.
            String body = rawResponse.i.D();

            Log.e("following",""+ rawResponse.e_4);
            Log.e("following","" + body);

            result = parseResponse(rawResponse.e_4, body, InstagramGetUserFollowersResult.class);

            Log.e("unfollowers", "es big " + result.isBig_list());

            return result;
        }
        catch (Exception e) {
            Log.e("following","error");
            e.printStackTrace();
            // result is null here unless the exception happened after parseResponse had already
            // assigned it.
            return result;
        }

    }

    /**
     * Builds an error status object directly from a code. For example, 403 gives "nologin", and
     * any code outside 400, 403, 404 and 429, including 0 and 200, gives "connection". Throws if
     * clazz cannot be instantiated reflectively, and the cast fails if clazz is not a
     * StatusResult.
     */
    public Object errorResult(int code, Class clazz) throws IllegalAccessException, InstantiationException {
        if (code == 400) {
            Log.e("parseJSON","es 400");
            StatusResult status = (StatusResult) clazz.newInstance();
            status.setStatus("error");
            status.setMessage("blocked");
            return status;
        } else if (code == 403) {
            Log.e("parseJSON","es 403");
            StatusResult status = (StatusResult) clazz.newInstance();
            status.setStatus("error");
            status.setMessage("nologin");
            return status;
        } else if (code == 404) {
            Log.e("parseJSON","es 404");
            final StatusResult status = (StatusResult) clazz.newInstance();
            status.setStatus("error");
            status.setMessage("failed");
            return status;
        } else if (code == 429) {
            Log.e("parseJSON","es 429");
            StatusResult status = (StatusResult) clazz.newInstance();
            status.setStatus("error");
            status.setMessage("wait");
            return status;
        } else {
            Log.e("parseJSON","no es 200");
            StatusResult status = (StatusResult) clazz.newInstance();
            status.setStatus("error");
            status.setMessage("connection");
            return status;
        }
    }

    /**
     * A new mapper is created on each call, with FAIL_ON_UNKNOWN_PROPERTIES set to false before f
     * maps json into clazz.
     */
    public <U> U parseJson(String json, final Class<U> clazz){
        r mapper = new r(null, null, null);
        mapper.e(h_2.FAIL_ON_UNKNOWN_PROPERTIES,false);
        return mapper.f(json, clazz);
    }

    /**
     * Status codes are checked only when clazz is a StatusResult type. Otherwise, and for code
     * 200, the body is mapped whatever the code: a 500 for a StatusResult class returns
     * "connection", while a 500 for any other class still maps json.
     */
    public <U> U parseResponse(int code, String json, final Class<U> clazz) {
        r mapper;
        try {
            if (StatusResult.class.isAssignableFrom(clazz)) {
                if (code == 400) {
                    Log.e("parseJSON","es 400");
                    StatusResult status = (StatusResult) clazz.newInstance();
                    status.setStatus("error");
                    status.setMessage("blocked");
                    return (U)status;
                } else if (code == 403) {
                    Log.e("parseJSON","es 403");
                    StatusResult status = (StatusResult) clazz.newInstance();
                    status.setStatus("error");
                    status.setMessage("nologin");
                    return (U)status;
                } else if (code == 404) {
                    Log.e("parseJSON","es 404");
                    final StatusResult status = (StatusResult) clazz.newInstance();
                    status.setStatus("error");
                    status.setMessage("failed");
                    return (U)status;
                } else if (code == 429) {
                    Log.e("parseJSON","es 429");
                    StatusResult status = (StatusResult) clazz.newInstance();
                    status.setStatus("error");
                    status.setMessage("wait");
                    return (U)status;
                } else {
                    // Only 200 falls through to mapping; every other unlisted code becomes
                    // "connection".
                    if (code != 200) {
                        Log.e("parseJSON","es 200");
                        StatusResult status = (StatusResult) clazz.newInstance();
                        status.setStatus("error");
                        status.setMessage("connection");
                        return (U)status;
                    }
                }
            }

            mapper = new r(null, null, null);
            mapper.e(h_2.FAIL_ON_UNKNOWN_PROPERTIES,false);
            return mapper.f(json,clazz);
        } catch (Throwable th) {
            // Checked exceptions from newInstance or mapping are rethrown undeclared, so they
            // reach the callers' catch (Exception) blocks.
            throw sneakyThrow(th);
        }
    }


    /**
     * Fetches one page of followers of up to 50 entries through the GraphQL endpoint, continuing
     * from endCursor when it is given. Returns null on any exception, including missing JSON keys.
     */
    public GraphFollowsResult getFollowersPage(long userId, String endCursor) {
        GraphFollowsResult result = null;

        String queryHash = "c76146de99bb02f6415203be841dd25a";

        // The variables JSON is built by string concatenation. For user 123 with no cursor it
        // becomes {"id":"123","include_reel":false,"fetch_mutual":false,"first":50}.
        String variables = "{\"id\":\""+ userId + "\"," +
                "\"include_reel\":false,\"fetch_mutual\":false,\"first\":50";


            if (endCursor != null && !endCursor.isEmpty()) {
                // The cursor is added as an "after" field, and the object is closed in both
                // branches.
                variables += ",\"after\":\""+ endCursor + "\"}";
            } else {


                variables += "}";
            }

            try {
                // The JSON is URL-encoded so its quotes and braces can sit in the query string.
                variables = URLEncoder.encode(variables, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        String url = "https://www.instagram.com/graphql/query/?query_hash=" + queryHash + "&variables=" + variables;

        this.client = new u();


        final x request = new x.a()
                .a("Connection", "close")
                .a("Accept", "*/*")
                .a("Cookie2", "$Version=1")
                .a("Accept-Language", "en-US")
                .a("Cookie", this.cookie)
                .a("User-Agent", "Instagram 10.26.0 Android")
                .e(url)
                .b();




        try (b0 rawResponse = this.client.b(request).b()) {


            int code = rawResponse.e_4;

            String body = rawResponse.i.D();

            // Non-200 codes skip JSON parsing entirely and return the matching error status from
            // errorResult.
            if (code != 200) {
                result = (GraphFollowsResult) errorResult(code,GraphFollowsResult.class);
                return result;
            }

            JSONObject instaData = new JSONObject(body);

            // getJSONObject, getBoolean and getString throw when a key is missing, which the catch
            // below turns into a null result.
            JSONObject data = instaData.getJSONObject("data")
                    .getJSONObject("user")
                    .getJSONObject("edge_followed_by")
                    .getJSONObject("page_info");
            boolean hasNextPage = data.getBoolean("has_next_page");

            String nextCursor = data.getString("end_cursor");

            JSONObject prop = instaData.getJSONObject("data").getJSONObject("user").getJSONObject("edge_followed_by");

            // The whole edge_followed_by object is mapped first, then the paging fields and the
            // "ok" status are set explicitly from page_info.
            result = parseJson(prop.toString(), GraphFollowsResult.class);
            result.has_next_page = hasNextPage;
            result.end_cursor = nextCursor;
            result.setStatus("ok");
            result.setMessage("ok");
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return result;
    }


    /**
     * Same flow as getFollowersPage, but with a different query hash, and it reads the edge_follow
     * object instead of edge_followed_by.
     */
    public GraphFollowsResult getFollowingPage(long userId, String endCursor) {
        GraphFollowsResult result = null;

        String queryHash = "d04b0a864b4b54837c0d870b0e77e076";

        String variables = "{\"id\":\""+ userId + "\"," +
                "\"include_reel\":false,\"fetch_mutual\":false,\"first\":50";


        if (endCursor != null && !endCursor.isEmpty()) {
            variables += ",\"after\":\""+ endCursor + "\"}";
        } else {
            variables += "}";
        }

        try {
            variables = URLEncoder.encode(variables, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "https://www.instagram.com/graphql/query/?query_hash=" + queryHash + "&variables=" + variables;

        this.client = new u();

        final x request = new x.a()
                .a("Connection", "close")
                .a("Accept", "*/*")
                .a("Cookie2", "$Version=1")
                .a("Accept-Language", "en-US")
                .a("Cookie", this.cookie)
                .a("User-Agent", "Instagram 10.26.0 Android")
                .e(url)
                .b();

        try (b0 rawResponse = this.client.b(request).b()) {

            int code = rawResponse.e_4;

            String body = rawResponse.i.D();

            if (code != 200) {
                result = (GraphFollowsResult) errorResult(code,GraphFollowsResult.class);
                return result;
            }

            JSONObject instaData = new JSONObject(body);

            // page_info is read from the edge_follow path; a missing key throws and yields null.
            JSONObject data = instaData.getJSONObject("data")
                    .getJSONObject("user")
                    .getJSONObject("edge_follow")
                    .getJSONObject("page_info");
            boolean hasNextPage = data.getBoolean("has_next_page");

            String nextCursor = data.getString("end_cursor");

            JSONObject prop = instaData.getJSONObject("data").getJSONObject("user").getJSONObject("edge_follow");

            // The paging fields and status below overwrite whatever the mapping produced for them.
            result = parseJson(prop.toString(), GraphFollowsResult.class);

            result.has_next_page = hasNextPage;
            result.end_cursor = nextCursor;
            result.setStatus("ok");
            result.setMessage("ok");
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return result;
    }

    // rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type is never produced; it only lets parseResponse write throw
        // sneakyThrow(th) as a statement that ends the method.
        throw (T) thrown;
    }
}
