/*
 * Holds the same kind of response tree as FaDanInfoBean: a String code, a message and one DataBean
 * that owns lists of join, revoke and arbitrate entries. None of these types implements
 * Serializable, so passing an instance to Java object serialization throws
 * NotSerializableException. The nested types are distinct classes from the like-named ones inside
 * FaDanInfoBean, so an object of one cannot be assigned to the other even where the fields match.
 * All methods are plain field access, and nothing validates or converts values.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

public class JieDanInfoBean {

    /**
     * Kept as a String, so callers compare it with equals; two equal code strings held in
     * different objects are not == to each other.
     */
    private String msgcode;
    private String msg;
    /**
     * Null until setData is called, so every read through getData needs a null check before
     * reaching DataBean fields.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Compared with the DataBean inside FaDanInfoBean, this one adds oid, orderid, coordinates and
     * check_status and lacks dateline_time and if_comment. Code moving data between the two must
     * therefore map fields by hand. An int field never set reads 0, and a String or List field
     * reads null.
     */
    public static class DataBean {

        private int uid;
        private String logo;
        private String user_name;
        /**
         * Three order identifiers are kept apart: the text orderno and the ints oid and orderid.
         * Nothing here keeps them consistent, and an unset int reads as 0, which looks the same as
         * a real 0.
         */
        private String orderno;
        private int oid;
        private int orderid;
        /**
         * paymoney is an int while total_price and the other price fields are Strings. Arithmetic
         * across them needs the text parsed first; for example, new BigDecimal("8.80") keeps the
         * exact value.
         */
        private int paymoney;
        private int order_status;
        /**
         * Stored apart from order_status, so setting one never changes the other; the same split
         * holds for work_type, price_type and work_time and their _txt fields.
         */
        private String order_status_txt;
        private String total_price;
        private String distance;
        private int work_type;
        private String work_type_txt;
        private String work_address_name;
        private String work_address_prov;
        private String work_address_city;
        private String work_address_area;
        /**
         * work_address_id is an int beside the text address parts; no code here links the id to
         * those strings.
         */
        private int work_address_id;
        /**
         * Coordinates are text, so any distance or map math needs Double.parseDouble first, which
         * throws on null or non-numeric input. The distance field above is stored separately and
         * is never computed from these.
         */
        private String work_address_lng;
        private String work_address_lat;
        private String work_address_mobile;
        private String work_address_detail;
        /**
         * work_address_range and work_range are independent ints with no bounds check, so a
         * negative value is kept as given.
         */
        private int work_address_range;
        private int work_range;
        private int type;
        private int work_day;
        private String work_style;
        private int num;
        private int price_type;
        private String price_type_txt;
        private String single_price;
        private String work_budget;
        private int work_time;
        private String work_time_txt;
        /**
         * Times are text, so ordering them without parsing only works when all values use one
         * zero-padded, most-significant-first format; otherwise "9:30" sorts after "10:00".
         */
        private String start_time;
        private String end_time;
        private String work_detail;
        /**
         * An int kept as given; the bean assigns no meaning to any value.
         */
        private int check_status;
        /**
         * The getters hand back these exact list objects and the setters keep the caller's list,
         * so changes through either reference affect the bean. An unset list is null rather than
         * empty.
         */
        private List<JoinUserBean> join_user;
        private List<RevokeInfoBean> revoke_info;
        private List<ArbitrateInfoBean> arbitrate_info;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public int getPaymoney() {
            return paymoney;
        }

        public void setPaymoney(int paymoney) {
            this.paymoney = paymoney;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public String getOrder_status_txt() {
            return order_status_txt;
        }

        public void setOrder_status_txt(String order_status_txt) {
            this.order_status_txt = order_status_txt;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public int getWork_type() {
            return work_type;
        }

        public void setWork_type(int work_type) {
            this.work_type = work_type;
        }

        public String getWork_type_txt() {
            return work_type_txt;
        }

        public void setWork_type_txt(String work_type_txt) {
            this.work_type_txt = work_type_txt;
        }

        public String getWork_address_name() {
            return work_address_name;
        }

        public void setWork_address_name(String work_address_name) {
            this.work_address_name = work_address_name;
        }

        public String getWork_address_prov() {
            return work_address_prov;
        }

        public void setWork_address_prov(String work_address_prov) {
            this.work_address_prov = work_address_prov;
        }

        public String getWork_address_city() {
            return work_address_city;
        }

        public void setWork_address_city(String work_address_city) {
            this.work_address_city = work_address_city;
        }

        public String getWork_address_area() {
            return work_address_area;
        }

        public void setWork_address_area(String work_address_area) {
            this.work_address_area = work_address_area;
        }

        public int getWork_address_id() {
            return work_address_id;
        }

        public void setWork_address_id(int work_address_id) {
            this.work_address_id = work_address_id;
        }

        public String getWork_address_lng() {
            return work_address_lng;
        }

        public void setWork_address_lng(String work_address_lng) {
            this.work_address_lng = work_address_lng;
        }

        public String getWork_address_lat() {
            return work_address_lat;
        }

        public void setWork_address_lat(String work_address_lat) {
            this.work_address_lat = work_address_lat;
        }

        public String getWork_address_mobile() {
            return work_address_mobile;
        }

        public void setWork_address_mobile(String work_address_mobile) {
            this.work_address_mobile = work_address_mobile;
        }

        public String getWork_address_detail() {
            return work_address_detail;
        }

        public void setWork_address_detail(String work_address_detail) {
            this.work_address_detail = work_address_detail;
        }

        public int getWork_address_range() {
            return work_address_range;
        }

        public void setWork_address_range(int work_address_range) {
            this.work_address_range = work_address_range;
        }

        public int getWork_range() {
            return work_range;
        }

        public void setWork_range(int work_range) {
            this.work_range = work_range;
        }

        /**
         * type and work_day have getters but no setters, so code outside the class can only read
         * them. Their values change only when something writes the private fields directly, such
         * as reflection; otherwise they read 0.
         */
        public int getType() {
            return type;
        }

        public int getWork_day() {
            return work_day;
        }

        public String getWork_style() {
            return work_style;
        }

        public void setWork_style(String work_style) {
            this.work_style = work_style;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getPrice_type() {
            return price_type;
        }

        public void setPrice_type(int price_type) {
            this.price_type = price_type;
        }

        public String getPrice_type_txt() {
            return price_type_txt;
        }

        public void setPrice_type_txt(String price_type_txt) {
            this.price_type_txt = price_type_txt;
        }

        public String getSingle_price() {
            return single_price;
        }

        public void setSingle_price(String single_price) {
            this.single_price = single_price;
        }

        public String getWork_budget() {
            return work_budget;
        }

        public void setWork_budget(String work_budget) {
            this.work_budget = work_budget;
        }

        public int getWork_time() {
            return work_time;
        }

        public void setWork_time(int work_time) {
            this.work_time = work_time;
        }

        public String getWork_time_txt() {
            return work_time_txt;
        }

        public void setWork_time_txt(String work_time_txt) {
            this.work_time_txt = work_time_txt;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getWork_detail() {
            return work_detail;
        }

        public void setWork_detail(String work_detail) {
            this.work_detail = work_detail;
        }

        public int getCheck_status() {
            return check_status;
        }

        public void setCheck_status(int check_status) {
            this.check_status = check_status;
        }

        public List<JoinUserBean> getJoin_user() {
            return join_user;
        }

        public void setJoin_user(List<JoinUserBean> join_user) {
            this.join_user = join_user;
        }

        public List<RevokeInfoBean> getRevoke_info() {
            return revoke_info;
        }

        public void setRevoke_info(List<RevokeInfoBean> revoke_info) {
            this.revoke_info = revoke_info;
        }

        public List<ArbitrateInfoBean> getArbitrate_info() {
            return arbitrate_info;
        }

        public void setArbitrate_info(List<ArbitrateInfoBean> arbitrate_info) {
            this.arbitrate_info = arbitrate_info;
        }

        /**
         * Narrower than the join entry inside FaDanInfoBean: it has no id or if_collect, so uid is
         * its only numeric field. order_price stays text.
         */
        public static class JoinUserBean {

            private int uid;
            private String user_name;
            private String logo;
            private String order_price;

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

            public String getOrder_price() {
                return order_price;
            }

            public void setOrder_price(String order_price) {
                this.order_price = order_price;
            }
        }

        /**
         * Same fields as the revoke entry inside FaDanInfoBean but a separate type. cancel_price
         * is text, cancel_duty is an int, and no code here ties the String revoke_user to the int
         * uid.
         */
        public static class RevokeInfoBean {

            private int uid;
            private String user_name;
            private String logo;
            private String cancel_price;
            private int cancel_duty;
            private String revoke_user;
            private String cancel_cause;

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

            public String getCancel_price() {
                return cancel_price;
            }

            public void setCancel_price(String cancel_price) {
                this.cancel_price = cancel_price;
            }

            public int getCancel_duty() {
                return cancel_duty;
            }

            public void setCancel_duty(int cancel_duty) {
                this.cancel_duty = cancel_duty;
            }

            public String getRevoke_user() {
                return revoke_user;
            }

            public void setRevoke_user(String revoke_user) {
                this.revoke_user = revoke_user;
            }

            public String getCancel_cause() {
                return cancel_cause;
            }

            public void setCancel_cause(String cancel_cause) {
                this.cancel_cause = cancel_cause;
            }
        }

        /**
         * One element of arbitrate_info: an int type code and two text fields, with no uid. As
         * with the other nested types, equals is not overridden, so matching entries compare by
         * identity.
         */
        public static class ArbitrateInfoBean {

            private int arbitrate_type;
            private String arbitrate_cause;
            private String arbitrate_admin;

            public int getArbitrate_type() {
                return arbitrate_type;
            }

            public void setArbitrate_type(int arbitrate_type) {
                this.arbitrate_type = arbitrate_type;
            }

            public String getArbitrate_cause() {
                return arbitrate_cause;
            }

            public void setArbitrate_cause(String arbitrate_cause) {
                this.arbitrate_cause = arbitrate_cause;
            }

            public String getArbitrate_admin() {
                return arbitrate_admin;
            }

            public void setArbitrate_admin(String arbitrate_admin) {
                this.arbitrate_admin = arbitrate_admin;
            }
        }
    }
}
