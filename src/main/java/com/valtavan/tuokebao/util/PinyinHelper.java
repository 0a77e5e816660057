package com.valtavan.tuokebao.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），拼音库在后台线程里加载，加载期间 isIniting 为 true
 */
public class PinyinHelper {

    private static PinyinHelper instance;

    public volatile boolean isIniting = true;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        new Thread() {
            @Override
            public void run() {
                net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray('拓');
                isIniting = false;
            }
        }.start();
    }

    /**
     * 每个字的全部读音，按拼音库的记录格式 "(zhang1,zhang3)"，所以首字母在下标 1；不是汉字的为 null
     */
    public String[] toPinYin(String word) {
        String[] result = new String[word.length()];
        for (int i = 0; i < word.length(); i++) {
            String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(word.charAt(i));
            if (pinyins != null) {
                StringBuilder sb = new StringBuilder("(");
                for (int j = 0; j < pinyins.length; j++) {
                    sb.append(j == 0 ? "" : ",").append(pinyins[j]);
                }
                result[i] = sb.append(")").toString();
            }
        }
        return result;
    }

    /**
     * 全拼（小写、不带声调，取每个字的第一个读音），不是汉字的字符原样保留，如 "张三a" -> "zhangsana"
     */
    public String getFullPinyin(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
