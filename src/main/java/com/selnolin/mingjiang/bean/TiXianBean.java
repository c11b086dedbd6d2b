package com.selnolin.mingjiang.bean;

/**
 * A withdrawal just asked for: the answer of account/withdraw.
 */
public class TiXianBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** The amount asked for. */
        private String amount;
        /** What arrives after the fee. */
        private String real_amount;

        public String getAmount() {
            return amount;
        }

        public String getReal_amount() {
            return real_amount;
        }
    }
}
