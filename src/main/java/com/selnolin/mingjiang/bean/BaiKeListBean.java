package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * One page of wiki entries: the answer of post/wikilist.
 */
public class BaiKeListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String img;
        private String title;
        /** How many times the entry was viewed. */
        private int view;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public int getView() {
            return view;
        }
    }
}
