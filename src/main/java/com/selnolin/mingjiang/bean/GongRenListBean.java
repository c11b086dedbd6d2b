/*
 * Wraps a list of DataBean rows with a String code and a message, using plain getters and setters
 * and no logic. Each row carries a uid, a name, a logo, four is_/_coin int pairs, topcoin, coin,
 * order_num and type_text. Neither type implements Serializable, and neither overrides equals, so
 * two rows with the same values compare unequal and list lookups match by identity.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

public class GongRenListBean {

    private String msg;
    /**
     * Kept as a String, so callers compare it with equals rather than ==.
     */
    private String msgcode;
    /**
     * Null until setData runs. An unset list and an empty one are different states, so readers
     * must check for null before iterating or calling size().
     */
    private List<DataBean> data;

    public String getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int uid;
        private String user_name;
        private String logo;
        /**
         * Each is_ flag and its _coin amount are separate ints. The bean neither clears the amount
         * when the flag is 0 nor consults the flag when the amount is read, so callers decide how
         * a pair is interpreted.
         */
        private int is_mg;
        private int mg_coin;
        private int is_ng;
        private int ng_coin;
        private int is_mei;
        private int mei_coin;
        private int is_sd;
        private int sd_coin;
        /**
         * topcoin and coin are stored exactly as given. No method sums the _coin fields into
         * either, so setting mg_coin to 5 and ng_coin to 3 leaves coin at whatever was set, or 0
         * if nothing was.
         */
        private int topcoin;
        private int order_num;
        private int coin;
        /**
         * A text label kept apart from the is_ flags; nothing here derives it from them or keeps
         * it in step.
         */
        private String type_text;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getIs_mg() {
            return is_mg;
        }

        public void setIs_mg(int is_mg) {
            this.is_mg = is_mg;
        }

        public int getMg_coin() {
            return mg_coin;
        }

        public void setMg_coin(int mg_coin) {
            this.mg_coin = mg_coin;
        }

        public int getIs_ng() {
            return is_ng;
        }

        public void setIs_ng(int is_ng) {
            this.is_ng = is_ng;
        }

        public int getNg_coin() {
            return ng_coin;
        }

        public void setNg_coin(int ng_coin) {
            this.ng_coin = ng_coin;
        }

        public int getIs_mei() {
            return is_mei;
        }

        public void setIs_mei(int is_mei) {
            this.is_mei = is_mei;
        }

        public int getMei_coin() {
            return mei_coin;
        }

        public void setMei_coin(int mei_coin) {
            this.mei_coin = mei_coin;
        }

        public int getIs_sd() {
            return is_sd;
        }

        public void setIs_sd(int is_sd) {
            this.is_sd = is_sd;
        }

        public int getSd_coin() {
            return sd_coin;
        }

        public void setSd_coin(int sd_coin) {
            this.sd_coin = sd_coin;
        }

        public int getTopcoin() {
            return topcoin;
        }

        public void setTopcoin(int topcoin) {
            this.topcoin = topcoin;
        }

        public int getOrder_num() {
            return order_num;
        }

        public void setOrder_num(int order_num) {
            this.order_num = order_num;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public String getType_text() {
            return type_text;
        }

        public void setType_text(String type_text) {
            this.type_text = type_text;
        }
    }
}
