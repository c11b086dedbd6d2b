/*
 * Holds one page of foremen, shaped like a company row but without the distance text.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * One page of foremen: the answer of index/foremanlist.
 */
public class GongTouListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The foreman's user id, the key that links a row to its person.
         */
        private int uid;
        private String logo;
        private String user_name;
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

        public int getCasenum() {
            return casenum;
        }

        public int getCoin() {
            return coin;
        }
    }
}
