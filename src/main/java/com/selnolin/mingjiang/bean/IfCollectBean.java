/*
 * Pairs a String id with the int if_collcet, both set by the constructor.
 */
package com.selnolin.mingjiang.bean;

public class IfCollectBean {

    public String id;
    public int if_collcet;

    public IfCollectBean(String id, int if_collcet) {
        this.id = id;
        this.if_collcet = if_collcet;
    }

}
