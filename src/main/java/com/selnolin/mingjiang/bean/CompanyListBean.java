/*
 * Holds one page of decoration companies, each with its user id, logo, name, distance text, case
 * count and rating.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * One page of decoration companies: the answer of index/companylist.
 */
public class CompanyListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int uid;
        private String logo;
        private String user_name;
        /** The distance as display text. */
        private String distance_txt;
        private int casenum;
        /** Stars shown are 5 minus coin. */
        private int coin;

        public int getUid() {
            return uid;
        }

        public String getLogo() {
            return logo;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getDistance_txt() {
            return distance_txt;
        }

        public int getCasenum() {
            return casenum;
        }

        public int getCoin() {
            return coin;
        }
    }
}
