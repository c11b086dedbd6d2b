package com.selnolin.mingjiang.common;

import com.selnolin.mingjiang.ui.activity.main.MainActivity;

public class Params {

    /** The running main screen, set when it is created. */
    public static MainActivity main;
}
