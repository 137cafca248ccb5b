/*
 * Describes one file to fetch: a target path plus an ordered list of candidate URLs. Downloader
 * checks its existence, name and URL list, and gets the save directory and file name from the path
 * through FileUtils.
 */
package com.solvilix.biz.common.downloader;

import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadItem extends Model {

    private String mPath;
    private List<String> mUrlList;

    public DownloadItem(String path, List<String> urlList) {
        mPath = path;
        // The URLs are copied, so later changes to the caller's list are not seen. A null list
        // gives an empty one.
        mUrlList = new ArrayList<>();
        if (urlList != null) {
            mUrlList.addAll(urlList);
        }
    }

    public boolean isFileExist() {
        return new File(mPath).exists();
    }


    public String getPath() {
        return mPath;
    }

    public List<String> getUrlList() {
        // This returns the internal list itself, so changes made through it affect which URLs
        // Downloader tries.
        return mUrlList;
    }

    public String getName() {
        return FileUtils.getName(mPath);
    }

    public String getDirPath() {
        return FileUtils.getFullPath(mPath);
    }

}
