/*
 * Holds a city's recommended people as a list of DataBean, read only through getters. The item has
 * the same shape as the invite list's item except that it carries no distance text.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * Recommended workers, foremen or companies of a city: the answer of index/recommend.
 */
public class TuiJianBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    /**
     * Returns the list itself, not a copy, and null until set.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /** The person's user id. */
        private int id;
        private String user_name;
        private String logo;
        private String type_text;
        private int casenum;
        private int coin;

        public int getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getLogo() {
            return logo;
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
    }
}
