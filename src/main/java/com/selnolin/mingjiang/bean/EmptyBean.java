package com.selnolin.mingjiang.bean;

/**
 * An answer with no payload beyond a plain data string (an account, a pay order string).
 */
public class EmptyBean {

    private String msg;
    private String msgcode;
    private String data;

    public String getMsg() {
        return msg;
    }

    public String getMsgcode() {
        return msgcode;
    }

    public String getData() {
        return data;
    }
}
