/*
 * Uploads a local file or a byte array to an Alibaba Cloud OSS object using temporary STS
 * credentials from a MediaToken. Each call builds its own OSSClient from the token's endpoint and
 * credentials. The bucket and key come from the token, along with callback settings so that OSS
 * calls the callback URL after it stores the object. Both calls block until the upload ends and
 * throw the SDK's ServiceException or ClientException on failure.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solvilix.biz.common.model.MediaToken;

import java.util.HashMap;

public class OssUploader {

    public static PutObjectResult uploadFile(Context context, MediaToken mediaToken, String filePath) throws ServiceException, ClientException {
        String ep = mediaToken.endpoint;
        String ak = mediaToken.Credentials.AccessKeyId;
        String sk = mediaToken.Credentials.AccessKeySecret;
        String tk = mediaToken.Credentials.SecurityToken;
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ak, sk, tk);
        OSSClient ossClient = new OSSClient(context, ep, credentialProvider);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(mediaToken.bucketName, mediaToken.key, filePath);
        // Inside this anonymous map, put means the map's own put method, not the local
        // PutObjectRequest named put.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", mediaToken.callbackUrl);
                put("callbackBody", mediaToken.callbackBody);
                put("callbackBodyType", mediaToken.callbackContentType);
            }
        });
        // Custom callback variables are passed on exactly as the token gives them.
        put.setCallbackVars(mediaToken.callbackVars);
        // Blocks until OSS replies, so call it off the main thread.
        return ossClient.putObject(put);
    }

    public static PutObjectResult uploadBytes(Context context, MediaToken mediaToken, byte[] imgBytes) throws ServiceException, ClientException {
        String ep = mediaToken.endpoint;
        String ak = mediaToken.Credentials.AccessKeyId;
        String sk = mediaToken.Credentials.AccessKeySecret;
        String tk = mediaToken.Credentials.SecurityToken;
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ak, sk, tk);
        OSSClient ossClient = new OSSClient(context, ep, credentialProvider);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(mediaToken.bucketName, mediaToken.key, imgBytes);
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", mediaToken.callbackUrl);
                put("callbackBody", mediaToken.callbackBody);
                put("callbackBodyType", mediaToken.callbackContentType);
            }
        });
        put.setCallbackVars(mediaToken.callbackVars);
        return ossClient.putObject(put);
    }

}
