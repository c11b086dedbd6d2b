package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * The provinces with open cities: the answer of public/getOpenProv.
 */
public class KTProBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /** The province's id, sent back as id to public/getOpenCity. */
        private String prov;
        private String prov_txt;

        public String getProv() {
            return prov;
        }

        public String getProv_txt() {
            return prov_txt;
        }
    }
}
