package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * The user's bound payout accounts: the answer of account/mybinding.
 */
public class MyBindBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /** 1 Alipay, otherwise bank card. */
        private int type;
        private String account;
        /** The bank's name, for a bank card. */
        private String bank;

        public int getType() {
            return type;
        }

        public String getAccount() {
            return account;
        }

        public String getBank() {
            return bank;
        }
    }
}
