/*
 * Holds one page of platform messages as a list of DataBean. In each item, status is the only
 * field with a setter, so a caller can turn an item to read (1) in place.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * A page of platform messages: the answer of public/sysmessage.
 */
public class PingTaiMessageListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String title;
        private String create_time;
        /** Short text of the message. */
        private String dese;
        /** 0 unread, 1 read. */
        private int status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDese() {
            return dese;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Changes only this bean; nothing here sends the new status anywhere.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
