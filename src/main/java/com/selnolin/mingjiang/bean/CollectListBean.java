package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * One page of the user's favourites of one type (1 workers, 2 foremen, 3 companies, 4 wiki
 * entries, 5 posts): the answer of userinfo/favorite.
 */
public class CollectListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One favourite; which fields are read depends on the type asked for. */
    public static class DataBean {

        /** The user favourited (types 1 to 3). */
        private int uid;
        /** The wiki entry or post favourited (types 4 and 5). */
        private int id;
        /** The person's head image, or the wiki entry's picture for type 4. */
        private String logo;
        private String user_name;
        private String type_text;
        private int casenum;
        /** Stars shown are 5 minus coin. */
        private int coin;
        private String title;
        private int view;
        /** The poster's type: 1 owner (no rating), 2 worker, 3 foreman, 4 company. */
        private int user_type;
        private String create_time;
        private String post_title;
        private String post_content;
        private List<String> post_img;
        private String post_area;
        private int post_view;

        public int getUid() {
            return uid;
        }

        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getUser_name() {
            return user_name;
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

        public String getTitle() {
            return title;
        }

        public int getView() {
            return view;
        }

        public int getUser_type() {
            return user_type;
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
    }
}
