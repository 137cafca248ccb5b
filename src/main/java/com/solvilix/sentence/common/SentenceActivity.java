/*
 * Base activity for the sentence screens. It sends the user back to HomeActivity with an action
 * string and passes progress-dialog and error calls to the BizActivity helpers. It also changes
 * how failures are shown: a network failure shows one reused custom toast, and a server failure
 * replaces this screen with ServerFailureActivity.
 */
package com.solvilix.sentence.common;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.activity.HomeActivity;
import com.solvilix.sentence.activity.ServerFailureActivity;

public class SentenceActivity extends BizActivity {

    private Toast toast;

    public void home(String action) {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP finishes any activities stacked above an existing HomeActivity instead of
        // adding a second one; a null action leaves the intent without an action.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (action != null) {
            intent.setAction(action);
        }
        startActivity(intent);
    }

    /**
     * 打开home 方法
     */
    public void openHomeNormal() {
        home("home_normal");
    }

    /**
     * 打开Home方法
     * @param defaultDate 会话日期
     */
    public void openHomeInit(String defaultDate) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setAction("home_init");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("session_date", defaultDate);
        startActivity(intent);
    }

    public void showProgressDialog() {
        showLoading();
    }

    public void showProgressDialog(String message) {
        showLoadingMessage(message);
    }

    public void dismissProgressDialog() {
        dismissLoading();
    }

    public boolean handleCommonException(RespException e) {
        return handleRespException(e);
    }

    @Override
    public void showNetworkFailure() {
        // Nothing is shown once the activity is finishing. The toast and its inflated layout are
        // built only on the first call and reused on later calls.
        if (!isFinishing()) {
            if (null == toast) {
                toast = new Toast(this);
                View view = LayoutInflater.from(this).inflate(SentenceResources.Layout.biz_sentence_network_failure_toast, null);
                toast.setView(view);
                toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            } else {
                toast.show();
            }
        }
    }

    @Override
    public void showServerFailure() {
        Intent intent = new Intent(this, ServerFailureActivity.class);
        startActivity(intent);
        // Finishing here keeps the failed screen off the back stack, so pressing back on the
        // failure screen does not return to it.
        finish();
    }
}
