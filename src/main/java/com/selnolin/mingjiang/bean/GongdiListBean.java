package com.selnolin.mingjiang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's work sites: the answer of order/my_workaddress.
 */
public class GongdiListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** Serializable because a site is handed between screens in an Intent ("GongDiInfo"). */
    public static class DataBean implements Serializable {

        private int id;
        /** 1 for the default site. */
        private int is_default;
        private String addname;
        private String address;
        /** The floor area in m². */
        private int range;
        private String mobile;
        private String prov;
        private String city;
        private String area;
        private String lat;
        private String lng;
        /** Local: ticked for deletion; the server does not send it. */
        private boolean chcek;

        public int getId() {
            return id;
        }

        public int getIs_default() {
            return is_default;
        }

        public String getAddname() {
            return addname;
        }

        public String getAddress() {
            return address;
        }

        public int getRange() {
            return range;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProv() {
            return prov;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public boolean isChcek() {
            return chcek;
        }

        public void setChcek(boolean chcek) {
            this.chcek = chcek;
        }
    }
}
