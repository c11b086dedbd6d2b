package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * The help questions and answers: the answer of common/helpList.
 */
public class HelpListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String q_content;
        private String a_content;
        /** Local: 0 answer folded, otherwise shown; the server does not send it. */
        private int open;

        public String getQ_content() {
            return q_content;
        }

        public String getA_content() {
            return a_content;
        }

        public int getOpen() {
            return open;
        }

        public void setOpen(int open) {
            this.open = open;
        }
    }
}
