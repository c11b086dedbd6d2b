/*
 * Holds one user's whole profile in data; the login, sign-up, type choice and profile answers all
 * share this shape. Besides plain values, data holds three lists of nested items: per-work-type
 * coin counts, finished cases and reviews, the last two each paired with a count field. Every
 * field is read only through a getter except if_collect, whose setter lets a caller flip that flag
 * on the held bean.
 */
package com.selnolin.mingjiang.bean;

import java.util.List;

/**
 * A user's profile: the answer of public/getUserInfo, public/login, public/register and public/choice_type.
 */
public class UserInfoBean {

    private String msg;
    private String msgcode;
    /**
     * Returns the held object itself, so a change made through setIf_collect is seen by every
     * holder of this bean; null until data is set.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String user_tel;
        private String user_name;
        private String logo;
        /** 1 male, otherwise female. */
        private int sex;
        /** 2 worker, 3 foreman, 4 company. */
        private int user_type;
        /** Verification: 1 or 3 not verified, 2 verified, otherwise under review. */
        private int user_status;
        /** ID card: 0 not uploaded, 1 under review, 2 uploaded, 3 failed review. */
        private int is_upload;
        /** 0 may log in; otherwise locked for lock_cause. */
        private int is_lock;
        private String lock_cause;
        private String kefu;
        private int paymoney;
        /**
         * The balance is text, so this class does no arithmetic or rounding on it.
         */
        private String user_balance;
        /**
         * The account fields are plain text as sent, and nothing here checks their form.
         */
        private String alipay_account;
        private String bank_account;
        private int if_paypwd;
        private int if_receive;
        private int if_collect;
        /** 0 shows the worker as free to take work. */
        private int if_single;
        private String tuijian;
        private String share_pic;
        private int is_mg;
        private int is_mei;
        private int is_ng;
        private int is_sd;
        /**
         * coin is a single int for the user, while coinlist splits coins per work type; nothing
         * here sums the list into coin.
         */
        private int coin;
        private String coin_txt;
        private int reward;
        private String prov;
        private String city;
        private String area;
        private String address;
        private String company_address;
        private String remark;
        private List<CoinlistBean> coinlist;
        /**
         * casecount and commentcount are sent as separate ints and are not computed from caselist
         * or commentlist, so this class does not keep them equal to the list sizes.
         */
        private int casecount;
        private List<CaselistBean> caselist;
        private int commentcount;
        private List<CommentlistBean> commentlist;

        public int getId() {
            return id;
        }

        public String getUser_tel() {
            return user_tel;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getLogo() {
            return logo;
        }

        /**
         * Any value other than 1, including the default 0, counts as female under the sex field's
         * rule.
         */
        public int getSex() {
            return sex;
        }

        public int getUser_type() {
            return user_type;
        }

        /**
         * Under user_status's rule, 0 or 4 both read as under review, since only 1, 2 and 3 have
         * their own meaning.
         */
        public int getUser_status() {
            return user_status;
        }

        public int getIs_upload() {
            return is_upload;
        }

        public int getIs_lock() {
            return is_lock;
        }

        public String getLock_cause() {
            return lock_cause;
        }

        public String getKefu() {
            return kefu;
        }

        public int getPaymoney() {
            return paymoney;
        }

        public String getUser_balance() {
            return user_balance;
        }

        public String getAlipay_account() {
            return alipay_account;
        }

        public String getBank_account() {
            return bank_account;
        }

        public int getIf_paypwd() {
            return if_paypwd;
        }

        public int getIf_receive() {
            return if_receive;
        }

        public int getIf_collect() {
            return if_collect;
        }

        /**
         * Changes this bean alone; nothing here sends the new value to the server.
         */
        public void setIf_collect(int if_collect) {
            this.if_collect = if_collect;
        }

        public int getIf_single() {
            return if_single;
        }

        public String getTuijian() {
            return tuijian;
        }

        public String getShare_pic() {
            return share_pic;
        }

        public int getIs_mg() {
            return is_mg;
        }

        public int getIs_mei() {
            return is_mei;
        }

        public int getIs_ng() {
            return is_ng;
        }

        public int getIs_sd() {
            return is_sd;
        }

        public int getCoin() {
            return coin;
        }

        public String getCoin_txt() {
            return coin_txt;
        }

        public int getReward() {
            return reward;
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

        public String getAddress() {
            return address;
        }

        public String getCompany_address() {
            return company_address;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Each list getter returns the field itself, not a copy, and null if the list was never
         * set.
         */
        public List<CoinlistBean> getCoinlist() {
            return coinlist;
        }

        public int getCasecount() {
            return casecount;
        }

        public List<CaselistBean> getCaselist() {
            return caselist;
        }

        public int getCommentcount() {
            return commentcount;
        }

        public List<CommentlistBean> getCommentlist() {
            return commentlist;
        }

        /** One work type of a worker with its diamond count. */
        public static class CoinlistBean {

            /**
             * Here the work type comes as text, while CaselistBean gives a case's role as an int
             * from 1 to 4.
             */
            private String type;
            private int coins;
            /**
             * A value for each item, kept apart from DataBean's own reward; nothing here links the
             * two.
             */
            private int reward;

            public String getType() {
                return type;
            }

            public int getCoins() {
                return coins;
            }

            public int getReward() {
                return reward;
            }
        }

        /**
         * One case: its image, the worker's role, an area as a whole int, and the place and style
         * as text.
         */
        public static class CaselistBean {

            private String case_img;
            /** 1 to 4: the worker's work type in this case. */
            private int case_role;
            private int case_acreage;
            private String case_area;
            private String case_style;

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

        /**
         * One review, with the same fields as a MyPingJiaListBean item except myname, yet a
         * separate type, so neither can stand in for the other.
         */
        public static class CommentlistBean {

            private String logo;
            private String user_name;
            /**
             * An int with no range enforced here.
             */
            private int score;
            private String create_time;
            private String content;

            public String getLogo() {
                return logo;
            }

            public String getUser_name() {
                return user_name;
            }

            public int getScore() {
                return score;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
