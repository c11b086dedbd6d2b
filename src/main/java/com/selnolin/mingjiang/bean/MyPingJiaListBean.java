package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * A page of reviews given (type 1) or received (type 2) by a user: the answer of userinfo/commentlist.
 */
public class MyPingJiaListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /** The other party: the one reviewed (type 1) or the reviewer (type 2). */
        private String user_name;
        private String logo;
        /** The reviewer's own name, shown on reviews the user gave. */
        private String myname;
        private int score;
        private String create_time;
        private String content;

        public String getUser_name() {
            return user_name;
        }

        public String getLogo() {
            return logo;
        }

        public String getMyname() {
            return myname;
        }

        public int getScore() {
            return score;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }
}
