/*
 * Holds the list that RequestSender checks before each get or post.
 */
package com.pl.yongpai.callback;

/**
 * URLs that may only be requested by a logged-in user.
 */
public class ApiUrls {
    /**
     * Entries are matched with String.contains, so a URL with extra path or query text after an
     * entry still counts; adding an endpoint here is enough to require login for it.
     */
    public static String[] urls = { "http://api.portal.example/news/api/city/add_comments",
            "http://api.portal.example/news/api/city/to_comments",
            "http://api.portal.example/news/api/city/record_source",
            "http://api.portal.example/news/api/city/get_feedback",
            "http://api.portal.example/news/api/city/party_join",
            "http://api.portal.example/news/api/city/generate_child_orders",
            "http://api.portal.example/news/api/city/generate_jf_order",
            "http://api.portal.example/news/api/city/get_winning_new",
            "http://api.portal.example/news2/api/city/hdq_post_v3",
            "http://api.portal.example/news2/api/city/hdq_comment" };
}
