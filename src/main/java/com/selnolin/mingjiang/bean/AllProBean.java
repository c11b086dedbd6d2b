package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * Provinces, cities or areas by id and name: the answer of public/getProv, public/getCity and
 * public/getArea.
 */
public class AllProBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
