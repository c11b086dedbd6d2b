package com.selnolin.mingjiang.bean;

/**
 * The answer of public/setmessage (marks an order message read); callers read only msgcode.
 */
public class MessageInfoBean {

    private String msg;
    private String msgcode;
}
