/*
 * Holds an order's work log as a list of DataBean, one per entry, each with its author's name and
 * logo, the time, the text and the images.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * An order's work log: the answer of single/recordlist.
 */
public class ShiGongListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String user_name;
        private String logo;
        private String create_time;
        private String content;
        /** Up to three image URLs. */
        private List<String> imgs;

        public String getUser_name() {
            return user_name;
        }

        public String getLogo() {
            return logo;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        /**
         * Returned as held; the list may hold fewer than three URLs and is null until set.
         */
        public List<String> getImgs() {
            return imgs;
        }
    }
}
