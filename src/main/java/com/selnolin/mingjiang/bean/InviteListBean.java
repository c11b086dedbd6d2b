/*
 * Holds the people for one order as a list of DataBean, read only through getters. The invite
 * answer and the sign-up answer share this shape, so the bean alone does not tell a caller which
 * request it came from.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * People for an order: the answer of order/invitelist (who may be invited) and order/joinlist (who signed up).
 */
public class InviteListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    /**
     * Returns the list itself, not a copy, and null until set.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /** The person's user id. */
        private int id;
        private String user_name;
        private String logo;
        private String type_text;
        private int casenum;
        private String distance_txt;
        private int coin;

        public int getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getLogo() {
            return logo;
        }

        public String getType_text() {
            return type_text;
        }

        public int getCasenum() {
            return casenum;
        }

        public String getDistance_txt() {
            return distance_txt;
        }

        public int getCoin() {
            return coin;
        }
    }
}
