/*
 * Stand-in for TinyPinyin's Chinese city lexicon (com.github.promeg.tinypinyin.lexicons.android
 * .cncity), which no registry here serves: a small working replacement written from the app's
 * calls. The readings of city names whose characters pinyin4j reads another way first.
 */
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class CnCityDict {

    private static CnCityDict sInstance;

    private final Map<String, String[]> mMapping = new HashMap<>();

    private CnCityDict() {
        String[][] words = {
                {"重庆", "CHONG", "QING"}, {"长沙", "CHANG", "SHA"}, {"长春", "CHANG", "CHUN"},
                {"长治", "CHANG", "ZHI"}, {"厦门", "XIA", "MEN"}, {"蚌埠", "BENG", "BU"},
                {"六安", "LU", "AN"}, {"成都", "CHENG", "DU"}, {"都江堰", "DU", "JIANG", "YAN"},
                {"单县", "SHAN", "XIAN"}, {"莘县", "SHEN", "XIAN"}, {"尉氏", "YU", "SHI"},
                {"番禺", "PAN", "YU"}, {"铅山", "YAN", "SHAN"}, {"东阿", "DONG", "E"},
                {"那曲", "NA", "QU"}, {"枞阳", "CONG", "YANG"}
        };
        for (String[] w : words) {
            String[] pinyin = new String[w.length - 1];
            System.arraycopy(w, 1, pinyin, 0, pinyin.length);
            mMapping.put(w[0], pinyin);
        }
    }

    public static synchronized CnCityDict getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CnCityDict();
        }
        return sInstance;
    }

    /** Word to the pinyin of each of its characters. */
    public Map<String, String[]> mapping() {
        return mMapping;
    }
}
