/*
 * Holds one posted need as a possible taker sees it: data holds the poster, whether the viewer has
 * signed up, pricing, work size, schedule and address. The type and price_type fields decide which
 * pricing and size fields apply. A type 1 need is read through single_price, num and a size field,
 * and any other type through total_price.
 */
package com.selnolin.mingjiang.bean;

/**
 * One posted need as a taker sees it: the answer of index/servicedetail.
 */
public class WorkBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    /**
     * Returns the held object itself, and null until data is set.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** The poster's user id. */
        private int uid;
        /** 0 the viewer has not signed up. */
        private int if_join;
        private String user_name;
        private String logo;
        private int paymoney;
        private String order_status_txt;
        private String distance;
        /** 1 needs workers (unit price, count, size); otherwise a budget. */
        private int type;
        /** 1 by area, otherwise by day. */
        private int price_type;
        /**
         * The prices are text, so nothing here multiplies single_price by num or checks them
         * against total_price.
         */
        private String total_price;
        private String single_price;
        private int num;
        /**
         * For a type 1 need with price_type 1 the size is work_range, an area; with price_type 2
         * it is work_day, in days. Neither value is derived from the other.
         */
        private int work_range;
        private int work_day;
        private String work_type_txt;
        /** The working hours as text. */
        private String work_time;
        private String work_style;
        private String work_detail;
        /**
         * start_time and end_time are text, so this class neither parses them nor checks their
         * order.
         */
        private String start_time;
        private String end_time;
        /**
         * The address arrives as three text parts and an int range, and nothing here joins them.
         */
        private String work_address_name;
        private String work_address_area;
        private String work_address_detail;
        private int work_address_range;

        public int getUid() {
            return uid;
        }

        public int getIf_join() {
            return if_join;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getLogo() {
            return logo;
        }

        public int getPaymoney() {
            return paymoney;
        }

        public String getOrder_status_txt() {
            return order_status_txt;
        }

        public String getDistance() {
            return distance;
        }

        public int getType() {
            return type;
        }

        public int getPrice_type() {
            return price_type;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getSingle_price() {
            return single_price;
        }

        public int getNum() {
            return num;
        }

        public int getWork_range() {
            return work_range;
        }

        public int getWork_day() {
            return work_day;
        }

        public String getWork_type_txt() {
            return work_type_txt;
        }

        public String getWork_time() {
            return work_time;
        }

        public String getWork_style() {
            return work_style;
        }

        public String getWork_detail() {
            return work_detail;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getWork_address_name() {
            return work_address_name;
        }

        public String getWork_address_area() {
            return work_address_area;
        }

        public String getWork_address_detail() {
            return work_address_detail;
        }

        public int getWork_address_range() {
            return work_address_range;
        }
    }
}
