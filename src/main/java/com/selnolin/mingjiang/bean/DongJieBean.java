package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * The frozen money and one page of the orders holding it: the answer of account/locklist.
 */
public class DongJieBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** The frozen total, shown as sent. */
        private String blance;
        private List<ListBean> list;

        public String getBlance() {
            return blance;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String orderno;
            private String order_price;
            private String create_time;

            public String getOrderno() {
                return orderno;
            }

            public String getOrder_price() {
                return order_price;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
