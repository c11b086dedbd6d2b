package com.selnolin.mingjiang.common;

import android.app.Activity;

import com.selnolin.mingjiang.bean.UserInfoBean;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared between screens while the app runs.
 */
public class Consts {

    public static final RequestMethod POST = RequestMethod.POST;

    /** The city the home tab shows; the lists of the find screens are asked for it. */
    public static String currentCity = "";
    public static String currentLat = "";
    public static String currentLon = "";
    /** The open cities' names, for the city index. */
    public static List<String> ktCityNameList = new ArrayList<>();

    /** The logged-in user's work types, hometown and work area, as the profile last held them. */
    public static List<UserInfoBean.DataBean.CoinlistBean> zuanjiList = new ArrayList<>();
    public static String jiaxiang = "";
    public static String workPro = "";
    public static String workCity = "";
    public static String workArea = "";

    public static int No_read_count = 0;
    public static int No_pingtai_count = 0;

    /** The picker screens still open under the last one, which closes them when a choice is made. */
    public static Activity allProActivity;
    public static Activity ktProActivity;
    public static Activity ktCityActivity;
}
