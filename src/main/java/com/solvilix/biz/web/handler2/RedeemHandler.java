/*
 * Redeems a code taken from a URL. handleUrl extracts the exam id and the code and returns true at
 * once. redeem then asks RedeemService for the code's status on an I/O thread and, on the main
 * thread, opens the exam detail screen or shows the server's message. The request is bound to the
 * activity and ends when the activity is destroyed.
 */
package com.solvilix.biz.web.handler2;

import android.content.Intent;

import com.solvilix.api.redeem.Redeem;
import com.solvilix.api.redeem.RedeemService;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.assistant.service.ExamDetailIntentFactory;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 兑换码
 */

public class RedeemHandler extends UrlHandler {

    /**
     * Both values must be alphanumeric and appear in this order, so "exam_id=a-1" stops the first
     * group at "a" and the match fails.
     */
    private final static Pattern redeemPattern = Pattern.compile("/web/assistant/redeem\\?exam_id=([a-zA-Z0-9]+)&redeem_code=([a-zA-Z0-9]+)");

    @Override
    public boolean handleUrl(BizActivity bizActivity, String url) {
        boolean handle = true;
        Matcher matcher = redeemPattern.matcher(url);
        if (matcher.find()) {
            String examId = matcher.group(1);
            // The order is swapped here: group 2, the code, is passed before the exam id.
            redeem(bizActivity, matcher.group(2), examId);
        } else {
            handle = false;
        }
        return handle;
    }

    private void redeem(final BizActivity activity, String redeemCode, final String examId) {
        activity.showLoading();
        RedeemService
                .getInstance(activity)
                .checkRedeemStatus(redeemCode)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<Redeem>() {

                    @Override
                    public void onSuccess(Redeem data) {
                        showRedeemResult(data);
                    }

                    public void showRedeemResult(Redeem data) {
                        activity.dismissLoading();
                        // A false status keeps the user on the current screen and shows data.msg
                        // as the error.
                        if (data.userRedeemStatus) {
                            Intent intent = ServiceRegistry.getInstance().get(ExamDetailIntentFactory.class).createIntent(activity, examId);
                            activity.startActivity(intent);
                        } else {
                            activity.showErrorMessage(data.msg);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // handleRespException gets the first chance at the error, and only when it
                        // returns false is the message shown as a warning.
                        if (!activity.handleRespException(error)) {
                            activity.showWarningMessage(error.getMessage());
                        }
                    }
                });

    }
}
