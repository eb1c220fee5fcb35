/*
 * One graph page; MainActivity.collectGraph reads edges, has_next_page and end_cursor, and copies
 * each Node's fields into an InstagramUserSummary.
 */
package com.nortaro.unfollowanalyzer.requests.payload;

import java.util.List;

/**
 * One page of edge_followed_by or edge_follow; end_cursor continues from it.
 */
public class GraphFollowsResult extends StatusResult {
    public int count;
    public List<Edge> edges;
    public boolean has_next_page;
    public String end_cursor;

    public static class Edge {
        public Node node;
    }

    public static class Node {
        public String id;
        public String username;
        public String full_name;
        public String profile_pic_url;
        public boolean is_private;
    }
}
