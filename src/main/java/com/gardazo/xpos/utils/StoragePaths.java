/*
 * Builds once, at class load, the absolute external-storage path of a gardazo folder, ending in a
 * separator.
 */
package com.gardazo.xpos.utils;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    // 外部存储目录下的 gardazo 目录路径
    public static final String gardazoDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "gardazo" + File.separator;
}
