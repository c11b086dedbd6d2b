/*
 * Holds every open city as a list of DataBean, each with only the city's display text, in the same
 * shape as the one-province answer.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * Every open city: the answer of public/getAllOpenCity.
 */
public class KTCityListBean {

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
