/*
 * Minimal user shape shared by list pages and full user records; collectGraph also builds it from
 * graph nodes.
 */
package com.nortaro.unfollowanalyzer.requests.payload;

public class InstagramUserSummary {
    public long pk;
    public String username;
    public String full_name;
    public String profile_pic_url;
    public boolean is_private;
}
