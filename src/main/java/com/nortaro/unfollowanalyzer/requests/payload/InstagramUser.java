/*
 * Full user record: the summary fields plus follower and following counts, and a nested picture
 * object that holds one url.
 */
package com.nortaro.unfollowanalyzer.requests.payload;

public class InstagramUser extends InstagramUserSummary {
    public int follower_count;
    public int following_count;
    public ProfilePicUrlInfo hd_profile_pic_url_info;

    public ProfilePicUrlInfo getHd_profile_pic_url_info() {
        return hd_profile_pic_url_info;
    }

    public static class ProfilePicUrlInfo {
        public String url;
    }
}
