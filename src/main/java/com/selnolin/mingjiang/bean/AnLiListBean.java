package com.selnolin.mingjiang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a user's cases: the answer of public/mycase.
 */
public class AnLiListBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** Serializable because MyAnLiActivity hands one case to AnLiInfoActivity in an Intent. */
    public static class DataBean implements Serializable {

        private int id;
        private String case_img;
        /** The work type, 1 to 4, indexing R.array.gongzhong from 1. */
        private int case_role;
        private int case_acreage;
        private String case_area;
        private String case_style;

        public int getId() {
            return id;
        }

        public String getCase_img() {
            return case_img;
        }

        public int getCase_role() {
            return case_role;
        }

        public int getCase_acreage() {
            return case_acreage;
        }

        public String getCase_area() {
            return case_area;
        }

        public String getCase_style() {
            return case_style;
        }
    }
}
