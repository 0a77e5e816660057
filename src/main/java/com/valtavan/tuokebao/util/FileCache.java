package com.valtavan.tuokebao.util;

import android.content.Context;

import java.io.File;

/**
 * 下载文件（安装包、广告图）存放的目录
 */
public class FileCache {

    private final File cacheDir;

    public FileCache(Context context) {
        File dir = context.getExternalCacheDir();
        cacheDir = dir != null ? dir : context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getFileDirCache() {
        return cacheDir;
    }
}
