/*
 * Fetches one help article on an I/O thread while a progress dialog shows, then hands it to
 * FAQDetailActivity and closes itself. This screen therefore stays on the back stack only while
 * loading or after a failure.
 */
package com.solvilix.biz.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.model.FAQ;
import com.solvilix.biz.feedback.http.help.HelpService;
import com.solvilix.biz.feedback.sdk.help.HelpDetail;
import com.trello.rxlifecycle.ActivityEvent;

/**
 * One help article by its slug: fetched from the help service and shown on the FAQ screen (with
 * its way on to a new feedback); a slug that names no article shows the service's message.
 */
public class HelpDetailActivity extends BaseActivity {

    private TextView messageView;

    public static Intent createIntent(Context context, String slug) {
        return new Intent(context, HelpDetailActivity.class).putExtra("slug", slug);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare TextView is the whole layout; it stays blank while loading and holds the error
        // text on failure.
        messageView = new TextView(this);
        int padding = getResources().getDimensionPixelSize(com.solvilix.R.dimen.margin10);
        messageView.setPadding(padding, padding, padding, padding);
        setContentView(messageView);
        // The dialog is dismissed in both onSuccess and onFailure, so every outcome closes it.
        showProgressDialog();
        // Bound to DESTROY, so the callback is skipped if the screen is destroyed before the
        // answer comes.
        HelpService.getInstance(this).getHelpDetail(getIntent().getStringExtra("slug"))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<HelpDetail>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<HelpDetail>() {
                    @Override
                    public void onSuccess(HelpDetail detail) {
                        dismissProgressDialog();
                        // The FAQ built from the detail supplies the title and content passed on.
                        FAQ faq = new FAQ(detail);
                        startActivity(FAQDetailActivity.createIntent(HelpDetailActivity.this, faq.title, faq.content));
                        // Finishing after startActivity means back from the article skips this
                        // loader screen.
                        finish();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        dismissProgressDialog();
                        messageView.setText(e.getMessage());
                    }
                });
    }
}
