package com.selnolin.mingjiang.bean;

/**
 * The new-order push switch after a change: the answer of public/set_receive.
 */
public class IsPushBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** 0 off, otherwise on. */
        private int if_receive;

        public int getIf_receive() {
            return if_receive;
        }
    }
}
