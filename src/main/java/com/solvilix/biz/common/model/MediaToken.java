/*
 * Holds temporary access credentials together with a bucket name, an endpoint, an object key and
 * callback URL, body, content type and variables.
 */
package com.solvilix.biz.common.model;

import com.google.gson.FieldNamingPolicy;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.converts.gson.GsonNamingPolicy;

import java.util.Map;

public class MediaToken extends Model {

    /**
     * The annotation asks for Gson's UPPER_CAMEL_CASE policy, under which a capitalised field such
     * as AccessKeyId maps to the JSON key AccessKeyId.
     */
    @GsonNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
    public class Credentials extends Model {
        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
    }

    public Map<String, String> callbackVars;

    @GsonNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
    public Credentials Credentials;

    public String callbackBody;

    public String callbackContentType;

    public String callbackUrl;

    public String bucketName;

    public String endpoint;

    public String key;
}
