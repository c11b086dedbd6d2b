package com.selnolin.mingjiang.bean;

/**
 * What revoking a paid order costs: the answer of order/get_revoke_fine.
 */
public class FaKuanBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** The fine kept, in yuan. */
        private String fine;
        /** What is paid back, in yuan. */
        private int last;

        public String getFine() {
            return fine;
        }

        public int getLast() {
            return last;
        }
    }
}
