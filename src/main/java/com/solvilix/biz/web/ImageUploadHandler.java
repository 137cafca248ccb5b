/*
 * Connects a web page's native image-upload request to the picture picker and the OSS upload.
 * handleNativeUpload recognises the upload URL, stores its code, object_id and callback_func in
 * pendingUpload, and opens the picture list. upload is called afterwards with the chosen file
 * path. It fetches a media token for that code and object, uploads the file, and emits the
 * JavaScript call that reports the result to the page. upload fails at once if no request was
 * stored, and a stored request stays until the next recognised URL replaces it.
 */
package com.solvilix.biz.web;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.client.MediaTokenService;
import com.solvilix.biz.common.model.AliYunOSS;
import com.solvilix.biz.common.model.MediaToken;
import com.solvilix.biz.common.utils.OssUploader;
import com.solvilix.biz.misc.activity.PictureListActivity;
import com.solvilix.biz.web.util.WebHelper;
import com.solvilix.util.FileUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Func1;

public class ImageUploadHandler {

    /**
     * The match uses find(), so the pattern may occur anywhere in the URL; group 1 is everything
     * after the question mark and is parsed as the query.
     */
    private static final Pattern uploadPattern = Pattern.compile("sample.native.app://upload/private/image\\?(.+)");

    /**
     * Set only by handleNativeUpload and read by upload; nothing here clears it, so later uploads
     * reuse the last request.
     */
    private UploadParams pendingUpload = null;

    public boolean handleNativeUpload(final BizActivity activity, String url) {
        Matcher urlMatcher = uploadPattern.matcher(url);
        if (!urlMatcher.find()) {
            return false;
        }

        Map<String, List<String>> parameters = WebHelper.parseQuery(urlMatcher.group(1));
        String code = firstParam(parameters, "code");
        String objectId = firstParam(parameters, "object_id");
        String callbackFunc = firstParam(parameters, "callback_func");
        // All three parameters are required; if any is missing or empty, the URL is reported as
        // not handled and no picker opens.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(objectId) || TextUtils.isEmpty(callbackFunc)) {
            return false;
        }

        pendingUpload = UploadParams.create(code, objectId, callbackFunc);
        activity.startActivity(PictureListActivity.createIntent(activity, PictureListActivity.MODE_RECTANGLE));
        return true;
    }

    public Observable<String> upload(final String path) {
        if (pendingUpload == null) {
            return Observable.error(new RuntimeException("上传图片失败，请重试"));
        }
        // The file extension of path is sent along with the token request.
        return MediaTokenService.getInstance(AppContextHolder.getContext())
                .fetchMediaToken(pendingUpload.code, pendingUpload.objectId, FileUtils.getExtension(path))
                .flatMap(new Func1<MediaToken, Observable<Uri>>() {
                    @Override
                    public Observable<Uri> call(MediaToken token) {
                        // uploadToOss runs synchronously inside the flatMap, on whatever scheduler
                        // the subscriber chose. A null URI becomes the same error as a missing
                        // request.
                        Uri uri = uploadToOss(token, path);
                        return uri == null ? Observable.<Uri>error(new RuntimeException("上传图片失败，请重试"))
                                : Observable.just(uri);
                    }
                })
                .map(new Func1<Uri, String>() {
                    @Override
                    public String call(Uri uri) {
                        // pendingUpload is read when the result arrives, not when upload was
                        // called. For callback cb and a URI with path /img/a.jpg, the output is
                        // cb("/img/a.jpg","<the full URI>").
                        return "{callback}(\"{name}\",\"{url}\")"
                                .replace("{callback}", pendingUpload.callbackFunc)
                                .replace("{name}", uri.getPath())
                                .replace("{url}", uri.toString());
                    }
                });
    }

    /**
     * Returns null when the upload throws, when the callback body parses to nothing, or when it
     * has no data; every exception is printed and swallowed.
     */
    private Uri uploadToOss(MediaToken token, String path) {
        Uri uri = null;
        try {
            String ossJson = OssUploader.uploadFile(AppContextHolder.getContext(), token, path)
                    .getServerCallbackReturnBody();
            AliYunOSS config = new Gson().fromJson(ossJson, AliYunOSS.class);
            if (config.data != null) {
                uri = Uri.parse(config.data.url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    private String firstParam(Map<String, List<String>> parameters, String key) {
        List<String> values = parameters.get(key);
        // Returns null if the key is absent or has no values; when a key repeats, only the first
        // value counts.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static class UploadParams {

        int type;
        String code;
        String objectId;
        String callbackFunc;

        static UploadParams create(String code, String objectId, String callbackFunc) {
            UploadParams params = new UploadParams();
            params.type = 2;
            params.code = code;
            params.objectId = objectId;
            params.callbackFunc = callbackFunc;
            return params;
        }
    }
}
