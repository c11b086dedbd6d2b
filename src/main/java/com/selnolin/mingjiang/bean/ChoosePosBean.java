package com.selnolin.mingjiang.bean;

/**
 * One option of a drop-down filter: the value sent to the server, its label and whether it is
 * picked.
 */
public class ChoosePosBean {

    public String position;
    public String title;
    public boolean isCheck;

    public ChoosePosBean(String position, String title, boolean isCheck) {
        this.position = position;
        this.title = title;
        this.isCheck = isCheck;
    }
}
