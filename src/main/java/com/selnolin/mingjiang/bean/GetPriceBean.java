package com.selnolin.mingjiang.bean;

/**
 * The market price of a work type in an area: the answer of order/get_valuation.
 */
public class GetPriceBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** The lowest price allowed, a whole number as text. */
        private String lowprice;
        /** The market price as text, may carry decimals. */
        private String price;

        public String getLowprice() {
            return lowprice;
        }

        public String getPrice() {
            return price;
        }
    }
}
