/*
 * Reads one order's change record together with the people on it: data holds the takers, the
 * poster (also as a list) and the record entries. The op_type of each ListBean sets which of its
 * other fields matter. Amounts arrive as strings and as lists of per-person rewards or payments.
 * Only OpPaymentBean has setters, so its name and price can change after filling.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * An order's people and its change record: the answer of order/get_op_record.
 */
public class OrderChangeListBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** The takers. */
        private List<SingerBean> singer;
        /** The poster. */
        private List<PuberBean> puber;
        /** The record, one entry per change. */
        private List<ListBean> list;

        public List<SingerBean> getSinger() {
            return singer;
        }

        public List<PuberBean> getPuber() {
            return puber;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * SingerBean and PuberBean have the same two fields but are separate types, so a list of
         * one cannot be passed where the other is expected.
         */
        public static class SingerBean {

            private String user_name;
            private String logo;

            public String getUser_name() {
                return user_name;
            }

            public String getLogo() {
                return logo;
            }
        }

        public static class PuberBean {

            private String user_name;
            private String logo;

            public String getUser_name() {
                return user_name;
            }

            public String getLogo() {
                return logo;
            }
        }

        /**
         * Under the op_type rule, an entry of type 2 is read from reward_list, one of type 10 from
         * op_payment alone, and one of type 4 or 9 from op_cause plus op_payment.
         */
        public static class ListBean {

            /**
             * 1 placed (order_price), 2 progress payment (reward_list), 4 and 9 with cause and op_payment,
             * 10 op_payment only; 5 to 8 show the operator (8 with cause).
             */
            private int op_type;
            private String op_title;
            private String op_time;
            private String op_desc;
            private String op_username;
            /** 2 labels the amounts as deducted, otherwise as progress payment. */
            private int op_user_type;
            private String op_cause;
            /**
             * The amount stays as text and is not parsed here; it is read for op_type 1 entries.
             */
            private String order_price;
            /**
             * Both lists are returned as held, not copied, and are null until set.
             */
            private List<RewardListBean> reward_list;
            private List<OpPaymentBean> op_payment;

            public int getOp_type() {
                return op_type;
            }

            public String getOp_title() {
                return op_title;
            }

            public String getOp_time() {
                return op_time;
            }

            public String getOp_desc() {
                return op_desc;
            }

            public String getOp_username() {
                return op_username;
            }

            public int getOp_user_type() {
                return op_user_type;
            }

            public String getOp_cause() {
                return op_cause;
            }

            public String getOrder_price() {
                return order_price;
            }

            public List<RewardListBean> getReward_list() {
                return reward_list;
            }

            public List<OpPaymentBean> getOp_payment() {
                return op_payment;
            }

            public static class RewardListBean {

                private String user_name;
                private String reward;

                public String getUser_name() {
                    return user_name;
                }

                public String getReward() {
                    return reward;
                }
            }

            /** An amount paid to or taken from one person. */
            public static class OpPaymentBean {

                private String user_name;
                private String price;

                public String getUser_name() {
                    return user_name;
                }

                /**
                 * These setters replace one person's name or amount in place, and every holder of
                 * the entry's op_payment list sees the change, because the getter returns the list
                 * itself.
                 */
                public void setUser_name(String user_name) {
                    this.user_name = user_name;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }
            }
        }
    }
}
