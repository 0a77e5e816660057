package com.valtavan.tuokebao.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密（小写十六进制）
 */
public class SecurityMD5Util {

    private static final SecurityMD5Util instance = new SecurityMD5Util();

    public static SecurityMD5Util getInstance() {
        return instance;
    }

    public String MD5Encode(String str) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
