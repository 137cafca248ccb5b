/*
 * Receives WeChat SDK callbacks for login and share requests and turns each into an in-app result.
 * onCreate and onNewIntent pass the delivered intent to the IWXAPI, which calls onResp. onResp
 * routes by the first word of the transaction. A login posts the auth code on the event bus, a
 * normal share or check-in reports shareId to the server, and any other transaction goes to
 * WechatResponseHandler. The checkinReporting flag keeps the activity open until the check-in
 * report returns.
 */
package com.solvilix.biz.sns;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.sns.wechat.response.WechatResponseHandler;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.impl.SnsApi;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.misc.event.ThirdPartLoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseWXEntryActivity extends BizActivity implements IWXAPIEventHandler {

    /**
     * Server-side id of the share being reported. It is static, so every instance reads the same
     * value in reportShare and reportCheckin.
     */
    public static String shareId;

    private IWXAPI wxApi;

    /**
     * Becomes true when reportCheckin starts its request. onNewIntent reads it so that closing the
     * activity is left to the report callbacks.
     */
    private boolean checkinReporting;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is built with the app id from WxAppIdProvider, and onNewIntent relies on this
        // field having been set here.
        wxApi = WXAPIFactory.createWXAPI(this, WxAppIdProvider.getAppId(this), false);
        wxApi.handleIntent(getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced so that getIntent(), which WechatResponseHandler reads again in
        // onResp, returns this delivery and not the one that started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        // Every delivery through this path closes the activity, unless a check-in report is
        // pending, whose callbacks finish it once the report completes.
        if (!checkinReporting) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only the text before the first space selects the branch. For example, "wx_checkin 42"
        // becomes "wx_checkin", so a caller can add its own suffix after a space.
        String transaction = baseResp.transaction.split(" ", 0)[0];
        if (!"wx_login".equals(transaction) && !"wx_normal".equals(transaction) && !"wx_checkin".equals(transaction)) {
            // A sender of bay.lib.sns (its own transaction id) hears the response on its broadcast.
            new WechatResponseHandler(this, WxAppIdProvider.getAppId(this)).handleIntent(getIntent());
            return;
        }
        // Error codes not listed fall to default and leave the activity open here; when
        // onNewIntent is the entry point, it does the closing.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if ("wx_login".equals(transaction)) {
                    // The cast assumes a wx_login response is a SendAuth.Resp, which carries the
                    // authorization code posted for the login flow.
                    EventBusUtils.post(new ThirdPartLoginEvent(((SendAuth.Resp) baseResp).code));
                    finish();
                } else if ("wx_normal".equals(transaction)) { // 普通分享
                    showToast("分享成功");
                    reportShare();
                    finish();
                } else if ("wx_checkin".equals(transaction)) {
                    // There is no finish() here, because the check-in report callbacks close the
                    // activity once the server answers.
                    reportCheckin();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showToast("认证失败");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showToast("授权取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                showToast("发送失败");
                finish();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is sent when shareId is blank. The request is not bound to the activity lifecycle,
     * so the finish() that follows in onResp does not cancel it, and its success handler does
     * nothing.
     */
    private void reportShare() {
        if (!StringUtils.isBlank(shareId)) {
            SnsApi.getService(this).report(shareId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<JsonElement>() {

                        @Override
                        public void onSuccess(JsonElement data) {
                            onShareReported(data);
                        }

                        public void onShareReported(JsonElement data) {

                        }

                    });
        }
    }

    private void reportCheckin() {
        // The flag is set before the request is subscribed, so a check in onNewIntent made after
        // this point does not finish the activity early.
        checkinReporting = true;
        SnsApi.getService(this).report(shareId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {

                    @Override
                    public void onSuccess(JsonElement data) {
                        onCheckinReported(data);
                    }

                    public void onCheckinReported(JsonElement data) {
                        showToast("分享成功");
                        finish();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The shared handler gets the error first, and the message is toasted only
                        // when that handler returns false. The activity closes in both cases.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                        finish();
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        showToast("登录超时，请重新登录");
                        finish();
                    }

                });
    }
}
