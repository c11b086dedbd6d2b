/*
 * Pairs a String id with the int if_zan, set by the constructor.
 */
package com.selnolin.mingjiang.bean;

public class IfZanBean {

    public String id;
    public int if_zan;

    public IfZanBean(String id, int if_zan) {
        this.id = id;
        this.if_zan = if_zan;
    }

}
