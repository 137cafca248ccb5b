/*
 * Shows two pages under two tabs, help and the user's own feedback, and reloads the feedback list
 * from FeedbackService every time the screen starts. The tab clicks and the is_flagged extra both
 * go through showMine, the only place that changes page visibility and tab colours. The list
 * request is tied to the STOP event, so each start brings one fresh fetch, and its result arrives
 * on the main thread before renderFeedbacks rebuilds the rows. The new-feedback button passes on
 * this screen's whole incoming intent payload.
 */
package com.solvilix.biz.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.util.TimeFormatter;
import com.solvilix.biz.feedback.http.FeedbackService;
import com.solvilix.biz.feedback.sdk.FeedbackInfo;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

/**
 * 帮助与反馈: the help (HelpFragment: its categories and articles), the user's own feedback, each
 * opening its thread, and a new feedback, which gets this screen's extras and data (the screen
 * code and picture of the entry that opened it). Opened flagged (a reply came, or the history) it
 * shows the user's feedback first.
 */
public class FeedbackActivity extends BaseActivity {

    private TextView helpTab;
    private TextView mineTab;
    private View helpView;
    private View mineView;
    private LinearLayout feedbackList;

    /**
     * isFlagged true opens on the user's feedback page; false opens on help.
     */
    public static Intent newIntent(Context context, boolean isFlagged) {
        return new Intent(context, FeedbackActivity.class).putExtra("is_flagged", isFlagged);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_feedback);
        setTitle(R.string.biz_feedback_title);
        helpTab = (TextView) findViewById(R.id.feedback_tab_help);
        mineTab = (TextView) findViewById(R.id.feedback_tab_mine);
        helpView = findViewById(R.id.feedback_help_page);
        mineView = findViewById(R.id.feedback_mine_page);
        feedbackList = (LinearLayout) findViewById(R.id.feedback_list);
        // The tabs only switch which page is visible; neither of them reloads data.
        helpTab.setOnClickListener(v -> showMine(false));
        mineTab.setOnClickListener(v -> showMine(true));
        // Copies every extra of the incoming intent, including is_flagged and any screen_code,
        // plus its data Uri, so the new-feedback screen sees what opened this one.
        findViewById(R.id.feedback_new).setOnClickListener(v -> startActivity(
                new Intent(this, FeedbackNewActivity.class).putExtras(getIntent()).setData(getIntent().getData())));
        // After recreation the fragment manager restores HelpFragment itself, so adding it only on
        // a fresh start keeps a single copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.feedback_help, new HelpFragment()).commit();
        }
        // Runs on every create, so a recreated screen returns to the page the extra names rather
        // than the tab last chosen.
        showMine(getIntent().getBooleanExtra("is_flagged", false));
    }

    private void showMine(boolean mine) {
        helpView.setVisibility(mine ? View.GONE : View.VISIBLE);
        mineView.setVisibility(mine ? View.VISIBLE : View.GONE);
        // The selected tab gets green and the other gets gray; for example, mine=true makes
        // mineTab green and helpTab gray.
        int on = ContextCompat.getColor(this, R.color.color_298_green);
        int off = ContextCompat.getColor(this, R.color.color_666_gray);
        helpTab.setTextColor(mine ? off : on);
        mineTab.setTextColor(mine ? on : off);
    }

    /** Loaded each time the screen shows, so a feedback just sent is listed. */
    @Override
    protected void onStart() {
        super.onStart();
        // Binding to STOP drops a response that arrives after the screen stops, so rows are never
        // rebuilt on a hidden screen; the next onStart asks again.
        FeedbackService.getInstance(this).fetchFeedbacks()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<List<FeedbackInfo>>bindUntilEvent(ActivityEvent.STOP))
                .subscribe(new SBRespHandler<List<FeedbackInfo>>() {
                    @Override
                    public void onSuccess(List<FeedbackInfo> feedbacks) {
                        renderFeedbacks(feedbacks);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // A toast appears only when handleCommonException returns false.
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /** Newest first; a tap opens the feedback's thread. */
    private void renderFeedbacks(List<FeedbackInfo> feedbacks) {
        // Clears the old rows first, since every onStart renders the full list again.
        feedbackList.removeAllViews();
        // The empty view follows the list size: it is shown for zero feedbacks and hidden
        // otherwise.
        findViewById(R.id.feedback_empty).setVisibility(feedbacks.isEmpty() ? View.VISIBLE : View.GONE);
        // Walks from the last index to the first, so [a, b, c] is added as c, b, a and the
        // server's last entry sits on top.
        for (int i = feedbacks.size() - 1; i >= 0; i--) {
            final FeedbackInfo feedback = feedbacks.get(i);
            View row = getLayoutInflater().inflate(R.layout.biz_item_feedback, feedbackList, false);
            ((TextView) row.findViewById(R.id.feedback_content)).setText(feedback.content);
            ((TextView) row.findViewById(R.id.feedback_time)).setText(TimeFormatter.format(feedback.createdAt));
            // The string id is parsed with Long.parseLong for the reply screen, and the status
            // goes with it so that screen can tell a closed feedback (2).
            row.setOnClickListener(v -> startActivity(FeedbackReplyActivity.createIntent(
                    this, Long.parseLong(feedback.id), feedback.status)));
            feedbackList.addView(row);
        }
    }
}
