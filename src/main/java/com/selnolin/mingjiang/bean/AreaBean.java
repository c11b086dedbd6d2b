package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * The areas of a city for the search filters: the answer of public/getArea.
 */
public class AreaBean {

    private String msg;
    private String msgcode;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        /** Local: whether the area is picked in the filter grid; the server does not send it. */
        private boolean check;

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
