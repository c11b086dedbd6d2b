/*
 * Holds the open cities of one province as a list of DataBean, each with only the city's display
 * text.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * A province's open cities: the answer of public/getOpenCity.
 */
public class KTCityBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String city_txt;

        public String getCity_txt() {
            return city_txt;
        }
    }
}
