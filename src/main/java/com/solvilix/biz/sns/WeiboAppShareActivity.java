/*
 * Shares text, a link and an optional image to Weibo through the Weibo share SDK, then reports the
 * result to the server. createIntent packs a ShareInfo as JSON under "share_info". On a fresh
 * start, loadShareInfo parses it, fetches a remote or local bitmap on the io scheduler if one is
 * named, and sendWeiboMessage sends the request. The link doubles as the request's transaction,
 * which comes back in onResponse and is reported through SnsApi before the activity closes. When
 * the activity is recreated or gets a new intent, that intent is read as a Weibo response instead.
 */
package com.solvilix.biz.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.impl.SnsApi;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.InputStream;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeiboAppShareActivity extends BizActivity implements IWeiboHandler.Response {

    /**
     * Created and registered in onCreate; both the send path and the response paths use it.
     */
    private IWeiboShareAPI shareApi;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = WeiboShareSDK.createWeiboAPI(this, AppIdResolver.getAppId(this));
        shareApi.registerApp();

        // A non-null saved state means the activity was recreated, so its intent is treated as the
        // Weibo response rather than as a new share to start.
        if (savedInstanceState != null) {
            // 从微博客户端返回，接收响应数据
            shareApi.handleWeiboResponse(getIntent(), this);
        } else {
            loadShareInfo();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareApi.handleWeiboResponse(intent, this);
    }

    /**
     * A null response is ignored. Success goes to reportShareResult, which decides when to finish,
     * while cancel, fail and unknown codes close the activity at once.
     */
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    reportShareResult(baseResp.transaction);
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    showToast("取消分享");
                    finish();
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    showToast("分享失败：" + StringUtils.trimToEmpty(baseResp.errMsg));
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    private void loadShareInfo() {
        // When fromJson yields null the method returns without sending anything, and the activity
        // stays open.
        ShareInfo shareInfo = Model.fromJson(getIntent().getStringExtra("share_info"), ShareInfo.class);

        if (shareInfo == null) {
            return;
        }

        // A remote URL takes precedence over a local path when both are set. With neither,
        // sendWeiboMessage runs at once without fetching an image.
        if (StringUtils.isNotBlank(shareInfo.remoteImageUrl)) {
            shareRemoteImage(shareInfo);
        } else if (StringUtils.isNotBlank(shareInfo.localImagePath)) {
            shareLocalImage(shareInfo);
        } else {
            sendWeiboMessage(shareInfo);
        }
    }

    /**
     * 分享的图片为本地图片时 获取对应的 bitmap
     * @param shareInfo ShareInfo 含有图片的地址
     */
    private void shareLocalImage(final ShareInfo shareInfo) {
        showLoadingMessage("正在获取分享图片");

        // A decode exception is printed and emitted as a null bitmap, not as an error, so the
        // error callback below is reached only for failures outside the decode.
        Observable.just(shareInfo.localImagePath).flatMap(new Func1<String, Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call(String path) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Observable.just(bitmap);
            }
            // 在 io 线程中解码图片
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Bitmap>bindToLifecycle())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // Only a non-null bitmap leads to sending the message and dismissing the
                        // loading message.
                        if (bitmap != null) {
                            shareInfo.bitmap = bitmap;
                            sendWeiboMessage(shareInfo);
                            dismissLoading();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoading();
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * 分享的图片为远程图片时 获取对应的 bitmap
     * @param shareInfo ShareInfo 含有图片的地址
     */
    private void shareRemoteImage(final ShareInfo shareInfo) {
        showLoadingMessage("正在获取分享图片");

        // Errors from opening the URL or decoding are passed to subscriber.onError rather than
        // thrown, while a null from decodeStream is emitted as an ordinary item.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    InputStream is = new URL(shareInfo.remoteImageUrl).openStream();
                    subscriber.onNext(BitmapFactory.decodeStream(is));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Bitmap>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Bitmap>() {
                    @Override public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null) {
                            shareInfo.bitmap = bitmap;
                            sendWeiboMessage(shareInfo);
                            dismissLoading();
                        }
                    }

                    @Override public void onFailure(RespException error) {
                        // The error is toasted only when handleRespException does not handle it.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * A text object is added only when text is non-blank, and an image object only when a bitmap
     * was fetched. A link without text is never put into the message.
     */
    private void sendWeiboMessage(ShareInfo shareInfo) {
        // 初始化 WeiboMessage
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        // 设置文本 模板设置
        if (StringUtils.isNotBlank(shareInfo.text)) {
            StringBuilder sb = new StringBuilder();
            sb.append(shareInfo.text);
            if (StringUtils.isNotBlank(shareInfo.link)) {
                sb.append(" ");
                if (StringUtils.startsWith(shareInfo.link, "www")) {
                    // 以 www 开头的链接补上 http://
                    sb.append("http://");
                }
                sb.append(shareInfo.link);
            }
            TextObject textObject = new TextObject();
            textObject.text = sb.toString();
            multiMessage.textObject = textObject;
        }
        // 设置图片 模板设置
        if (shareInfo.bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(shareInfo.bitmap);
            multiMessage.imageObject = imageObject;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The trimmed link becomes the transaction that returns in onResponse, and
        // reportShareResult sends it to SnsApi as the report key. A blank link gives an empty
        // transaction.
        request.transaction = StringUtils.trimToEmpty(shareInfo.link);
        request.multiMessage = multiMessage;

        shareApi.sendRequest(WeiboAppShareActivity.this, request);
    }

    /**
     * 分享成功后上报
     * @param transaction 分享请求的 transaction
     */
    private void reportShareResult(String transaction) {
        // A blank transaction matches a share sent with a blank link, since sendWeiboMessage uses
        // the trimmed link as the transaction.
        if (StringUtils.isBlank(transaction)) {
            // 没有 transaction 时直接提示成功
            showToast("分享成功");
            finish();
        } else {
            // The request is bound until DESTROY. Success, failure and authentication failure each
            // finish the activity, and only success and authentication failure show a toast.
            SnsApi.getService(this).report(transaction).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(this.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override public void onSuccess(JsonElement data) {
                            onReportSucceeded(data);
                        }

                        public void onReportSucceeded(JsonElement data) {
                            showToast("分享成功");
                            finish();
                        }

                        @Override public void onFailure(RespException error) {
                            finish();
                        }

                        @Override public void onAuthenticationFailure() {
                            showToast("登录超时");
                            finish();
                        }
                    });
        }
    }

    /**
     * The ShareInfo travels as a JSON string extra, which loadShareInfo parses back on the first
     * onCreate.
     */
    public static Intent createIntent(Context context, ShareInfo shareInfo) {
        Intent intent = new Intent(context, WeiboAppShareActivity.class);
        intent.putExtra("share_info", Model.toJson(shareInfo));
        return intent;
    }

}
