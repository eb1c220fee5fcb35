/*
 * Single-user answer; signIn and monitor treat a null user as failure.
 */
package com.nortaro.unfollowanalyzer.requests.payload;

public class InstagramSearchUsernameResult extends StatusResult {
    public InstagramUser user;

    public InstagramUser getUser() {
        return user;
    }
}
