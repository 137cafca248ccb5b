/*
 * Pairs a target file path with its download URLs; the name and directory derived from the path
 * are where the downloader writes, and isFileExist lets it skip files already present.
 */
package com.solvilix.words.common.media.download;

import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载项
 */
public class DownloadItem extends Model {

    private String mPath;

    private List<String> mUrlList;

    public DownloadItem(String path, List<String> urlList) {
        this.mPath = path;
        this.mUrlList = new ArrayList<>();
        if (urlList != null) {
            this.mUrlList.addAll(urlList);
        }
    }

    public boolean isFileExist() {
        return new File(this.mPath).exists();
    }

    public String getPath() {
        return mPath;
    }

    public List<String> getUrlList() {
        // Returns the stored list itself, not a copy.
        return mUrlList;
    }

    public String getName() {
        return FileUtils.getName(mPath);
    }

    public String getDirPath() {
        return FileUtils.getFullPath(mPath);
    }
}
