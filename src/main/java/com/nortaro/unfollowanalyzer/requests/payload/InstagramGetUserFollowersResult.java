/*
 * A follower or following page; collectPages appends its users and continues until next_max_id is
 * null or empty.
 */
package com.nortaro.unfollowanalyzer.requests.payload;

import java.util.List;

/**
 * One page of followers or following; next_max_id continues from it.
 */
public class InstagramGetUserFollowersResult extends StatusResult {
    public List<InstagramUserSummary> users;
    public boolean big_list;
    public String next_max_id;

    public boolean isBig_list() {
        return big_list;
    }
}
