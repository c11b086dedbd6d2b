package com.selnolin.mingjiang.bean;

/**
 * The user's default work site: the answer of order/get_defaultaddress.
 */
public class GetMorenGongdiBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** 0 when the user has no default site; the other fields are then not read. */
        private int is_default;
        private int id;
        private String addname;
        private String address;
        /** The floor area in m². */
        private int range;
        private String prov;
        private String city;
        private String area;
        private String mobile;

        public int getIs_default() {
            return is_default;
        }

        public int getId() {
            return id;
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

        public String getProv() {
            return prov;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
