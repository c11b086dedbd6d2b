/*
 * Holds an id, name, logo, if_collect flag, score and text in public fields that the constructor
 * fills and any caller may change afterwards.
 */
package com.selnolin.mingjiang.bean;

public class GoPingJiaBean {

    public int id;
    public String name;
    public String logo;
    public int if_collect;
    public int score;
    public String content;

    public GoPingJiaBean(int id, String name, String logo, int if_collect, int score, String content) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.if_collect = if_collect;
        this.score = score;
        this.content = content;
    }
}
