package com.valtavan.tuokebao.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化（列表的刷新时间）
 */
public class DateFormatUtils {

    public static String getDateFormat(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
