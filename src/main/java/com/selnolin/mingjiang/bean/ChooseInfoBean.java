package com.selnolin.mingjiang.bean;

/**
 * One reason in the report list, with whether the user ticked it.
 */
public class ChooseInfoBean {

    public String title;
    public boolean isCheck;

    public ChooseInfoBean(String title, boolean isCheck) {
        this.title = title;
        this.isCheck = isCheck;
    }
}
