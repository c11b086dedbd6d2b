/*
 * Holds one post with its author's profile, as parsed from post/postdetail. The fields have no
 * setters, so the object is read-only once parsed. DataBean carries both the header (logo, name,
 * type, case count, rating) and the body (title, text, images, area, views). It also carries the
 * viewer's own favourite and like flags.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * One community post: the answer of post/postdetail.
 */
public class CommunityInfoBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A single object both fills the author header and the post body, which is why profile and
     * post fields sit side by side.
     */
    public static class DataBean {

        private String logo;
        private String user_name;
        /** The poster's type: 1 owner (no rating), 2 worker, 3 foreman, 4 company. */
        private int user_type;
        private String type_text;
        private int casenum;
        /** Stars shown are 5 minus coin. */
        private int coin;
        private String create_time;
        private String post_title;
        private String post_content;
        /**
         * Image addresses in the order the server sent them.
         */
        private List<String> post_img;
        private String post_area;
        /**
         * The view count as received; nothing here adds to it.
         */
        private int post_view;
        /** 0 not in the user's favourites, otherwise in them. */
        private int if_collect;
        /** 0 not liked by the user, otherwise liked. */
        private int if_click;

        public String getLogo() {
            return logo;
        }

        public String getUser_name() {
            return user_name;
        }

        public int getUser_type() {
            return user_type;
        }

        public String getType_text() {
            return type_text;
        }

        public int getCasenum() {
            return casenum;
        }

        public int getCoin() {
            return coin;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getPost_title() {
            return post_title;
        }

        public String getPost_content() {
            return post_content;
        }

        public List<String> getPost_img() {
            return post_img;
        }

        public String getPost_area() {
            return post_area;
        }

        public int getPost_view() {
            return post_view;
        }

        /**
         * Returned as the raw int, so callers test against 0 rather than 1.
         */
        public int getIf_collect() {
            return if_collect;
        }

        public int getIf_click() {
            return if_click;
        }
    }
}
