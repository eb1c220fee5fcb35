/*
 * Answer carrying one user under user, plus the inherited status and message.
 */
package com.nortaro.unfollowanalyzer.requests.payload;

public class InstagramCurrentUserResult extends StatusResult {
    public InstagramUser user;

    public InstagramUser getUser() {
        return user;
    }
}
