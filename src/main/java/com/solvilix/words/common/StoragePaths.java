/*
 * Resolves the app's public storage root through StorageUtils with a fixed package string and
 * argument 1; getStorageFile appends a filename to that same root.
 */
package com.solvilix.words.common;

import com.solvilix.biz.common.utils.StorageUtils;

import java.io.File;

/**
 * 提供背词应用公共目录
 */
public class StoragePaths {

    public static String getStorageRoot() {
        return StorageUtils.getPublicDirectory("com.solvilix.words", 1);
    }

    public static File getStorageFile(String filename) {
        return new File(StorageUtils.getPublicDirectory("com.solvilix.words", 1), filename);
    }
}
