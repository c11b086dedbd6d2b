package com.selnolin.mingjiang.bean;

/**
 * A province, city and area picked in KTAreaActivity, posted to the work-site screens by EventBus.
 */
public class ChooseGongdiBean {

    public String pro;
    public String city;
    public String area;

    public ChooseGongdiBean(String pro, String city, String area) {
        this.pro = pro;
        this.city = city;
        this.area = area;
    }
}
