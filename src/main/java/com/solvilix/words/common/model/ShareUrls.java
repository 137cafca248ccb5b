/*
 * Model holding four share URL strings, one for each sharing target.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class ShareUrls extends Model{

    public String qzone;
    public String solvilix;
    public String wechat;
    public String weibo;

}
