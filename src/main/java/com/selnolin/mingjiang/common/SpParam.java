/*
 * String keys for values kept in SharedPreferences: login and first-run flags, the user's profile,
 * balances and payout accounts, service and referral values, and four IS_ flags at the end. Every
 * screen that reads or writes a value must use the same constant, since a value stored under one
 * key is not found under another. Changing a key's text leaves values saved under the old text
 * unread.
 */
package com.selnolin.mingjiang.common;

/**
 * Keys of the values kept in SharedPreferences.
 */
public class SpParam {

    public static final String IS_FIRST = "is_first";
    public static final String IS_LOGIN = "is_login";
    public static final String IS_PUSH = "is_push";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_TYPE = "user_type";
    public static final String HEAD_PIC = "head_pic";
    public static final String SEX = "sex";
    public static final String IS_AUTH = "is_auth";
    public static final String IS_ID_CARD = "is_id_card";
    public static final String HAVE_PAY_PWD = "have_pay_pwd";
    public static final String CAIFU = "caifu";
    public static final String YU_MONEY = "yu_money";
    public static final String BANK_CARD = "bank_card";
    public static final String ZFB_ACCOUNT = "zfb_account";
    public static final String KEFU = "kefu";
    public static final String TUIJIAN = "tuijian";
    public static final String TUIJIAN_SCAN = "tuijian_scan";
    public static final String GT_COMPANY_COIN = "gt_company_coin";
    public static final String GT_COMPANY_COIN_TXT = "gt_company_coin_txt";
    /**
     * Each of these four flags is its own key, so each is stored and read separately.
     */
    public static final String IS_MUGONG = "is_mugong";
    public static final String IS_MEIGONG = "is_meigong";
    public static final String IS_NIGONG = "is_nigong";
    public static final String IS_SHUIDIANGONG = "is_shuidiangong";
}
