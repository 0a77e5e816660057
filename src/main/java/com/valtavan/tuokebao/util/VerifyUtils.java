package com.valtavan.tuokebao.util;

/**
 * 输入校验
 */
public class VerifyUtils {

    /** 手机号：11 位，1 开头，第二位 3-9 */
    public static boolean isMobileNO(String mobiles) {
        return mobiles.matches("1[3-9]\\d{9}");
    }
}
