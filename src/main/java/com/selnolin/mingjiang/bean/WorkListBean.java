/*
 * Gson fills these fields by name from the JSON answer, as CustomHttpListener reads it, so each
 * field name must match its key exactly, underscores included; a renamed or missing key leaves the
 * field at null or 0. Each row in data carries the need and its order, the poster, the size and
 * price, the sign-up state and the address.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * A page of open needs near the user: the answer of index/servicelist.
 */
public class WorkListBean {

    private String msg;
    private String msgcode;
    /**
     * Null when the answer carries no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /** The need, opened by index/servicedetail. */
        private int id;
        /** Its order, signed up for by single/join. */
        private int oid;
        private String user_name;
        private String logo;
        private String work_type_txt;
        /** 1 shows the work size (by price_type: 1 area, otherwise days). */
        private int type;
        private int price_type;
        private int work_range;
        private int work_day;
        /**
         * Kept as the answer's text rather than parsed into a number.
         */
        private String total_price;
        /** 0 the user has not signed up. */
        private int if_join;
        private WorkAddressBean work_address;

        public int getId() {
            return id;
        }

        public int getOid() {
            return oid;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getLogo() {
            return logo;
        }

        public String getWork_type_txt() {
            return work_type_txt;
        }

        public int getType() {
            return type;
        }

        public int getPrice_type() {
            return price_type;
        }

        public int getWork_range() {
            return work_range;
        }

        public int getWork_day() {
            return work_day;
        }

        public String getTotal_price() {
            return total_price;
        }

        public int getIf_join() {
            return if_join;
        }

        /**
         * The only setter; it changes this in-memory row alone and does not touch the server's
         * state.
         */
        public void setIf_join(int if_join) {
            this.if_join = if_join;
        }

        public WorkAddressBean getWork_address() {
            return work_address;
        }

        /**
         * Only the name is read from the work_address object; Gson skips its other keys.
         */
        public static class WorkAddressBean {

            private String addname;

            public String getAddname() {
                return addname;
            }
        }
    }
}
