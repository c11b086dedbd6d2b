/*
 * Stand-in for the TinyPinyin library (com.github.promeg.pinyinhelper), which no registry here
 * serves: a small working replacement written from the app's calls that hands each character on
 * to pinyin4j. Words of the dictionaries given to init() are read as the dictionary says (city
 * names with characters of several readings); other Chinese characters take pinyin4j's first
 * reading. Pinyin comes in capitals without tones; other characters are kept as they are.
 */
package com.github.promeg.pinyinhelper;

import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    private static List<CnCityDict> sDicts = new ArrayList<>();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    public static Config newConfig() {
        return new Config();
    }

    /** Uses the dictionaries of config from now on. */
    public static void init(Config config) {
        sDicts = new ArrayList<>(config.dicts);
    }

    /** The pinyin of each character of str, joined by separator. */
    public static String toPinyin(String str, String separator) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            String[] word = null;
            int wordLength = 0;
            for (CnCityDict dict : sDicts) {
                for (Map.Entry<String, String[]> e : dict.mapping().entrySet()) {
                    if (e.getKey().length() > wordLength && str.startsWith(e.getKey(), i)) {
                        word = e.getValue();
                        wordLength = e.getKey().length();
                    }
                }
            }
            if (word == null) {
                word = new String[]{toPinyin(str.charAt(i))};
                wordLength = 1;
            }
            for (String s : word) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(s);
            }
            i += wordLength;
        }
        return sb.toString();
    }

    private static String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // not reached with the fixed format above
        }
        return String.valueOf(c);
    }

    public static final class Config {
        private final List<CnCityDict> dicts = new ArrayList<>();

        public Config with(CnCityDict dict) {
            dicts.add(dict);
            return this;
        }
    }
}
