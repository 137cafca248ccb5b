/*
 * A response that adds to Model a file name and a list of urls.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class OfflineAudioPackageInfo extends Model {
    public String fileName;
    public List<String> fileUrls;
}
