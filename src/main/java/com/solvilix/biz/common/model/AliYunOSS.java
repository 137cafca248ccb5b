package com.solvilix.biz.common.model;

/**
 * The JSON body the server's upload callback hands back through OSS: the uploaded file's url.
 */
public class AliYunOSS {

    public Data data;

    public static class Data {
        public String url;
    }
}
