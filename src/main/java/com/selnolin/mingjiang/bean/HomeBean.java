/*
 * Turns the home tab's answer into one object: the wrapper's data holds the account's lock flag
 * and cause, a service contact, an unread count and three lists, which are wiki entries, newly
 * placed orders and banner slides. Each list item is one of the nested classes, so a caller goes
 * from the wrapper to getData and then to a list getter. No class here has a setter, so every
 * field keeps the value it was filled with.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * The home tab's content: the answer of index/homelist.
 */
public class HomeBean {

    /**
     * Kept without getters, so callers can reach only data.
     */
    private String msg;
    private String msgcode;
    private DataBean data;

    /**
     * Returns the held object itself, not a copy, and null until data is set.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** 0 normal; otherwise the account is locked for lock_cause. */
        private int is_lock;
        private String lock_cause;
        private String kefu;
        /** Unread message count. */
        private int msgcount;
        private List<WikioneBean> wikione;
        private List<NeworderBean> neworder;
        private List<LunboBean> lunbo;

        /**
         * An int, so never null: it is 0 until set, which this field's rule reads as a normal
         * account.
         */
        public int getIs_lock() {
            return is_lock;
        }

        public String getLock_cause() {
            return lock_cause;
        }

        public String getKefu() {
            return kefu;
        }

        public int getMsgcount() {
            return msgcount;
        }

        /**
         * Each list getter returns the list field itself, so a change made through it alters this
         * bean, and a list that was never set comes back null.
         */
        public List<WikioneBean> getWikione() {
            return wikione;
        }

        public List<NeworderBean> getNeworder() {
            return neworder;
        }

        public List<LunboBean> getLunbo() {
            return lunbo;
        }

        /** The latest wiki entry. */
        public static class WikioneBean {

            private int id;
            private String img;
            private String title;
            private String desc;

            public int getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }
        }

        /** A newly placed order: id the need (index/servicedetail), oid its order (single/join). */
        public static class NeworderBean {

            private int id;
            private int oid;
            private String user_name;
            private String work_type_txt;
            private String order_price;

            public int getId() {
                return id;
            }

            public int getOid() {
                return oid;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getWork_type_txt() {
                return work_type_txt;
            }

            public String getOrder_price() {
                return order_price;
            }
        }

        /** A banner slide. */
        public static class LunboBean {

            private String img;
            private String url;
            /** 0 no link, 1 open url in the browser. */
            private int open_type;

            public String getImg() {
                return img;
            }

            /**
             * The url is followed only when open_type is 1; with 0 the slide is shown with no
             * link.
             */
            public String getUrl() {
                return url;
            }

            public int getOpen_type() {
                return open_type;
            }
        }
    }
}
