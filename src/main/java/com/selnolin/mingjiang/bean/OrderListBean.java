/*
 * Holds one page of orders as a list of DataBean, used for both taken and placed orders. Each item
 * nests a WorkAddressBean for its place name, and its type and price_type together pick which size
 * field applies.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * A page of the user's orders: the answer of single/singlelist (taken) and order/orderlist (placed).
 */
public class OrderListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /** The order's id. */
        private int oid;
        private String user_name;
        private String logo;
        private String order_status_txt;
        private String work_type_txt;
        /** 1 shows the work size (by price_type: 1 area, otherwise days). */
        private int type;
        /**
         * Read only when type is 1: with price_type 1 the size is work_range (area), and with any
         * other value, say 2, it is work_day (days).
         */
        private int price_type;
        private int work_range;
        private int work_day;
        /**
         * The price is text, so it is kept as sent and no sum is made here.
         */
        private String total_price;
        private WorkAddressBean work_address;

        public int getOid() {
            return oid;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getLogo() {
            return logo;
        }

        public String getOrder_status_txt() {
            return order_status_txt;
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

        /**
         * Null until set, so a caller must check it before reading addname.
         */
        public WorkAddressBean getWork_address() {
            return work_address;
        }

        public static class WorkAddressBean {

            private String addname;

            public String getAddname() {
                return addname;
            }
        }
    }
}
