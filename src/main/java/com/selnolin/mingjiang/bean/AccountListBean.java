package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * One page of the account's money records: the answer of account/accountList.
 */
public class AccountListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String remark;
        /** 2, 3 and 8 are money going out (shown with a minus), any other type money coming in. */
        private int type;
        private String amount;
        private String create_time;

        public String getRemark() {
            return remark;
        }

        public int getType() {
            return type;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
