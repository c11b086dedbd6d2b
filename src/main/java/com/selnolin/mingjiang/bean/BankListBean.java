package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * The banks a card can be bound from: the answer of common/bankList.
 */
public class BankListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String bname;

        public String getBname() {
            return bname;
        }
    }
}
