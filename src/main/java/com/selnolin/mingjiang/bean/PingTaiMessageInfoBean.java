package com.selnolin.mingjiang.bean;

/**
 * One platform message, marked read by the asking: the answer of public/setsysmessage.
 */
public class PingTaiMessageInfoBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String create_time;
        /** HTML. */
        private String content;

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }
}
