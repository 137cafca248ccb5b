package com.solvilix.words.common.storage2;

import java.io.File;

/**
 * 存储目录管理
 */
public interface FileDirProvider {
    /**
     * 返回当前的文件目录
     */
    File getDirectory();

    /**
     * 判断 key 是否需要缓存在此目录
     */
    boolean isCacheKey(String key);
}
