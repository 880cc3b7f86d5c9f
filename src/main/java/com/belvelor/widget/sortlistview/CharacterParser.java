/*
 * Converts text to pinyin with an ICU transliterator held by the one shared instance from
 * getInstance. convert walks the string one char at a time and transliterates only chars in the
 * Han script, and toPinyin just forwards to it.
 */
package com.belvelor.widget.sortlistview;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音：“张三” 得 “zhangsan”，其他字符原样保留，供按拼音首字母筛选。
 */
public class CharacterParser {

    private static CharacterParser instance;

    private Transliterator transliterator;

    public static CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * ICU's Han-Latin rules exist from Android 10 on; before that the text comes back unchanged.
     */
    public String convert(String chs) {
        if (chs == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return chs;
        }
        if (transliterator == null) {
            // The Latin-ASCII step strips the tone marks that Han-Latin adds, so the output is
            // plain ASCII letters; the transliterator is built once, on first use.
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            String c = chs.substring(i, i + 1);
            // only Chinese characters are turned into pinyin, so spaces and letters stay as typed
            builder.append(Character.UnicodeScript.of(c.charAt(0)) == Character.UnicodeScript.HAN
                    ? transliterator.transliterate(c) : c);
        }
        return builder.toString();
    }

    public String toPinyin(String chs) {
        return convert(chs);
    }
}
