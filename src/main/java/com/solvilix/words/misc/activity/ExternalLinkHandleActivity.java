/*
 * Takes the link from an incoming intent and closes itself once it has routed the link, sent the
 * user to login, or had its unsupported-link dialog acknowledged.
 */
package com.solvilix.words.misc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solvilix.biz.account.login.LoginActivity;
import com.solvilix.biz.common.ProfileProvider;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.words.common.BaseActivity;

import org.apache.commons.lang.StringUtils;

/**
 * 外部scheme请求处理页面
 */
public class ExternalLinkHandleActivity extends BaseActivity {

    /**
     * Routes an incoming link. A blank link gets the unsupported dialog. A logged-in user's link
     * goes to the URL router, and the dialog appears if the router declines it. Otherwise the user is
     * sent to the login screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent the activity closes at once, with no dialog.
        if (getIntent() == null) {
            finish();
            return;
        }

        Uri uri = this.getIntent().getData();
        // A missing data URI becomes null, which isBlank treats the same as an empty link.
        String link = uri == null ? null : uri.toString();
        if (StringUtils.isBlank(link)) {
            showUnsupportedLink(link);

        } else if (ProfileProvider.isLoggedIn(this)) {
            if (!WebUrlRouter.handleUrl(this, link)) {
                showUnsupportedLink(link);
            } else {
                // The activity closes only after the router accepts the link. For a declined link
                // it stays open behind the dialog.
                finish();
            }

        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // New-task plus clear-task makes login the sole activity of a fresh task. The link is
            // not passed along.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void showUnsupportedLink(String link) {
        // trimToEmpty turns a null link into an empty string for the message.
        link = StringUtils.trimToEmpty(link);

        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("无法处理该外部链接：\u0020" + link)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The activity closes only when the user acknowledges the dialog.
                        finish();
                    }
                })
                .create()
                .show();
    }

}
